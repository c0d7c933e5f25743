/*
 * Places the project id matcher in the external package; getRegex and match hand their arguments
 * unchanged to ProjectIdPatternMatcher.
 */
package com.obnozo.labimage.core.diagram.pattern.matcher.external;

import com.obnozo.labimage.core.diagram.pattern.matcher.ProjectIdPatternMatcher;

public class LIPatternMatcherProjectCount extends ProjectIdPatternMatcher{

	@Override
	public String getRegex() {
		return super.getRegex();
	}

	@Override
	public String match(String string, Object whatever) {
		return super.match(string, whatever);
	}

}
