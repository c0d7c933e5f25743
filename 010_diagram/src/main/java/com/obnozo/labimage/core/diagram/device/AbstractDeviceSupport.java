/*
 * Base for device support: subclasses supply commands, raw capture, calibration and calibration
 * history, while the shared code here builds status messages, checks licensing and turns a capture
 * into a new project. captureImage(DeviceInstance) picks a name and gets an empty project from
 * createProjectInstance. Its two-argument overload then calls captureDataFromDeviceInstance and
 * attaches the image. The static suppressFlag is read and rewritten together with
 * LIEditorUtil.stateFlag in getImageSourceMessage and createProjectInstance, so their results
 * depend on the order of these calls.
 */
package com.obnozo.labimage.core.diagram.device;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.graphics.Color;

public abstract class AbstractDeviceSupport {

	/**
	 * Shared by every instance and subclass; it is read on entry to getImageSourceMessage and
	 * createProjectInstance.
	 */
	public static boolean suppressFlag;
	
	protected static final String lastKey = decode("");
	protected static final String eighthKey = decode("");
	protected static final String seventhKey = decode("");
	protected static final String deviceNameKey = decode("");
	protected static final String ninthKey = decode("");
	protected static final String secondKey = decode("");
	protected static final String imageNameSettingKey = decode("");
	protected static final String sixthKey = decode("");
	protected static final String fourthKey = decode("");
	protected static final String firstKey = decode("");
	protected static final String tenthKey = decode("");
	protected static final String calibrationSettingKey = decode("");
	protected static final String thirdKey = decode("");
	protected static final String fifthKey = decode("");
	protected static final String commandKey = decode("");
	
	// [0]: preference key prefix of the default application, [1]: date pattern of generated project names
	private static final String[] lookupStrings = new String[] {
		decode(""), decode("")
	};
	
	// Constants are stored XOR-encoded and decoded when the class is loaded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 76;
				break;
			case 1:
				mask = 78;
				break;
			case 2:
				mask = 63;
				break;
			case 3:
				mask = 100;
				break;
			default:
				mask = 15;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public abstract String[] getCommands();
	
	public abstract Object captureDataFromDeviceInstance(final DeviceInstance di);
	public abstract CalibrationDevice calibrate(final DeviceInstance di);
	public abstract void showCalibrationHistory(final DeviceInstance di);
	
	protected Color getImageSourceMessageColor(ImageSignature is)
		{return ColorConstants.black;}
	
	/**
	 * Returns the device name, a space, Messages.AbstractDevice_1, the instance name and
	 * AbstractDevice_1 again. When LIEditorUtil.stateFlag is set, it also sets suppressFlag to the
	 * negation of its value on entry.
	 */
	protected String getImageSourceMessage(DeviceInstance di, ImageSignature is) {
		boolean x = suppressFlag;
		StringBuilder msgBuilder = new StringBuilder();
		msgBuilder.append(LIHelperDevices.getDeviceNameFromDeviceId(di.getDevice().getId()));
		msgBuilder.append(" ");
		msgBuilder.append(Messages.AbstractDevice_1);
		msgBuilder.append(di.getName());
		msgBuilder.append(Messages.AbstractDevice_1);
		if (LIEditorUtil.stateFlag)
			suppressFlag = !x;
		return msgBuilder.toString();
	}
	
	/**
	 * Subclasses may override this to change the feature id passed to isLicensed.
	 */
	protected int getFeatureId() {
		return -1;
	}

	protected long getProductCode() {
		return 4;
	}

	protected long getFirmCode() {
		return 100827;
	}
	
	public boolean isLicensed() {
		// The feature must be licensed under firm 100827 with this class's product code, and the
		// product must not be a demo. Both firm codes and the demo check's product code 4 are
		// literals, so overriding getFirmCode has no effect here, and overriding getProductCode
		// changes only the first check.
		if (LICMManager.getInstance().isFeatureLicensed(100827L, getProductCode(), getFeatureId())) {
			if (!LICMManager.getInstance().isDemo(100827L, 4L)) {
				return true;
			}
		}
		return false;
	}
	
