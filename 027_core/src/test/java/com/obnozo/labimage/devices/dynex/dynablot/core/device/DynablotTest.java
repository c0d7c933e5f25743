package com.obnozo.labimage.devices.dynex.dynablot.core.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.dynex.dynablot.core.DynablotFixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The registered DynaBlot's instance summary (address settings, and the import info only once all its values are
 * there) and its settings panel's check of the exposure.
 */
class DynablotTest {

	@Test
	void summaryShowsTheAddressAndTheImportInfoOnlyWhenComplete() {
		// the setting keys are hidden (blank), so the first string setting answers for address, port and exposure
		Setting address = LIHelperBasics.createSettingAndSettingValue(DynablotDevice.IP_ADDRESS_KEY, "127.0.0.1");
		Map<Integer, String[]> summary = new Dynablot().getDeviceSettingsWithDescription(Arrays.asList(address));
		assertEquals("127.0.0.1", summary.get(0)[1]);
		assertFalse(summary.containsKey(4));

		Setting count = LIHelperBasics.createSettingAndSettingValue(DynablotDevice.IP_ADDRESS_KEY, Integer.valueOf(3));
		summary = new Dynablot().getDeviceSettingsWithDescription(Arrays.asList(address, count));
		assertTrue(summary.containsKey(4));
	}

	@Test
	void settingsAreValidWithAnExposureFrom5To101Only() {
		Shell shell = new Shell(Display.getDefault());
		Dynablot dynablot = new Dynablot();
		Composite settings = dynablot.getSettingsComposite(shell, null);
		// address, port and exposure, with the code's default address and port
		List<Text> fields = new ArrayList<Text>();
		for (Control control : settings.getChildren())
			if (control instanceof Text)
				fields.add((Text) control);
		List<String> errors = new ArrayList<String>();
		DynablotFixture.answer(dialog -> {
			errors.add(dialog.getText());
			dialog.close();
			return true;
		});
		fields.get(2).setText("102");
		assertFalse(dynablot.isValid());
		fields.get(2).setText("5");
		assertTrue(dynablot.isValid());
		assertEquals(1, errors.size());
		shell.dispose();
	}
}
