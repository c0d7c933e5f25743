/*
 * Drags a resize handle of a node figure at a fixed handle index, and sends a ResizeRequest with
 * the index, the pointer location and the drag delta. Each drag step rebuilds the command only
 * while ChildRemovalGuard.confirmChildRemoval returns false. On button release it notifies the
 * handle and always builds and executes the command.
 */
package com.obnozo.labimage.si.drag;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

import com.obnozo.labimage.si.roi.handles.RoiResizeHandle;
import com.obnozo.labimage.si.request.ResizeRequest;
import com.obnozo.labimage.si.helper.HelperSi;

public class NodeDragTracker extends SimpleDragTracker{
		
	public static final String commandLabel = ""; //$NON-NLS-1$
	
	private GraphicalEditPart editPart;
	
	private final RoiResizeHandle mouseHandler;
	private int index;

	public NodeDragTracker(final RoiResizeHandle mouseHandler,GraphicalEditPart deligate,int index){
		super();
		this.mouseHandler = mouseHandler;
		this.editPart = deligate;
		this.index = index;
	}
	
	protected boolean handleDragInProgress() {
		if(!ChildRemovalGuard.confirmChildRemoval(editPart)){
			updateSourceRequest();
			setCurrentCommand(getCommand());
		}
		return true;
	}
	
	
	protected String getCommandName() {
		return commandLabel;
	}
	
	protected Request createSourceRequest() {
		ResizeRequest resizeRequest = new ResizeRequest();
		return resizeRequest;
	}

	private static final String debugLabel = ""; //$NON-NLS-1$

	
	/**
	 * Gathers a command for the current request from each part in the operation set. When
	 * HelperSi.debugFlag is non-zero, each call also flips the shared
	 * ChildRemovalGuard.skipConfirm, so successive drag steps alternate its value.
	 */
	protected Command getCommand() { 
		
		final boolean skip = ChildRemovalGuard.skipConfirm;
		
		List exstraParts = (List)getOperationSet();
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(debugLabel);
		for (int i = 0; i < exstraParts.size(); i++) {
			
			EditPart nodePart = (EditPart)exstraParts.get(i);
			Command partCommand = nodePart.getCommand(getSourceRequest());
			command.add(partCommand);
		}
		Command unwrap = command.unwrap();
		
		//toggle command skip
		
		final int debugFlag = HelperSi.debugFlag;
		if (debugFlag != 0) {
			ChildRemovalGuard.skipConfirm = !skip;
		}
		return unwrap;
	}
	
	@Override
	protected boolean handleButtonUp(int button) {
		// After the superclass call the tool has left the drag-in-progress state, so
		// updateSourceRequest sets keepRatio to true for the final command.
		super.handleButtonUp(button);
		mouseHandler.mouseExited(null);
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}
	
	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if(editPart.getFigure() instanceof NodeFigure ){
			ResizeRequest resizeRequest = (ResizeRequest)getSourceRequest();
			resizeRequest.setIndex(index);
			resizeRequest.setLocation(getLocation());
			// The pointer's offset from where the drag started is used as the size change. While
			// dragging, keepRatio then stays false unless skipConfirm is set.
			resizeRequest.setSizeDelta(getDragMoveDelta());
			if(isInState(STATE_DRAG_IN_PROGRESS)){
				resizeRequest.setKeepRatio(false);
				if(!ChildRemovalGuard.skipConfirm){
				return;
				}
			}
			resizeRequest.setKeepRatio(true);
		}
	}

}
