/*
 * Supplies EditorActionHandler with its action id, which is built once at class load from a
 * character array.
 */
package com.obnozo.labimage.core.diagram.handlers;

public class SecondEditorActionHandler extends EditorActionHandler
{
	private static final String actionId;

	// Reverses the XOR obfuscation of the action id
	static
	{
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// Keys cycle every five characters as 96, 13, 58, 112, 65, so index 7 uses key 58.
			switch (i % 5)
			{
				case 0:
					key = 96;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		actionId = new String(chars).intern();
	}

	@Override
	protected String getActionId() { return actionId; }
}
