package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

/**
 * This class provides the functionality to import entry names.
 */
class ImportEntryNamesAction extends SelectionAdapter {

	/**
	 * The key of the preference holding the entry name separator.
	 */
	private final static String preferenceKey = AbstractPreferencePageBtLims.decode("", new int[] { 112, 11, 115, 39, 35 });

	/**
	 * The current preference page in use.
	 */
	final AbstractPreferencePageBtLims preferencePage;

	/**
	 * The constructor.
	 *
	 * @param preferencePage The underlying preference page.
	 */
	ImportEntryNamesAction(AbstractPreferencePageBtLims preferencePage) {
		super();
		this.preferencePage = preferencePage;
	}

	@Override
	public void widgetSelected(SelectionEvent event){
		String entryLine;
		BufferedReader fileReader;
		FileDialog importFileDialog;

		// open the dialog window to select the import path
		importFileDialog = new FileDialog(this.preferencePage.getShell(), SWT.OPEN);
		String importPath = importFileDialog.open();

		// check for null or empty string
		if (importPath != null && !importPath.equals(new String())) {

			// read the first line of the specified file and set it as the new entry names
			try {
				fileReader = new BufferedReader(new FileReader(new File(importPath)));
				entryLine = new String();
				if (fileReader.ready()) {
					entryLine = fileReader.readLine();
				}
				fileReader.close();

				String[] entryNames = entryLine.split(Pattern.quote(ActivatorBt.getDefault().getPreferenceStore().getString(preferenceKey)));
				if (preferencePage.hasUniqueEntries(entryNames)) {
					preferencePage.setEntryNames(Arrays.asList(entryNames));
					if (AbstractPreferencePageBtLims.controlFlag != 0) {
						MessageDialog.openInformation(this.preferencePage.getShell(), Messages.PreferencePageBtImportLims_16 , Messages.PreferencePageBtImportLims_17);
					}
				}
				else {
					MessageDialog.openInformation(this.preferencePage.getShell(), Messages.PreferencePageBtImportLims_16 , Messages.PreferencePageBtImportLims_17);
				}
				this.preferencePage.entryViewer.refresh();
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
