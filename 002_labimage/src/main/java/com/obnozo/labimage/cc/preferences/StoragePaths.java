/*
 * Holds preference constants and defaults as static fields. The decodedText, runtimeText and
 * storage-path values are computed once, during class initialization, by the static block. Each
 * such literal first goes through toXorChars and then through xorToString, which applies a
 * repeating key and interns the result. The numeric, boolean and plain string defaults are
 * ordinary literals. The static block also builds storageDirectory from two decoded parts and
 * takes defaultComboValue from CcComboValues. baseDirectoryName must be assigned before
 * storageDirectory is built, so the block's statement order matters.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.parametervalues.CcComboValues;
import java.io.File;

public class StoragePaths {
    
    /**
     * Each of these blank finals is assigned exactly once in the static block, and the compiler
     * rejects a missing or second assignment. The block assigns them in a different order from
     * their declaration, which does not change any value, because each call works on its own
     * array.
     */
    public static final String decodedText1;
    public static final String decodedText2;
    public static final String decodedText3;
    public static final String decodedText4;
    public static final String decodedText5;
    public static final String decodedText6;
    public static final String decodedText7;
    public static final String decodedText8;
    public static final String decodedText9;
    public static final String decodedText10;
    public static final String decodedText11;
    public static final String decodedText12;
    public static final String decodedText13;
    public static final String decodedText14;
    public static final String decodedText15;
    public static final String decodedText16;
    public static final String decodedText17;
    public static final String decodedText18;
    public static final String decodedText19;
    public static final String decodedText20;
    public static final String decodedText21;
    public static final String decodedText22;
    public static final String decodedText23;
    public static final String decodedText24;
    public static final String decodedText25;
    public static final String decodedText26;
    public static final String decodedText27;
    public static final String decodedText28;
    public static final String decodedText29;
    public static final String decodedText30;
    public static final String decodedText31;
    public static final String decodedText32;
    public static final String decodedText33;
    public static final String decodedText34;
    public static final String decodedText35;
    public static final String decodedText36;
    public static final String decodedText37;
    public static final String decodedText38;
    public static final String decodedText39;
    public static final String decodedText40;
    public static final String decodedText41;
    public static final String decodedText42;
    public static final String decodedText43;
    public static final String decodedText44;
    public static final String decodedText45;
    public static final String decodedText46;
    public static final String decodedText47;
    public static final String decodedText48;
    public static final String decodedText49;
    public static final String decodedText50;
    public static final String decodedText51;
    public static final String decodedText52;
    public static final String decodedText53;
    public static final String decodedText54;
    public static final String decodedText55;
    public static final String decodedText56;
    public static final String decodedText57;
    public static final String decodedText58;
    public static final String decodedText59;
    public static final String decodedText60;
    public static final String decodedText61;
    public static final String decodedText62;
    public static final String decodedText63;
    public static final String decodedText64;
    public static final String decodedText65;
    public static final String decodedText66;
    public static final String decodedText67;
    
    /**
     * Read only when storageDirectory is built, so its assignment has to stay ahead of that line
     * in the static block.
     */
    private static final String baseDirectoryName;

    /**
     * A plain literal that bypasses the decode path, unlike the decodedText fields, so it is a
     * compile-time constant.
     */
    public static final String PREF_COMPANY_LOGO = "com.obnozo.labimage.cc.companyLogo";

    /**
     * This and the other literal primitive and String constants below are compile-time constants,
     * so the compiler copies their values into every class that uses them. Changing one has no
     * effect on those classes until they are recompiled.
     */
    public static final int numberConstant1 = -1;
    public static final String emptyText1 = "";
    public static final String emptyText2 = "";
    public static final int numberConstant2 = -1;
    public static final int numberConstant3 = -1;
    public static final int numberConstant4 = -1;
    public static final int numberConstant5 = 0;
    public static final int numberConstant6 = 0;
    public static final int numberConstant7 = 99;
    public static final int numberConstant8 = 1;
    public static final int numberConstant9 = 100;
   

    public static final int numberConstant10 = 0;
    public static final int numberConstant11 = 2147483646;
    public static final int numberConstant12 = 1;
    public static final int numberConstant13 = 2147483647;
    public static final int numberConstant14 = 5;
   

    public static final int numberConstant15 = 200;
    public static final int numberConstant16 = 6;
    public static final int numberConstant17 = 1;

    public static final int numberConstant18 = 0;
    public static final int numberConstant19 = 15;
    public static final double ratioConstant1 = 0.0;
    public static final double ratioConstant2 = 15.0;
    public static final double ratioConstant3 = 0.2;
    public static final double ratioConstant4 = 0.5;
    public static final double ratioConstant5 = 0.0;
    public static final double ratioConstant6 = 128.0;

  
    public static final int numberConstant20 = 6;
    
    public static final boolean flag1 = false;
    
    public static final int numberConstant21 = 25;
    
    public static final int numberConstant22 = 0;
    public static final int numberConstant23 = 1;
    public static final double ratioConstant7 = 0.2;
    public static final double ratioConstant8 = 10.0;
    public static final double ratioConstant9 = 0.2;
    public static final double ratioConstant10 = 10.0;
    public static final double ratioConstant11 = 0.0;
    public static final double ratioConstant12 = 1.0;
    public static final int numberConstant24 = 10;
    public static final int numberConstant25 = 100000;
    public static final int numberConstant26 = 0;
    public static final int numberConstant27 = 360;
    public static final int numberConstant28 = 0;
    public static final boolean flag2 = false;
    public static final int numberConstant29 = 2;
    public static final int numberConstant30 = 0;

    public static final int numberConstant31 = 254;
    public static final int numberConstant32 = 1;
    public static final int numberConstant33 = 255;
    public static final int numberConstant34 = 65534;
    public static final int numberConstant35 = 65535;   

    public static final String emptyText3 = "";
    public static final String emptyText4 = "";
    public static final String emptyText5 = "";
    public static final String emptyText6 = "";
    public static final String emptyText7 = "";
    public static final String emptyText8 = "";
    public static final boolean flag3 = false;
    
    /**
     * The platform separator joins the two parts, so parts "a" and "b" give "a/b" on Unix and
     * "a\b" on Windows. The second part is decoded inline and kept in no field of its own.
     */
    public static final String storageDirectory;
    
    /**
     * Filled during class initialization, so the first use of StoragePaths constructs a
     * CcComboValues. If that throws, initialization fails with ExceptionInInitializerError, and
     * later uses of the class fail with NoClassDefFoundError.
     */
    public static final String defaultComboValue;
    
    /**
     * Unlike the fields above, these are non-final, so any class can replace them. The static
     * block gives only their starting values.
     */
    public static String runtimeText1;
    public static String runtimeText2;
    public static String runtimeText3;
    public static String runtimeText4;
    public static String runtimeText5;
    public static String runtimeText6;
    public static String runtimeText7;
    public static String runtimeText8;
    public static String runtimeText9;
    public static String runtimeText10;
    public static String runtimeText11;
    public static String runtimeText12;
    public static String runtimeText13;
    public static String runtimeText14;
    public static String runtimeText15;
    public static String runtimeText16;
    public static String runtimeText17;    
    
    /**
     * Returns the first combo value
     * @return the first combo value, or an empty string if there is none
     */
    private static String firstComboValue() {
        // A fresh instance per call, and the only call is the one in the static block.
        CcComboValues cc = new CcComboValues();
        String[] comboValues = cc.getComboValues();
        // An empty array yields new String(). It equals "" but is a distinct, non-interned object,
        // so an == check against the literal "" is false.
        if (comboValues.length > 0)
            return comboValues[0];
        else
            return new String();
    }
    
    // XORs every char with a five-char repeating key and interns the result
    private static String xorToString(char[] data) {
    
            
            int i = 0;
            // Only an alias, not a copy, so the XOR below rewrites the caller's array in place.
            // The caller in this class always passes the fresh array that toXorChars returns.
            char[] theCharData = data;
            int theCharLength = data.length;
            // Runs once per char, and a zero-length array skips the loop entirely.
            for(;i < theCharLength; ++i){
            
                    // The key is picked by position modulo 5: index 0 gets 87, 1 gets 6, 2 gets
                    // 11, 3 gets 52, 4 gets 34, and index 5 wraps back to 87. The compound ^=
                    // casts back to char, and every key is below 128, so only the low seven bits
                    // can flip. XOR undoes itself, so applying the same key twice restores the
                    // input.
                    theCharData[i] ^= (i % 5 == 0) ? 87 :
                                 (i % 5 == 1) ? 6 :
                                 (i % 5 == 2) ? 11 :
                                 (i % 5 == 3) ? 52 : 34;
            }
            // new String copies the chars, so later changes to the array cannot reach the result.
            // intern() returns the pooled instance, so equal results from different calls are the
            // same object.
            final String theResult = new String(theCharData).intern();      
            return theResult;
    }
    /**
     * Converts the given string to a char array, XORing the single char
     * of a one-char string
     *  
     *             
     * @param theString 
     *            the string
     * @return the char array
     */
    private static char[] toXorChars(String theString) {
        // toCharArray gives a new array, so the XOR below never touches the argument's storage.
        char[] theCharData = theString.toCharArray();
        final int theCharLength = theCharData.length;
        // True only for a length of exactly 1. An empty array is skipped, so index 0 is never
        // read, and longer strings come back unchanged. For one char, this step and the index-0
        // key in xorToString combine: 34 ^ 87 = 117, so the char ends up XORed with 117 overall.
        if (theCharLength <= 1 && theCharLength != 0) {
            theCharData[0] ^= 34;
        }
        return theCharData;
    }    
    
    // decodes the encoded literals in their original order
    static {


    // Must stay first, ahead of the storageDirectory line that reads it.
    baseDirectoryName = xorToString(toXorChars(""));
    // Each line decodes an independent literal into its own fresh array, so these lines can be
    // reordered without changing any result. Every value comes back interned.
    decodedText66 = xorToString(toXorChars(""));
    decodedText6 = xorToString(toXorChars(""));
    decodedText40 = xorToString(toXorChars(""));
    decodedText2 = xorToString(toXorChars(""));
    decodedText30 = xorToString(toXorChars(""));
    decodedText47 = xorToString(toXorChars(""));
    decodedText37 = xorToString(toXorChars(""));
    decodedText63 = xorToString(toXorChars(""));
    decodedText14 = xorToString(toXorChars(""));
    decodedText33 = xorToString(toXorChars(""));
    decodedText43 = xorToString(toXorChars(""));
    decodedText10 = xorToString(toXorChars(""));
    decodedText17 = xorToString(toXorChars(""));
    decodedText5 = xorToString(toXorChars(""));
    decodedText3 = xorToString(toXorChars(""));
    decodedText28 = xorToString(toXorChars(""));
    decodedText22 = xorToString(toXorChars(""));
    decodedText38 = xorToString(toXorChars(""));
    decodedText16 = xorToString(toXorChars(""));
    decodedText19 = xorToString(toXorChars(""));
    decodedText67 = xorToString(toXorChars(""));
    decodedText11 = xorToString(toXorChars(""));
    decodedText21 = xorToString(toXorChars(""));
    decodedText62 = xorToString(toXorChars(""));
    decodedText60 = xorToString(toXorChars(""));
    decodedText35 = xorToString(toXorChars(""));
    decodedText45 = xorToString(toXorChars(""));
    decodedText57 = xorToString(toXorChars(""));
    decodedText52 = xorToString(toXorChars(""));
    decodedText26 = xorToString(toXorChars(""));
    decodedText8 = xorToString(toXorChars(""));
    decodedText15 = xorToString(toXorChars(""));
    decodedText53 = xorToString(toXorChars(""));
    decodedText65 = xorToString(toXorChars(""));
    decodedText59 = xorToString(toXorChars(""));
    decodedText54 = xorToString(toXorChars(""));
    decodedText56 = xorToString(toXorChars(""));
    decodedText34 = xorToString(toXorChars(""));
    decodedText20 = xorToString(toXorChars(""));
    decodedText9 = xorToString(toXorChars(""));
    decodedText4 = xorToString(toXorChars(""));
    decodedText44 = xorToString(toXorChars(""));
    decodedText48 = xorToString(toXorChars(""));
    decodedText29 = xorToString(toXorChars(""));
    decodedText46 = xorToString(toXorChars(""));
    decodedText1 = xorToString(toXorChars(""));
    decodedText42 = xorToString(toXorChars(""));
    decodedText24 = xorToString(toXorChars(""));
    decodedText25 = xorToString(toXorChars(""));
    decodedText61 = xorToString(toXorChars(""));
    decodedText50 = xorToString(toXorChars(""));
    decodedText31 = xorToString(toXorChars(""));
    decodedText41 = xorToString(toXorChars(""));
    decodedText13 = xorToString(toXorChars(""));
    decodedText55 = xorToString(toXorChars(""));
    decodedText32 = xorToString(toXorChars(""));
    decodedText7 = xorToString(toXorChars(""));
    decodedText23 = xorToString(toXorChars(""));
    decodedText12 = xorToString(toXorChars(""));
    decodedText49 = xorToString(toXorChars(""));
    decodedText51 = xorToString(toXorChars(""));
    decodedText58 = xorToString(toXorChars(""));
    decodedText18 = xorToString(toXorChars(""));
    decodedText36 = xorToString(toXorChars(""));
    decodedText39 = xorToString(toXorChars(""));
    decodedText27 = xorToString(toXorChars(""));
    decodedText64 = xorToString(toXorChars(""));
    // String concatenation runs here at class initialization, not at compile time, because neither
    // operand is a compile-time constant.
    storageDirectory = baseDirectoryName + File.separator + xorToString(toXorChars(""));        
    
    // Runs after every decodedText field and before the runtimeText fields, so a failure in
    // CcComboValues leaves those later assignments unexecuted.
    defaultComboValue = firstComboValue();
    // Same decode path as the finals, but these values can be replaced after initialization.
    runtimeText1 = xorToString(toXorChars(""));
    runtimeText2 = xorToString(toXorChars(""));
    runtimeText3 = xorToString(toXorChars(""));
    runtimeText4 = xorToString(toXorChars(""));
    runtimeText5 = xorToString(toXorChars(""));
    runtimeText6 = xorToString(toXorChars(""));
    runtimeText7 = xorToString(toXorChars(""));
    runtimeText8 = xorToString(toXorChars(""));
    runtimeText9 = xorToString(toXorChars(""));
    runtimeText10 = xorToString(toXorChars(""));
    runtimeText11 = xorToString(toXorChars(""));
    runtimeText12 = xorToString(toXorChars(""));
    runtimeText13 = xorToString(toXorChars(""));
    runtimeText14 = xorToString(toXorChars(""));
    runtimeText15 = xorToString(toXorChars(""));
    runtimeText16 = xorToString(toXorChars(""));
    runtimeText17 = xorToString(toXorChars(""));
    }
}
