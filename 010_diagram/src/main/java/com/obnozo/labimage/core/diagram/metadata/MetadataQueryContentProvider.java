/*
 * Feeds a structured viewer every metadata query from LIHelperMetadata, ignoring the viewer's
 * input.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperMetadata;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider displaying all metadata queries.
 *
 */
public class MetadataQueryContentProvider implements IStructuredContentProvider {

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The helper is called on each request, so a viewer refresh shows its current result.
		return LIHelperMetadata.getAllMetadataQuerries().toArray();
	}

}
