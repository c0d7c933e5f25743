/*
 * Note edit part that refuses note attachments and uses a clone drag tracker for selection
 * requests. In a read-only project it drops its default edit policies and turns off edit mode for
 * itself and its children. It also hides any diagram-name label among its children. Read-only
 * state is asked of LIRightManager on each call and is not cached.
 */
package com.obnozo.labimage.core.diagram.editpart;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.diagram.core.util.ViewType;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.NoteEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.TextCompartmentEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Note EditPart with modification to protect itself from user interferrence
 */
public class ProtectedNoteEditPart extends NoteEditPart {

	public ProtectedNoteEditPart(View view) {
		super(view);
	}
        
	/**
	 * Returning false keeps notes from being attached to this note.
	 */
	public boolean canAttachNote() {
		return false;
	}
	
	@Override
	public boolean isEditModeEnabled() {
		boolean bitf = ImageDiagramEditPart.bypassContentAdd;
		boolean isProjectReadOnly = LIRightManager.getInstance().isProjectReadOnly();
		
		// In a read-only project each graphical child is also switched out of edit mode before the
		// answer is returned.
		if(isProjectReadOnly){
			for (Iterator<?> iterator = getChildren().iterator(); bitf || iterator.hasNext();){
				Object o = iterator.next();
				if(o instanceof GraphicalEditPart){
					((GraphicalEditPart) o).disableEditMode();
				}
				bitf = false;
			}
		}
		
		// Edit mode requires both the superclass's answer and a writable project.
		return super.isEditModeEnabled() && !isProjectReadOnly;
	}
	
	@Override
	protected void createDefaultEditPolicies() {
			// The project check runs once, when the policies are created, so a note created in a
			// read-only project keeps no editing policies afterwards.
			if(!LIRightManager.getInstance().isProjectReadOnly())
				super.createDefaultEditPolicies();
	}
	
	@Override
	public List<?> getChildren() {
		boolean bitf = ImageDiagramEditPart.bypassContentAdd;
		List<?> children = super.getChildren();
		// Each call hides diagram-name compartments again, so a label added later is hidden the
		// next time the children are listed.
		for (Iterator<?> iterator = children.iterator(); bitf || iterator.hasNext();){
			Object o = iterator.next();
			if(o instanceof TextCompartmentEditPart) {
				TextCompartmentEditPart tCPart = (TextCompartmentEditPart) o;
	
				if (tCPart.getModel() instanceof Node
						&& ((Node) tCPart.getModel()).getType().equals(ViewType.DIAGRAM_NAME))
					tCPart.getFigure().setVisible(false);
			}
			bitf = false;
		}
		return children;
	}
	
	@Override
	public DragTracker getDragTracker(Request req) {
		// Selection requests get a CloneDragTracker; all other requests fall back to the
		// superclass tracker.
		if (req instanceof SelectionRequest)	{
			return new CloneDragTracker(this);
		}
		return super.getDragTracker(req);
	}

}
