/*
 * Replaces the dialog's calibration with one read from a file the user picks, then repairs the two
 * fields the dialog depends on. The dialog is reset before reading, so a failed read leaves a
 * freshly loaded calibration and the previous edits are lost. A missing y measurement name is
 * replaced by the OD default, and an unresolvable function by the function with ImageJ id 0, each
 * after a warning. The curve is then refitted against the imported points.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

class ImportButtonListener extends SelectionAdapter
{
	// Strings are stored XOR-encoded and decoded when the class is loaded
	private static final int[] STRING_KEY = { 110, 126, 57, 35, 105 };
	/**
	 * Both entries are decoded during class loading. The first is the file dialog's filter
	 * extension, and the second is inserted between the two warning message templates.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };
	
	final ODCalibrationDialog dialog;
	ImportButtonListener(ODCalibrationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// Each character is XORed with the key entry at its position modulo 5, so positions 0
			// and 5 share STRING_KEY[0].
			chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
		}
		return new String(chars).intern();
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// An open editor is required; its project name is offered as the default file name.
		if (editor != null)
		{
			int fileStyle = SWT.OPEN;
			final FileDialog fileDialog = new FileDialog(dialog.getParentShell(), fileStyle);
			
			fileDialog.setFileName(editor.getProject().getName());
			fileDialog.setFilterExtensions(new String[]
			{ STRINGS[0] });
			
			String filterNamesPng = Messages.ImportCalibrationCommandHandler_LICDFileTypeDescription;
			
			fileDialog.setFilterNames(new String[]
			{ filterNamesPng });
			
			String filePath = fileDialog.open();
			// Null means the dialog was cancelled, and an empty path is treated the same way.
			if (filePath != null && filePath.length() != 0)
			{
				// Resetting first discards the current points and combo choice, even when the read
				// below fails.
				dialog.resetCalibration();
				Calibration importedCalibration = LIHelperCalibration.readCalibrationFromFile(filePath);
				if (importedCalibration == null)
				{
					// When no calibration can be read, the dialog keeps the reset calibration that
					// resetCalibration has already shown, and no refit is done.
					return;
				}
				dialog.calibration = importedCalibration;
				// The y text field and, after the refit, the OD column header both show this name,
				// so a missing or empty one is replaced before use.
				if (dialog.calibration.getMeasurementY() == null || dialog.calibration.getMeasurementY().isEmpty())
				{
					MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), NLS
							.bind(Messages.ODCalibrationDialog_1, new String[]
					{
						Messages.Unit + " " + Messages.ODCalibrationDialog_5 + " " + Messages.ODCalibrationDialog_yAxis }), //$NON-NLS-1$ //$NON-NLS-2$
							NLS.bind(Messages.ODCalibrationDialog_2
									+ STRINGS[1]
									+ Messages.ODCalibrationDialog_4, new String[]
							{
								Messages.Unit
										+ " " + Messages.ODCalibrationDialog_5 + " " + Messages.ODCalibrationDialog_yAxis, Messages.ODCalibrationDialog_OD })); //$NON-NLS-1$ //$NON-NLS-2$
					// The model and the text field get the same default so that they agree.
					dialog.calibration.setMeasurementY(Messages.ODCalibrationDialog_OD);
					dialog.measurementYText.setText(Messages.ODCalibrationDialog_OD);
				}
				else
				{
					dialog.measurementYText.setText(dialog.calibration.getMeasurementY());
				}
				IFunction function = LIHelperFunction.getFunction(dialog.calibration.getFunction());
				if (function != null)
				{
					// Selecting by name keeps the combo in step with the imported function;
					// refitCurve reads the function through the combo's text.
					dialog.functionCombo.select(dialog.functionNames.indexOf(function.getName()));
				}
				else
				{
					MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), NLS
							.bind(Messages.ODCalibrationDialog_1, new String[]
					{ Messages.ODCalibrationDialog_6 }), NLS.bind(Messages.ODCalibrationDialog_2
							+ STRINGS[1]
							+ Messages.ODCalibrationDialog_4, new String[]
					{
						Messages.ODCalibrationDialog_6,
						com.obnozo.labimage.core.math.external.Messages.FunctionLinear_0 }));
					// A fresh Function object carries the fallback id, so the imported
					// calibration's unresolved function entry is not reused.
					function = LIHelperFunction.getFunctionByImageJFunctionId(0);
					Function fun = DatamodelCalibrationFactory.eINSTANCE.createFunction();
					fun.setId(function.getId());
					dialog.calibration.setFunction(fun);
				}
				// Refitting recomputes the coefficients and R squared for the imported points and
				// redraws the table and chart.
				dialog.refitCurve();
			}
		}
	}
}
