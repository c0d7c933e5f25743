package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.ActivatorBt;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Asks for the value of a blot preference; the title names the preference, whose stored value is shown and replaced
 * by the entry on OK.
 */
class PreferenceInputDialog extends InputDialog {

	private final String preferenceKey;

	PreferenceInputDialog(String preferenceKey) {
		super(Display.getCurrent().getActiveShell(), preferenceKey, preferenceKey,
				ActivatorBt.getDefault().getPreferenceStore().getString(preferenceKey), null);
		this.preferenceKey = preferenceKey;
	}

	@Override
	protected void okPressed() {
		ActivatorBt.getDefault().getPreferenceStore().setValue(preferenceKey, getText().getText());
		super.okPressed();
	}
}
