// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editpolicies): moves and resizes shapes by changing the bounds of their nodes.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;

public class XYLayoutEditPolicy extends org.eclipse.gef.editpolicies.XYLayoutEditPolicy {

	public XYLayoutEditPolicy() {
	}

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		return new ResizableShapeEditPolicy();
	}

	@Override
	protected Command createAddCommand(EditPart child, Object constraint) {
		return null;
	}

	@Override
	protected Command createChangeConstraintCommand(final EditPart child, final Object constraint) {
		if (!(child.getModel() instanceof Node) || !(constraint instanceof Rectangle) || !(child instanceof IGraphicalEditPart))
			return null;
		final Node node = (Node) child.getModel();
		final Rectangle r = (Rectangle) constraint;
		return new ICommandProxy(new AbstractTransactionalCommand(((IGraphicalEditPart) child).getEditingDomain(), "", null) {
			@Override
			protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
				Bounds bounds = node.getLayoutConstraint() instanceof Bounds ? (Bounds) node.getLayoutConstraint() : null;
				if (bounds == null) {
					bounds = NotationFactory.eINSTANCE.createBounds();
					node.setLayoutConstraint(bounds);
				}
				bounds.setX(r.x);
				bounds.setY(r.y);
				bounds.setWidth(r.width);
				bounds.setHeight(r.height);
				return CommandResult.newOKCommandResult();
			}
		});
	}

	/** Creation is the creation policy's work. */
	@Override
	protected Command getCreateCommand(CreateRequest request) {
		// No command here, unlike GMF's XY layout policy, which answers a create request with
		// commands that set the bounds of the new views; in this stub, CreationEditPolicy places
		// them.
		return null;
	}

	@Override
	protected Command getDeleteDependantCommand(Request request) {
		return null;
	}
}
