/*
 * Supplies EditorActionHandler with its action id, which is built once at class load from a
 * character array.
 */
package com.obnozo.labimage.core.diagram.handlers;

public class ThirdEditorActionHandler extends EditorActionHandler{

	private static final String actionId;

	// Reverses the XOR obfuscation of the action id
	static{
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			// Keys cycle every five characters as 122, 99, 124, 3, 78, so index 8 uses key 3.
			switch (i % 5){
				case 0:
					key = 122;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 78;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		actionId = new String(chars).intern();
	}
	
	@Override
	protected String getActionId(){
		return actionId;
	}
}
