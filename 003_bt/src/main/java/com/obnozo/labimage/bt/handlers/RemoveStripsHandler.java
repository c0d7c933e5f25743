/*
 * Resets every strip of the current BT project and then evaluates the strip list again. Each strip
 * is cleared by its own command, and a single evaluation command covers them all.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.commands.emf.ClearStripCommand;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EvaluateStripsCommand;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.LIAbstractCommandHandlerBt;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;
import datamodelbt.ProjectBt;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.util.EList;

public class RemoveStripsHandler extends LIAbstractCommandHandlerBt {

	@Override
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Nothing happens unless the most recent editor is a BtMultipageEditor.
		if(editor instanceof BtMultipageEditor){
			ProjectBt project = (ProjectBt)editor.getProject();
			final EList<AreaBtStrip> strips = project.getStrips();
			for(AreaBtStrip s : strips){
				CommandExecutor.execute(new ClearStripCommand(s));
			}
			// The evaluation runs after the loop so that it sees every strip already cleared. An
			// empty strip list skips the loop but is still evaluated.
			CommandExecutor.execute(new EvaluateStripsCommand(strips));
		}	
		return null;
	}
}
