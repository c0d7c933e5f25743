/*
 * Moves an area figure by dragging its move handle, and sends an AreaMoveRequest to the edit
 * parts. On each drag step it acts only when two things hold: the figure, recentred on the
 * pointer, still fits inside its parent figure, and ChildRemovalGuard.confirmChildRemoval returns
 * false. It then refreshes the request, rebuilds the command and repaints ancestor figures. On
 * button release it notifies the handle, checks the bounds again and executes the command built
 * from the operation set. The static ChildRemovalGuard.skipConfirm, which the other trackers also
 * use, decides how far the repaint goes and whether keepRatio is set during a drag.
 */
package com.obnozo.labimage.si.drag;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.roi.handles.RoiMoveHandle;
import com.obnozo.labimage.si.request.AreaMoveRequest;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.notation.Node;

public class AreaDragTracker extends SimpleDragTracker {

	public AreaDragTracker(RoiMoveHandle mouseHandler, GraphicalEditPart deligate) {
		super();
		this.mouseHandler = mouseHandler;
		this.editPart = deligate;
	}

	private GraphicalEditPart editPart;
	private final RoiMoveHandle mouseHandler;

	public static final String commandLabel = ""; //$NON-NLS-1$
	
	@Override
	protected boolean handleDragInProgress() {
		// skipConfirm is read once, before the guard runs, so both repaint branches below see the
		// same value.
		final boolean skip = ChildRemovalGuard.skipConfirm;
		if(isInsideParentBounds() && !ChildRemovalGuard.confirmChildRemoval(editPart)){
			updateSourceRequest();
			setCurrentCommand(getCommand());	
			EditPart parent = editPart.getParent();
			// When the direct parent is the diagram, it is repainted and, unless skipConfirm is
			// set, the method returns here. With skipConfirm set, the walk goes on from the
			// grandparent.
			if (editPart.getParent() instanceof AreaDiagramEditPart) {
				((AreaDiagramEditPart) editPart.getParent()).getFigure()
						.repaint();
				if (!skip) {
					((GraphicalEditPart)parent).getFigure().repaint();
					return true;
				}
				((GraphicalEditPart)parent).getFigure().repaint();
				parent = parent.getParent();
			}
			boolean newPart=true;
			// Climbs the parent chain, repainting each figure, and stops after repainting the
			// first AreaDiagramEditPart ancestor.
			while(newPart){
			    if (!((parent instanceof AreaDiagramEditPart) || 
			    		(parent == null))) {
			    	((GraphicalEditPart)parent).getFigure().repaint();
			    	parent = parent.getParent();
				}else{
					newPart = false;
				    ((GraphicalEditPart)parent).getFigure().repaint();
				}
			}
		}
		return true;
	}
	
	/**
	 * Tests the pending position: the figure's bounds are shifted by the distance from its centre
	 * to the pointer, and the result must lie within the parent figure's bounds. For shape types 0
	 * and 1, the centre is midway between the north-west and south-east polygon points. For
	 * example, (10,10) and (30,50) give a centre of (20,30); a pointer at (25,35) gives a delta of
	 * (5,5), so bounds (0,0,40,60) become (5,5,40,60), which lie inside a parent of (0,0,100,100).
	 * Other shapes use the centre of the polygon points' bounding box. The figure is also
	 * repainted on every call.
	 */
	private boolean isInsideParentBounds() {
		
		Point pt = getLocation().getCopy();
		editPart.getFigure().translateToRelative(pt);
		editPart.getFigure().repaint();
		Rectangle bounds;
		final LIAreaFigure liAreaFigure = (LIAreaFigure)editPart.getFigure();
		Area area=(Area)((Node)editPart.getModel()).getElement();
		
		if(area.getShapeType()==0||area.getShapeType()==1){
			final Point circleNorthWest = liAreaFigure.getPolygonPoints().getPoint(liAreaFigure.getIndexNorthWest());
			final Point circleSouthEast = liAreaFigure.getPolygonPoints().getPoint(liAreaFigure.getIndexSouthEast());
			
			Point mouseInFigure = circleNorthWest.getTranslated(circleSouthEast.getDifference(liAreaFigure.getPolygonPoints().getPoint(liAreaFigure.getIndexNorthWest())).getScaled(0.5));
			final Dimension delta = pt.getDifference(mouseInFigure);
			bounds = editPart.getFigure().getBounds().getCopy();
			bounds.translate(new Point(delta.width, delta.height));
			if(!((GraphicalEditPart)editPart.getParent()).getFigure().getBounds().contains(bounds)){
				return false;
			}else{
				return true;
			}
		}else{
			bounds = liAreaFigure.getPolygonPoints().getBounds();
			
			final Point topLeft = bounds.getTopLeft();
			final Dimension delta = pt.getDifference(topLeft.getTranslated((bounds.getBottomRight().getDifference(topLeft)).getScaled(0.5)));
			bounds = editPart.getFigure().getBounds().getCopy();
			bounds.translate(new Point(delta.width, delta.height));
			if(!((GraphicalEditPart)editPart.getParent()).getFigure().getBounds().contains(bounds)){
				return false;
			}else{
				return true;
			}
		}
		
	}
	
	@Override
	protected String getCommandName() {
		return commandLabel;
	}

	@Override
	protected Request createSourceRequest() {
		AreaMoveRequest areaMoveRequest = new AreaMoveRequest();
		return areaMoveRequest;
	}

	private static final String debugLabel = ""; //$NON-NLS-1$

	/**
	 * Asks each edit part in the operation set for a command for the current request.
	 * CompoundCommand.add drops null results, and unwrap returns the single command, the compound
	 * itself, or an unexecutable command when nothing was added.
	 */
	@Override
	protected Command getCommand() {
		
		List exstraParts = (List) getOperationSet();
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(debugLabel);
		for (int i = 0; i < exstraParts.size(); i++) {
			
			EditPart nodePart = (EditPart) exstraParts.get(i);
			Command partCommand = nodePart.getCommand(getSourceRequest());
			command.add(partCommand);
		}
		Command unwrap = command.unwrap();

		return unwrap;
	}

	@Override
	protected boolean handleButtonUp(int button) {
		// After the superclass call the tool is no longer in the drag-in-progress state, so
		// updateSourceRequest below sets keepRatio to true for the final command.
		super.handleButtonUp(button);
		mouseHandler.mouseExited(null);
		// If the recentred figure would leave the parent, the release executes nothing.
		if(!isInsideParentBounds()){
			return true;
		}
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;

	}

	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if (editPart.getFigure() instanceof LIAreaFigure) {
			AreaMoveRequest areaMoveRequest = (AreaMoveRequest) getSourceRequest();
			areaMoveRequest.setLocation(getLocation());
			// During a drag, keepRatio is false unless skipConfirm is set; outside a drag it is
			// always true.
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				areaMoveRequest.setKeepRatio(false);
				if (!ChildRemovalGuard.skipConfirm) {
				return;
				}
			}
			areaMoveRequest.setKeepRatio(true);
			
		}
	}

}
