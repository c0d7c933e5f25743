/*
 * Exposes the edit-part deletion command under this package's name; domain, label and edit part go
 * unchanged to LICommandDeleteEditPart.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;

public class LIDeleteNodeEditPartCommand extends LICommandDeleteEditPart {

	public LIDeleteNodeEditPartCommand(TransactionalEditingDomain domain, String label, EditPart editPart) {
		super(domain, label, editPart);
	}
}
