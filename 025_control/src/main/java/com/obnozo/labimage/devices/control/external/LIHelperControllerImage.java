/*
 * Exposes four public static entry points, each passing its arguments unchanged to a static helper
 * inherited from CaptureSettingsComposite and returning that helper's result. The class keeps no
 * state of its own, so these calls need no particular order.
 */
package com.obnozo.labimage.devices.control.external;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.control.notification.CaptureSettingsComposite;

import java.util.List;
import java.util.TreeMap;

import org.eclipse.swt.widgets.Composite;

public class LIHelperControllerImage 
	extends CaptureSettingsComposite {
	
	public static Composite createCompositeCaptureOptions(DeviceInstance deviceInstance, Composite contents){
		return buildPanel(deviceInstance, contents);
	}
	
	public static void updateCaptureMode(List<Setting> generalControllerImageSettings, Composite compositeCaptureOptions){
		refreshSpinnerText(generalControllerImageSettings, compositeCaptureOptions);
	}
	
	public static String getCaptureModeLiteral(List<Setting> generalControllerImageSettings){
		return getModeText(generalControllerImageSettings);
	}
	
	/**
	 * The returned TreeMap keeps its entries sorted ascending by Integer key, so iterating it
	 * visits them in key order.
	 */
	public static TreeMap<Integer, String[]> getGeneralControllerImageParameterWithDescription(List<Setting> generalControllerImageSettings){
		return buildSummary(generalControllerImageSettings);
	}
	
}
