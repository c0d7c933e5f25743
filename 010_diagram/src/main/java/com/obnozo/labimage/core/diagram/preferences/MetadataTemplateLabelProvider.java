package com.obnozo.labimage.core.diagram.preferences;

import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This label provider defines the icons, and strings for the metadata templates viewer in the preference page.
 */
class MetadataTemplateLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof MetadataTemplate) {
			switch (columnIndex) {
				case 0:
					return ((MetadataTemplate) element).getName();
				case 1:
					return ((MetadataTemplate) element).getDescription();
			}
		}
		return new String();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
