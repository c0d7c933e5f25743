/*
 * Text input dialog for renaming a device instance, pre-filled with its current name (empty when
 * the name is null) and checked by a DeviceAppNameValidator built for that instance.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import org.eclipse.jface.dialogs.InputDialog;

public class DeviceInstanceNameDialog extends InputDialog {

	
	public DeviceInstanceNameDialog(DeviceInstance instance){
		super(LIHelperPlatform.getDisplay().getActiveShell(), Messages.PreferencePageDevices_1, Messages.PreferencePageDevices_9, instance.getName() != null ? instance.getName() : new String(), new DeviceAppNameValidator(instance));
	}
}
