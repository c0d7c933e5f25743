// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editpolicies): answers create requests for views: a CreateViewAndElementRequest first
// asks the host for the semantic command that creates the element (through an EditCommandRequestWrapper), then a command
// creates the view of the new element in the host's view, at the request's location and size. The command's result is
// the view descriptors, which then adapt to the new views.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.commands.CommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Places each new view itself: the view command sets the node's bounds from the request's location
 * and size, which GMF leaves to the create command of its XY layout policy. Only REQ_CREATE with a
 * CreateViewRequest is understood here, while GMF's creation policy also answers add requests by
 * reparenting the views.
 */
public class CreationEditPolicy extends AbstractEditPolicy {

	public CreationEditPolicy() {
	}

	@Override
	public boolean understandsRequest(Request request) {
		return RequestConstants.REQ_CREATE.equals(request.getType()) && request instanceof CreateViewRequest;
	}

	@Override
	public EditPart getTargetEditPart(Request request) {
		return understandsRequest(request) ? getHost() : null;
	}

	@Override
	public Command getCommand(Request request) {
		if (!understandsRequest(request))
			return null;
		CreateViewRequest createRequest = (CreateViewRequest) request;
		CompositeCommand command = new CompositeCommand("");
		for (Iterator<?> it = createRequest.getViewDescriptors().iterator(); it.hasNext();) {
			CreateViewRequest.ViewDescriptor descriptor = (CreateViewRequest.ViewDescriptor) it.next();
			if (createRequest instanceof CreateViewAndElementRequest) {
				CreateElementRequest elementRequest = ((CreateViewAndElementRequest.ViewAndElementDescriptor) descriptor)
						.getCreateElementRequest();
				if (elementRequest.getContainer() == null)
					elementRequest.setContainer(ViewUtil.resolveSemanticElement((View) getHost().getModel()));
				if (elementRequest.getEditingDomain() == null)
					elementRequest.setEditingDomain(((IGraphicalEditPart) getHost()).getEditingDomain());
				Command semantic = getHost().getCommand(new EditCommandRequestWrapper(elementRequest, createRequest.getExtendedData()));
				if (semantic == null || !semantic.canExecute())
					return semantic;
				command.add(new CommandProxy(semantic));
			}
			command.add(new CreateViewCommand(((IGraphicalEditPart) getHost()).getEditingDomain(), descriptor,
					(View) getHost().getModel(), createRequest.getLocation(), createRequest.getSize()));
		}
		return new ICommandProxy(command);
	}

	/** Creates the view of a descriptor (or places the one that the host already made for the new element). */
	private class CreateViewCommand extends AbstractTransactionalCommand {

		private final CreateViewRequest.ViewDescriptor descriptor;
		private final View containerView;
		private final Point location;
		private final Dimension size;

		CreateViewCommand(TransactionalEditingDomain domain, CreateViewRequest.ViewDescriptor descriptor, View containerView,
				Point location, Dimension size) {
			super(domain, "", null);
			this.descriptor = descriptor;
			this.containerView = containerView;
			this.location = location == null ? null : location.getCopy();
			this.size = size == null ? null : size.getCopy();
		}

		@Override
		protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
			EObject element = descriptor.getElementAdapter() == null ? null
					: (EObject) descriptor.getElementAdapter().getAdapter(EObject.class);
			View view = null;
			if (element != null)
				for (Object child : containerView.getChildren())
					if (((View) child).isSetElement() && ((View) child).getElement() == element)
						view = (View) child;
			if (view == null)
				view = ViewService.getInstance().createNode(descriptor.getElementAdapter(), containerView, descriptor.getSemanticHint(),
						descriptor.getIndex(), descriptor.isPersisted(), descriptor.getPreferencesHint());
			if (view == null)
				return CommandResult.newErrorCommandResult("no view for " + descriptor.getSemanticHint());
			if (view instanceof Node && ((Node) view).getLayoutConstraint() instanceof Bounds) {
				Bounds bounds = (Bounds) ((Node) view).getLayoutConstraint();
				if (location != null) {
					Point where = location.getCopy();
					IFigure figure = ((org.eclipse.gef.GraphicalEditPart) getHost()).getContentPane();
					figure.translateToRelative(where);
					where.translate(figure.getClientArea().getLocation().getNegated());
					bounds.setX(where.x);
					bounds.setY(where.y);
				}
				if (size != null) {
					bounds.setWidth(size.width);
					bounds.setHeight(size.height);
				}
			}
			descriptor.setView(view);
			return CommandResult.newOKCommandResult(descriptor);
		}
	}
}
