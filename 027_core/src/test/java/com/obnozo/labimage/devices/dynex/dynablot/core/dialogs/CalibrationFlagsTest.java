package com.obnozo.labimage.devices.dynex.dynablot.core.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.dynex.dynablot.core.DynablotFixture;
import com.obnozo.labimage.devices.dynex.dynablot.core.device.Dynablot;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

/**
 * The DynaBlot's calibration history keeps the instrument's reference limits: its flag button judges the current
 * calibration against them, as the calibration itself was judged.
 */
class CalibrationFlagsTest {

	private static <T> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	@Test
	void historyFlagsTheCurrentCalibrationAgainstTheReferenceLimits() throws Exception {
		DynablotFixture.platform();
		DeviceInstance instance = DynablotFixture.instance();
		CalibrationDevice calibration = DatamodelCalibrationFactory.eINSTANCE.createCalibrationDevice();
		calibration.setDate(new Date());
		// five grey values of 224.4: 1 - 224.4/255 = 0.12 lies below the first pair's limit (0.15) but within its
		// warning (0.10); the spread 0 lies within the second pair's limits
		for (int i = 0; i < 5; i++)
			calibration.getValues().add(224.4);
		instance.setCurrentCalibration(calibration);

		Color[] verdict = new Color[1];
		DynablotFixture.answer(shell -> {
			if (shell.getData() instanceof CalibrationTrafficLightDialog) {
				// the status line is the third label: light, title, status
				verdict[0] = find(shell, Label.class).get(2).getForeground();
				shell.close();
			} else if (shell.getData() instanceof CalibrationFlags) {
				for (Button button : find(shell, Button.class))
					if (Integer.valueOf(IDialogConstants.DETAILS_ID).equals(button.getData()))
						button.notifyListeners(SWT.Selection, new Event());
				shell.close();
				return true;
			} else {
				// the history's rows and details find no function and no device class (hidden extension IDs)
				shell.close();
			}
			return false;
		});
		new Dynablot().showCalibrationHistory(instance);
		assertEquals(ColorConstants.orange, verdict[0]);
	}
}
