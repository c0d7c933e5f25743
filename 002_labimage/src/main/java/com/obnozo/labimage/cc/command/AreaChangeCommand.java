/*
 * Logs changes to a ROI or excluding-ROI area as a GEF command. It never edits the model: execute,
 * undo and redo each pass an operation code to logOperation, which writes audit entries through
 * LILog. The text of those entries comes from the area's current name, shape and coordinates. Two
 * static counters are shared with ElementDeleteCommand and AnalysisDiagramEditor. With
 * ElementDeleteCommand.instances at zero, each call writes one entry. With it non-zero, the switch
 * cases fall through, so several entries are written and an undo carries the redo label.
 */
package com.obnozo.labimage.cc.command;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.ShapeType;

import datamodelCc.AreaRoiCc;
import datamodelCc.AreaRoiCcExcluding;

import org.eclipse.gef.commands.Command;

public class AreaChangeCommand extends Command {
	/**
	 * Both entries are decoded once, when the class loads; z[1] sits between the shape literal and
	 * the coordinates, and z[0] sits between the parent name and the element name.
	 */
	private static final String [] z = new String[]{decode("\u001fZ"), decode("\tD")};
	
	/** instance for logging */
	private static LILog log = new LILog(AreaChangeCommand.class);
	
	/**
	 * The area is read again on every log call, so undo and redo entries show its name and
	 * coordinates at that moment, not at construction.
	 */
	private Area area = null;

	/** value for elementKind */
	int elementKind;
	
	/** value for actionKind */
	int actionKind;

	/** value for operation */
	// execute
	private static final int EXECUTE = 0;
	// undo
	private static final int UNDO = 1;
	// redo
	private static final int REDO = 2;
	

