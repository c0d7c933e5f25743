/*
 * Feeds a JFace structured viewer the metadata templates as an array, fetched anew from
 * LIHelperMetadata on every getElements call whatever the viewer input is.
 */
package com.obnozo.labimage.core.diagram.preferences;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperMetadata;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider of all metadata templates.
 */
class MetadataTemplateContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object element) {
		return LIHelperMetadata.getAllMetadataTemplates().toArray();
	}

	public void dispose() {
	}

	/**
	 * Nothing to update on a new input, since getElements never reads the input and keeps no
	 * state.
	 */
	public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
	}
}
