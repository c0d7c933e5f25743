/*
 * Drags a bend handle of a node figure, identified by its index, and sends a NodeMoveRequest with
 * the index, the pointer location and whether SWT.MOD1 is held. A drag step rebuilds the command
 * only while two things hold: the pointer, in figure-relative coordinates, has no negative
 * coordinate, and ChildRemovalGuard.confirmChildRemoval returns false. On release, a held SWT.MOD3
 * switches to updateNodeRequest, which tags the request with requestType. Otherwise, or when
 * skipConfirm is set, the normal path runs and executes only if the pointer is inside the figure.
 */
package com.obnozo.labimage.si.drag;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.swt.SWT;

import com.obnozo.labimage.si.roi.handles.RoiBendHandle;
import com.obnozo.labimage.si.request.NodeMoveRequest;

public class NodeResizeTracker extends SimpleDragTracker{
		
	public static final String commandLabel = ""; //$NON-NLS-1$
	public static final String requestType = ""; //$NON-NLS-1$
	
	private GraphicalEditPart editPart;
	
	private int index;
	private final RoiBendHandle mouseHandler;

	public NodeResizeTracker(final RoiBendHandle mouseHandler,GraphicalEditPart deligate,int index){
		super();
		this.mouseHandler = mouseHandler;
		this.editPart = deligate;
		this.index = index;
	}
	
	protected boolean handleDragInProgress() {
		if(isInsideFigure() && !ChildRemovalGuard.confirmChildRemoval(editPart)){
			updateSourceRequest();
			setCurrentCommand(getCommand());
		}
		return true;
	}
	
	
	/**
	 * Only the left and top edges are tested: a relative point of (-3,12) fails, while a point
	 * past the right or bottom edge passes.
	 */
	private boolean isInsideFigure() {
		Point pt = getLocation().getCopy();
		editPart.getFigure().translateToRelative(pt);
		if(pt.x < 0 || pt.y < 0){
			return false;
		}else{
			return true;
		}
	}

	@Override
	protected boolean handleButtonUp(int button) {
		super.handleButtonUp(button);
		mouseHandler.mouseExited(null);
		// With skipConfirm set, this branch executes nothing and falls through. The code after it
		// then rewrites the location, ctrlDown and keepRatio of the already tagged request.
		if(getCurrentInput().isModKeyDown(SWT.MOD3)){
			updateNodeRequest();
			if(!ChildRemovalGuard.skipConfirm){
				setCurrentCommand(getCommand());
				executeCurrentCommand();
				return true;
			}
		}
		if(!isInsideFigure()){
			return true;
		}
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}
	
	/**
	 * Fills the request for an SWT.MOD3 release: it sets requestType and keepRatio to true, leaves
	 * ctrlDown as last set, and skips the superclass update.
	 */
	protected void updateNodeRequest() {
		if(editPart.getFigure() instanceof NodeFigure ){
			NodeMoveRequest nodeMoveRequest = (NodeMoveRequest)getSourceRequest();
			nodeMoveRequest.setIndex(index);
			nodeMoveRequest.setLocation(getLocation());
			nodeMoveRequest.setType(requestType);
			nodeMoveRequest.setKeepRatio(true);
		}
	}
	
	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if(editPart.getFigure() instanceof NodeFigure ){
			NodeMoveRequest nodeMoveRequest = (NodeMoveRequest)getSourceRequest();
			nodeMoveRequest.setIndex(index);
			nodeMoveRequest.setLocation(getLocation());
			// SWT.MOD1 is Ctrl, or Command on macOS.
			nodeMoveRequest.setCtrlDown(getCurrentInput().isModKeyDown(SWT.MOD1));
			if(isInState(STATE_DRAG_IN_PROGRESS)){
				nodeMoveRequest.setKeepRatio(false);
				if(!ChildRemovalGuard.skipConfirm){
					return;
				}
			}
			nodeMoveRequest.setKeepRatio(true);
		}
	}


	private static final String debugLabel = ""; //$NON-NLS-1$

	
	protected Command getCommand() { 
		
		List exstraParts = (List)getOperationSet();
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(debugLabel);
		for (int i = 0; i < exstraParts.size(); i++) {
			
			EditPart nodePart = (EditPart)exstraParts.get(i);
			Command partCommand = nodePart.getCommand(getSourceRequest());
			command.add(partCommand);
		}
		Command unwrap = command.unwrap();
		
		return unwrap;
	}
	
	protected String getCommandName() {
		return commandLabel;
	}
	
	protected Request createSourceRequest() {
		NodeMoveRequest nodeMoveRequest = new NodeMoveRequest();
		return nodeMoveRequest;
	}

}
