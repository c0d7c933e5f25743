/*
 * Loads pattern matchers contributed through an Eclipse extension point, grouped by an id
 * attribute, and applies them to text one after another. loadMatchers is the only path into the
 * static cache. On the first request for an id, it scans every configuration element, creates each
 * child whose class implements ILIPatternMatcher, and stores the resulting list. getRegexes and
 * applyPatterns both go through it. An id that yields no matcher is never cached, so every later
 * call for it scans the registry again and gets null.
 */
package com.obnozo.labimage.core.diagram.pattern.matcher;

import com.obnozo.labimage.core.diagram.pattern.matcher.external.ILIPatternMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * The PatternMatcherRegistry loads the pattern matchers registered for an id at an extension point,
 * caches them per id and applies them to texts.
 */
public class PatternMatcherRegistry {

	private static final String strings[];
	
	/**
	 * Shared cache from id to matchers, kept in the order they were created; only loadMatchers
	 * writes to it.
	 */
	private static Map<String, List<ILIPatternMatcher>> matchersById;
	
	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
		matchersById = new HashMap<String, List<ILIPatternMatcher>>();
	}
	
	/**
	 * Decodes a literal stored XOR-encrypted with a repeating five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected static String getRegexes(String id) {
		String regexes = "";
		List<ILIPatternMatcher> matchers = loadMatchers(id);
		final StringBuffer sb = new StringBuffer();
		if(matchers != null){
			for(ILIPatternMatcher matcher : matchers) {
				// Each matcher's regex is appended in load order, followed by the separator.
				sb.append(matcher.getRegex()).append(strings[4]);
			}
		}
		// When any separator was appended, the last two characters are cut from the end; an id
		// with no matchers yields an empty string.
		if(sb.lastIndexOf(strings[4]) != -1) {
			sb.delete(sb.length()-2, sb.length());
		}
		regexes = sb.toString();
		return regexes;
	}
	
	protected static String applyPatterns(String id, String text, Map<String, Object> regexMatches, String ...additionalMatches){
		String result = text;
		List<ILIPatternMatcher> matchers = loadMatchers(id);
		if(matchers != null)
		{
			for(ILIPatternMatcher matcher : matchers) {
				Object value = null;
				if(regexMatches != null){
					value = regexMatches.get(matcher.getRegex());
				}
				// Each matcher receives the previous matcher's output, so a later matcher sees
				// text already rewritten by earlier ones. The value passed is the regexMatches
				// entry keyed by the matcher's own regex string, or null.
				result = matcher.match(result, value);
			}
		}
		// Each extra argument is a regex whose matches are deleted from the final text; for
		// example, "-" turns "a-b" into "ab".
		for(String key : additionalMatches) {
			result = removeMatches(key, result);
		}
		return result;
	}
	
	private static String removeMatches(String pattern, String text) {
		return text.replaceAll(pattern, "");
	}
	
	/**
	 * load all matchers for a specified id
	 */
	private static List<ILIPatternMatcher> loadMatchers(String id) {
		if (matchersById.containsKey(id) == false) {
			//load matcher for a specified id
			IExtensionRegistry reg = Platform.getExtensionRegistry();
				IConfigurationElement[] config = reg
						.getConfigurationElementsFor(strings[3], strings[1]);
				for (IConfigurationElement e : config) {
					try {
						final Object o = e.getAttribute(strings[2]);
						Object extension;
						if (o instanceof String && o.equals(id)) {
							//create all matchers for a specified id
							for(IConfigurationElement configDetail : e.getChildren()){
								extension = configDetail.createExecutableExtension(strings[0]);
							    if (extension instanceof ILIPatternMatcher) {
							    	
									if(matchersById.containsKey(id)) {
										matchersById.get(o).add((ILIPatternMatcher) extension);
									} else {
										//collect all matchers for a specified id
										List<ILIPatternMatcher> matchers = new ArrayList<ILIPatternMatcher>();
										matchers.add(((ILIPatternMatcher) extension));
										matchersById.put(id, matchers);
									}
								}
							}
						}
					} catch (Exception ex) {
						// A failure on one element is printed, and the scan continues with the
						// next element; any matchers already added for the id stay cached.
						ex.printStackTrace();
					}
				}
		}
		//return (maybe) new created matchers or return null
		return matchersById.get(id);
	}
	
}
