/*
 * Supplies the localized user-interface strings for the device control classes through Eclipse's
 * NLS mechanism. When the class is first loaded, BUNDLE_NAME is computed by decode and the static
 * block hands it with this class to NLS.initializeMessages, which reads the matching properties
 * bundle and writes each value into the public static String field of the same name. Other classes
 * then read the fields directly, and nothing in this class changes them after loading. Instances
 * are never needed, so the constructor is private.
 */
package com.obnozo.labimage.devices.control.external;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS gives access to the inherited initializeMessages call used in the static block;
 * every field the class holds is static.
 */
public class Messages extends NLS{
	/**
	 * Must stay declared above the static block: static initializers run in textual order, so
	 * moving the block first would pass null as the bundle name to initializeMessages.
	 */
	private static final String BUNDLE_NAME = decode(""); //$NON-NLS-1$

	/**
	 * Each field is filled by name, so its identifier must equal a key in the properties bundle
	 * exactly, and it must remain public, static and non-final for NLS to assign it; a field with
	 * no matching key receives a missing-message placeholder instead of failing.
	 */
	public static String AbstractControllerImage_0;
	public static String AbstractControllerImage_1;
	public static String AbstractControllerImage_2;
	public static String AbstractControllerImage_3;
	public static String AbstractControllerImage_4;
	public static String AbstractControllerImage_5;
	public static String AbstractControllerImage_6;
	public static String AbstractControllerImage_7;

	public static String AbstractControllerMoveXY_0;
	public static String AbstractControllerMoveXY_1;

	public static String AbstractControllerMoveXYZ_0;

	public static String AbstractDeviceMicroManager_0;
	public static String AbstractDeviceMicroManager_1;
	public static String AbstractDeviceMicroManager_2;
	public static String AbstractDeviceMicroManager_3;

	/**
	 * The numeric suffixes are part of the key names, not indexes, so gaps such as the absent
	 * Calculations_2 change nothing; only declared fields are bound.
	 */
	public static String Calculations_0;
	public static String Calculations_1;
	public static String Calculations_3;
	public static String Calculations_4;
	public static String Calculations_7;

	public static String CaptureComposite_0;
	public static String CaptureComposite_2;
	public static String CaptureComposite_3;
	public static String CaptureComposite_4;
	public static String CaptureComposite_5;
	public static String CaptureComposite_6;
	/**
	 * Listed after _6, yet bound exactly like its neighbours, because NLS matches by name and
	 * ignores declaration order.
	 */
	public static String CaptureComposite_1;

	public static String CaptureControlComposite_3;
	public static String CaptureControlComposite_4;
	public static String CaptureControlComposite_9;
	public static String CaptureControlComposite_10;
	public static String CaptureControlComposite_11;
	public static String CaptureControlComposite_12;
	public static String CaptureControlComposite_13;
	public static String CaptureControlComposite_14;
	public static String CaptureControlComposite_15;
	public static String CaptureControlComposite_16;

	public static String CaptureControlComposite_0;

	public static String CaptureDialog_0;

	public static String CompositeCalibrationSize_0;
	public static String CompositeCalibrationSize_1;

	public static String CompositeCalibrationXY_0;
	public static String CompositeCalibrationXY_1;

	public static String CompositeCaptureControl_0;

	public static String CompositeCaptureImage_4;
	public static String CompositeCaptureImage_5;
	public static String CompositeCaptureImage_6;
	public static String CompositeCaptureImage_7;
	public static String CompositeCaptureImage_8;
	public static String CompositeCaptureImage_9;
	public static String CompositeCaptureImage_10;
	public static String CompositeCaptureImage_11;
	public static String CompositeCaptureImage_1;
	public static String CompositeCaptureImage_2;
	public static String CompositeCaptureImage_3;
	public static String CompositeCaptureImage_0;

	public static String CompositeConfiguration_4;
	public static String CompositeConfiguration_3;
	public static String CompositeConfiguration_2;

	public static String CompositeConfiguration_0;

	public static String CompositeControlCapture_3;

	public static String CompositeControlCapture_0;
	public static String CompositeControlCapture_1;

	public static String CompositeControlDevice_0;

	public static String CompositeControlMove_5;
	public static String CompositeControlMove_4;
	public static String CompositeControlMove_6;
	public static String CompositeControlMove_7;
	public static String CompositeControlMove_8;
	public static String CompositeControlMove_9;
	public static String CompositeControlMove_15;
	public static String CompositeControlMove_13;
	public static String CompositeControlMove_12;
	public static String CompositeControlMove_11;
	public static String CompositeControlMove_1;

	public static String CompositeControlMove_0;

	public static String CompositeDeviceControl_0;
	public static String CompositeDeviceControl_6;
	public static String CompositeDeviceControl_7;
	public static String CompositeDeviceControl_8;
	public static String CompositeDeviceControl_5;

	public static String CompositeExposureFrame_1;
	public static String CompositeExposureFrame_0;