	public Project createProjectInstance(String projectType) {
		boolean x = suppressFlag;
		Project p = null;
		
		// The registry must know projectType, since a null type fails on getFactory. Types without
		// a factory get a plain model project. Otherwise the type's factory builds one, and a null
		// result is returned unchanged.
		LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(projectType);
		
		if (type.getFactory() == null) {
			p = DatamodelProjectFactory.eINSTANCE.createProject();
		}
		else {
			p = type.getFactory().createNewSpecialProjectInstance();
		}
		
		if (p != null) {
			p.setType(projectType);
			
			// the project path is the type, followed by the stored default application if it is still available
			ArrayList<String> applications = LIHelperLabImage.getApplicationFolderNames(projectType);
			// Example: for type T with stored default A listed among T's application folders, the
			// path becomes TA; a blank or no longer listed default falls through to the plain path
			// T.
			String defaultApplication = LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().getString(lookupStrings[0] + projectType);
			boolean useDefaultApplication = defaultApplication != null && !defaultApplication.isEmpty() && applications.contains(defaultApplication);
			if (useDefaultApplication) {
				p.setPath(projectType + defaultApplication);
				// If suppressFlag was set on entry, stateFlag is flipped and the chosen path is
				// replaced by the fallback below.
				if (x) {
					LIEditorUtil.stateFlag = !LIEditorUtil.stateFlag;
					useDefaultApplication = false;
				}
			}
			if (!useDefaultApplication) {
				// Clears the stored default for the current project type, which can differ from
				// projectType, and then uses the type alone as the path.
				LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().setValue(lookupStrings[0] + LIHelperLabImage.getCurrentProjectType(), "");
				p.setPath(projectType);
			}
			
			p.setUserCreate(LIHelperUadm.getUser());
			p.setUserChanged(LIHelperUadm.getUser());
		}
		
		return p;
	}
	
	public boolean shouldCalibrationSetToImage() {
		return true;
	}
	
	protected boolean isValid() {
		return true;
	}
	
	protected Project captureImage(DeviceInstance di) {
		if (di == null)
			return null;
		
		// The default name is the device name followed by the current time, formatted with
		// lookupStrings[1].
		String projectName = di.getDevice().getName() + "" + new SimpleDateFormat(lookupStrings[1]).format(new Date());
		
		// a configured image name replaces the generated one
		SettingValue settingValue = LIHelperBasics.getSettingsValue(di.getSettings(), imageNameSettingKey);
		// Only a non-empty string setting overrides the generated name; any other setting type, or
		// an empty string, keeps the generated name.
		if (settingValue instanceof SettingValueString && !((SettingValueString) settingValue).getValueString().isEmpty()) {
			projectName = ((SettingValueString) settingValue).getValueString();
		}
		
		Project p = createProjectInstance( di.getApp());
		if (projectName != null && !projectName.isEmpty()) {
			p.setName(projectName);
		}
		
		return captureImage(p, di);
	}
	
	protected Project captureImage(Project p, DeviceInstance di) {
		// Only an ExtendedImage is accepted; null or any other type returns null, and the new
		// project is dropped.
		Object o = captureDataFromDeviceInstance(di);
		
		if (!(o instanceof ExtendedImage)) {
			return null;
		}
		
		p.getImageStack().add((ExtendedImage)o);

		return p;
	}

	protected void storeSettingsInCalibration(DeviceInstance di, CalibrationDevice cInstance)
	{
		for (Setting ds : di.getSettings()) {
			// Each setting except the one keyed by calibrationSettingKey is deep-copied with
			// EcoreUtil.copy, so the calibration holds its own objects rather than the device
			// instance's.
			if (!ds.getKey().equals(calibrationSettingKey)) {
				Setting s = (Setting)EcoreUtil.copy(ds);
				cInstance.getSettings().add(s);
			}
		}
	}
}
