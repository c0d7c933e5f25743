/*
 * Holds the column property keys for the project table, three for the columns and two for their
 * comparators. Each key is produced by the private decode routine while the class initialises.
 */
package com.obnozo.labimage.core.touch.external;

public class LIColumnPropertyConstantsProject {

	public final static String COLUMN_PROPERTY_PROJECT_NAME = decode("");
	public final static String COLUMN_PROPERTY_PROJECT_DATE_CREATE = decode("");
	public final static String COLUMN_PROPERTY_PROJECT_USER_CREATE = decode("");

	public final static String COLUMN_PROPERTY_COMPARATOR_PROJECT_NAME = decode("");
	public final static String COLUMN_PROPERTY_COMPARATOR_PROJECT_DATE_CREATE = decode("");

	/** Reverses the XOR masking of a stored property key. */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// The mask repeats every five characters, so index 6 uses the same mask as index 1,
			// with masks that differ from the file constants.
			switch (index % 5) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 25;
				break;
			case 2:
				mask = 36;
				break;
			case 3:
				mask = 60;
				break;
			default:
				mask = 40;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interning returns the canonical instance, so equal keys compare equal with ==.
		return new String(chars).intern();
	}
}
