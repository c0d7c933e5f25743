package com.obnozo.labimage.core.helper;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * ValidatorFactory Class
 * 
 */
public class ValidatorFactory {

    protected static final String EMPTY = ""; //$NON-NLS-1$
    protected static final String constantText = decode(""); //$NON-NLS-1$

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Returns whether the string consists only of the digits 0-9.
     * 
     * @param str
     *            String
     * @return boolean
     */
    protected static boolean isDigits(String str) {
        final char[] chars = new char[str.length()];
        str.getChars(0, chars.length, chars, 0);
        for (int i = 0; i < chars.length; i++) {
            if ((chars[i] < '0') || (chars[i] > '9')) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * PatternValidator Method
     * 
     * @param regexpression
     *            String
     * @return String
     */
    protected static String validatePattern(final String regexpression) {
        return new PatternValidator().isValid(regexpression);
    }

    /**
     * NumberValidator Method
     * 
     * @param newText
     *            String
     * @return String
     */
    protected static String validateNumber(final String newText) {
        return new NumberValidator().isValid(newText);
    }

    /**
     * NotEmptyValidator Method
     * 
     * @param newText
     *            String
     * @return String
     */
    protected static String validateNotEmpty(final String newText) {
        return new NotEmptyValidator().isValid(newText);
    }

    /**
     * PatternValidator Method
     * 
     * @return IInputValidator
     */
    protected static IInputValidator createPatternValidator() {
        return new PatternValidator();
    }

    /**
     * NumberValidator Method
     * 
     * @return IInputValidator
     */
    protected static IInputValidator createNumberValidator() {
        return new NumberValidator();
    }

    /**
     * NotEmptyValidator Method
     * 
     * @return IInputValidator
     */
    protected static IInputValidator createNotEmptyValidator() {
        return new NotEmptyValidator();
    }

    /**
     * IntegerValidator Method
     * 
     * @return IInputValidator
     */
    protected static IInputValidator createIntegerValidator() {
        return new IntegerValidator();
    }

}
