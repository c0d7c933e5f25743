// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.core.commands.DeleteCommand): removes a view and the edges
// that end at it from the diagram.
package org.eclipse.gmf.runtime.diagram.core.commands;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

public class DeleteCommand extends AbstractTransactionalCommand {

	private final View view;

	public DeleteCommand(TransactionalEditingDomain editingDomain, View view) {
		// The label here is empty and no affected files are given, while GMF's DeleteCommand
		// passes its own label and the view's workspace files.
		super(editingDomain, "", null);
		this.view = view;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
		List<Edge> edges = new ArrayList<Edge>();
		for (Object e : view.getSourceEdges())
			edges.add((Edge) e);
		for (Object e : view.getTargetEdges())
			edges.add((Edge) e);
		for (Edge edge : edges)
			EcoreUtil.remove(edge);
		EcoreUtil.remove(view);
		return CommandResult.newOKCommandResult();
	}
}
