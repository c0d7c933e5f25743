/*
 * Starts a batch project for the current project type. execute checks the user right and that a
 * project type is set. createProjectOfType checks the type's GLP license and collects the batch
 * settings in a BatchProcessingDialog. runNewProjectCommand puts those settings into a parameter
 * map and runs another workbench command with them. The project path is the base directory from
 * the preference store, a file separator and the folder name. Failures while running are logged,
 * not shown to the user.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.threshold.BatchProcessingDialog;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.io.File;
import java.util.HashMap;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Handler for new batch project.
 */
public class NewBatchProjectHandler extends AbstractHandler {
	
	/**
	 * Command identifier, assigned in the static block through decode.
	 */
	public static final String ID;
	
	/**
	 * Index 1 is the command to run and index 2 the preference key of the base directory. Indexes
	 * 0, 3, 4 and 5 are the command's parameter keys.
	 */
	@SuppressWarnings("all")
	private static final String[] lookupStrings;
	
	/**
	 * Created in the static block after the constants are decoded.
	 */
	private static LILog log;
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		//Rights!
		if (!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER)){
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.ProjectPropertySheetSection_InfoText, Messages.ProjectTypePropertySection_NewBatchProjectInfoHead);
			return null;
		}
		
		// Only continue if a current project type is set.
		String pluginID = LIHelperLabImage.getCurrentProjectType();
		// A null or empty project type does nothing and shows no message.
		if (pluginID!=null && !pluginID.isEmpty()) {
			// create project
			createProjectOfType(pluginID);
		}
		return null;
	}
	
	/**
	 * Checks the GLP license of the given project type, asks for the batch settings
	 * and runs the new project command with them.
	 *
	 * @param pluginID name of the project type
	 */
	private void createProjectOfType(final String pluginID){
	
		// The registry lookup result feeds both the GLP license check and the dialog.
		LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(pluginID);
		//GLP!
		if(LIRightManager.getInstance().checkGLPLicense(type) == false){
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.NoGlpLicenseShort, Messages.NoGlpLicense);
			return;
		}
		BatchProcessingDialog dialog = new BatchProcessingDialog(type); 
		// Cancelling or closing the dialog ends here without running any command.
		if (dialog.open()!=Window.OK) {
			return;
		}
		
        try {  
        	// The dialog's image path, output name and application folder name fill the
        	// projectType, projectFolder and defaultTemplateImagePath parameters, in that order.
        	runNewProjectCommand(dialog.getImagePath(), dialog.getOutputName(), dialog.getApplicationFolderName(), dialog.getUseMacroFolderDefinition());
         }
        catch (final Exception ex) {
               // Any exception from building or running the command is logged only.
               log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
        }
	}
	
	/**
	 * Runs the new project command with the given values as parameters.
	 * Does nothing if projectType or projectFolder is null.
	 */
	private void runNewProjectCommand(String projectType, String projectFolder, String defaultTemplateImagePath, boolean useMacroFolder){
		// Only these two are required. The template path may be null and still goes into the map.
		if(projectType == null || projectFolder == null){
			return;
		}
		
		// Read the base directory from the preference store.
		String outputDir = PlatformUI.getPreferenceStore().getString(lookupStrings[2]);
		// 	Create the output parameters.
        outputDir += (File.separator);
        String projectPath = outputDir+projectFolder;
        
        // Get command service.
		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		// The command service returns a command object even for an id with no definition. That
		// case surfaces as NotDefinedException at execution.
		Command command = commandService.getCommand(lookupStrings[1]);  
		// New parameter map.
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		
		parameterMap.put(lookupStrings[5], projectType);
		// Parameter: project location
		parameterMap.put(lookupStrings[3], projectPath);
		parameterMap.put(lookupStrings[0], defaultTemplateImagePath);
		// The boolean is autoboxed, which is why the map holds Object values.
		parameterMap.put(lookupStrings[4], useMacroFolder);
		
		try {  
			// executeWithChecks verifies the command is defined, enabled and handled. Each failed
			// check throws its own exception, and each is only logged.
			command.executeWithChecks(new ExecutionEvent(command, parameterMap, null, null));
			}
		catch (final ExecutionException ex) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
		}
		catch (final NotDefinedException ex) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
			}
		catch (final NotEnabledException ex) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
			}
		catch (final NotHandledException ex) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
	    }
	}
	
	// Reverses the XOR encoding of the string constants.
	private static String decode(String encoded) {
		// Each character's key is chosen by its position i % 5, and the result is interned.
		char[] tmp_decoderArray = encoded.toCharArray();
		for(int i = 0; i < tmp_decoderArray.length; i++)
		{ 
			switch(i % 5)
			{
			case 0:
				tmp_decoderArray[i] ^= '%'; 
				break;
			case 1:
				tmp_decoderArray[i] ^= '\\'; 
				break;
			case 2:
				tmp_decoderArray[i] ^= 'y'; 
				break;
			case 3:
				tmp_decoderArray[i] ^= '\001'; 
				break;
			default:
				tmp_decoderArray[i] ^= '^'; 
			}
		}
		return new String(tmp_decoderArray).intern();
	}
	
	static {
		// Six slots for the six constants read by runNewProjectCommand.
		String[] tmp_lookupStrings = new String[6];
		ID = decode("");
		tmp_lookupStrings[0] = decode("");
		tmp_lookupStrings[1] = decode("");
		tmp_lookupStrings[2] = decode("");
		tmp_lookupStrings[3] = decode("");
		tmp_lookupStrings[4] = decode("");
		tmp_lookupStrings[5] = decode("");
		lookupStrings = tmp_lookupStrings;
		// initialize logger
		log = new LILog(NewBatchProjectHandler.class);
	}
}
