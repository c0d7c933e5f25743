/*
 * Runs the same SiDeleteAction as the primary handler, but built with argument 1, under the
 * licensed base class.
 */
package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.si.actions.SiDeleteAction;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.action.IAction;

public class SiSecondaryActionHandler extends LicensedCommandHandler
{
  public static final String ACTION_KEY = "";
  
  @Override
  protected int getFeatureID() {
    // Fixed feature id handed to the licensed base class.
    return 12;
  }

	/**
	 * the command has been executed, so extract extract the needed information
	 * from the application context.
	 */
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		// Any other editor type, or null, ends the call without running the action.
		if ( !(editor instanceof ImageDiagramEditor) ) 
			return null;
    
		((IAction) new SiDeleteAction((ImageDiagramEditor) editor, 1)).run();
		
		return null;
	}
}
