package com.obnozo.labimage.standardeditor.editor.multipage;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * File choosing for the editor.
 */
class EditorUtil {

	/**
	 * Opens a file dialog.
	 *
	 * @param shell the parent shell
	 * @param style SWT.OPEN or SWT.SAVE, optionally with SWT.MULTI
	 * @param fileExtensionFilters the filter extensions; none for all files
	 * @return the chosen file paths, empty when the dialog was cancelled
	 */
	static String[] chooseFiles(Shell shell, int style, String[] fileExtensionFilters) {
		FileDialog fileDialog = new FileDialog(shell, style);
		if (fileExtensionFilters != null && fileExtensionFilters.length > 0) {
			fileDialog.setFilterExtensions(fileExtensionFilters);
		}
		if ((style & SWT.SAVE) != 0) {
			fileDialog.setOverwrite(true);
		}
		if (fileDialog.open() == null) {
			return new String[0];
		}
		String[] fileNames = fileDialog.getFileNames();
		String[] paths = new String[fileNames.length];
		for (int i = 0; i < fileNames.length; i++) {
			paths[i] = fileDialog.getFilterPath() + File.separator + fileNames[i];
		}
		return paths;
	}
}
