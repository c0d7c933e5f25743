package com.obnozo.labimage.bt.preferencePages;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This class provides the functionality to edit the list of entry names.
 */
class EditEntryNamesAction extends SelectionAdapter {

	/**
	 * The current preference page in use.
	 */
	final AbstractPreferencePageBtLims preferencePage;

	/**
	 * The constructor.
	 *
	 * @param preferencePage The underlying preference page.
	 */
	EditEntryNamesAction(AbstractPreferencePageBtLims preferencePage) {
		super();
		this.preferencePage = preferencePage;
	}

	@Override
	public void widgetSelected(SelectionEvent event){

		// open the dialog window to edit the entry names
		new EntryNamesDialog(this, this.preferencePage.getShell(), this.preferencePage.mapping.getLimsEntryNames()).open();
	}
}
