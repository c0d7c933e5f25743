package com.obnozo.labimage.bt.preferencePages;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The action that provides import of the persisted mappings from the file system to the user interface.
 */
class ImportMappingsAction extends SelectionAdapter {
	
	/**
	 * The current preference page in use.
	 */
	final AbstractPreferencePageBtLims preferencePage;
	
	/**
	 * The constructor.
	 *
	 * @param preferencePage The underlying preference page.
	 */
	ImportMappingsAction(AbstractPreferencePageBtLims preferencePage) {
		super();
		this.preferencePage = preferencePage;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event){
		preferencePage.importMappings();
	}
}
