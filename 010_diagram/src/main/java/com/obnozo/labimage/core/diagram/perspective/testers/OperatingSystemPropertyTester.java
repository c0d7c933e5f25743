package com.obnozo.labimage.core.diagram.perspective.testers;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.Platform;

/**
 * Tests whether the name of the current operating system contains a fixed value.
 */
public class OperatingSystemPropertyTester extends PropertyTester {
	public static int count=0;
	
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		//	check local operating system
		String currentOS = Platform.getOS();

		return currentOS.contains(osName);
	}
	
	private static final String osName = decode("");

	// the stored value is XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int[] key = { 22, 60, 117, 87, 123 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
