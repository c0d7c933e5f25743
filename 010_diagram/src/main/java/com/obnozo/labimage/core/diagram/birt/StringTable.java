/*
 * Decodes two string constants once, when the class loads, by XOR-ing each character with a
 * five-value key picked by its position modulo five, then interns the results and assigns them to
 * FIRST_VALUE and SECOND_VALUE.
 */
package com.obnozo.labimage.core.diagram.birt;

/**
 * Holds two encoded string constants, decoded when the class is loaded.
 */
public class StringTable {
	/**
	 * First value in string table.
	 */
	public static final String FIRST_VALUE;
	/**
	 * Second value in string table.
	 */
	public static final String SECOND_VALUE;
	static
	{
		String temp = "";
		String first = null;
		String second = null;
		int index = -1;
		decode:
		for(;;)
		{
			// The state starts at -1, so the first pass fills second and moves the state to 0. The
			// second pass then fills first and leaves the loop.
			int previousState = index;
			char[] characters = temp.toCharArray();
			int length = characters.length;
			int start = 0;
			while (start < length) {
				int temp2 = characters[start];
				switch(start % 5)
				{
					case 1:
						temp2 ^= 0x18;
						break;
					case 2:
						temp2 ^= 0x7F;
						break;
					case 3:
						temp2 ^= 0x43;
						break;
					case 0:
						temp2 ^= 0x1C;
						break;
					default:
						temp2 ^= 0x6D;
						break;
				}
				characters[start] = (char)temp2;
				start++;
			}
			String value = new String(characters).intern();
			switch(previousState)
			{
				case 0:
					first = value;
					break decode;
				default:
					second = value;
					temp = "";
					index = 0;
					break;
			}
		}
		FIRST_VALUE = first;
		SECOND_VALUE = second;
	}
}
