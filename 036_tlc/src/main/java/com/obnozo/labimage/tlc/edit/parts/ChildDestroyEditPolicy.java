/*
 * Builds the destroy command for an element as one compound command, in a fixed order: the host's
 * edges, an area command built with the code 14, the host view's child nodes of type 4320,
 * shortcuts, the element itself, and finally an update of the destroyed element's container. A
 * host view that carries the `annotationKey` annotation is handled differently in two places. Its
 * children are not destroyed, and the view itself replaces the semantic element as the object to
 * destroy. That change also decides which container the final update targets.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.tlc.commands3.DestroyAreaCommand;
import com.obnozo.labimage.tlc.command.ContainerUpdateCommand;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

class ChildDestroyEditPolicy extends LILabImageBaseItemSemanticEditPolicy {

	@Override
	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		// Starting from the edge-destroy compound means connections are removed as part of the
		// same command as the element.
		CompoundCommand cc = getDestroyEdgesCommand();
		cc.add(new DestroyAreaCommand(req, 14));
		addChildDestroyCommands(cc);
		addDestroyShortcutsCommand(cc);
		View view = (View) getHost().getModel();
		if (view.getEAnnotation(annotationKey) != null) {
			req.setElementToDestroy(view);
		}
		cc.add(getGEFWrapper(new DestroyElementCommand(req)));
		cc.add(getGEFWrapper(new ContainerUpdateCommand(getEditingDomain(), req.getElementToDestroy().eContainer())));
		return cc.unwrap();
	}

	private final static String annotationKey = decode("");

	/**
	 * Decodes an obfuscated string constant by xor-ing each character with the key for its position.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five values by position. For example, character 7 uses case 7
			// % 5 = 2 and is xor-ed with 42. The result is interned, so equal decoded strings
			// share one instance.
			switch (i % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private void addChildDestroyCommands(CompoundCommand cc) {
		View view = (View) getHost().getModel();

		// Annotated views return before adding any child commands, so their children are left to
		// the element destroy itself.
		if (view.getEAnnotation(annotationKey) != null) {
			return;
		}
		for (Iterator it = view.getChildren().iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			// The child's type string is parsed as an integer. Only type 4320 gets its own destroy
			// command, and every other child type is skipped.
			switch (new Integer(node.getType()).intValue()) {
			case 4320:
				cc.add(getDestroyElementCommand(node));
				break;
			default:
			}
		}
	}
}
