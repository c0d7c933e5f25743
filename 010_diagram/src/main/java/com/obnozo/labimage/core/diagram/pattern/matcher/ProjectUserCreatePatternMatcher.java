package com.obnozo.labimage.core.diagram.pattern.matcher;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.pattern.matcher.external.ILIPatternMatcher;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces its pattern by the user who created it of the given project, else of the project of the last opened editor.
 */
public class ProjectUserCreatePatternMatcher implements ILIPatternMatcher {

	private static final String regex = "";

	@Override
	public String getRegex() {
		return regex;
	}

	@Override
	public String match(String text, Object manualValue) {
		Project project = null;
		if (manualValue instanceof Project) {
			project = (Project) manualValue;
		} else if (LIEditorUtil.getLastEditor() instanceof ILIEditor) {
			project = LIEditorUtil.getLastEditor().getProject();
		}
		if (project == null) {
			return text;
		}
		return text.replaceAll(Pattern.quote(getRegex()), Matcher.quoteReplacement(String.valueOf(project.getUserCreate())));
	}
}
