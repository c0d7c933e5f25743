/*
 * Holds three process-wide static values, a host name, a system property value and a timestamp,
 * each read and replaced through its own getter and setter. The two strings get their first values
 * when the class is initialized, through decode.
 */
package com.obnozo.labimage.core.helper;

/**
 * SessionInfo Class
 * 
 */
public class SessionInfo {

    private static String   hostName     = decode("");
    /**
     * The property key is decoded first, and getProperty returns null when no property of that
     * name is set.
     */
    private static String   systemProperty = System.getProperties().getProperty(decode(""));
    /**
     * Stays 0 until setTimestamp is called.
     */
    private static long timestamp = 0;

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        // Each character is XORed with one of five keys picked by its position.
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example, index 7 gives 7 % 5 = 2 and so key 123.
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    protected static void setHostName(String hostName) {
        SessionInfo.hostName = hostName;
    }
    
    protected static String getHostName() {
        return hostName;
    }
    
    protected static void setSystemProperty(String systemProperty) {
        SessionInfo.systemProperty = systemProperty;
    }
    
    protected static String getSystemProperty() {
        return systemProperty;
    }
    
    protected static long getTimestamp() {
        return timestamp;
    }
    
    protected static void setTimestamp(long timestamp) {
        SessionInfo.timestamp = timestamp;
    }
}
