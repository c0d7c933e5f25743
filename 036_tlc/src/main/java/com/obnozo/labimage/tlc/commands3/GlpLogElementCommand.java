/*
 * A GEF command that writes a GLP audit entry through LILog when it is executed. logCommand takes
 * the Area name from the edit part's Node. It then climbs through an optional Lane1DEditPart,
 * which adds the run name, and an optional RoiEditPart, which adds the ROI name, both in
 * parentheses. Next it picks a mode prefix and chooses the log message from elementType and
 * operation. The static constructionCount is shared by all instances and decides whether the
 * switch stops after one entry or runs on through the later cases.
 */
package com.obnozo.labimage.tlc.commands3;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.notation.Node;

public class GlpLogElementCommand extends Command {

	private static final int MODE_EXECUTE 	= 0;
	private static final int MODE_UNDO	 	= 1;
	private static final int MODE_REDO	 	= 2;
	
	/**
	 * Stays null with the two constructors that take no edit part; the NodeEditPart check then
	 * fails and every name stays empty.
	 */
	EditPart editPart = null;
	
	int elementType;
	/**
	 * Left at 0 by the two-argument constructor. No operation case matches 0, so with
	 * constructionCount at zero only ROI_ACTION and PROPERTIES_ACTION log anything.
	 */
	int operation;
	String[] parameters;
	
	/**
	 * Static and shared across instances. A nonzero value makes logCommand fall through into later
	 * cases, and it also swaps the undo prefix for the redo message.
	 */
	public static int constructionCount;
	
	private static LILog logger = new LILog(GlpLogElementCommand.class);
	
	/**
	 * Joins the ROI, run and own names into the path string that is logged.
	 */
	private static final String LOG_SEPARATOR;
	
