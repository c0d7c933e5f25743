/*
 * Writes one audit log entry for an edit to a diagram area element, and changes nothing in the
 * model. execute calls logChange, which reads the element's name and vertex list from the edit
 * part's notation Node and Area. It then climbs the edit-part parents, through an optional lane to
 * an ROI, to collect their bracketed names. The element type chooses the label path and the
 * element-type message, and the change type chooses the action message, before a single
 * log.glpAction call. Code pairs not handled by the switches produce no entry.
 */
package com.obnozo.labimage.tlc.commands3;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.notation.Node;

public class LogElementChangeCommand extends Command {
	/**
	 * These action codes only choose the prefix in logChange; execute passes ACTION_EXECUTE, which
	 * leaves the prefix empty.
	 */
	private final static int ACTION_EXECUTE = 0;
	private final static int ACTION_UNDO = 1;
	private final static int ACTION_REDO = 2;
	
	/**
	 * One logger is shared by every instance and written to only through glpAction.
	 */
	private static LILog log =  new LILog(LogElementChangeCommand.class);
	
	/**
	 * Element types with cases are 10, 11, 12, 14 and 15; any other value passes through logChange
	 * without logging.
	 */
	int elementType;
	int changeType;
	/**
	 * If this is null or not a NodeEditPart, the labels stay empty and the coordinate text is only
	 * its prefix, but a matching code pair still logs an entry.
	 */
	LIAbstractAreaNodeEditPart editPart = null;
	
	// Separator placed between the parent labels and the element label
	private static final String PATH_SEPARATOR = decode("");
	
	/**
	 * The values are stored unchecked; nothing is read from the edit part until execute.
	 */
	public LogElementChangeCommand(LIAbstractAreaNodeEditPart eP, int eT, int cT) {
		editPart = eP;
		elementType = eT;
		changeType = cT;
	}
	
	/**
	 * Each char is XORed with a key picked by its index modulo 5, so the five keys repeat in a
	 * cycle; for example index 7 gives 7 % 5 = 2 and key 46. The output has the same length as the
	 * input and is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 110;
				break;
			default:
				key = 91;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void execute() {
		logChange(ACTION_EXECUTE);
	}
	
	/**
	 * No undo or redo override exists here, so only execute reaches logChange.
	 */
	public boolean canUndo() {
		return true;
	}
	
	private void logChange(int _action) {
		// Labels start empty so that a missing model piece leaves a blank path segment instead of
		// a null.
		String elementLabel = new String();
		String roiLabel = new String();
		String laneLabel = new String();
		// Each vertex is appended as "(x;y)" with no separator, so vertices (1,2) and (3,4) give
		// the prefix followed by "(1;2)(3;4)".
		String coordinateString = Messages.GlpLog1DElementCommand_coordinates;
		
		// The model lookup and the parent walk both need a NodeEditPart; otherwise all labels stay
		// empty.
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
			
			// When the parent is a lane, parent is replaced by the lane's own parent, so the ROI
			// check below looks at the grandparent. Elements placed directly in an ROI reach that
			// check with their own parent.
			EditPart parent = _nodeEditPart.getParent();
			if (parent instanceof Lane1DEditPart) {
				Lane1DEditPart _lane = (Lane1DEditPart)parent;
				Object model_lane1D = _lane.getModel();
				if (model_lane1D instanceof Node) {
					Node _node = (Node)model_lane1D;
					EObject modelElement = _node.getElement();
					if (modelElement instanceof AreaTlcRun) {
						AreaTlcRun area = (AreaTlcRun)modelElement;
						// The name is wrapped in parentheses, so a run named "L1" becomes "(L1)".
						laneLabel = "(" + area.getName() + ")";
					}
				}
				parent = _lane.getParent();
			}
			
			if (parent instanceof RoiEditPart) {
				RoiEditPart roiEditPart = (RoiEditPart)parent;
				Object model_roi = roiEditPart.getModel();
				if (model_roi instanceof Node) {
					Node _node = (Node)model_roi;
					EObject modelElement = _node.getElement();
					if (modelElement instanceof AreaTlcRoi) {
						AreaTlcRoi area = (AreaTlcRoi)modelElement;
						roiLabel = "(" + area.getName() + ")";
					}
				}
			}
		}
		
