/*
 * Pattern matcher that replaces a fixed token in text with a project id. The token is built once
 * in the static initializer and returned by getRegex. The match method treats it as literal text
 * through Pattern.quote, taking the id from the given Project or else from the last editor's
 * project.
 */
package com.obnozo.labimage.core.diagram.pattern.matcher;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.pattern.matcher.external.ILIPatternMatcher;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.regex.Pattern;

public class ProjectIdPatternMatcher implements ILIPatternMatcher {

	private static final String regex;
	
	static
	{
        // Each character is XORed with a key chosen by its index mod 5, and the interned result
        // becomes the token.
        char tmp[] = "".toCharArray();
        // the literal is stored XOR-encrypted with a repeating five-value key
        for (int i = 0; i < tmp.length; i++) {
            switch (i % 5) {

            case 0:
                tmp[i] = (char) (tmp[i] ^ 39);
                break;
            case 1:
                tmp[i] = (char) (tmp[i] ^ 70);
                break;
            case 2:
                tmp[i] = (char) (tmp[i] ^ 67);
                break;
            case 3:
                tmp[i] = (char) (tmp[i] ^ 2);
                break;
            default:
                tmp[i] = (char) (tmp[i] ^ 44);
                break;
            }
        }
        regex = (new String(tmp).intern());
	}
	
	/**
	 * Gets the regex.
	 *
	 * @return the regex
	 */
	@Override
	public String getRegex() {
		return regex;
	}

	@Override
	public String match(String text, Object manualValue) {
		if(manualValue instanceof Project) {
			// For a project with id 42, every occurrence of the token becomes "42". Quoting keeps
			// any regex metacharacters in the token from being interpreted.
			return text.replaceAll(Pattern.quote(getRegex()), Long.toString(((Project)manualValue).getId()));
		}
		// otherwise use the project of the last opened editor
		else if(LIEditorUtil.getLastEditor() instanceof ILIEditor && LIEditorUtil.getLastEditor().getProject() != null) {
			return text.replaceAll(Pattern.quote(getRegex()), Long.toString(LIEditorUtil.getLastEditor().getProject().getId()));
		}
		// When there is no last editor, it is not an ILIEditor, or it has no project, the text is
		// returned unchanged; instanceof is also false for null.
		return text;
	}

}