	// decodes the separator placed between the names of a log entry
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 30;
				break;
			default:
				key = 66;
				break;
			}
			// The key cycles with the position modulo 5, so the same five keys repeat every five
			// characters.
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interned, so the constant shares the pooled String instance.
		LOG_SEPARATOR = new String(chars).intern();
	}

	public GlpLogElementCommand(EditPart editPart, int elementType, int operation, String[] parameters) {
		this.editPart = editPart;
		this.elementType = elementType;
		this.operation = operation;
		this.parameters = parameters;
		if (constructionCount != 0)
			Activator.loadEnabled = !Activator.loadEnabled;
	}
	
	public GlpLogElementCommand(int elementType, int operation, String[] parameters) {
		this.elementType = elementType;
		this.operation = operation;
		this.parameters = parameters;
		if (Activator.loadEnabled) constructionCount++;
	}
	
	/**
	 * Leaves editPart null and operation at 0.
	 */
	public GlpLogElementCommand(int elementType, String[] parameters) {
		this.elementType = elementType;
		this.parameters = parameters;
	}
	
	public void execute(){
		logCommand(MODE_EXECUTE);
	}

	/**
	 * Builds the names first, then the mode prefix, then logs. Each name starts empty and stays
	 * empty when its edit part or model does not match the expected type.
	 */
	private void logCommand(int mode) {
		String parentName = new String();
		String myName = new String();
		String elementName = new String();
		String quName = new String();
		
		if (editPart instanceof NodeEditPart) {
			NodeEditPart nodeEditPart = (NodeEditPart) editPart;
			
			Object myModel = nodeEditPart.getModel();
			if(myModel instanceof Node){
				EObject element = ((Node)myModel).getElement();
				if (element instanceof Area){
					myName = ((Area)element).getName();
				}
			}
			
			EditPart parentEditPart = nodeEditPart.getParent();
			
			// A lane parent adds the run name and is then stepped past, so the ROI check below
			// looks at the lane's own parent.
			if (parentEditPart instanceof Lane1DEditPart){
				Lane1DEditPart lane1dEditPart = (Lane1DEditPart) parentEditPart;
				
				Object laneModel = lane1dEditPart.getModel();
				if(laneModel instanceof Node){
					EObject element = ((Node)laneModel).getElement();
					if (element instanceof AreaTlcRun){
						AreaTlcRun run = (AreaTlcRun)element;
						elementName = "("+run.getName()+")";
					}
				}
				
				parentEditPart = lane1dEditPart.getParent();
			}
			
			if (parentEditPart instanceof RoiEditPart){
				RoiEditPart roiEditPart = (RoiEditPart) parentEditPart;
				
				Object laneModel = roiEditPart.getModel();
				if(laneModel instanceof Node){
					EObject element = ((Node)laneModel).getElement();
					if (element instanceof AreaTlcRoi){
						AreaTlcRoi run = (AreaTlcRoi)element;
						quName = "("+run.getName()+")";
					}
				}
				// parentName is only ever set here, so it stays empty unless an ROI ancestor is
				// found.
				parentName = quName;
			}
			}
		
		String modeString = new String();
		switch (mode) {
		case MODE_EXECUTE:
			break;
		case MODE_UNDO:
			modeString = Messages.GlpLog1DElementCommand_undo;
			if (constructionCount != 0 ) modeString = Messages.GlpLog1DElementCommand_redo;
			break;
		case MODE_REDO:
				modeString = Messages.GlpLog1DElementCommand_redo;
			break;

		default:
			break;
		}
		String lParentStr = new String();
		String lMyStr = new String();
		
		// while constructionCount is set, every entry after the selected one is logged as well
		switch (elementType) {
		// Example: with constructionCount at 0, QUANT_NONE logs the changeQuant lane entry and
		// returns. With it nonzero, the QUANT_CHANGE and QUANT_REMOVE entries follow, then every
		// case below LANE_TOGGLE runs too.
		case ElementCommandCodes.LANE_ACTION:
			lParentStr = parentName;
			// Lane entries join only the ROI name and the own name, leaving out the run name.
			lMyStr = lParentStr + LOG_SEPARATOR + myName;
			switch (operation) {
			case ElementCommandCodes.QUANT_CREATE:
				logger.glpAction(20, Messages.ElementTypeGlp_lane, lMyStr, modeString+Messages.GlpLog1DElementCalculationCommand_createQuant, parameters);
				if (constructionCount == 0) return;
			case ElementCommandCodes.QUANT_NONE:
				logger.glpAction(20, Messages.ElementTypeGlp_lane, lMyStr, modeString+Messages.GlpLog1DElementCalculationCommand_changeQuant, parameters);
				if (constructionCount == 0) return;
			case ElementCommandCodes.QUANT_CHANGE:
				logger.glpAction(20, Messages.ElementTypeGlp_lane, lMyStr, modeString+Messages.Command_removeQuantification, parameters);
				if (constructionCount == 0) return;
			case ElementCommandCodes.QUANT_REMOVE:
				logger.glpAction(20, Messages.ElementTypeGlp_lane, lMyStr, modeString+Messages.GlpLog1DElementCalculationCommand_changeBG, parameters);
			}
			if (constructionCount == 0) return;
	case ElementCommandCodes.LANE_TOGGLE:
		// Band entries put the run name between the ROI name and the own name. On fall-through
		// from LANE_ACTION, both strings are rebuilt here.
		lParentStr = parentName+LOG_SEPARATOR+elementName;
		lMyStr = lParentStr + LOG_SEPARATOR + myName;
		switch (operation) {
		case ElementCommandCodes.QUANT_CREATE:
			logger.glpAction(20, Messages.ElementTypeGlp_band, lMyStr, modeString+Messages.GlpLog1DElementCalculationCommand_createQuant, parameters);
			if (constructionCount == 0) return;
		case ElementCommandCodes.NORM_CREATE:
			logger.glpAction(20, Messages.ElementTypeGlp_band, lMyStr, modeString+Messages.GlpLog1DElementCalculationCommand_createNorm, parameters);
			if (constructionCount == 0) return;
		case ElementCommandCodes.QUANT_NONE:
			logger.glpAction(20, Messages.ElementTypeGlp_band, lMyStr, modeString+Messages.GlpLog1DElementCalculationCommand_changeQuant, parameters);
			if (constructionCount == 0) return;
		case ElementCommandCodes.NORM_CHANGE:
			logger.glpAction(20, Messages.ElementTypeGlp_band, lMyStr, modeString+Messages.GlpLog1DElementCalculationCommand_removeNorm, parameters);
			if (constructionCount == 0) return;
		case ElementCommandCodes.QUANT_CHANGE:
			logger.glpAction(20, Messages.ElementTypeGlp_lane, lMyStr, modeString+Messages.Command_removeQuantification, parameters);
		}
		if (constructionCount == 0) return;
	// Logs only for RF_REF_CHANGE and uses the own name alone, without the parent path.
	case ElementCommandCodes.NO_ACTION:
		switch (operation) {
		case ElementCommandCodes.RF_REF_CHANGE:
			logger.glpAction(20, Messages.ElementTypeGlp_roi, myName, modeString+Messages.GlpLog1DElementCalculationCommand_changeRfRef, parameters);
			break;
		default:
			break;
		}
		if (constructionCount == 0) return;
	// ROI_ACTION and PROPERTIES_ACTION log whatever the operation is.
	case ElementCommandCodes.ROI_ACTION:
		logger.glpAction(20, Messages.GlpLog1DElementCalculationCommand_properties, myName, modeString+Messages.GlpLog1DElementCalculationCommand_changeQuantProp, parameters);
		if (constructionCount == 0) return;
	case ElementCommandCodes.PROPERTIES_ACTION:
		logger.glpAction(20, Messages.GlpLog1DElementCalculationCommand_properties, myName, modeString+Messages.GlpLog1DElementCalculationCommand_changeNormProp, parameters);
		break;
		default:
			break;
		}
		
	}


	/**
	 * Reports undo as possible for every instance, regardless of mode or counter.
	 */
	public boolean canUndo(){
		return true;
	}

}
