/*
 * Holds shared text constants, message strings, numeric limits and preference key aliases as
 * static fields. A static initializer fills every text field by passing a string literal through
 * decodeToChars and then decodeToString, which together XOR each character with a key chosen by
 * its position and intern the result. Field initializers further down copy the message fields into
 * key aliases. Java runs static initializers in textual order, so the block must stay above those
 * aliases. The numeric fields are compile-time constants and do not depend on the block.
 */
package com.obnozo.labimage.si.messages;

public class MessageTexts {

    /**
     * Blank final text fields: the compiler requires each to be assigned exactly once in the
     * static block, so a missed or repeated assignment fails to compile.
     */
    public final static String firstFixedText;
    public final static String secondFixedText;
    public final static String thirdFixedText;
    public final static String fourthFixedText;
    public final static String fifthFixedText;
    /**
     * Message fields are not final and can be reassigned; the key aliases below copy their values
     * once at class initialization and do not follow later changes.
     */
    public static String firstMessage;
    public static String secondMessage;
    public static String thirdMessage;
    public static String fourthMessage;
    public static String fifthMessage;
    public static String sixthMessage;
    public static String seventhMessage;
    public static String eighthMessage;
    public static String ninthMessage;
    public final static String firstConstantText;
    public final static String secondConstantText;
    public final static String thirdConstantText;
    public final static String fourthConstantText;
    public final static int NOT_SET_INDEX = -1;
    public final static int NOT_SET_POSITION = -1;
    public final static int NOT_SET_SIZE = -1;
    public final static int NOT_SET_VALUE = -1;
    public final static int VALUE_ZERO = 0;

    public final static String firstDefaultText;
    public final static String secondDefaultText;
    

    public final static String emptyString = "";
    public final static String emptyAlternative = "";
    public final static String firstAltText;
    public final static String secondAltText;
    public final static String thirdAltText;
    public final static String fourthAltText;
    public final static String fifthAltText;
	public final static int VALUE_FIVE = 0x5;
	public final static int VALUE_TWO_HUNDRED = 0xC8;
	public final static int VALUE_SIX = 0x6;
	public final static int VALUE_ONE = 0x1;
	/**
	 * Lower and upper bounds come in pairs, with the upper pair being the lower pair shifted by
	 * one: bytes 0..254 against 1..255, and shorts ending at 65534 against 65535.
	 */
	public final static int MIN_LOWER_BYTE = 0x0;
	public final static int MAX_LOWER_BYTE = 0xFE;
	public final static int MIN_UPPER_BYTE = 0x1;
	public final static int MAX_UPPER_BYTE = 0xFF;
	public final static int MAX_LOWER_SHORT = 0xFFFE;
	public final static int MAX_UPPER_SHORT = 0xFFFF;
	public final static double DOUBLE_ZERO = 0D;
	public final static double DOUBLE_ONE = 1D;
	/**
	 * The large range spans 10 to 100000, the percent pairs are 0..99 and 1..100, and the count
	 * pairs end at Integer.MAX_VALUE - 1 and Integer.MAX_VALUE.
	 */
	public final static int MIN_LARGE_RANGE = 0xA;
	public final static int MAX_LARGE_RANGE = 0x186A0;
	public final static int MIN_LOWER_PERCENT = 0x0;
	public final static int MAX_LOWER_PERCENT = 0x63;
	public final static int MIN_UPPER_PERCENT = 0x1;
	public final static int MAX_UPPER_PERCENT = 0x64;
	public final static int MIN_LOWER_COUNT = 0x1;
	public final static int MAX_LOWER_COUNT = 0x7FFFFFFE;
	public final static int MIN_UPPER_COUNT = 0x2;
	public final static int MAX_UPPER_COUNT = 0x7FFFFFFF;
	public final static String standaloneText;
	public final static int VALUE_TWENTY_FIVE = 0x19;
	public final static String firstExtraText;
	public final static String secondExtraText;
	public final static String thirdExtraText;
	public final static String fourthExtraText;
	public final static String fifthExtraText;
	public final static String sixthExtraText;
	public final static String seventhExtraText;
	public final static String eighthExtraText;
	public final static String ninthExtraText;
	public final static String tenthExtraText;
	public final static String eleventhExtraText;

