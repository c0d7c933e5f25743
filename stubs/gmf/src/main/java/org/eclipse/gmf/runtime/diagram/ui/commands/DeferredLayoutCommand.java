// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.commands.DeferredLayoutCommand). GMF's layout engine is
// not rebuilt: the views keep the bounds they were created with, and the command only refreshes the container.
package org.eclipse.gmf.runtime.diagram.ui.commands;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

public class DeferredLayoutCommand extends AbstractTransactionalCommand {

	private final IGraphicalEditPart containerEP;

	public DeferredLayoutCommand(TransactionalEditingDomain editingDomain, @SuppressWarnings("rawtypes") List viewAdapters,
			IGraphicalEditPart containerEP) {
		super(editingDomain, "", null);
		this.containerEP = containerEP;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
		if (containerEP != null)
			containerEP.refresh();
		return CommandResult.newOKCommandResult();
	}
}
