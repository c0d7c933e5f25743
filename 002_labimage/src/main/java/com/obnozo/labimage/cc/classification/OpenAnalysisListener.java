/*
 * Handles the open button by asking for a file through an open dialog filtered by filterExtension
 * and passing the chosen path to AnalysisView.loadAnalysisFile.
 */
package com.obnozo.labimage.cc.classification;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

class OpenAnalysisListener extends SelectionAdapter {

	final AnalysisView view;
	private static final String filterExtension;


	OpenAnalysisListener(AnalysisView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		FileDialog dialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[]{filterExtension});
		String fileName = dialog.open();
		// A cancelled dialog returns null, so nothing is loaded.
		if(fileName != null && !fileName.isEmpty()){
			view.loadAnalysisFile(fileName);
		}
	}
	// Decodes the obfuscated filter extension.
	static{
		char[] ca = "".toCharArray();
		// Each character is XORed with one of five values picked by its index modulo 5.
		for(int i=0,l=ca.length;i<l;i++)
			switch(i%5){
			case 0:
				ca[i]^=67;
				break;
			case 1:
				ca[i]^=18;
				break;
			case 2:
				ca[i]^=69;
				break;
			case 3:
				ca[i]^=100;
				break;
			case 4:
				ca[i]^=120;
				break;
			}
		filterExtension = new String(ca).intern();
	}
}
