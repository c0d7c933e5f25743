/*
 * A base semantic edit policy in which every override except getGEFWrapper forwards unchanged to
 * DiagramSemanticEditPolicy. The superclass therefore decides which command is built for
 * configure, create, destroy, duplicate, move, reorient and set requests, and it also supplies the
 * semantic element and the editing domain. The only code of its own is getGEFWrapper, which adapts
 * a GMF ICommand into a GEF Command. Subclasses can override single handlers and inherit the rest.
 */
package com.obnozo.labimage.core.diagram.external.core.edit;

import com.obnozo.labimage.core.diagram.ui.editpolicy.DiagramSemanticEditPolicy;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.emf.type.core.requests.ConfigureRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyReferenceRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.GetEditContextRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.MoveRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.ReorientReferenceRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.ReorientRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.SetRequest;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Base item semantic edit policy.
 *
 */
public class LILabImageBaseItemSemanticEditPolicy extends DiagramSemanticEditPolicy {

	
	/**
	 * The method returns nothing, so whatever the superclass does shows up only in the compound
	 * command passed in, which callers must already be building.
	 */
	protected void addDestroyShortcutsCommand(CompoundCommand cmd) {
		super.addDestroyShortcutsCommand(cmd);
	}
	
	protected Command getConfigureCommand(ConfigureRequest req) {
		return super.getConfigureCommand(req);
	}
	
	protected Command getCreateCommand(CreateElementRequest req) {
		return super.getCreateCommand(req);
	}
	
	protected Command getCreateRelationshipCommand(CreateRelationshipRequest req) {
		return super.getCreateRelationshipCommand(req);
	}
	
	/**
	 * The result is a compound command, so it can hold several steps, one for each edge destroyed.
	 */
	protected CompoundCommand getDestroyEdgesCommand() {
		return super.getDestroyEdgesCommand();
	}
	
	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		return super.getDestroyElementCommand(req);
	}
	
	/**
	 * This overload takes a notation View instead of a request, and both destroy variants forward
	 * to their superclass counterparts.
	 */
	protected Command getDestroyElementCommand(View view) {
		return super.getDestroyElementCommand(view);
	}
	
	protected Command getDestroyReferenceCommand(DestroyReferenceRequest req) {
		return super.getDestroyReferenceCommand(req);
	}
	
	protected Command getDuplicateCommand(DuplicateElementsRequest req) {
		return super.getDuplicateCommand(req);
	}
	
	protected Command getEditContextCommand(GetEditContextRequest req) {
		return super.getEditContextCommand(req);
	}
	
	protected TransactionalEditingDomain getEditingDomain() {
		return super.getEditingDomain();
	}
	
	protected Command getMoveCommand(MoveRequest req) {
		return super.getMoveCommand(req);
	}
	
	/**
	 * The two reorient handlers cover reference relationships and element relationships; each
	 * forwards its own request type unchanged.
	 */
	protected Command getReorientReferenceRelationshipCommand(ReorientReferenceRelationshipRequest req) {
		return super.getReorientReferenceRelationshipCommand(req);
	}
	
	protected Command getReorientRelationshipCommand(ReorientRelationshipRequest req) {
		return super.getReorientRelationshipCommand(req);
	}
	
	
	/**
	 * The entry point and its switch both forward, so the superclass decides how a request is
	 * routed to the handlers above.
	 */
	protected Command getSemanticCommand(IEditCommandRequest request) {
		return super.getSemanticCommand(request);
	}
	
	protected Command getSemanticCommandSwitch(IEditCommandRequest req) {
		return super.getSemanticCommandSwitch(req);
	}
	
	protected EObject getSemanticElement() {
		return super.getSemanticElement();
	}
	
	protected Command getSetCommand(SetRequest req) {
		return super.getSetCommand(req);
	}

	/**
	 * The visual ID for a request comes from the superclass unchanged.
	 */
	protected int getVisualID(IEditCommandRequest req) {
		return super.getVisualID(req);
	}
	
	/**
	 * The method is final, so subclasses cannot change how GMF commands are adapted. Each call
	 * creates a new ICommandProxy around the given ICommand, which lets it be returned where a GEF
	 * Command is expected and run on the GEF command stack.
	 */
	protected final Command getGEFWrapper(ICommand command){
		return new ICommandProxy(command);
	}
}
