/*
 * Supplies the semantic commands for an area node in the diagram. Create requests are matched by
 * element type id and become Rf-line or lane creation commands. A destroy request becomes one
 * compound command: edge removal, the area's own destroy command and commands for its type 4300
 * child nodes come first, then the element itself is removed (or the view, when it carries the
 * annotation), and the former container is updated last.
 */
package com.obnozo.labimage.tlc.edit.parts.policy;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.command.ContainerUpdateCommand;
import com.obnozo.labimage.tlc.commands3.DestroyAreaCommand;

import datamodelTlc.DatamodelTlcPackage;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public class AreaSemanticEditPolicy extends LILabImageBaseItemSemanticEditPolicy {

	public static int flipCount;

	private static final String[] lookupKeys = new String[3];

	@Override
	protected Command getCreateCommand(CreateElementRequest req) {
		if(req.getElementType().getId().equals(lookupKeys[1])) {
			// A request without a containment feature gets the ROI's Rf-line list, so the new line
			// goes there rather than into a feature chosen by the base command.
			if(req.getContainmentFeature() == null) {
				req.setContainmentFeature(DatamodelTlcPackage.eINSTANCE
						.getAreaTlcRoi_RfLines());
			}
			return getGEFWrapper(
				new CreateRfLineCommand(req));
		}
		
		// create Lane
		if(req.getElementType().getId().equals(lookupKeys[2])) {
			// Lanes default to the area's children list, which is the same list CreateLaneCommand
			// inserts into.
			if(req.getContainmentFeature() == null) {
				req.setContainmentFeature(DatamodelProjectPackage.eINSTANCE
						.getArea_Children());
			}
			return getGEFWrapper(
					new CreateLaneCommand(req));
		}
		// Any other element type falls back to the base policy.
		return super.getCreateCommand(req);
	}

	/**
	 * tell model element to destroy them
	 */
	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		int flipState = flipCount;
		
		CompoundCommand cmd = getDestroyEdgesCommand();
		
		// Queued ahead of the element destroy command, so when the compound runs in order it
		// executes while the area is still in the model.
		cmd.add(new DestroyAreaCommand(req, 10));
		
		addChildDestroyCommands(cmd);
		addDestroyShortcutsCommand(cmd);
		View view = (View) getHost().getModel();
		// With the annotation, the view rather than its semantic element becomes the target, and
		// addChildDestroyCommands adds nothing.
		if(view.getEAnnotation(lookupKeys[0]) != null) {
			req.setElementToDestroy(view);
		}
		// The container for the update is read now, while the command is being built and before
		// anything runs, so it is still the element's owner; the update is added last so it runs
		// after the removal.
		cmd.add(getGEFWrapper(new DestroyElementCommand(req)));

		// handle Container Update
		cmd.add(getGEFWrapper(new ContainerUpdateCommand(getEditingDomain(), req.getElementToDestroy().eContainer())));
		
		// unwrap returns a lone command directly, or the compound itself when several were added.
		Command result = cmd.unwrap();
		if(flipState != 0) {
			Activator.loadEnabled = !Activator.loadEnabled;
		}
		return result;
	}

	/**
	 * Adds destroy commands for the child nodes of type 4300,
	 * unless the host view carries the annotation.
	 * @param cmd the command to add to
	 */
	private void addChildDestroyCommands(CompoundCommand cmd) {
		View view = (View) getHost().getModel();
		
		if(view.getEAnnotation(lookupKeys[0]) != null) {
			return;
		}
		// Every child must be a Node or the cast fails; only type 4300 children add a command, and
		// all other types add nothing.
		for (Iterator<?> children = view.getChildren().iterator(); children.hasNext();) {

			Node child = (Node) children.next();
			switch (new Integer(child.getType())) {
			case 4300:
				cmd.add(getDestroyElementCommand(child));
				break;
			}
		}
	}

	static {
		lookupKeys[0] = "".intern() ;
		lookupKeys[1] = "".intern() ;

		lookupKeys[2] = "".intern() ;
	}

}
