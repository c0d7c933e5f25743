package com.obnozo.labimage.cc.command;

public class CommandConstants {

	/* values for the element kind */
	public static final int roiKind = 10;
	public static final int exroiKind = 11;
	public static final int targetKind = 12;
	public static final int targetKindCopy = 12;
	
	/* values for the change action */
	public static final int addBendAction = 20;
	public static final int moveAction = 21;
	public static final int resizeAction = 22;
	public static final int dragAction = 24;
	public static final int removeBendAction = 30;

	public static final String lookupKeyA = decode("hn");
	public static final String openParen = "(";
	public static final String closeParen = ")";
	public static final String lookupKeyB = decode("~p");


	/**
	 * reverses the XOR scrambling of the string constants
	 * @param text scrambled text
	 * @return plain text
	 */
	private static String decode(String text){
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			switch(i % 5){
			case 0:
				key = 83;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 114;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