		// Undo and redo get a localized prefix; execute and any unknown code keep it empty.
		String actionString = new String();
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
		
		// Each element type accepts its own set of change codes, and a code outside that set is
		// skipped silently.
		switch (elementType) {
		case 10: { // ROI
			switch (changeType) {
			// Only the ROI case handles change code 21, which logs the move message.
			case 21:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_roi, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_move).toString(), 
						new String[]{coordinateString});
				break;
				
			case 22:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_roi, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_resize).toString(), 
						new String[]{coordinateString});
				break;
				
			case 20:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_roi, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_addBend).toString(), 
						new String[]{coordinateString});
				break;
				
			case 30:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_roi, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_removeBend).toString(), 
						new String[]{coordinateString});
				break;
				
			case 24:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_roi, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_drag).toString(), 
						new String[]{coordinateString});
				break;
			}
			break;
		}
		
		case 11: { // lane
			// The path is the ROI label, the separator, then the lane name; the ROI label is empty
			// if the parent is not an ROI.
			elementLabel = new StringBuilder(roiLabel).append(PATH_SEPARATOR).append(elementLabel).toString();
			switch (changeType) {
			case 22:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_lane, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_resize).toString(), 
						new String[]{coordinateString});
				break;
				
			case 20:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_lane, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_addBend).toString(), 
						new String[]{coordinateString});
				break;
				
			case 30:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_lane, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_removeBend).toString(), 
						new String[]{coordinateString});
				break;
						
			case 24:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_lane, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_drag).toString(), 
						new String[]{coordinateString});
				break;
			}
			break;
		}
		
		// Rf elements accept add bend, remove bend and drag only, with no move or resize.
		case 12: { // Rf
			elementLabel = new StringBuilder(roiLabel).append(PATH_SEPARATOR).append(elementLabel).toString();
			switch (changeType) {
			case 20:
				log.glpAction(
						17, 
						Messages.Rf, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_addBend).toString(), 
						new String[]{coordinateString});
				break;
				
			case 30:
				log.glpAction(
						17, 
						Messages.Rf, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_removeBend).toString(), 
						new String[]{coordinateString});
				break;
						
			case 24:
				log.glpAction(
						17, 
						Messages.Rf, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_drag).toString(), 
						new String[]{coordinateString});
				break;
			}
			break;
		}
			
		case 14: // band
			// Bands carry a three-part path of ROI label, lane label and band name. Either parent
			// label is empty when that parent was not found.
			elementLabel = new StringBuilder(roiLabel).append(PATH_SEPARATOR).append(laneLabel).append(PATH_SEPARATOR).append(elementLabel).toString();
			switch (changeType) {
			case 24:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_band, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_drag).toString(), 
						new String[]{coordinateString});
				break;
				
			case 20:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_band, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_addBend).toString(), 
						new String[]{coordinateString});
				break;
				
			case 30:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_band, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_removeBend).toString(), 
						new String[]{coordinateString});
				break;
						
			case 22:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_band, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_resize).toString(), 
						new String[]{coordinateString});
				break;
			// Code 23 is handled only for bands and appends the Peak message instead of a generic
			// action.
			case 23:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_band, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.Peak).toString(), 
						new String[]{coordinateString});
				break;
						
			}
			break;
			
		// Grimaces use the same three-part path as bands but accept only drag, add bend and remove
		// bend.
		case 15: // grimace
			elementLabel = new StringBuilder(roiLabel).append(PATH_SEPARATOR).append(laneLabel).append(PATH_SEPARATOR).append(elementLabel).toString();
			switch (changeType) {
			case 24:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_grimace, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_drag).toString(), 
						new String[]{coordinateString});
				break;
				
			case 20:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_grimace, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_addBend).toString(), 
						new String[]{coordinateString});
				break;
				
			case 30:
				log.glpAction(
						17, 
						Messages.ElementTypeGlp_grimace, 
						elementLabel,
						new StringBuilder(actionString).append(Messages.GlpLog1DElementChangeCommand_removeBend).toString(), 
						new String[]{coordinateString});
				break;
						
			}
			break;
		}
	}
}
