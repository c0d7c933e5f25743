package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.dialogs.BtListEditDialog;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * The dialog to edit or manage the LIMS entry names.
 */
class EntryNamesDialog extends BtListEditDialog {

	/**
	 * The underlying action.
	 */
	final EditEntryNamesAction action;
	/**
	 * Constructor the dialog.
	 * 
	 * @param action The underlying action that creates the dialog
	 * @param shell The underlying shell of the Dialog
	 * @param items The items of the Dialog to edit
	 */
	EntryNamesDialog(EditEntryNamesAction action, Shell shell, List<String> items) {
		super(shell, items);
		this.action = action;
	}
	@Override
	public void saveItems(List<String> items) {
		action.preferencePage.setEntryNames(items);
		action.preferencePage.entryViewer.refresh();
	}
}
