/*
 * Offers static entry points that pass pattern replacement and tooltip lookups straight to the
 * inherited registry methods applyPatterns and getRegexes, so callers need no matcher instance.
 */
package com.obnozo.labimage.core.diagram.pattern.matcher.external;

import com.obnozo.labimage.core.diagram.pattern.matcher.PatternMatcherRegistry;

import java.util.Map;

public class LIHelperPatterMatcher extends PatternMatcherRegistry{
 
	/**
	 * Replaces the given patterns without any additional values.
	 */
	public static String replacePatterns(String string, String stringToReplace, String... pattern){
		// Reduces to the four-argument overload with null as the map, so applyPatterns gets no map
		// from this path.
		return replacePatterns(string, stringToReplace, null, pattern);
	}
	
	public static String replacePatterns(String string, String stringToReplace, Map<String, Object> map, String... pattern){
		return applyPatterns(string, stringToReplace, map, pattern);
	}
	
	public static String getTooltip(String pattern){
		return getRegexes(pattern);
	}
	
}
