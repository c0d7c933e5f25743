package com.obnozo.labimage.tlc.project.comparison.internal.columns;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.ComparisonUtils;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRun;

import java.text.DecimalFormat;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This is the calibrated band volume 1D project comparison column.<br>
 * It displays the quantification values of peaks and runs.
 * 
 */
public class QuantColumn extends LIAbstractProjectComparisonColumn {

	/**
	 * Column id.
	 */
	private static final String ID = decode("");

	/**
	 * Reverses the XOR encoding of a string constant.
	 * @param encoded encoded string
	 * @return decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates text for a column depending on the element
	 * corresponding to a row in the table viewer.
	 * @param element element corresponding to a row in the table viewer
	 * @return created text
	 */
	@Override
	public String createText(Object element) {

		String text = new String();
		// if element is a peak return its quantification value
		if (element instanceof AreaTlcPeak) {
			AreaTlcPeak peak = (AreaTlcPeak) element;
			DecimalFormat df = ComparisonUtils.createDecimalFormat(0);
			
			text = df.format(peak.getQuantValue()).toString();
		} 
				else if (element instanceof AreaTlcRun) {
					AreaTlcRun run = (AreaTlcRun) element;
					DecimalFormat df = ComparisonUtils.createDecimalFormat(0);
					
					text = df.format(run.getQuantValue());
				}
		else {
			// if element is something undefined return an empty string
			return new String();
		}
		return text;
	}
	
	/**
	 * Gets the descriptive name of this column.
	 * @return descriptive name of this column
	 */
	@Override
	public String getName() {
		return Messages.ProjectComparisonColumnCalBandVolume_0;
	}

	/**
	 * Get the short descriptive name of this column.
	 * @return short descriptive name of this column
	 */
	@Override
	public String getShortName() {
		return Messages.ProjectComparisonColumnCalBandVolume_0;
	}

	/**
	 * Return ID of corresponding column.
	 * @return String ID
	 */
	@Override
	public String getId() {
		return ID;
	}

	/**
	 * Return a preference store instance.
	 * @return <code>Activator.getDefault().getPreferenceStore()</code>
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Returns a boolean indicating whether the entries in this column are supposed to change.
	 * @return <code>false</code> this value will never change
	 */
	@Override
	public boolean isColumnDataChangeable() {
		return false;
	}
	
	/**
	 * Returns a boolean indicating whether changing the settings was successful or canceled by the user.
	 * @return <code>false</code> this column has no settings to change
	 */
	@Override
	public boolean changeSettings() {
		return false;
	}
}
