/*
 * Shows a single message label on a preference page that has no Defaults or Apply buttons and
 * stores no values.
 */
package com.obnozo.labimage.tlc.preferences;

import com.obnozo.labimage.tlc.external.Messages;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for table specific properties.
 */
public class TablePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public TablePreferencePage() {
		// Removes those buttons; JFace requires this before the page's controls are created, hence
		// the call in the constructor.
		noDefaultAndApplyButton();
	}
	
	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.TablePreferences_Message);

		return parent;
	}
}
