/*
 * Builds the destroy command for an element that sits under a lane. It follows the same order as
 * the child policy: edges, an area command built with the code 15, child nodes of type 4321,
 * shortcuts, and the element itself. An annotated host again skips child destruction and is
 * destroyed as a view. Instead of a container update, the compound command ends with a command
 * that deletes the parent lane's work and display images. The host's parent must therefore be a
 * `Lane1DEditPart`.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.tlc.commands3.DestroyAreaCommand;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

class LaneDestroyEditPolicy extends LILabImageBaseItemSemanticEditPolicy {

	@Override
	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		CompoundCommand cc = getDestroyEdgesCommand();

		cc.add(new DestroyAreaCommand(req, 15));
		addChildDestroyCommands(cc);
		addDestroyShortcutsCommand(cc);
		View view = (View) getHost().getModel();
		if (view.getEAnnotation(annotationKey) != null) {
			req.setElementToDestroy(view);
		}
		cc.add(getGEFWrapper(new DestroyElementCommand(req)));
		// The parent is cast when the command is built, so a host that is not under a lane fails
		// here rather than at execution.
		addLaneDestroyCommand((Lane1DEditPart) getHost().getParent(), cc);
		return cc.unwrap();
	}

	private void addLaneDestroyCommand(final Lane1DEditPart parent, CompoundCommand cc) {

		cc.add(new Command() {
			@Override
			public void execute() {
				// Both images are deleted only when the compound command executes, after the
				// element destroy added before this command.
				parent.deleteLaneWorkImage();
				parent.deleteLaneDisplayImage();
			}
		});
	}

	private final static String annotationKey = decode("");

	/**
	 * Decodes an obfuscated string constant by xor-ing each character with the key for its position.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Uses the same five-position xor scheme as the other destroy policy, but with its own
		// keys. For example, character 8 uses case 8 % 5 = 3 and is xor-ed with 98.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private void addChildDestroyCommands(CompoundCommand cc) {
		View view = (View) getHost().getModel();

		if (view.getEAnnotation(annotationKey) != null) {
			return;
		}
		for (Iterator it = view.getChildren().iterator(); it.hasNext();) {
			Node node = (Node) it.next();

			// Children without a type are skipped before their type string is parsed. Only type
			// 4321 gets its own destroy command.
			if (node.getType() != null) {
				switch (new Integer(node.getType()).intValue()) {
				case 4321:
					cc.add(getDestroyElementCommand(node));
					break;
				default:
				}
			}
		}
	}

}
