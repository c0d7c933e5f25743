/*
 * Builds a device instance whose only setting is the capture mode ROI, then creates the
 * capture-options panel for it on a new shell. It locates the mode text, which the panel marks by
 * storing a Spinner as the text's data. After the stored value changes to client area,
 * updateCaptureMode must refresh the text from the settings, without the panel being rebuilt.
 */
package com.obnozo.labimage.devices.control.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.control.capture.AbstractImageController;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The capture-options panel of a device's settings shows the capture mode stored in the device instance. */
class LIHelperControllerImageTest {

	@Test
	void capturePanelShowsTheStoredModeAndFollowsItAfterTheDialog() {
		DeviceInstance instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(AbstractImageController.captureModeSettingKey, LIAbstractControllerImage.ROI));
		Composite panel = LIHelperControllerImage.createCompositeCaptureOptions(instance, new Shell(Display.getDefault()));
		Text mode = modeText(panel);
		// The ROI mode is shown with the CaptureComposite_6 message.
		assertEquals(Messages.CaptureComposite_6, mode.getText());

		// the capture dialog stored the client area
		((SettingValueInt) instance.getSettings().get(0).getValue()).setValueInt(LIAbstractControllerImage.CLIENTAREA);
		LIHelperControllerImage.updateCaptureMode(instance.getSettings(), panel);
		assertEquals(Messages.CaptureComposite_5, mode.getText());
		// Disposing the shell also disposes the panel and its widgets.
		panel.getShell().dispose();
	}

	/** The mode field: the text that keeps the panel's hidden spinner as its data. */
	private static Text modeText(Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Text && child.getData() instanceof Spinner) {
				return (Text) child;
			}
			// A composite that contains the mode text is searched twice, once to test for it and
			// once to return it.
			if (child instanceof Composite && modeText((Composite) child) != null) {
				return modeText((Composite) child);
			}
		}
		return null;
	}
}
