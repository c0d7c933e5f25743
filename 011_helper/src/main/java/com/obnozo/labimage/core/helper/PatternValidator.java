/*
 * Accepts text that fully matches a regular expression, or that equals a fallback string, and
 * returns HelperVerification_0 otherwise. Both values are decoded once at class load, first by
 * decodeChars and then by decodeString.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.external.Messages;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * PatternValidator Class
 * 
 */

class PatternValidator implements IInputValidator {

	private static final Pattern pattern = Pattern.compile(decodeString(decodeChars("")));
	private static final String fallback = decodeString(decodeChars(""));

	@Override
	public String isValid(String newText) {

		// matches() must cover the whole string, not just part of it. A null newText makes matcher
		// throw NullPointerException.
		if (pattern.matcher(newText).matches() || newText.equals(fallback))
			return null;
		else
			return Messages.HelperVerification_0;
	}
	
	/**
	 * A one-character input gets an extra XOR with 5 before decodeString applies the positional
	 * keys.
	 */
	private static char[] decodeChars(String strs) 
    {
        char[] chars = strs.toCharArray();
        // single-character constants carry an extra XOR layer
        if (chars.length == 1)
            chars[0] ^= 5;
        return chars;
    }
    
    private static String decodeString(char[] chars) 
    {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters; for example, index 8 gives 8 % 5 = 3 and so
            // key 103.
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }	
}
