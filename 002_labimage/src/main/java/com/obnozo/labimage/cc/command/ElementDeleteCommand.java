package com.obnozo.labimage.cc.command;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.ShapeType;

import datamodelCc.AreaRoiCc;
import datamodelCc.AreaRoiCcExcluding;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

/**
 * Logs the deletion of elements.
 */
public class ElementDeleteCommand extends Command {
	
	private static final String [] z = new String[]{decode("\u0019\u001e"), decode("\u000f\u0000")};
	
	/** log instance for logging */
	private static LILog log = new LILog(ElementDeleteCommand.class);
	
	/** value for operation */
	// execute
	private static final int EXECUTE = 0;
	// undo
	private static final int UNDO = 1;
	// redo
	private static final int REDO = 2;
	
	private DestroyElementRequest request = null;
	
	// incremented on construction while AnalysisDiagramEditor.changeCount is non-zero
	public static int instances = 0;
	
	/** value for actionKind */
	int actionKind;
	
	/**
	 * Constructor
	 * @param request
	 * @param action
	 */
	public ElementDeleteCommand(DestroyElementRequest request, int action){
		this.request = request;
		
		this.actionKind = action;
		
		if (AnalysisDiagramEditor.changeCount != 0) 
			instances++;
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
	
	/**
	 * this Method generates logs for the various cases of deleting
	 * @param operation the operation which is to logged
	 */
	private void logOperation(int operation){
		/* extract data */
		String elementName = Messages.GlpLogCCElement_notAvailable;
		String parentElement = Messages.GlpLogCCElement_notAvailable;
		String shapeInfo = new String();
		String parentElementAndElementName = new String();
		
		EObject element = request.getElementToDestroy();
		
		EObject container = element.eContainer();
		if(element instanceof AreaRoiCcExcluding){
			/* shape and coordinates */
			AreaRoiCcExcluding region = (AreaRoiCcExcluding) element;
			elementName = region.getName();
			shapeInfo =  Messages.CreateElementCommandRoiCcExcluding_0 + " " + ShapeType.get(region.getShapeType()).getLiteral() + z[0] ;
			shapeInfo += CcHelper.formatCoordinates(region.getCoordinates());
		}
		// with a non-zero instance count the ROI check is made for excluding regions too
		if((instances != 0 || !(element instanceof AreaRoiCcExcluding)) && element instanceof AreaRoiCc){
			/* name */
			elementName = ((AreaRoiCc) element).getName();
			/* shape and coordinates */
			AreaRoiCc roiCell = (AreaRoiCc) element;
			shapeInfo =  Messages.RoiCcCreateElementCommand_0 + " " + ShapeType.get(roiCell.getShapeType()).getLiteral()+ z[0] + CcHelper.formatCoordinates(roiCell.getCoordinates());
		}
		
		
		if(container instanceof AreaRoiCc){
			parentElement = new StringBuilder("(").append(((AreaRoiCc) container).getName()).append(")").toString();
			AreaRoiCc roiCell = (AreaRoiCc) container;
			container = roiCell.eContainer();
		}
		
		/* for undo/redo */
		String prefix = new String();
		
		/* handle operation */
		switch(operation){
		case EXECUTE:
			break;
		case UNDO:
			prefix = Messages.GlpLogCCElement_undo;
			if(instances != 0){
				prefix = Messages.GlpLogCCElement_redo;
			}
			break;
		case REDO:
			prefix = Messages.GlpLogCCElement_redo;
			break;
		}
		
		
		// with a non-zero instance count the following cases are logged as well
		switch(actionKind){
		case CommandConstants.roiKind: // for ROI
			parentElementAndElementName = elementName;
			log.glpAction(16, Messages.GlpLogCCElementType_roi, parentElementAndElementName, prefix + Messages.Delete, new String[]{shapeInfo});
			if(instances == 0) break;
		case CommandConstants.exroiKind:
			parentElementAndElementName = parentElement + z[1] + elementName;
			log.glpAction(16, Messages.GlpLogCCElementType_exroi, parentElementAndElementName, prefix + Messages.Delete, new String[]{shapeInfo});
			if(instances == 0) break;
		case CommandConstants.targetKind:
			parentElementAndElementName = parentElement + z[1] + elementName;
			log.glpAction(16, Messages.GlpLogCCElementType_target, parentElementAndElementName, prefix + Messages.Delete, new String[]{shapeInfo});
			break;
		}
	}

	/**
	 * reverses the XOR scrambling of the string constants
	 * @param text scrambled text
	 * @return plain text
	 */
	private static String decode(String text){
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			switch(i % 5){
			case 0:
				key = 34;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 101;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
