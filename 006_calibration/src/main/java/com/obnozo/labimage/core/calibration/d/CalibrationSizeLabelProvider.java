/*
 * Supplies cell texts for the size calibration table. Only Calibration elements whose type equals
 * typeKey are rendered, into five columns: name, scale value looked up by name, unit, resolution
 * and user. Any other element, and any column index outside 0 to 4, yields an empty string, and no
 * column has an image.
 */
package com.obnozo.labimage.core.calibration.d;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * <p>
 * Label provider for the size calibration table
 * </p>
 * 
 */
class CalibrationSizeLabelProvider extends LabelProvider implements ITableLabelProvider {
	/**
	 * Compared against each element's type; because equals is called on this constant, a null type
	 * simply fails to match.
	 */
	private static final String typeKey = decode("", 101, 111, 26, 26, 37);
	
	/**
	 * Reverses the XOR obfuscation of a string constant, using the five key values in turn.
	 */
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof Calibration) {
			if (typeKey.equals(((Calibration) element).getType())) {
				Calibration entry = (Calibration) element;
				switch (columnIndex) {
					case 0:
						return entry.getName();
					case 1:
						return String.valueOf(LIHelperCalibrationSize.getCalibrationSizeScaleValueFromDb(entry.getName()));
					case 2:
						// The Y unit is written before the X unit, with nothing between them.
						return entry.getUnitY()+"" + entry.getUnitX();
					case 3:
						return LIHelperCalibrationSize.getCalibrationResolution(entry);
					case 4:
						return entry.getUser();
				}
			}
		}
		
		return ""; //$NON-NLS-1$
	}
}
