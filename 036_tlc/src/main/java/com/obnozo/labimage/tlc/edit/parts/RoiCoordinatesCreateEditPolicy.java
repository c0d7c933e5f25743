/*
 * Handles view-creation requests on its host. When the first view descriptor's semantic hint
 * matches a hint computed at class load, it returns a command that creates area coordinates in the
 * host's transactional editing domain. Any other request, or one with no descriptors, falls back
 * to the default handling of AbstractEditPolicy.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.tlc.edit.area.CreateAreaCoordinatesCommand;
import com.obnozo.labimage.tlc.external.Messages;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;

class RoiCoordinatesCreateEditPolicy extends AbstractEditPolicy {

	/** The semantic hint. */
	private static final String semanticHint;
	
	static {
		final String str = reveal("");
		semanticHint = str;
	}

	/** Reverses the XOR obfuscation of the given string. */
	private static String reveal(String value) {
		// Each character is XORed with a key chosen by its position modulo 5, and the interned
		// result lets equal hints share one instance.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/** {@inheritDoc} **/
	public boolean understandsRequest(Request request) {
		return request instanceof CreateViewRequest;
	}

	/** {@inheritDoc} **/
	public Command getCommand(Request request) {
		// Checking the size before reading index 0 avoids an IndexOutOfBoundsException on an empty
		// descriptor list.
		if (!(understandsRequest(request) && ((CreateViewRequest) request)
				.getViewDescriptors().size() > 0)) {
			return super.getCommand(request);
		}
		// Only the first descriptor is examined; further descriptors in the same request do not
		// affect the choice.
		if (((CreateViewRequest.ViewDescriptor) (((CreateViewRequest) request)
					.getViewDescriptors().get(0))).getSemanticHint().equals(semanticHint)
				) {
				TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost())
						.getEditingDomain();		
				return new ICommandProxy(new CreateAreaCoordinatesCommand (
					editingDomain, 
					Messages.DiagramEditPart1D_CreateRoiCoordinatesCommandName,
					null,
					(CreateViewRequest) request));
			}
		return super.getCommand(request);
	}
}
