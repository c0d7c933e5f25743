/*
 * Command handler that opens a WorkflowStateDialog on the workbench's active shell. If the shared
 * LIWorkflowSelectionState.dialogToggleFlag was nonzero, it flips SpinnerParameter.toggleState
 * once showDialog returns. The handler is always enabled and handled, and it keeps no handler
 * listeners.
 */
package com.obnozo.labimage.core.workflow.external.state;

import com.obnozo.labimage.core.workflow.context.WorkflowStateDialog;
import com.obnozo.labimage.core.workflow.debug.SpinnerParameter;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.PlatformUI;

public class LIWorkflowStateDialogHandler implements IHandler {

	@Override
	public void addHandlerListener(IHandlerListener arg0) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The flag is read before the dialog opens, so a change made to it during showDialog does
		// not affect this call.
		int toggleFlag = LIWorkflowSelectionState.dialogToggleFlag;
		
		WorkflowStateDialog dialog = new WorkflowStateDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 0);
		dialog.showDialog();
		
		if (toggleFlag != 0)
			SpinnerParameter.toggleState = !SpinnerParameter.toggleState;
		
		// The handler has no result, so it returns null.
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener arg0) {
		
	}

}
