package com.obnozo.labimage.si.drag;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.si.helper.HelperSi;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;
import org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.SWT;

public class ShapeDragTracker extends DragEditPartsTrackerEx {

	private static final String[] commandLabels;
	public static final String commandName;
	
	/** tolerance region for (area) roi hits  */
	public static final double tolerance = 6;
	
	/**
	 * Creates a tracker that will drag the {@link GraphicalEditPart EditParts}
	 * from the given <i>sourceEditPart</i>. 
	 * 
	 * @param sourceEditPart the EditPart where the drag originated
	 */
	public ShapeDragTracker(EditPart sourceEditPart) {
		super(sourceEditPart);

	}

	/**
	 * Checks if a polyline of a area figure was hit while the mouse button was held down
	 * 
	 *  @see {@link org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx#handleButtonDown(int)}<br>
	 *  
	 *  @see org.eclipse.gef.Tool#handleButtonDown(int)
	 */
	@Override
	protected boolean handleButtonDown(int button) {
		
		/*
		 *	Check if polyline of area roi was hit.
		 */
		if (isPolylineHit(button)) {
			setCurrentCommand(buildCompoundCommand());
			executeCurrentCommand();
			return true;
		}
	
		return super.handleButtonDown(button);
	}
	
	/**
	 * Checks if a the click point lies witin a certain radius of 
	 * the outline of a polygonal or polyline area figure.
	 * 
	 * 
	 * @param button
	 * @return boolean <code>true</code> if true a polyline of a area roi was hit, 
	 * otherwise <code>false</code>
	 */
	private boolean isPolylineHit(int button) {
		
		/*
		 *  Only the primary selection (selected state 2) can be hit.
		 */ 
		if (!(this.getSourceEditPart().getSelected() == 2)){
			return false;
		}
		
		/*
		 * Check if the MOD3 modifier key is down
		 */
		if(!this.getCurrentInput().isModKeyDown(SWT.MOD3)){
			return false;
		}
		
		/*
		 *  Get figure of area roi
		 */
		IFigure figure = ((GraphicalEditPart) this.getSourceEditPart()).getFigure();
		if (figure instanceof LIAreaFigure) {
			LIAreaFigure areaFigure = (LIAreaFigure) figure;
			
			/*
			 *	Transform click point to base coordinates
			 *
			 *	@see {@link org.eclipse.gef.tools.AbstractTool#getLocation()}
			 */
			Point clickPoint = this.getLocation().getCopy();
			areaFigure.translateToRelative(clickPoint);
			
			/*
			 *	Get area model to decide how to handle roi
			 */
			Node node = (Node) this.getSourceEditPart().getModel();
			Area model = (Area) node.getElement();
			
			switch (model.getShapeType()) {
			case 2 :
			case 3 :
				
				/*
				 * Close the polygon by adding first point.
				 */
				Point firstPoint = areaFigure.getPolygonPoints().getFirstPoint(); 
				PointList polylinePointList = areaFigure.getPolygonPoints().getCopy();
				polylinePointList.addPoint(firstPoint);
				
				/*
				 * Is the click point near by the 
				 *  polygon? 
				 */
				return Geometry.polylineContainsPoint(polylinePointList, clickPoint.x, clickPoint.y, (int) tolerance);
								
			default : 
												
				break;
			}
		}
		
		return false;
	}

	@Override
	protected String getCommandName() {
		return commandName;
	}