	/**
	 * Constructor
	 * @param area
	 * @param elementKind
	 * @param actionKind
	 */
	public AreaChangeCommand(Area area, int elementKind, int actionKind){
		this.area = area;		
		this.elementKind = elementKind;
		this.actionKind = actionKind;
		
		// In the shown code each of the two counters only grows while the other is already
		// non-zero.
		if (ElementDeleteCommand.instances != 0) 
			AnalysisDiagramEditor.changeCount++;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute(){
		logOperation(EXECUTE);
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	public boolean canUndo(){
		// Undo is always allowed because it only writes a log entry and changes no model state.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo(){
		logOperation(UNDO);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo(){
		logOperation(REDO);
	}
	
	private void logOperation(int operation){
		// The counter is read once, so every branch in this call sees the same value.
		int deleteInstances = ElementDeleteCommand.instances;
		/* extract data */
		String elementName = area.getName();
		String shapeInfo = new String();
		// If the area is neither type, shapeInfo stays empty and the entry carries an empty detail
		// string.
		if(area instanceof AreaRoiCc){
			/* shape and coordinates */
			shapeInfo =  Messages.RoiCcCreateElementCommand_0 + " " + ShapeType.get(area.getShapeType()).getLiteral()+ z[1] + CcHelper.formatCoordinates(area.getCoordinates());
		}
		// with a non-zero instance count the excluding check is made for ROIs too
		if((deleteInstances != 0 || !(area instanceof AreaRoiCc)) && area instanceof AreaRoiCcExcluding){
			/* shape and coordinates */
			shapeInfo = Messages.CreateElementCommandRoiCcExcluding_0 + " " + ShapeType.get(area.getShapeType()).getLiteral() + z[1] + CcHelper.formatCoordinates(area.getCoordinates());			
		}
		String parentElement = new String();
		String operationString = new String();
		
		/* handle operation */
		switch(operation){
		// Execute leaves the prefix empty, so the action text is just the action message.
		case EXECUTE:
			break;
		case UNDO:
			operationString = Messages.GlpLogCCElement_undo;
			if(deleteInstances != 0){
				operationString = Messages.GlpLogCCElement_redo;
			}
			break;
		case REDO:
			operationString = Messages.GlpLogCCElement_redo;
			break;
		}
	
		/* handle element kind; with a non-zero instance count the following cases are logged as well */
		switch(elementKind){
		case CommandConstants.roiKind:
			/* element type for logs */
			switch(actionKind){
			case CommandConstants.moveAction:
				log.glpAction(17, Messages.GlpLogCCElementType_roi, elementName, operationString + Messages.GlpLogCCElementChangeCommand_move, new String[]{shapeInfo});
				// With a zero counter each action writes one entry and stops. With a non-zero
				// counter a moveAction also writes resize, addBend, removeBend and drag entries,
				// then falls into the exroi case below.
				if(deleteInstances == 0) break;
			case CommandConstants.resizeAction:
				log.glpAction(17, Messages.GlpLogCCElementType_roi, elementName, operationString + Messages.GlpLogCCElementChangeCommand_resize, new String[]{shapeInfo});
				if(deleteInstances == 0) break;
			case CommandConstants.addBendAction:
				log.glpAction(17, Messages.GlpLogCCElementType_roi, elementName, operationString + Messages.GlpLogCCElementChangeCommand_addBend, new String[]{shapeInfo});				
				if(deleteInstances == 0) break;
			case CommandConstants.removeBendAction:
				log.glpAction(17, Messages.GlpLogCCElementType_roi, elementName, operationString + Messages.GlpLogCCElementChangeCommand_removeBend, new String[]{shapeInfo});
				if(deleteInstances == 0) break;
			case CommandConstants.dragAction:
				log.glpAction(17, Messages.GlpLogCCElementType_roi, elementName, operationString + Messages.GlpLogCCElementChangeCommand_drag, new String[]{shapeInfo});
			}
			if(deleteInstances == 0) break;
		case CommandConstants.exroiKind:
			// For this case the area's container must be an AreaRoiCc; any other type makes the
			// cast throw ClassCastException.
			parentElement = ((AreaRoiCc) area.eContainer()).getName();
			String elementNamePlusParent = parentElement + z[0] + elementName;
			/* element type for logs */
			switch(actionKind){
			case CommandConstants.moveAction:
				log.glpAction(17, Messages.GlpLogCCElementType_exroi, elementNamePlusParent, operationString + Messages.GlpLogCCElementChangeCommand_move, new String[]{shapeInfo});
				if(deleteInstances == 0) break;
			case CommandConstants.resizeAction:
				log.glpAction(17, Messages.GlpLogCCElementType_exroi, elementNamePlusParent, operationString + Messages.GlpLogCCElementChangeCommand_resize, new String[]{shapeInfo});
				if(deleteInstances == 0) break;
			case CommandConstants.addBendAction:
				log.glpAction(17, Messages.GlpLogCCElementType_exroi, elementNamePlusParent, operationString + Messages.GlpLogCCElementChangeCommand_addBend, new String[]{shapeInfo});				
				if(deleteInstances == 0) break;
			case CommandConstants.removeBendAction:
				log.glpAction(17, Messages.GlpLogCCElementType_exroi, elementNamePlusParent, operationString + Messages.GlpLogCCElementChangeCommand_removeBend, new String[]{shapeInfo});
				if(deleteInstances == 0) break;
			case CommandConstants.dragAction:
				log.glpAction(17, Messages.GlpLogCCElementType_exroi, elementNamePlusParent, operationString + Messages.GlpLogCCElementChangeCommand_drag, new String[]{shapeInfo});
				break;
			}
			
			break;
		// Other element kinds, such as targetKind, write no log entry.
		default: 
			
		}
	}

	/**
	 * reverses the XOR scrambling of the string constants
	 * @param text scrambled text
	 * @return plain text
	 */
	private static String decode(String text){
		// The result is an interned string; applying this function to its own output restores the
		// input, because XOR with the same key cancels.
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			// The key cycles every five characters; for example, index 7 gives 7 % 5 = 2 and uses
			// key 87.
			switch(i % 5){
			case 0:
				key = 50;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 87;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 2;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
