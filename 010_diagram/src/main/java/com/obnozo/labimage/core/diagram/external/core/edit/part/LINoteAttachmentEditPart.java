/*
 * Edit part for a connection that attaches a note; all of its behaviour comes from
 * NoteAttachmentConnectionEditPart, and only its notation view is passed in.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.part;

import com.obnozo.labimage.core.diagram.editpart.NoteAttachmentConnectionEditPart;

import org.eclipse.gmf.runtime.notation.View;

/**
 * Edit part for a note attachment.
 */
public class LINoteAttachmentEditPart extends NoteAttachmentConnectionEditPart {
	public LINoteAttachmentEditPart(View notationView) {
		super(notationView);
	}
}
