/*
 * Gives a polygon line figure one selection handle per polygon point and turns bend-point requests
 * into undoable compound commands. getCommand compares the request type with entries of
 * lookupStrings. One type moves a point on the figure at once and returns a command only when the
 * request is locked. A second removes a point and its handle, and a third inserts a point, ordered
 * by x. Each returned command pairs a model coordinate change with a log command, and other
 * requests go to the superclass. lookupStrings is filled in the static initializer, so it is ready
 * before any instance exists.
 */
package com.obnozo.labimage.tlc.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.tlc.edit.anchor.IndexedAnchor;
import com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart;
import com.obnozo.labimage.tlc.edit.requests.BendPointLocationRequest;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.edit.handles.LaneBendHandle;
import com.obnozo.labimage.tlc.edit.figures.GrimaceLineFigure;
import com.obnozo.labimage.tlc.commands3.LogElementChangeCommand;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

public class PolygonBendPointEditPolicy extends ResizableShapeEditPolicy {

	/**
	 * Edit part whose figure supplies the polygon points; it is also handed to every coordinate
	 * and log command.
	 */
	private final AreaGrimaceLineEditPart editPart;

	public PolygonBendPointEditPolicy(final AreaGrimaceLineEditPart editPart) {
		this.editPart = editPart;
	}

	@Override
	@SuppressWarnings("all")
	protected void addSelectionHandles() {
		// Clearing first stops handles from piling up when refreshSelectionHandles calls this
		// again on an already selected part.
		removeSelectionHandles();
		handles = new ArrayList();
		addBendPointHandles();
	}

	public void refreshSelectionHandles() {
		// Any nonzero selection state shows the handles; zero removes them.
		if(editPart.getSelected() != 0){
			addSelectionHandles();
		}else{
			removeSelectionHandles();
		}
	}

	private void addBendPointHandles(){
		// Stays 0 unless the figure is a NodeFigure with non-null polygon points; then the loop is
		// skipped and the final handle gets index -1.
		int points = 0;
		if ( (editPart).getFigure() instanceof NodeFigure 
				&& ((GrimaceLineFigure)(editPart).getFigure()).getPolygonPoints() != null){
			points = (((GrimaceLineFigure)(editPart).getFigure()).getPolygonPoints().size());
		}

		IFigure primaryLayer = getLayer(lookupStrings[5]);
		// With 4 points the handles are index 0 (SIZENS), 1 and 2 (SIZEALL), then 3 (SIZENS); the
		// two end points get the vertical cursor.
		LaneBendHandle handle = new LaneBendHandle(editPart, new IndexedAnchor(editPart.getFigure(), 0), Cursors.SIZENS);
		handles.add(handle);
		primaryLayer.add(handle);
		for (int i = 1; i < (points-1); i++){			
			handle = new LaneBendHandle(editPart, new IndexedAnchor(editPart.getFigure(), i), Cursors.SIZEALL);
			handles.add(handle);
			primaryLayer.add(handle);
		}
		handle = new LaneBendHandle(editPart, new IndexedAnchor(editPart.getFigure(), (points-1)), Cursors.SIZENS);
		handles.add(handle);
		primaryLayer.add(handle);
	}

