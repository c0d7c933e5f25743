/*
 * Writes one audit log entry when an area's children are removed in bulk, with no change to the
 * model. execute calls logClear, which reads the element's name and vertices from its Node and
 * Area and the name of a direct ROI parent. Only two pairs log: an ROI (10) with code 73 gives the
 * remove-all-lanes message, and a lane (11) with code 74 gives the remove-all-bands message.
 */
package com.obnozo.labimage.tlc.commands3;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRoi;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;

public class LogElementClearCommand extends Command {
	private final static int ACTION_EXECUTE = 0;
	private final static int ACTION_UNDO = 1;
	private final static int ACTION_REDO = 2;
	
	private static LILog log =  new LILog(LogElementChangeCommand.class);
	
	int elementType;
	int changeType;
	LIAbstractAreaNodeEditPart editPart = null;
	
	// Separator placed between the parent labels and the element label
	private static final String PATH_SEPARATOR = decode("");
	
	/**
	 * Arguments are stored unchecked and used only when execute runs.
	 */
	public LogElementClearCommand(LIAbstractAreaNodeEditPart eP, int eT, int cT) {
		editPart = eP;
		elementType = eT;
		changeType = cT;
	}
	
	/**
	 * This uses the same cyclic XOR as the change command, with the key chosen by index modulo 5,
	 * but with a different set of five keys.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 39;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void execute() {
		logClear(ACTION_EXECUTE);
	}
	
	public boolean canUndo() {
		return true;
	}
	
	private void logClear(int _action) {
		String elementLabel = new String();
		String roiLabel = new String();
		// Vertices are appended as "(x;y)" after the localized prefix, in list order.
		String coordinateString = Messages.GlpLog1DElementCommand_coordinates;
		
		if (editPart instanceof NodeEditPart) {
			NodeEditPart _nodeEditPart = (NodeEditPart)editPart;
			Object _model = _nodeEditPart.getModel();
			if (_model instanceof Node) {
				Node _node = (Node)_model;
				EObject modelElement = _node.getElement();
				if (modelElement instanceof Area) {
					Area area = (Area)modelElement;
					elementLabel = area.getName();
					EList<Coordinate> coordinates = area.getCoordinates();
					for (int i = 0; i < coordinates.size(); i++) {
						Coordinate tempCoord = coordinates.get(i);
						coordinateString += "(" + tempCoord.getX() + ";" + tempCoord.getY() + ")";
					}
				}
			}
			
			EditPart parent = _nodeEditPart.getParent();
			// Only a direct ROI parent is examined, with no lane step. Its model must be a
			// NodeImpl, not just a Node, before its name is read.
			if (parent instanceof RoiEditPart) {
				RoiEditPart roiEditPart = (RoiEditPart)parent;
				Object model_roi = roiEditPart.getModel();
				if (model_roi instanceof NodeImpl) {
					NodeImpl _node = (NodeImpl)model_roi;
					EObject modelElement = _node.getElement();
					if (modelElement instanceof AreaTlcRoi) {
						AreaTlcRoi area = (AreaTlcRoi)modelElement;
						roiLabel = "(" + area.getName() + ")";
					}
				}
			}
		}
		
		// The prefix stays empty for ACTION_EXECUTE, which is the only code execute passes.
		String actionString = "";
		switch (_action) {
		case ACTION_UNDO:
			actionString = Messages.GlpLog1DElementCommand_undo;
			break;
			
		case ACTION_REDO:
			actionString = Messages.GlpLog1DElementCommand_redo;
			break;
			
		default:
			break;
		}
		
		switch (elementType) {
		case 10: { // ROI
			switch (changeType) {
			// Code 73 is the only change code the ROI case logs.
			case 73:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_roi, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementClearCommand_removeAllLanes).toString(), 
						new String[]{coordinateString});
				break;
				
			}
			break;
		}
		
		case 11: { // lane
			// Lane entries are labelled with the ROI label, the separator, then the lane name.
			elementLabel = new StringBuilder(roiLabel).append(PATH_SEPARATOR).append(elementLabel).toString();
			switch (changeType) {
			// The remove-all-bands text comes from the RemoveAllBandsDefaultHandler_0 message.
			case 74:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_lane, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.RemoveAllBandsDefaultHandler_0).toString(), 
						new String[]{coordinateString});
				break;
				
			}
			break;
		}
		
		}
	}
}
