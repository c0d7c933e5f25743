// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.ui.preferences.CheckBoxFieldEditor): the served boolean field editor.
package org.eclipse.gmf.runtime.common.ui.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class CheckBoxFieldEditor extends BooleanFieldEditor {

	public CheckBoxFieldEditor(String name, String label, Composite parent) {
		super(name, label, parent);
	}
}
