package com.obnozo.labimage.devices.ipcam.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.ipcam.external.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The IP camera controller forms the camera URL from the instance's address and port and probes it
 * before it starts the grabber; a URL that cannot be formed stops it with the camera's error message.
 */
class IpCamControllerTest {

	@Test
	void cameraUrlThatCannotBeFormedIsRefusedWithAnErrorMessage() {
		Display display = Display.getDefault();
		DeviceInstance instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(IpCamDevice.ipAddressSettingKey, "127.0.0.1"));
		instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(IpCamDevice.portSettingKey, "8080"));
		List<String> errors = new ArrayList<String>();
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						errors.add(shell.getText());
						shell.close();
					}
				}
				if (errors.isEmpty()) {
					display.timerExec(100, this);
				}
			}
		});

		// the URL's prefix and suffix are the controller's hidden strings (blank here), so no protocol is given
		assertFalse(new IpCamController(instance).initController(null));
		assertEquals(Collections.singletonList(Messages.ControllerImageIpCam_4), errors);
	}
}
