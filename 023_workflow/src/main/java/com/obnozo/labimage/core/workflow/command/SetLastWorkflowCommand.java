/*
 * Records a workflow name as the last workflow of the project of the most recently used editor,
 * and runs as a transactional command in the given editing domain. The static counter and
 * WorkflowFlags.active are shared by all instances: construction flips the flag once counter is
 * nonzero, and each execution raises counter by one while the flag is set.
 */
package com.obnozo.labimage.core.workflow.command;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.workflow.debug.WorkflowFlags;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * This command stores the given workflow name as the last workflow of the project
 * of the last editor.
 */
public class SetLastWorkflowCommand extends AbstractTransactionalCommand {

	private String workflowName;

	private static final String commandLabel = "";

	public static int counter;

	public SetLastWorkflowCommand(TransactionalEditingDomain domain, String workflowName) {
		// The null third argument means no affected files are passed to the command.
		super(domain, commandLabel, null);
		this.workflowName = workflowName;
		if (counter != 0)
			WorkflowFlags.active = !WorkflowFlags.active;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

		int count = SetLastWorkflowCommand.counter;
		
		// With no last editor nothing is changed, but the result is still OK.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null) {
			editor.getProject().setLastWorkflow(workflowName);
		}
		CommandResult result = CommandResult.newOKCommandResult();
		if (WorkflowFlags.active) {
			count++;
			SetLastWorkflowCommand.counter = count;
		}
		return result;
	}
}
