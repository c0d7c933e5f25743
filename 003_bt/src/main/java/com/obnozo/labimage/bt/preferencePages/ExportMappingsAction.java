package com.obnozo.labimage.bt.preferencePages;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The action that provides export of the mappings from the user interface to the file system.
 */
class ExportMappingsAction extends SelectionAdapter {
	
	/**
	 * The current preference page in use.
	 */
	final AbstractPreferencePageBtLims preferencePage;
	
	/**
	 * The constructor.
	 *
	 * @param preferencePage The underlying preference page.
	 */
	ExportMappingsAction(AbstractPreferencePageBtLims preferencePage) {
		super();
		this.preferencePage = preferencePage;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event){
		preferencePage.exportMappings();
	}
}
