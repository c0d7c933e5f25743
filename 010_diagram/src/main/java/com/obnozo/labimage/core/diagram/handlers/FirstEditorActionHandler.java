/*
 * Supplies EditorActionHandler with its action id, which is built once at class load from a
 * character array.
 */
package com.obnozo.labimage.core.diagram.handlers;

public class FirstEditorActionHandler extends EditorActionHandler{

	private static final String actionId;

	// Reverses the XOR obfuscation of the action id
	static{
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			// Keys cycle every five characters as 93, 97, 93, 1, 113, so index 6 uses key 97.
			switch (i % 5){
				case 0:
					key = 93;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 113;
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
