/*
 * Holds the plugin's user-visible strings as public static fields that the Eclipse NLS class fills
 * from a resource bundle when the class loads. BUNDLE_NAME is computed by decode first, because
 * static initializers run in source order, and only then does the static block pass it to
 * NLS.initializeMessages. NLS matches each field to a bundle key by its exact name. The private
 * constructor keeps the class from being instantiated, so callers read the fields directly.
 */
package com.obnozo.labimage.core.helper.external;

import org.eclipse.osgi.util.NLS;

/**
 * Class with all messages which are used in the plugin com.obnozo.labimage.core.
 * 
 */
public class Messages extends NLS {

	/** The default name of the bundle. */
	private static final String BUNDLE_NAME = decode(""); //$NON-NLS-1$

	/**
	 * Each field name is its bundle key, so renaming a field without renaming the key breaks that
	 * lookup. The fields must stay public, static and non-final so that NLS can assign them by
	 * reflection.
	 */
	public static String HelperGui_Mac_Feature_Not_Available;
	public static String HelperPermission_0;
	public static String HelperPermission_1;
	public static String HelperPermission_10;
	public static String HelperPermission_12;
	public static String HelperPermission_13;
	public static String HelperPermission_16;
	public static String HelperPermission_2;
	public static String HelperPermission_20;
	public static String HelperPermission_21;
	public static String HelperPermission_24;
	public static String HelperPermission_28;
	public static String HelperPermission_29;
	public static String HelperPermission_3;
	public static String HelperPermission_4;
	public static String HelperPermission_5;
	public static String HelperPermission_6;
	public static String HelperPermission_7;
	public static String HelperPlatform_0;
	public static String HelperPlatform_1;
	public static String HelperPlatform_11;
	public static String HelperPlatform_2;
	public static String HelperPlatform_3;
	public static String HelperPlatform_4;
	public static String HelperPlatform_5;
	public static String HelperPlatform_6;
	public static String HelperPlatform_8;
	public static String HelperVerification_0;
	public static String HelperVerification_1;
	public static String HelperVerification_2;
	public static String HelperVerification_3;
	/**
	 * The short keys below follow the same rule as the prefixed ones above; the gaps in the
	 * numbered suffixes need no matching fields.
	 */
	public static String User;
	public static String Filter;
	public static String Function;
	public static String No;
	public static String Yes;
	public static String VALID;
	public static String Information;
	public static String VALID_TO;
	public static String NOT_VALID;
	public static String NOT_APPLIED;
	public static String ImageFormat;
	public static String Image;
	public static String Classification;
	public static String Id;
	public static String Warning;
	public static String Project;
	public static String FILE_NOT_CREATED;
	public static String Export;
	public static String Error_Must_Set;
	public static String Error_To_Long;
	public static String Error_Not_Empty;
	public static String Error_Image_Format;
	public static String Description;
	public static String NOT_AVAILABLE_SHORT;
	public static String NOT_AVAILABLE;
	public static String Requirements;
	public static String Criterion;
	public static String Requirement;
	public static String Field;
	public static String Users;
	public static String Mandatory;
	public static String Optional;
	public static String Error;
	public static String Relationship;
	public static String Date;
	public static String Text;
	public static String Integer;
	public static String Double;
	public static String Boolean;
	public static String Configure;
	public static String Name;
	public static String Edit;
	public static String Status;
	public static String Already_Exists_Object;
	public static String Add;
	public static String Replace;
	public static String Uncheck;
	public static String Manage;
	public static String Action;
	public static String Min;
	public static String Max;
	public static String Range;
	public static String NOT_Defined;
	public static String Constraints;
	public static String Silent_Mode;
	public static String Patient;
	public static String Template;
	public static String Login;
	public static String Target;
	public static String Select;
	public static String Scan;
	public static String Preview;
	public static String Configure_Device;
	public static String Width;
	public static String Height;
	public static String Device;
	public static String Configure_Device_with_Dialog;
	public static String Preview_Mode;
	public static String Auto;
	public static String Dialog_Lip;
	public static String Dialog_Driver;
	public static String Browse;
	public static String ExposureTime;
	public static String Unit;
	public static String Unit_seconds;
	public static String Unit_inch;
	public static String Unit_millimeter;
	public static String Unit_pixel;
	public static String Unit_dpi;
	public static String Measurement_Y;
	public static String Measurement_X;
	public static String Activated;
	public static String Deactivated;
	public static String Transfer_Protocol;
	public static String GrayScale_8bit;
	public static String GrayScale_16bit;
	public static String Color_24bit;
	public static String Color_Mode;
	public static String Light_Path;
	public static String PixelFormat;
	public static String Transmissive;
	public static String Reflective;
	public static String ResetToOriginalImage_0;
	public static String ResetToOriginalImage_1;
	public static String Adopt;
	public static String Choose;
	public static String Comment;
	public static String DeleteRoisDialogMessage;
	public static String DeleteRoisDialogTitle;
	public static String Down;
	public static String Date_of_Birth;
	public static String Email;
	public static String Measure;
	public static String Surname;
	public static String No_Permission;
	public static String Type;
	public static String Up;
	public static String SerialNumber;
	public static String Password;
	public static String Resolution;
	public static String Resolution_X;
	public static String Resolution_Y;
	public static String NAME_Object;
	public static String Target_Name;
	public static String Transfer_Protocol_Change;
	public static String Remove;
	public static String Additional_Information;
	public static String Roi;
	public static String X;
	public static String Y;
	public static String Z;
	public static String Brightness;
	public static String Contrast;
	public static String Brightness_Contrast;
	public static String Brightness_Contrast_Use;
	public static String Gamma;
	public static String Gamma_Use;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Instances of this class are neither allowed nor necessary.
	 */
	private Messages() {
	}

	/**
	 * Reverses the XOR scrambling of a stored string constant.
	 * @param scrambled the scrambled text.
	 * @return the plain, interned text.
	 */
	private static String decode(String scrambled) {
		// toCharArray returns a new array, so changing the characters in place leaves the argument
		// string unchanged.
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five positions, chosen by the index modulo 5. For example,
			// index 7 gives 7 % 5 = 2 and uses key 8, and index 10 gives 0 and uses key 99.
			switch (i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 78;
					break;
			}
			// XOR is its own inverse, so running the same key cycle over the result again gives
			// back the input. The cast is needed because char ^ int yields an int. Every key is
			// below 128, so only the low seven bits of a character can flip.
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the pooled instance for equal text, so callers get the same String object
		// as any equal literal.
		return new String(chars).intern();
	}
}
