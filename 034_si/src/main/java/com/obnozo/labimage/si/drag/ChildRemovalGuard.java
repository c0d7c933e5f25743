package com.obnozo.labimage.si.drag;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.diagram.edit.MeasureObjectEditPart;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.area.DiagramChildNode;
import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Guard class. Shows a confirm dialog when removing children from a resized element.
 * */
public class ChildRemovalGuard {

	public static boolean skipConfirm = false;

	/**Confirms the removal of children linked to the given GraphicalEditPart. If there are no child elements the operation is instantly permitted.
	 * @param part the GraphicalEditPart to remove child elements from
	 * @return true if the user declined or the part is of an unhandled type, the result of HelperSi.selectArea if the user agreed, false otherwise. 
	 * */
	public static boolean confirmChildRemoval(GraphicalEditPart part) {
		
		if(part instanceof AreaRoiEditPart){
			
			AreaRoiEditPart areaRoiEditPart = (AreaRoiEditPart) part;

			if( areaRoiEditPart.getFigure().getChildren().isEmpty() ){
				
				return false;
				
			}
			else for(Object subChild : areaRoiEditPart.getFigure().getChildren()){
				
				if( !(subChild instanceof DiagramChildNode)){
					
					continue;
				}
				
				if(!MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(), Messages.TrackerValidationSi_0, Messages.TrackerValidationSi_1 + "\n" + "\n" + Messages.TrackerValidationSi_4)){
					
					return true;
					
				}else{
					
					return HelperSi.selectArea(areaRoiEditPart);
					
				}
			}
			return false;
			
		}
		else if(part instanceof MeasureObjectEditPart){
			return false;
		}
		return true;
	}

}
