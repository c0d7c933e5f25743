package com.obnozo.labimage.bt.sample.vendor.helper;

import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

/**
 * Reads the footer that the blot processor prints on a strip. The worklist sent to it names each
 * strip by the short label of its test followed by the label of its subtest, so the footer starts
 * with the test code and ends with the last character of the subtest label.
 */
public class TestCodeHelper {

	/**
	 * The test code of a footer: the longest short label of the known tests that the footer starts
	 * with, or the whole footer when none does.
	 */
	public static String getTestCode(String footer) {
		return getTestCode(footer, LIHelperBtTests.getTestShortNames());
	}

	static String getTestCode(String footer, String[] shortLabels) {
		String code = null;
		for (String shortLabel : shortLabels) {
			if (shortLabel != null && !shortLabel.isEmpty() && footer.startsWith(shortLabel)
					&& (code == null || shortLabel.length() > code.length()))
				code = shortLabel;
		}
		return code == null ? footer : code;
	}

	/**
	 * The latest version of the test with the given short label, or null.
	 */
	public static Test getTest(String testCode) {
		for (String label : LIHelperBtTests.getTestNames()) {
			Test test = LIHelperBtTests.getTest(label);
			if (test != null && testCode.equals(test.getShortLabel()))
				return test;
		}
		return null;
	}

	/**
	 * The last character of the footer, which is the last character of the subtest label; empty
	 * when the footer holds the test code alone.
	 */
	public static String getSubTestSuffix(String footer) {
		return getSubTestSuffix(footer, getTestCode(footer));
	}

	static String getSubTestSuffix(String footer, String testCode) {
		if (footer.length() <= testCode.length())
			return "";
		return footer.substring(footer.length() - 1);
	}
}
