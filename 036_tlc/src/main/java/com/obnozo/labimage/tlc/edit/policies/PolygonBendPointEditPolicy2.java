/*
 * Edit policy for an rf-line shape that shows one drag handle per polygon point and turns
 * bend-point requests into undoable model commands. Handles are rebuilt from the figure's current
 * point list whenever selection changes, and the delete path also drops the matching handle at
 * once. Move and delete requests change the figure first for direct feedback. A compound command
 * then writes the change to the model and logs it, and addSyncCommands finally recomputes the
 * parent region's Rf values and rf lines. Other requests go to the inherited resize policy.
 */
package com.obnozo.labimage.tlc.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.tlc.command.ComputeRfValuesCommand;
import com.obnozo.labimage.tlc.command.RfLineCommand;
import com.obnozo.labimage.tlc.commands3.LogElementChangeCommand;
import com.obnozo.labimage.tlc.edit.anchor.IndexedAnchor;
import com.obnozo.labimage.tlc.edit.figures.RfLineFigure;
import com.obnozo.labimage.tlc.edit.handles.LaneBendHandle2;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.edit.requests.BendPointLocationRequest;
import com.obnozo.labimage.tlc.external.Messages;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

public class PolygonBendPointEditPolicy2 extends ResizableShapeEditPolicy{
	/**
	 * Host rf-line part; its figure supplies the polygon points, and its parent, cast to the
	 * region part, receives the sync commands.
	 */
	private RfLineEditPart editPart;
	/**
	 * Request-type and command-label strings, filled once by the static block; entries are read by
	 * index, so the order of the encoded array must be kept.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			STRINGS[n] = decode(encoded[n]);
		}
	}

	// reverses the XOR obfuscation of the string literals
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// Each char is XORed with one of five keys picked by its index modulo 5; XOR is its
			// own inverse, so the same routine both encodes and decodes.
			switch (i % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interned so equal results share one pooled instance; getCommand still compares them with
		// equals.
		return new String(chars).intern();
	}
	
	public PolygonBendPointEditPolicy2(RfLineEditPart editPart) {
		super();
		this.editPart = editPart;
	}
	
	protected void addSelectionHandles() {
		// Old handles leave the layer first, otherwise a reselect would leave stale handles drawn
		// beside the new ones.
		removeSelectionHandles();

		handles = new ArrayList<>();
		createHandles();
	}

	public void refreshHandles() {
		// Used to redraw handles after the point list changed; any selection state other than none
		// counts as selected.
		if (editPart.getSelected() != EditPart.SELECTED_NONE)
			addSelectionHandles();
		else
			removeSelectionHandles();
	}
	
	private void createHandles() {
		int count = 0; //number of points in rf-line
		// count stays 0 unless the figure is a NodeFigure with a non-null point list.
		if(editPart.getFigure() instanceof NodeFigure){
			if(((RfLineFigure)editPart.getFigure()).getPolygonPoints()!=null)
				count = ((RfLineFigure)editPart.getFigure()).getPolygonPoints().size(); 
		}
		
		// create handles
		IFigure figure = getLayer(STRINGS[2]);
		// The first and last points get vertical-only cursors, inner points a move-all cursor;
		// with 4 points, index 0 is SIZENS, 1 and 2 are SIZEALL, and 3 is SIZENS.
		LaneBendHandle2 laneHandle = new LaneBendHandle2(editPart, new IndexedAnchor(editPart.getFigure(), 0), Cursors.SIZENS);
		handles.add(laneHandle);
		figure.add(laneHandle);
		for (int i = 1; true; i++) {
			// Once i reaches the last index, the end handle is added and the loop ends, so no
			// handle index passes count - 1.
			if (i >= count - 1) {
				laneHandle = new LaneBendHandle2(editPart, new IndexedAnchor(editPart.getFigure(), count - 1), Cursors.SIZENS);
				handles.add(laneHandle);
				figure.add(laneHandle);
				break;
			}
			laneHandle = new LaneBendHandle2(editPart, new IndexedAnchor(editPart.getFigure(), i), Cursors.SIZEALL);
			handles.add(laneHandle);
			figure.add(laneHandle);
		}
	}
	
	@Override
	public Command getCommand(Request request) {
		if(STRINGS[8].equals(request.getType())){
			
			// The figure point moves on every such request, locked or not, so a drag shows live;
			// the model is written only in the locked branch.
			IFigure fig = editPart.getFigure();
			if(fig instanceof RfLineFigure){
				((RfLineFigure)fig).movePoint(((BendPointLocationRequest)request).getPosition(), ((BendPointLocationRequest)request).getLocation());
			}
			// Unlocked requests build no command here and fall through to the later checks and
			// then to super.getCommand.
			if (((BendPointLocationRequest)request).isLocked()) {
				
				CompoundCommand result = new CompoundCommand(Messages.ResizableShapeEditPolicyRfLine1D_relocateBendPointCompoundCommandName); 
				// Copies the figure's current points into the model, so it must run after
				// movePoint above.
				LICommandSetCoordinatesFromFigure cmd = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(), STRINGS[7], editPart);
				LogElementChangeCommand cmd2 = new LogElementChangeCommand(editPart, 12, 24);			
				result.add(new ICommandProxy(cmd));
				result.add(cmd2);
				addSyncCommands(result);
				
				return result;
			}
			
		}
		 
		//Löscht den Bendpoint und wenn der entspechende Handle gezeichnet ist, dann auch den.
		if(STRINGS[3].equals(request.getType())){
			((RfLineFigure)editPart.getFigure()).removePoint3(((BendPointLocationRequest)request).getPosition());
			// Handles whose anchor index equals the removed position leave both the layer and the
			// list; removal goes through the iterator so the list is not changed behind it.
			IFigure layer = getLayer(STRINGS[2]);
			for(Iterator it1=handles.iterator(); it1.hasNext(); ){
				Object obj = it1.next();
				if(obj instanceof LaneBendHandle2){
					if((((IndexedAnchor)((LaneBendHandle2)obj).getLocator()).getIndex())==((BendPointLocationRequest)request).getPosition()){
						layer.remove((IFigure)obj);
						it1.remove();
					}
				}
			}
			
			
			CompoundCommand result = new CompoundCommand(Messages.ResizableShapeEditPolicyRfLine1D_removeBendPointCompoundCommandName); 
			LICommandRemoveCoordinate cmd = new LICommandRemoveCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), STRINGS[6], editPart, ((BendPointLocationRequest)request).getPosition());
			LogElementChangeCommand cmd2 = new LogElementChangeCommand(editPart, 12, 30);			
			result.add(new ICommandProxy(cmd));
			result.add(cmd2);
			addSyncCommands(result);
			return result;
		}
		
		if(STRINGS[5].equals(request.getType())){
			RfLineFigure nodeFig = (RfLineFigure)editPart.getFigure();
			Point p = ((LocationRequest)request).getLocation();
			// The request location is converted to the figure's relative coordinates so it can be
			// compared with the polygon points.
			nodeFig.translateToRelative(p);
			PointList list = nodeFig.getPolygonPoints();
			
			// The insertion index is the first point whose x lies right of the click; for points
			// at x 10, 50, 90 and a click at x 60, pos is 2. If no point lies to the right, pos
			// stays -1.
			int pos = -1;
			for(int i=0; i<list.size(); i++){
				if(list.getPoint(i).x>p.x){
					pos = i;
					break;
				}
			}
			
			CompoundCommand result = new CompoundCommand(Messages.ResizableShapeEditPolicyRfLine1D_addBendPointCompoundCommandName); 
			LICommandAddCoordinate cmd = new LICommandAddCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), STRINGS[4], editPart, pos, p, false);
			LogElementChangeCommand cmd2 = new LogElementChangeCommand(editPart, 12, 20);			
			result.add(new ICommandProxy(cmd));
			result.add(cmd2);
			addSyncCommands(result);
			return result;
		}
		
		return super.getCommand(request);
	}
	
	private void addSyncCommands(CompoundCommand result){
		// Appended last, so Rf values are recomputed after the coordinate change and the log
		// command in the same compound; the host's parent must be a RoiEditPart for these casts.
		ComputeRfValuesCommand compCmd = new ComputeRfValuesCommand(((IGraphicalEditPart)getHost()).getEditingDomain(), STRINGS[1], (RoiEditPart)editPart.getParent());
		result.add(new ICommandProxy(compCmd));
			
		RfLineCommand seldCmd = new RfLineCommand(((IGraphicalEditPart)getHost()).getEditingDomain(), STRINGS[0], (RoiEditPart)editPart.getParent());
		result.add(new ICommandProxy(seldCmd));		
		
	}
	

}
