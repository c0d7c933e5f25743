/*
 * Runs a DeleteCcAction, constructed with the flag true, against the most recently used editor,
 * but only when that editor is an analysis diagram editor.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.actions.DeleteCcAction;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * Handler that runs a {@link DeleteCcAction} on the last analysis editor.
 */
public class RunCcActionHandler extends LIAbstractCommandHandlerRM {

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM#toExecute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Any other editor, including none, ends the handler without effect.
		if(!(editor instanceof AnalysisDiagramEditor)) {
			return null;
		}

		DeleteCcAction action = new DeleteCcAction((AnalysisDiagramEditor)editor, true);
		// The action runs at once within this call; the handler always returns null whatever it
		// does.
		action.run();
		
		return null;
	}

}
