/*
 * Supplies a read-only comparison table column that shows the background-corrected raw volume of a
 * TLC peak or run as text. The column id is built once in a static block. Width and visibility
 * settings come from this plugin's preference store. The column offers no editable data and no
 * settings step.
 */
package com.obnozo.labimage.tlc.project.comparison.impl.columns;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn;
import com.obnozo.labimage.tlc.project.comparison.ComparisonUtils;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRun;

import org.eclipse.jface.preference.IPreferenceStore;

public class RawVolumeColumn extends LIAbstractProjectComparisonColumn {
	private static final String columnId;

	// the column id is stored XOR-encoded
	static {
		// Builds the id by XORing each character with a repeating five-value key, so position i
		// uses key[i % 5]. Interning makes every use of the id share one string instance.
		char[] chars = "".toCharArray();
		int[] key = {108, 111, 19, 84, 32};
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		columnId = new String(chars).intern();
	}

	public RawVolumeColumn() {
	}

	@Override
	public String createText(Object object) {
		String text = "";
		// Peaks and runs are formatted the same way, each through
		// ComparisonUtils.createDecimalFormat called with 0. Any other object, including null,
		// fails both instanceof checks and yields an empty string.
		if (object instanceof AreaTlcPeak) {
			text = ComparisonUtils.createDecimalFormat(0).format(((AreaTlcPeak) object).getRawVolumeWithoutBG());
		} else if (object instanceof AreaTlcRun) {
			text = ComparisonUtils.createDecimalFormat(0).format(((AreaTlcRun) object).getRawVolumeWithoutBG());
		}

		return text;
	}

	@Override
	public String getName() {
		return Messages.Report1dWizardUtilsReportParam_volLabel;
	}

	@Override
	public String getShortName() {
		return Messages.Report1dWizardUtilsReportParam_volLabel;
	}

	@Override
	public String getId() {
		return columnId;
	}

	@Override
	public boolean isColumnDataChangeable() {
		return false;
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public boolean changeSettings() {
		return false;
	}
}
