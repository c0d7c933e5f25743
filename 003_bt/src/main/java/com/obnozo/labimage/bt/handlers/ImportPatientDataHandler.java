package com.obnozo.labimage.bt.handlers;

import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPatients;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.nattable.detailed.data.DetailedBandTable;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Lets the user pick a file and reads patient data from it into the sorted strip list of the
 * active detailed table. The file dialog's filter extension and start folder come from the plugin
 * preference store under keys held in the strings table. The extension is cleaned with two regex
 * replacements and given a prefix, or a fallback is used when it is empty.
 * LIHelperBtPatients.readPatientDataFromFile runs only when a file was chosen and the active table
 * is a DetailedStripTable or a DetailedBandTable.
 */
public class ImportPatientDataHandler extends BtCommandHandler {

	/**
	 * Preference keys, regex patterns and extension parts, used by toExecute by position.
	 */
	private static final String strings[];
	
	static {
		strings = new String[] {
			new String(""),
			new String(""),
			new String(""),
			new String(""),
			new String(""),
			new String("")
		};
	}
	
	@Override
	public Object toExecute(ExecutionEvent event) {
		
		boolean __defaultValue = bypassChecks;
		/* Open file dialog */
		FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
				SWT.OPEN);
		
		/* Build the filter extension from the preferences */
		String extension = ActivatorBt.getDefault().getPreferenceStore().getString(strings[1])
				.trim().replaceAll(strings[0], new String()).replaceAll(strings[4], new String());
		
		// An empty cleaned value falls back to strings[2], which gets the strings[3] prefix only
		// when bypassChecks is set; a non-empty value always gets the prefix.
		if (extension.equals(new String())) {
			extension = strings[2];
			if (__defaultValue) {
				extension = new StringBuilder(strings[3]).append(extension).toString();
			}
		}
		else
			extension = new StringBuilder(strings[3]).append(extension).toString();
		
		String[] filters = new String[] { extension };
				
		/* Set filters */
		fileDialog.setFilterExtensions(filters);
		/* Start in the configured directory */
		fileDialog.setFilterPath(ActivatorBt.getDefault().getPreferenceStore().getString(strings[5]));
		
		/* Let the user pick the file */
		String filePath = fileDialog.open();
		
		// list of the active table
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// list stays null for any other editor or table type, and then the import is skipped.
		SortedList list = null;
		if (editor instanceof BtMultipageEditor) {
			if (((BtMultipageEditor) editor).getActiveTable() instanceof DetailedStripTable) {
				list = ((DetailedStripTable) ((BtMultipageEditor) editor).getActiveTable()).getStrips2();
			}
			else if (((BtMultipageEditor) editor).getActiveTable() instanceof DetailedBandTable) {
				list = ((DetailedBandTable) ((BtMultipageEditor) editor).getActiveTable()).getSortedStrips();
			}
		}
		
		// read
		if (filePath != null && list != null)
			LIHelperBtPatients.readPatientDataFromFile(list, filePath, true);
		
		// When EmfCommandFlags.bypassChecks is set, bypassChecks becomes the negation of the value
		// read at the start of this method.
		if (EmfCommandFlags.bypassChecks)
			bypassChecks = __defaultValue ^ true;
		
		return null;
	}
}
