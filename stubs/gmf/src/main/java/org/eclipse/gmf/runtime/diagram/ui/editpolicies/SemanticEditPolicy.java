// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editpolicies): turns semantic requests (wrapped edit command requests, and deletes of
// the host, duplicates of the elements of edit parts) into the commands of the element type of the host's element.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;
import org.eclipse.gmf.runtime.notation.View;

public class SemanticEditPolicy extends AbstractEditPolicy {

	public SemanticEditPolicy() {
	}

	@Override
	public boolean understandsRequest(Request request) {
		return request instanceof EditCommandRequestWrapper || request instanceof DuplicateRequest
				|| RequestConstants.REQ_DELETE.equals(request.getType());
	}

	@Override
	public Command getCommand(Request request) {
		if (request instanceof EditCommandRequestWrapper)
			return getSemanticCommand(((EditCommandRequestWrapper) request).getEditCommandRequest());
		if (request instanceof DuplicateRequest) {
			List<EObject> elements = new ArrayList<EObject>();
			for (Object part : ((DuplicateRequest) request).getEditParts())
				if (part instanceof IGraphicalEditPart && ((IGraphicalEditPart) part).resolveSemanticElement() != null)
					elements.add(((IGraphicalEditPart) part).resolveSemanticElement());
			return elements.isEmpty() ? null
					: getSemanticCommand(new DuplicateElementsRequest(((IGraphicalEditPart) getHost()).getEditingDomain(), elements));
		}
		if (RequestConstants.REQ_DELETE.equals(request.getType()))
			return getSemanticCommand(new DestroyElementRequest(((IGraphicalEditPart) getHost()).getEditingDomain(), false));
		return null;
	}

	/** Fills what the request leaves open from the host: the element to destroy is the host's element. */
	protected IEditCommandRequest completeRequest(IEditCommandRequest request) {
		if (request instanceof DestroyElementRequest && ((DestroyElementRequest) request).getElementToDestroy() == null)
			((DestroyElementRequest) request).setElementToDestroy(ViewUtil.resolveSemanticElement((View) getHost().getModel()));
		return request;
	}

	protected boolean shouldProceed(DestroyRequest destroyRequest) {
		return true;
	}

	protected Command getSemanticCommand(IEditCommandRequest request) {
		IEditCommandRequest completedRequest = completeRequest(request);
		IElementType type = ElementTypeRegistry.getInstance().getElementType(completedRequest.getEditHelperContext());
		ICommand command = type == null ? null : type.getEditCommand(completedRequest);
		return command == null ? null : new ICommandProxy(command);
	}
}
