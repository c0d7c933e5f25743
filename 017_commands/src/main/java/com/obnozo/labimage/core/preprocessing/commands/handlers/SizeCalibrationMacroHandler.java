/*
 * Applies a size calibration chosen by its position in the size calibration choice list to the
 * first image of the last active editor's project, as a macro command. toExecute parses the
 * parameter as an index, copies the calibration with that name and runs a non-undoable
 * RecordingCommand directly on the editing domain's command stack. The command removes
 * calibrations of a fixed type from the first image and adds the copy. toExecute returns null on
 * every path.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.preprocessing.commands.Activator;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.ComboCalibrationSizeValues;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.preference.IPreferenceStore;

public class SizeCalibrationMacroHandler extends LIAbstractCommandHandlerRM implements ILIMacroCommandHandler{

	private static final String parameterKey;

	// decodes the obfuscated parameter key
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		// Each char is XORed with a key chosen by index mod 5, so index 3 uses 109.
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 84;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 115;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		parameterKey = new String(chars).intern();
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null == false) return null;

		// doExecute reads element 0 of the image stack, so an empty stack must stop here.
		if (editor.getProject().getImageStack().isEmpty() == true) return null;

		Object prop = event.getParameters().get(parameterKey);
		// Only a String parameter is handled; any other value, or none, leaves the project
		// unchanged.
		if (prop instanceof String) {
			// A value of "2" selects the third choice; a non-numeric or out-of-range value throws
			// here, and nothing in this method catches it.
			int item = Integer.parseInt((String)prop);
			final Calibration calibrationSize = LIHelperCalibrationSize.copyCalibrationSizeObjectByName(ComboCalibrationSizeValues.getInstance().getComboValues()[item]);
			// Runs the command at once on the command stack instead of returning it to a caller.
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {

				private static final String typeName;

				// decodes the obfuscated calibration type name
				static {
					char[] chars = "".toCharArray();
					int i = 0;
					while (i < chars.length) {
						int key;
						switch (i % 5) {
						case 0:
							key = 47;
							break;
						case 1:
							key = 22;
							break;
						case 2:
							key = 112;
							break;
						case 3:
							key = 53;
							break;
						default:
							key = 89;
							break;
						}
						chars[i] = (char) (chars[i] ^ key);
						i++;
					}
					typeName = new String(chars).intern();
				}

				@Override
				protected void doExecute() {

					// Removes every calibration of the first image whose type equals typeName,
					// through the iterator so the list can change while it is walked.
					for (Iterator<Calibration> it = ((ExtendedImage)editor.getProject().getImageStack().get(0)).getCalibrations().iterator(); it.hasNext(); )
					{
						Calibration calib = it.next();
						if (typeName.equals(calib.getType()))
						{
							it.remove();
						}
					}
					// When the lookup gave null, the matching calibrations are still removed and
					// nothing replaces them.
					if (calibrationSize != null) {
						((ExtendedImage)editor.getProject().getImageStack().get(0)).getCalibrations().add(calibrationSize);
					}
				}
				@Override
				public boolean canUndo() {
					return false;
				}
				@Override
				public boolean canRedo() {
					return false;
				}
			});
		}
		return null;
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		// Takes the preference store from this plug-in's Activator.
		return Activator.getDefault().getPreferenceStore();
	}

}
