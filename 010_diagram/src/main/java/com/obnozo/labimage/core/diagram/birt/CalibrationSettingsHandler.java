/*
 * Shows one setting of a calibration as a report data item's text. When the item's value wraps a
 * Calibration, onCreate reads the value stored under the decoded key in the calibration's settings
 * string and makes it the display value. Other values keep their default display. The key is
 * decoded once when the class loads.
 */
package com.obnozo.labimage.core.diagram.birt;

import com.obnozo.labimage.core.birt.report.oda.ecore.impl.ResultSet;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

public class CalibrationSettingsHandler extends DataItemEventAdapter {

	private static final String settingsKey = decode("");

	// the key is stored XOR-encoded with a repeating five-value mask
	private static String decode(String encoded) {
		// Each char is XORed with a mask picked by its index modulo 5; index 3 gives 3 % 5 = 3 and
		// mask 116.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 52;
				break;
			case 1:
				mask = 3;
				break;
			case 2:
				mask = 68;
				break;
			case 3:
				mask = 116;
				break;
			default:
				mask = 100;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void onCreate(IDataItemInstance dataInst, IReportContext reportContext) throws ScriptException {
		Object obj = dataInst.getValue();

		// Only a ResultSet.JavaObject wrapping a Calibration is replaced; anything else keeps the
		// engine's default display value.
		if(obj instanceof ResultSet.JavaObject && ((ResultSet.JavaObject)obj).getObject() instanceof Calibration) {
			Calibration object = (Calibration)((ResultSet.JavaObject)obj).getObject();

			dataInst.setDisplayValue(LIHelperBasics.getStringValueFromSettingValueString(object.getSettings(), settingsKey));
		}

		// The base adapter is called on every path, after any display value is set.
		super.onCreate(dataInst, reportContext);
	}
}
