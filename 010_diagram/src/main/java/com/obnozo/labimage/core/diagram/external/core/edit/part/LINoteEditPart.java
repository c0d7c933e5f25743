/*
 * Note edit part whose behaviour, including its default edit policies, comes entirely from
 * ProtectedNoteEditPart; it only passes on the notation view.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.part;

import com.obnozo.labimage.core.diagram.editpart.ProtectedNoteEditPart;

import org.eclipse.gmf.runtime.notation.View;

/**
 * Edit part for a note.
 */

public class LINoteEditPart extends ProtectedNoteEditPart {

	public LINoteEditPart(View notationView) {
		super(notationView);
	}

	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();
	}

}
