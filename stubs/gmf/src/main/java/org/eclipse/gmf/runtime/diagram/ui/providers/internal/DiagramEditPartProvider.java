// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.providers.internal.DiagramEditPartProvider): the edit
// parts of notes, texts, their description compartments and note attachments.
package org.eclipse.gmf.runtime.diagram.ui.providers.internal;

import org.eclipse.gmf.runtime.diagram.core.util.ViewType;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DescriptionCompartmentEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.NoteEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.NoteAttachmentEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.TextEditPart;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.AbstractEditPartProvider;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Only notes, texts, description compartments and note attachments get an edit part class here;
 * any other view type gives null.
 */
public class DiagramEditPartProvider extends AbstractEditPartProvider {

	public static final String DESCRIPTION = "Description";

	public DiagramEditPartProvider() {
	}

	@Override
	protected Class<?> getNodeEditPartClass(View view) {
		if (ViewType.NOTE.equals(view.getType()))
			return NoteEditPart.class;
		if (ViewType.TEXT.equals(view.getType()))
			return TextEditPart.class;
		if (DESCRIPTION.equals(view.getType()))
			return DescriptionCompartmentEditPart.class;
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Class getEdgeEditPartClass(View view) {
		return ViewType.NOTEATTACHMENT.equals(view.getType()) ? NoteAttachmentEditPart.class : null;
	}
}
