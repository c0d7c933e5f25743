// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.tools): creates an element of a type and its view where the user clicks or
// drags, then selects the new views.
package org.eclipse.gmf.runtime.diagram.ui.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IDiagramPreferenceSupport;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.StructuredSelection;

public class CreationTool extends org.eclipse.gef.tools.CreationTool {

	/** While set, selecting the new objects does not scroll the viewer to them. */
	protected boolean antiScroll = false;

	private IElementType elementType;

	public CreationTool() {
	}

	public CreationTool(IElementType elementType) {
		this.elementType = elementType;
	}

	public IElementType getElementType() {
		return elementType;
	}

	@Override
	protected Request createTargetRequest() {
		if (elementType == null)
			return super.createTargetRequest();
		PreferencesHint hint = PreferencesHint.USE_DEFAULTS;
		EditPartViewer viewer = getCurrentViewer();
		if (viewer != null && viewer.getRootEditPart() instanceof IDiagramPreferenceSupport)
			hint = ((IDiagramPreferenceSupport) viewer.getRootEditPart()).getPreferencesHint();
		return CreateViewRequestFactory.getCreateShapeRequest(elementType, hint);
	}

	@Override
	protected void performCreation(int button) {
		Command command = getCurrentCommand();
		EditPartViewer viewer = getCurrentViewer();
		executeCurrentCommand();
		selectAddedObject(viewer, DiagramCommandStack.getReturnValues(command));
	}

	/** Selects the edit parts of the views that the creation made. */
	@SuppressWarnings("rawtypes")
	protected void selectAddedObject(EditPartViewer viewer, Collection objects) {
		if (viewer == null || objects == null)
			return;
		List<Object> parts = new ArrayList<Object>();
		for (Object object : objects)
			if (object instanceof IAdaptable) {
				Object part = viewer.getEditPartRegistry().get(((IAdaptable) object).getAdapter(View.class));
				if (part != null)
					parts.add(part);
			}
		if (parts.isEmpty())
			return;
		viewer.setSelection(new StructuredSelection(parts));
		if (!antiScroll)
			viewer.reveal((EditPart) parts.get(0));
	}
}
