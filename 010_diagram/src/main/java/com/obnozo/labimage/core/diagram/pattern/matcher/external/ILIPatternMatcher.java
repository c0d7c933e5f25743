package com.obnozo.labimage.core.diagram.pattern.matcher.external;

public interface ILIPatternMatcher {

	/**
	 * Returns the regex of this matcher.
	 */
	public String getRegex();

	/**
	 * Matches the pattern against the given string and returns the result.
	 */
	public String match(String string, Object whatever);

}
