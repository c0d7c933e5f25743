/*
 * Opens a ButtonGridMessageDialog on the UI thread and writes its result into a caller-supplied
 * array. When the dialog's toggle is checked, it saves a remembered choice under the given
 * preference key. PlatformHelper.showPreferenceChoiceDialog creates it and reads the array after
 * syncExec returns, and askPreferenceChoice reads the same key on later calls.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.dialog.ButtonGridMessageDialog;
import com.obnozo.labimage.core.helper.external.Messages;

import java.util.TreeMap;

import org.eclipse.jface.preference.IPreferenceStore;

class PreferenceDialogRunnable implements Runnable {
	private static final String[] strings = new String[] { decode(""), decode("") };
	private final String title;
	private final String[] descriptions;
	private final TreeMap buttonData;
	private final int dialogType;
	/**
	 * Caller-owned holder; index 0 receives the dialog's return code, which askPreferenceChoice
	 * passes back to its caller.
	 */
	private final int[] open;
	private final IPreferenceStore store;
	private final String preferenceConstant;

	PreferenceDialogRunnable(String title, String[] descriptions, TreeMap buttonData, int dialogType, int[] open, IPreferenceStore store, String preferenceConstant){
		this.title = title;
		this.descriptions = descriptions;
		this.buttonData = buttonData;
		this.dialogType = dialogType;
		this.open = open;
		this.store = store;
		this.preferenceConstant = preferenceConstant;
	}

	// Restores a string constant that is stored in masked form.
	private static String decode(String masked){
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 36;
					break;
				default:
					mask = 116;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public void run(){
		ButtonGridMessageDialog dialog = new ButtonGridMessageDialog(title, descriptions, buttonData, dialogType, Messages.HelperPlatform_2);
		open[0] = dialog.open();
		if (dialog.getToggleState()) {
			// ALWAYS_RESULT stores strings[0] and returns, unless ImagePlusSerializer.toggled is
			// set, in which case strings[1] then overwrites it. NEVER_RESULT stores strings[1],
			// and any other result leaves the preference unchanged.
			switch (open[0]) {
				case PlatformHelper.ALWAYS_RESULT:
					store.setValue(preferenceConstant, strings[0]);
					if (ImagePlusSerializer.toggled) {
						break;
					}
					return;
				case PlatformHelper.NEVER_RESULT:
					break;
				default:
					return;
			}
			store.setValue(preferenceConstant, strings[1]);
		}
	}
}
