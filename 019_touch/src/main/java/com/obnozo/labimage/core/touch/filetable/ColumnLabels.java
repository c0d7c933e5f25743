/*
 * Holds six label constants, each set once during class initialization by running a literal
 * through decode, which XORs every character with a key cycling through five fixed values and
 * interns the result.
 */
package com.obnozo.labimage.core.touch.filetable;

public class ColumnLabels {

    public static final String label1;
    public static final String label2;
    public static final String label3;
    public static final String label4;
    public static final String label5;
    public static final String label6;

    // Labels are stored XOR-encoded and decoded on class initialization.
    static {
        label4 = decode("");
        label5 = decode("");
        label3 = decode("");
        label6 = decode("");
        label1 = decode("");
        label2 = decode("");
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the index modulo 5: index 7 gives 7 % 5 = 2, selecting key
            // 81, so equal inputs always give equal outputs.
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
