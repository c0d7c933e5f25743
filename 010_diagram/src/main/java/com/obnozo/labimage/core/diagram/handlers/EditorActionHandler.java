/*
 * Base command handler that takes the action bar contributor of the most recently used editor.
 * When that contributor is an AbstractLabimagingActionBarContributor, it runs the action whose id
 * the subclass supplies, taken from the contributor's action registry. Any other contributor type
 * makes the command do nothing.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.editor.AbstractLabimagingActionBarContributor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorActionBarContributor;

/**
 * Base implementation (to be extended) for handlers that want to execute
 * an editor action.
 * 
 */

public abstract class EditorActionHandler extends AbstractHandler{

	/**
	 * Subclasses return a fixed id that is looked up in the contributor's action registry on every
	 * execution.
	 */
	protected abstract String getActionId();
	
	@Override
	public Object execute (ExecutionEvent event) throws ExecutionException{
		IEditorActionBarContributor sc = LIEditorUtil.getLastEditor().getEditorPart().getEditorSite().getActionBarContributor();
		if (sc instanceof AbstractLabimagingActionBarContributor)
			((AbstractLabimagingActionBarContributor)sc).getActionRegistry().getAction(getActionId()).run();
		return null;
	}
}
