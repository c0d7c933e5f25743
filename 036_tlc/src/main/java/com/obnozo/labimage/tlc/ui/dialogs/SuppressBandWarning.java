package com.obnozo.labimage.tlc.ui.dialogs;

import com.obnozo.labimage.tlc.external.Messages;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * Tells that the automatic band detection found no bands in a lane, unless the user chose not to
 * be told again; that choice is kept in the given preference store.
 */
public class SuppressBandWarning {

	private static final String KEY = SuppressBandWarning.class.getName();

	public static void open(IPreferenceStore store) {
		if (MessageDialogWithToggle.ALWAYS.equals(store.getString(KEY)))
			return;
		MessageDialogWithToggle.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				Messages.DialogTitle_information, Messages.BandDetector_detectionFailedDialogMessage,
				Messages.BandDetector_detectionFailedDialogToggle, false, store, KEY);
	}
}
