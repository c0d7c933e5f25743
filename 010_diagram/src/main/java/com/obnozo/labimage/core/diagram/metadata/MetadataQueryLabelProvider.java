package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider showing the name of a metadata query.
 */
class MetadataQueryLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof MetadataQuery) {
			return ((MetadataQuery) element).getName();
		}
		return super.getText(element);
	}

}