	@Override
	public Command getCommand(final Request request) {
		if (lookupStrings[2].equals(request.getType())) {
			//get the figure
			IFigure figure = (editPart).getFigure();
			// The figure is moved on every such request, giving live feedback; an unlocked request
			// builds no command here and goes on to the remaining type checks.
			if(figure instanceof GrimaceLineFigure){
				((GrimaceLineFigure)figure).movePoint(((BendPointLocationRequest)request).getPosition(), ((BendPointLocationRequest)request).getLocation());
			}
			if(((BendPointLocationRequest)request).isLocked()){
				CompoundCommand compoundCommand = new CompoundCommand(Messages.ResizableShapeEditPolicyGrimaceLine1D_RelocateGrimaceBendPointCommand);
				//Calculate the coordinates for the shape			
				LICommandSetCoordinatesFromFigure command = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(), 
						lookupStrings[6], editPart);
				// Add a command to log an editing event
				LogElementChangeCommand logElementChangeCommand = new LogElementChangeCommand(editPart, 15, 24);

				// The coordinates are written from the figure first, then the edit is logged.
				compoundCommand.add(new ICommandProxy(command));
				compoundCommand.add(logElementChangeCommand);
				return compoundCommand;
			}
		}
		if (lookupStrings[0].equals(request.getType())) {
			//Remove the point from the figure and drop its handle
			((GrimaceLineFigure)(editPart).getFigure()).removePoint2(((BendPointLocationRequest)request).getPosition());
			IFigure primaryLayer = getLayer(lookupStrings[5]);
			Iterator iter = handles.iterator();
			// Removal goes through the iterator so the handles list can shrink while it is being
			// walked.
			while(iter.hasNext()){
				Object o = iter.next();
				if(o instanceof LaneBendHandle){
					// Each handle whose anchor index equals the request position is dropped from
					// the layer and the list.
					if (((IndexedAnchor)((LaneBendHandle)o).getLocator()).getIndex() == ((BendPointLocationRequest)request).getPosition()) {
						primaryLayer.remove((IFigure)o);
						iter.remove();
					}
				}
			}
			CompoundCommand compoundCommand = new CompoundCommand(Messages.ResizableShapeEditPolicyGrimaceLine1D_RemoveGrimaceBendPointCommand);
			// The model coordinate at the same position is removed by the command, which runs only
			// when the caller executes it.
			LICommandRemoveCoordinate command = new LICommandRemoveCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), lookupStrings[4], 
					editPart, ((BendPointLocationRequest)request).getPosition());
			// Add a command to log an editing event
			LogElementChangeCommand logElementChangeCommand = new LogElementChangeCommand(editPart, 15, 30);

			compoundCommand.add(new ICommandProxy(command));
			compoundCommand.add(logElementChangeCommand);
			return compoundCommand;

		}
		if (lookupStrings[1].equals(request.getType())) {
			GrimaceLineFigure fig = (GrimaceLineFigure)(editPart).getFigure();
			Point locationP = (((LocationRequest)request).getLocation());
			// Converts the request location in place into figure-relative coordinates before it is
			// compared with the polygon points.
			fig.translateToRelative(locationP);

			PointList pList = fig.getPolygonPoints();
			int index = -1;
			// Picks the first point whose x lies right of the click; for points at x 10, 40, 80
			// and a click at x 50, index is 2. If no point lies right of it, index stays -1.
			for (int i = 0; i < pList.size(); i++){
				if (pList.getPoint(i).x > locationP.x){
					index = i;
					break;
				}
			}
			CompoundCommand compoundCommand = new CompoundCommand(Messages.ResizableShapeEditPolicyGrimaceLine1D_AddGrimaceBendPointCommand);
			LICommandAddCoordinate command = new LICommandAddCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), lookupStrings[3], 
					editPart, index, locationP, false);
			// Add a command to log an editing event
			LogElementChangeCommand logElementChangeCommand = new LogElementChangeCommand(editPart, 15, 20);

			compoundCommand.add(new ICommandProxy(command));
			compoundCommand.add(logElementChangeCommand);
			return compoundCommand;
		}
		// Request types that match none of the checks get the resize policy's default handling.
		return super.getCommand(request);
	}
	
	
	/**
	 * Request types and layer names compared or looked up by this policy, decoded once at class
	 * load.
	 */
	private static final String[] lookupStrings;

	static {	
		String[] s = new String[7];
		String[] encoded = { "", "", "", "", "", "", "" };
		// Decodes each of the seven entries into the same index of s.
		for (int lookupIndex = 0; lookupIndex < s.length; lookupIndex++) {
			char[] chars = encoded[lookupIndex].toCharArray();
			int j = 0;
			// every character is XORed with a key that repeats every five characters
			while (j < chars.length) {
				char c = chars[j];
				int key;
				// The key follows the position modulo 5; at j = 7, 7 % 5 = 2 selects 'X'.
				switch (j % 5) {
				case 0: 
					key = '&';
					break;
				case 1: 
					key = '.';
					break;
				case 2: 
					key = 'X';
					break;
				case 3: 
					key = '\r';
					break;
				default: 
					key = '"';
				}
				chars[j] = ((char)(c ^ key));
				j++;
			}
			s[lookupIndex] = new String(chars).intern();
		}
		// The array is published only after all seven entries have been decoded.
		lookupStrings = s;
	}
}
