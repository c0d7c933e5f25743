/*
 * Static accessors for ten string entries in the workbench preference store. The preference keys
 * are decoded once, at class load, by the same kind of positional XOR used for StringConstants but
 * with a different key cycle. Each setter and getter pair shares one key, so a value written by a
 * setter is what the matching getter later reads.
 */
package com.obnozo.labimage.core.helper.external;

import org.eclipse.ui.PlatformUI;

public class LIHelperCompanySettings {

	/**
	 * These fields hold preference keys, not the stored values; each key is assigned once in the
	 * static block before any accessor can run.
	 */
	public final static String COMPANY;
	public final static String STREET;
	public final static String ZIPCODE;
	public final static String CITY;
	public final static String PHONE;
	public final static String MAIL;
	public final static String LOGOPATH;
	public final static String USER_DEF1;
	public final static String USER_DEF2;
	public final static String USER_DEF3;

	static {
		// Each decode call is independent, so the order of these assignments does not affect the
		// results.
		LOGOPATH = decode("");
		USER_DEF2 = decode("");
		MAIL = decode("");
		STREET = decode("");
		COMPANY = decode("");
		USER_DEF3 = decode("");
		ZIPCODE = decode("");
		PHONE = decode("");
		CITY = decode("");
		USER_DEF1 = decode("");
	}

	/**
	 * Reverses the XOR masking of a stored preference key.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			// The key cycle is 27, 44, 61, 106, 73; index 6 gives 6 % 5 = 1, so key 44.
			switch (index % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 73;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		// Interning makes equal keys share one instance.
		return new String(chars).intern();
	}

	/**
	 * Stores the value under the decoded key in the workbench preference store.
	 */
	public static void setCompanyName(String name){
		PlatformUI.getPreferenceStore().setValue(COMPANY, name);
	}

	/**
	 * getString returns the stored value, or the store's default for the key, which is an empty
	 * string when no default was registered.
	 */
	public static String getCompanyName(){
		return PlatformUI.getPreferenceStore().getString(COMPANY);

	}

	public static void setStreetName(String name){
		PlatformUI.getPreferenceStore().setValue(STREET, name);
	}

	public static String getStreet(){
		return PlatformUI.getPreferenceStore().getString(STREET);
	}

	public static void setZipCode(String zip){
		PlatformUI.getPreferenceStore().setValue(ZIPCODE, zip);
	}

	public static String getZipCode(){
		return PlatformUI.getPreferenceStore().getString(ZIPCODE);
	}

	public static void setCity(String city){
		PlatformUI.getPreferenceStore().setValue(CITY, city);
	}

	public static String getCity(){
		return PlatformUI.getPreferenceStore().getString(CITY);
	}

	public static void setPhone(String number){
		PlatformUI.getPreferenceStore().setValue(PHONE, number);
	}

	public static String getPhone(){
		return PlatformUI.getPreferenceStore().getString(PHONE);
	}

	public static void setMail(String mail){
		PlatformUI.getPreferenceStore().setValue(MAIL, mail);
	}

	public static String getMail(){
		return PlatformUI.getPreferenceStore().getString(MAIL);
	}

	/**
	 * The path is stored as a plain string; it is not checked here.
	 */
	public static void setLogoPath(String path){
		PlatformUI.getPreferenceStore().setValue(LOGOPATH, path);
	}

	public static String getLogoPath(){
		return PlatformUI.getPreferenceStore().getString(LOGOPATH);
	}

	/**
	 * The three user-defined slots follow the same pattern, each with its own key.
	 */
	public static void setUserDefined1(String ud1){
		PlatformUI.getPreferenceStore().setValue(USER_DEF1, ud1);
	}

	public static String getUserDefined1(){
		return PlatformUI.getPreferenceStore().getString(USER_DEF1);
	}

	public static void setUserDefined2(String ud2){
		PlatformUI.getPreferenceStore().setValue(USER_DEF2, ud2);
	}

	public static String getUserDefined2(){
		return PlatformUI.getPreferenceStore().getString(USER_DEF2);
	}

	public static void setUserDefined3(String ud3){
		PlatformUI.getPreferenceStore().setValue(USER_DEF3, ud3);
	}

	public static String getUserDefined3(){
		return PlatformUI.getPreferenceStore().getString(USER_DEF3);
	}

}
