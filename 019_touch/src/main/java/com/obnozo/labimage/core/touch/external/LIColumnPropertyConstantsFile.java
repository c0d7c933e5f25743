/*
 * Holds the column property keys for the file table, three for the columns and three for their
 * comparators. Each key is produced by the private decode routine while the class initialises.
 */
package com.obnozo.labimage.core.touch.external;

public class LIColumnPropertyConstantsFile {

	public final static String COLUMN_PROPERTY_FILE_NAME = decode("");
	public final static String COLUMN_PROPERTY_FILE_DATE_CREATE = decode("");
	public final static String COLUMN_PROPERTY_FILE_SIZE = decode("");

	public final static String COLUMN_PROPERTY_COMPARATOR_FILE_NAME = decode("");
	public final static String COLUMN_PROPERTY_COMPARATOR_FILE_DATE_CREATE = decode("");
	public final static String COLUMN_PROPERTY_COMPARATOR_FILE_SIZE = decode("");

	/** Reverses the XOR masking of a stored property key. */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// The mask repeats every five characters, so index 7 uses the same mask as index 2;
			// XORing twice with the same mask restores the input.
			switch (index % 5) {
			case 0:
				mask = 78;
				break;
			case 1:
				mask = 72;
				break;
			case 2:
				mask = 77;
				break;
			case 3:
				mask = 17;
				break;
			default:
				mask = 104;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interning returns the canonical instance, so equal keys also compare equal with ==.
		return new String(chars).intern();
	}
}