	// decodes the text constants
	static {
		secondExtraText = decodeToString(decodeToChars(""));
		fifthFixedText = decodeToString(decodeToChars(""));
		thirdExtraText = decodeToString(decodeToChars(""));
		firstExtraText = decodeToString(decodeToChars(""));
		sixthExtraText = decodeToString(decodeToChars(""));
		standaloneText = decodeToString(decodeToChars(""));
		fifthAltText = decodeToString(decodeToChars(""));
		fifthExtraText = decodeToString(decodeToChars(""));
		secondConstantText = decodeToString(decodeToChars(""));
		fourthFixedText = decodeToString(decodeToChars(""));
		firstDefaultText = decodeToString(decodeToChars(""));
		firstFixedText = decodeToString(decodeToChars(""));
		secondFixedText = decodeToString(decodeToChars(""));
		eleventhExtraText = decodeToString(decodeToChars(""));
		firstAltText = decodeToString(decodeToChars(""));
		fourthAltText = decodeToString(decodeToChars(""));
		tenthExtraText = decodeToString(decodeToChars(""));
		ninthExtraText = decodeToString(decodeToChars(""));
		eighthExtraText = decodeToString(decodeToChars(""));
		thirdConstantText = decodeToString(decodeToChars(""));
		secondDefaultText = decodeToString(decodeToChars(""));
		fourthExtraText = decodeToString(decodeToChars(""));
		thirdAltText = decodeToString(decodeToChars(""));
		seventhExtraText = decodeToString(decodeToChars(""));
		thirdFixedText = decodeToString(decodeToChars(""));
		firstConstantText = decodeToString(decodeToChars(""));
		fourthConstantText = decodeToString(decodeToChars(""));
		secondAltText = decodeToString(decodeToChars(""));
		firstMessage = decodeToString(decodeToChars(""));
		secondMessage = decodeToString(decodeToChars(""));
		thirdMessage = decodeToString(decodeToChars(""));
		fourthMessage = decodeToString(decodeToChars(""));
		fifthMessage = decodeToString(decodeToChars(""));
		sixthMessage = decodeToString(decodeToChars(""));
		seventhMessage = decodeToString(decodeToChars(""));
		eighthMessage = decodeToString(decodeToChars(""));
		ninthMessage = decodeToString(decodeToChars(""));
	}

	// a single character is masked once more
	private static char[] decodeToChars(String str) {
		char[] hash = str.toCharArray();
		int length;
		// The do-while body runs only once: lengths 0 and 2 or more return the array unchanged,
		// and only a length of exactly 1 falls through to the XOR below.
		do {
			length = hash.length;
			if (length >= 0x2 || length == 0x0)
				return hash;
		} while (length == 0x0);
		// Example: a single character c becomes c ^ 0x5A here, then decodeToString applies its
		// index-0 key 0x30, so the net change is c ^ 0x6A.
		hash[0] ^= 0x5A;
		return hash;
	}

	/**
	 * XORs each character in place with one of five keys chosen by index modulo 5, then returns
	 * the interned string, so equal results share one String instance.
	 */
	private static String decodeToString(char[] tab) {
		int length = tab.length;
		int var = 0;
		while (var < length) {
			// Example: index 7 gives 7 % 5 = 2 and key 0x46; index 10 cycles back to key 0x30.
			int val = var % 5;
			char x  = tab[var];
			switch (val) {
			case 0:
				tab[var] = (char) (x ^ 0x30);
				break;
			case 1:
				tab[var] = (char) (x ^ 0x2B);
				break;
			case 2:
				tab[var] = (char) (x ^ 0x46);
				break;
			case 3:
				tab[var] = (char) (x ^ 0x7A);
				break;
			default:
				tab[var] = (char) (x ^ 0x5A);
			}
			var++;
		}
		return new String(tab).intern();
	}

    public static boolean debugFlag;    

	// the preference keys, under the names their readers use, in the order the initializer sets them
	public final static String ROI_NAME_PATTERN = firstMessage;
	public final static String MEASURE_NAME_PATTERN = secondMessage;
	public final static String ROI_COLOR = thirdMessage;
	public final static String ROI_ALT_COLOR = fourthMessage;
	public final static String MEASURE_COLOR = fifthMessage;
	public final static String MEASURE_ALT_COLOR = sixthMessage;
	public final static String OBJECT_COLOR = seventhMessage;
	public final static String OBJECT_ALT_COLOR = eighthMessage;
	public final static String EXTRA_COLOR = ninthMessage;
	/**
	 * The area and measure name keys are the same strings as ROI_NAME_PATTERN and
	 * MEASURE_NAME_PATTERN.
	 */
	public final static String areaRoiNamePref = ROI_NAME_PATTERN;
	public final static String AREA_NAME_TEMPLATE = ROI_NAME_PATTERN;
	public final static String measureObjectNamePref = MEASURE_NAME_PATTERN;
	// the colour registry keys: each colour is registered under its preference key
	public final static String textH = ROI_COLOR;
	public final static String textI = ROI_ALT_COLOR;
	public final static String textL = MEASURE_COLOR;
	public final static String textM = MEASURE_ALT_COLOR;
	public final static String textJ = OBJECT_COLOR;
	public final static String textK = OBJECT_ALT_COLOR;
	public final static String textN = EXTRA_COLOR;
	/**
	 * Default and unselected both resolve to ROI_COLOR, selected to ROI_ALT_COLOR, and highlight
	 * to EXTRA_COLOR; the two names that start with color map to the measure colours.
	 */
	public final static String colorKeyDefault = textH;
	public final static String colorKeySelected = textI;
	public final static String colorKeyHighlight = textN;
	public final static String unselectedColorKey = textH;
	public final static String selectedColorKey = textI;
	public final static String colorUnselected = textL;
	public final static String colorSelected = textM;
}