	public static String CompositeMoveControl_0;
	public static String CompositeMoveControl_1;
	public static String CompositeMoveControl_2;

	public static String CompositeMoveControl_6;
	public static String CompositeMoveControl_7;
	public static String CompositeMoveControl_8;

	public static String CompositeMoveControl_3;
	public static String CompositeMoveControl_4;
	public static String CompositeMoveControl_5;

	public static String CompositeSettings_3;
	public static String CompositeSettings_4;
	public static String CompositeSettings_1;
	public static String CompositeSettings_0;
	public static String CompositeSettings_2;


	/**
	 * Adding a string means adding both a field here and a key of the same name to the bundle; a
	 * key with no field is not read into anything.
	 */
	public static String ControllerComport_5;
	public static String ControllerComport_3;
	public static String ControllerComport_7;
	public static String ControllerComport_1;

	public static String ControllerObnozoSwitch_1;

	public static String ControllerObnozoSwitchFinalZ_0;
	public static String ControllerObnozoSwitchFinalZ_1;
	public static String ControllerObnozoSwitchFinalZ_2;
	public static String ControllerObnozoSwitchFinalZ_4;
	public static String ControllerObnozoSwitchFinalZ_5;

	public static String DeviceLogger_0;

	public static String DialogProcressStatus_0;

	public static String ExecutionController_1;
	public static String ExecutionController_0;
	public static String ExecutionController_4;
	public static String ExecutionController_3;

	public static String Error_0;

	/**
	 * Keys need no numeric suffix; ErrorConfiguration and Image are bound the same way as the
	 * numbered fields.
	 */
	public static String ErrorConfiguration;

	public static String HardwareInitialization_1;
	public static String HardwareInitialization_13;
	public static String HardwareInitialization_5;
	public static String HardwareInitialization_16;
	public static String HardwareInitialization_7;
	public static String HardwareInitialization_8;

	public static String HelperControllerImage_0;
	public static String HelperControllerImage_1;

	public static String HelperHardware_2;

	public static String Image;

	public static String ImageImportController_3;
	public static String ImageImportController_2;

	public static String LIAbstractControllerImage_0;

	public static String MoveController_9;
	public static String MoveController_8;
	public static String MoveController_5;
	public static String MoveController_4;
	public static String MoveController_0;
	public static String MoveController_1;
	public static String MoveController_2;

	public static String MoveControlComposite_0;
	public static String MoveControlComposite_1;
	public static String MoveControlComposite_2;
	public static String MoveControlComposite_3;
	public static String MoveControlComposite_4;

	public static String MoveControlComposite_6;
	public static String MoveControlComposite_7;
	public static String MoveControlComposite_8;
	public static String MoveControlComposite_10;
	public static String MoveControlComposite_11;
	public static String MoveControlComposite_13;
	public static String MoveControlComposite_14;
	public static String MoveControlComposite_15;
	public static String MoveControlComposite_16;

	public static String MoveControlComposite_19;
	public static String MoveControlComposite_20;
	public static String MoveControlComposite_21;
	public static String MoveControlComposite_22;
	public static String MoveControlComposite_30;
	public static String MoveControlComposite_31;
	public static String MoveControlComposite_27;
	public static String MoveControlComposite_28;


	public static String MoveControlComposite_33;
	public static String MoveControlComposite_34;
	public static String MoveControlComposite_38;


	public static String MoveControlComposite_43;
	public static String MoveControlComposite_45;
	public static String MoveControlComposite_46;
	public static String MoveControlComposite_44;

	public static String MoveControlComposite_49;

	public static String MoveControlComposite_52;
	public static String MoveControlComposite_53;
	public static String MoveControlComposite_54;

	public static String MoveControlComposite_65;
	public static String MoveControlComposite_66;
	public static String MoveControlComposite_68;
	public static String MoveControlComposite_69;
	public static String MoveControlComposite_75;
	public static String MoveControlComposite_67;
	public static String MoveControlComposite_70;
	public static String MoveControlComposite_73;

	/**
	 * Each of these is a plain String that other code reads directly; there is no accessor, so a
	 * caller sees whatever value initialization left in place.
	 */
	public static String Scale_0;

	public static String Warning_0;

	public static String WrongFormat_0;

	/**
	 * Private so the class cannot be instantiated; all access goes through the static fields.
	 */
	private Messages() {}

	// decodes an XOR-obfuscated literal
	private static String decode(String encoded){
		// Works on the fresh array from toCharArray, so the argument string itself stays as it
		// was.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			// Picks a key from a cycle of five by position: index 0 uses 116, index 4 uses 99, and
			// index 5 starts again at 116. For example, 'A' (65) at index 2 XORed with 35 gives
			// 98, which is 'b'.
			switch (i % 5){
				case 0:
					key = 116;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 99;
					break;
			}
			// Each key is below 128, so only the low seven bits of a character can flip and the
			// result is always a valid char; applying the same XOR again restores the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance for this text, so the bundle name is the same
		// object as any identical interned string.
		return new String(chars).intern();
	}

	static{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
