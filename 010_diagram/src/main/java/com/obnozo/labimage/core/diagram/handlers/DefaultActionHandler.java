/*
 * Supplies an action id to the inherited editor action handler, unmasking it once when the class
 * loads by XORing each character with a five-entry key that repeats along the string.
 */
package com.obnozo.labimage.core.diagram.handlers;

public class DefaultActionHandler extends EditorActionHandler {
	
	private static final String actionId = decode("");
	
	@Override
	protected String getActionId() {
		return actionId;
	}

	/** Reverses the XOR masking of a constant string. */
	private static String decode(String masked) {
		int[] key = {15, 13, 105, 83, 124};
		char[] chars = masked.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] ^= key[i % key.length];
			i++;
		}
		return new String(chars).intern();
	}

}
