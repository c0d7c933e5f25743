package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.BrightnessContrastDialog;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;

/**
 * Command handler that opens a dialog for each image registered
 * for its command id.
 * 
 */
public class DialogCommandHandler extends PreprocessingCommandHandler {

	public static String commandId = "";
	
	/**
	 *  Opens a dialog for the given image.
	 * @param event
	 * @param imageName
	 *           key of the image in the map of the handler
	 * @param img
	 *           image being processed
	 * @return always null, the dialog does the work
	 */
	@Override
	public Command getCommandToExecute(ExecutionEvent event, String imageName, Img img){
		if (LIEditorUtil.getLastEditor()!=null){			
			BrightnessContrastDialog bcd =new BrightnessContrastDialog(LIHelperPlatform.getDisplay().getActiveShell(), img, imageName);
        	bcd.open();
		}
		
		return null;
	}
	
	@Override
	public String getId(){
		return commandId;
	}
}
