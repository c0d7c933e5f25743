/*
 * Writes the dialog's current calibration to a file the user picks in a save dialog. Nothing
 * happens without an open editor, because the suggested file name is that editor's project name.
 * The file dialog filters on the class-level extension, which is appended to the chosen path when
 * missing. The helper then writes whatever calibration the dialog holds at that moment.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

class ExportButtonListener extends SelectionAdapter
{
	final ODCalibrationDialog dialog;
	ExportButtonListener(ODCalibrationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null)
		{
			int fileStyle = SWT.SAVE;
			
			final FileDialog fileDialog = new FileDialog(dialog.getParentShell(), fileStyle);
			
			fileDialog.setFileName(editor.getProject().getName());
			fileDialog.setFilterExtensions(new String[]
			{ fileExtension });
			
			String filterNamesPng = Messages.ImportCalibrationCommandHandler_LICDFileTypeDescription;
			
			fileDialog.setFilterNames(new String[]
			{ filterNamesPng });
			
			String filePath = fileDialog.open();
			// A null path means the user cancelled the file dialog.
			if (filePath == null)
			{
				return;
			}
			if (!filePath.endsWith(fileExtension.replace("", new String())))
			{
				filePath = filePath
						+ fileExtension.replace("", new String());
			}
			if (filePath.length() == 0)
				return;
			
			File calibrationFile = new File(filePath);
			// Exports the dialog's working calibration as it is now, including unsaved edits and
			// the coefficients from the last fit.
			LIHelperCalibration.writeCalibrationToFile(dialog.calibration, calibrationFile);
			
		}
	}
	
	// The extension is stored XOR-encoded and decoded when the class is loaded
	private static final int[] STRING_KEY = { 44, 114, 80, 77, 13 };
	/**
	 * STRING_KEY must be declared above this field: static fields initialise in textual order, so
	 * decode would otherwise run before the key is set.
	 */
	private static final String fileExtension = decode("");
	
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// Character i is XORed with STRING_KEY[i % 5], so the key repeats every five
			// characters; index 6, for example, uses STRING_KEY[1].
			chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
		}
		return new String(chars).intern();
	}
}
