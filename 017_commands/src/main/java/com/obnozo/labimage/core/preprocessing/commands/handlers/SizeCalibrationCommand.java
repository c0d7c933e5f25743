/*
 * Takes the last active editor's project, picks the first image of its first image stack entry and
 * opens the size calibration dialog on it. The handler returns null on every path, whether or not
 * a dialog was opened.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.SizeCalibrationDialog;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * Opens the size calibration dialog on the first image of the last active editor's project.
 */
public abstract class SizeCalibrationCommand extends LIAbstractCommandHandlerRM {

	@Override
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor == null || editor.getProject() == null)
			return null;
		// Only a null editor or project ends the command early. An empty image stack, or a stack
		// entry without images, makes get(0) throw.
		Img image = editor.getProject().getImageStack().get(0).getImages().get(0);
		new SizeCalibrationDialog(image).open();
		return null;
	}
}
