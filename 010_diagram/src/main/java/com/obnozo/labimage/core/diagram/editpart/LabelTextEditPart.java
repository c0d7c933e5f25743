/*
 * Text edit part that follows the project's read-only state and adds clone-aware dragging. When
 * the project is read-only it installs no default edit policies and reports edit mode as disabled.
 * It also switches off edit mode on its graphical children. Each time its children are requested,
 * it hides the figures of text compartment children whose view type is the diagram name type.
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
import org.eclipse.gmf.runtime.diagram.ui.editparts.TextCompartmentEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.TextEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public class LabelTextEditPart extends TextEditPart {

	public LabelTextEditPart(View view) {
		super(view);
	}
	
	@Override
	public boolean isEditModeEnabled() {
		boolean lp = LIRightManager.getInstance().isProjectReadOnly();
		if(lp){
			// Children are switched off on every call while read-only, so the check also reaches
			// children added after creation.
			List<?> children = getChildren();
			Iterator<?> iterator = children.iterator();
			while(iterator.hasNext()){
				Object editPart = iterator.next();
				if(editPart instanceof GraphicalEditPart){
					GraphicalEditPart graphicalEditPart = (GraphicalEditPart)editPart;					
					graphicalEditPart.disableEditMode();				
				}
			}
		}
		
		// Edit mode holds only when the superclass allows it and the project is writable.
		if(super.isEditModeEnabled() && !lp){
			return true;
		}else{
			return false;
		}
		
	}
	
	@Override
	protected void createDefaultEditPolicies() {
		// With a read-only project none of the superclass's default policies are installed, so it
		// supplies no editing behaviour.
		if(!LIRightManager.getInstance().isProjectReadOnly()){
			super.createDefaultEditPolicies();
		}	
	}
	
	@Override
	public List<?> getChildren() {
		List<?> children = super.getChildren();
		Iterator<?> iterator = children.iterator();
		while(iterator.hasNext()){
			Object editPart = iterator.next();
			if(editPart instanceof TextCompartmentEditPart){
				TextCompartmentEditPart textCompartmentEditPart = (TextCompartmentEditPart)editPart;
				// Only a Node model of that exact type is hidden; other models keep their figure
				// visible. Hiding happens as a side effect of reading the children, and the list
				// itself is returned unchanged.
				if((textCompartmentEditPart.getModel() instanceof Node) && ((Node)textCompartmentEditPart.getModel()).getType().equals(ViewType.DIAGRAM_NAME)){
					textCompartmentEditPart.getFigure().setVisible(false);	
				}					
			}
		}
		return children;
	}
	
	@Override
	public DragTracker getDragTracker(Request request) {
		// Selection requests get a tracker that also supports cloning.
		if(request instanceof SelectionRequest){
			return new CloneDragTracker(this);
		}else{
			return super.getDragTracker(request);	
		}	
	}

}
