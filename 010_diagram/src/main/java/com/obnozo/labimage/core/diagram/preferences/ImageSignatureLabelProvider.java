package com.obnozo.labimage.core.diagram.preferences;

import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This label provider defines the icons, and strings for the image signatures viewer in the preference page.
 */
class ImageSignatureLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof ImageSignature) {
			switch (columnIndex) {
				case 0:
					return ((ImageSignature) element).getOwner();
				case 1:
					return ((ImageSignature) element).getPublicKeyString();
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
