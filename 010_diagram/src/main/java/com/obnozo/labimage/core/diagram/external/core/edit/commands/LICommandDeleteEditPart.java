/*
 * Command that deletes an edit part; the constructor and doExecute hand everything to
 * EditPartRequestCommand, so the domain, label and target edit part given here are what that
 * superclass acts on.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import com.obnozo.labimage.core.diagram.area.EditPartRequestCommand;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;

/**
 * Command that deletes an edit part.
 */

public class LICommandDeleteEditPart extends EditPartRequestCommand {

	public LICommandDeleteEditPart(TransactionalEditingDomain domain,
			String labelValue, EditPart editPartValue) {
		super(domain, labelValue, editPartValue);
	}

	public EditPart getEditPart() {
		return super.getEditPart();
	}

	protected void doExecute() {
		super.doExecute();
	}

}
