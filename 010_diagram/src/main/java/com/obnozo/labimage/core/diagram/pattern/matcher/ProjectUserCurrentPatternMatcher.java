/*
 * Substitutes the logged-in user from LIHelperUadm into text, ignoring manualValue and needing no
 * editor or project.
 */
package com.obnozo.labimage.core.diagram.pattern.matcher;

import com.obnozo.labimage.core.diagram.pattern.matcher.external.ILIPatternMatcher;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces its pattern by the user who is logged in.
 */
public class ProjectUserCurrentPatternMatcher implements ILIPatternMatcher {

	private static final String regex = "";

	@Override
	public String getRegex() {
		return regex;
	}

	@Override
	public String match(String text, Object manualValue) {
		// Both the pattern and the user text are quoted, so special characters in either are taken
		// literally.
		return text.replaceAll(Pattern.quote(getRegex()), Matcher.quoteReplacement(String.valueOf(LIHelperUadm.getUser())));
	}
}
