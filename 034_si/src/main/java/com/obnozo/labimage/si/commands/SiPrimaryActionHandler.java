/*
 * Handles the primary action by running a SiDeleteAction built with argument 0 on the image
 * diagram editor last used.
 */
package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.si.actions.SiDeleteAction;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.action.IAction;

public class SiPrimaryActionHandler extends LIAbstractCommandHandlerRM
{
	/**
	 * the command has been executed, so extract extract the needed information
	 * from the application context.
	 */
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		// With any other editor, or none, nothing runs.
		if ( !(editor instanceof ImageDiagramEditor) ) 
			return null;
    
		((IAction) new SiDeleteAction((ImageDiagramEditor) editor, 0)).run();
		
		// Returns null in every path.
		return null;
	}
}