	/*
	 * Sends a location request to every part of the operation set.
	 */
	protected Command buildCompoundCommand() {

		boolean optRet = ChildRemovalGuard.skipConfirm;
		
		List operationSet = getOperationSet();
		CompoundCommand cmd = new CompoundCommand();
		cmd.setDebugLabel(commandLabels[0]);
		
		for (int i = 0; optRet || i < operationSet.size(); i++) {
			optRet = false;
			EditPart operationPart = (EditPart) operationSet.get(i);
			
			LocationRequest req = new LocationRequest(getCommandName());
			req.setLocation(getLocation());
			cmd.add(operationPart.getCommand(req));
		}
		return cmd.unwrap();
	}
	
		
	@Override
	protected void addSourceCommands(boolean needRealMove, CompoundCommand command) {
		
		boolean optRet = ChildRemovalGuard.skipConfirm;
		boolean addPermissionCheck = optRet;
		
		// When cloning, prepare a DuplicateRequest for the target edit part
		EditPart part;
		Iterator opset;
		
		Request _sourceRequest = getTargetRequest();

		if (isCloneActive() && getTargetEditPart() != null) {
			List editparts = ToolUtilities.getSelectionWithoutDependants(
					getCurrentViewer());
			DuplicateRequest req = new DuplicateRequest();
			req.setEditParts(editparts);
			req.setExtendedData(_sourceRequest.getExtendedData());

			if (_sourceRequest instanceof ChangeBoundsRequest) {
				ChangeBoundsRequest cbr = (ChangeBoundsRequest) _sourceRequest;
				Point offset = cbr.getMoveDelta();
				IMapMode mapMode = MapModeUtil
						.getMapMode(((IGraphicalEditPart) getTargetEditPart())
								.getFigure());
				mapMode.DPtoLP(offset);
				req.setOffset(offset);
			}
			Command c = getTargetEditPart().getCommand(req);
			command.add(c);
			
			optRet = addPermissionCheck;
			if (optRet == false) {
				_sourceRequest.setType(commandLabels[2]);
				return;
			}
			int h = HelperSi.debugFlag;
			h++;
			HelperSi.debugFlag = h;
		} 

			_sourceRequest.setType((needRealMove ? commandLabels[3] : commandLabels[1]));

			opset = getOperationSet().iterator();
			optRet = addPermissionCheck;
			while (optRet || opset.hasNext()) {
				optRet = false;
				part = (EditPart) opset.next();
				Command moveCmd = part.getCommand(_sourceRequest);
				command.add(moveCmd);
			}
		
		_sourceRequest.setType(commandLabels[2]);
	}

	static {
		char[] name = "".toCharArray();
		for (int count = 0; count < name.length; count++) {
			switch (count % 5) {
			case 0:
				name[count] ^= 18;
				break;
			case 1:
				name[count] ^= 62;
				break;
			case 2:
				name[count] ^= 41;
				break;
			case 3:
				name[count] ^= 94;
				break;
			default:
				name[count] ^= 88;
				break;
			}
		}
		commandName = new String(name).intern();
		commandLabels = new String[4];
		name = "".toCharArray();
		for (int count = 0; count < name.length; count++) {
			switch (count % 5) {
			case 0:
				name[count] ^= 18;
				break;
			case 1:
				name[count] ^= 62;
				break;
			case 2:
				name[count] ^= 41;
				break;
			case 3:
				name[count] ^= 94;
				break;
			default:
				name[count] ^= 88;
				break;
			}
		}
		commandLabels[0] = new String(name).intern();
		name = "".toCharArray();
		for (int count = 0; count < name.length; count++) {
			switch (count % 5) {
			case 0:
				name[count] ^= 18;
				break;
			case 1:
				name[count] ^= 62;
				break;
			case 2:
				name[count] ^= 41;
				break;
			case 3:
				name[count] ^= 94;
				break;
			default:
				name[count] ^= 88;
				break;
			}
		}
		commandLabels[1] = new String(name).intern();
		name = "".toCharArray();
		for (int count = 0; count < name.length; count++) {
			switch (count % 5) {
			case 0:
				name[count] ^= 18;
				break;
			case 1:
				name[count] ^= 62;
				break;
			case 2:
				name[count] ^= 41;
				break;
			case 3:
				name[count] ^= 94;
				break;
			default:
				name[count] ^= 88;
				break;
			}
		}
		commandLabels[2] = new String(name).intern();
		name = "".toCharArray();
		for (int count = 0; count < name.length; count++) {
			switch (count % 5) {
			case 0:
				name[count] ^= 18;
				break;
			case 1:
				name[count] ^= 62;
				break;
			case 2:
				name[count] ^= 41;
				break;
			case 3:
				name[count] ^= 94;
				break;
			default:
				name[count] ^= 88;
				break;
			}
		}
		commandLabels[3] = new String(name).intern();
				
	}
}
