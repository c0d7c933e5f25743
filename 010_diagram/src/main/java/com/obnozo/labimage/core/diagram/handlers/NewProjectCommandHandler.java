/*
 * Starts creating a new project by finding a project-creation extension for a project type and
 * running it with the same event. toExecute checks the user right and then works out the type.
 * With no parameters, the type is the current project type. Otherwise it comes from a Project
 * passed in the event, or from the event after a device capture. It then scans the extension
 * registry and runs each AbstractProjectCreationHandler whose type attribute matches. All
 * parameter keys and the extension point ids come from lookupStrings, which is decoded once when
 * the class loads.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This class gets invoked if the new project command is called. It also works as the
 * dispatcher for the new project handlers depending on the project type given.
 */
public class NewProjectCommandHandler extends LIAbstractCommandHandlerRM implements ILIMacroCommandHandler {

	public static final String lookupKey;
	/**
	 * The roles follow from use: 0 is the Project parameter, 2 the device id, 3 the camera id and
	 * project type, 4 the path, 9 the comment and 10 the name. Entries 5 and 8 name the extension
	 * point, 6 the class attribute, 7 the type attribute, and 1 is passed to
	 * getDeviceClassFromDeviceId.
	 */
	private static final String[] lookupStrings;

	/**
	 * Initializes all strings required for this class by decoding them when loading the class.
	 */
	static {
        lookupKey = decode("");
        // Entries are addressed by fixed index elsewhere, so a new key needs both a larger array
        // and a new slot here.
        String[] decryptedStrings = new String[11];
        decryptedStrings[0] = decode("");
        decryptedStrings[1] = decode("");
        decryptedStrings[2] = decode("");
        decryptedStrings[3] = decode("");
        decryptedStrings[4] = decode("");
        decryptedStrings[5] = decode("");
        decryptedStrings[6] = decode("");
        decryptedStrings[7] = decode("");
        decryptedStrings[8] = decode("");
        decryptedStrings[9] = decode("");
        decryptedStrings[10] = decode("");
        lookupStrings = decryptedStrings;
    }
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		return LabImageDiagramEditorPlugin.getInstance().
				   getPreferenceStore();	
	}
	
	@Override
	public Object toExecute(ExecutionEvent event) {
		
		// Without the user right, an information dialog is shown and nothing is created.
		if((!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER))) {
			MessageDialog.openInformation(
					LIHelperPlatform.getDisplay().getActiveShell(),
					Messages.ProjectPropertySheetSection_InfoText,
					Messages.ProjectTypePropertySection_NewProjectInfoHead);
			return null;	
		};
		
		String projectType = new String();
		// The current project type is only a fallback, used when there is no event or the event
		// carries no parameters.
		if (event == null || event.getParameters().isEmpty()) {
			projectType = LIHelperLabImage.getCurrentProjectType();
		}
		// && binds tighter than ||, so this branch runs when the event has parameters, or whenever
		// skipChecks is set.
		if (event != null && !event.getParameters().isEmpty() || LicensedHandler.skipChecks) {
			// A passed Project supplies the type and takes the name, comment and path from the
			// event. With skipChecks set, a device capture follows and the type is then read from
			// lookupStrings[3].
			if(event.getParameters().containsKey(lookupStrings[0]) && event.getParameters().get(lookupStrings[0]) instanceof Project){
				Project project = (Project)event.getParameters().get(lookupStrings[0]);
				projectType = project.getType();
				applyEventParameters(event, project);
				if(LicensedHandler.skipChecks) {
					createProjectFromDevice(event);
					projectType = (String) event.getParameters().get(lookupStrings[3]);								
				}
			}
			else {
				createProjectFromDevice(event);
				// If lookupStrings[3] is missing, projectType becomes null; equals(null) is then
				// false for each element, so no handler runs.
				projectType = (String) event.getParameters().get(lookupStrings[3]);								
			}
		}
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] config = registry.getConfigurationElementsFor(lookupStrings[5], lookupStrings[8]);
		// Each matching element gets a new handler instance from createExecutableExtension, so
		// several matches mean several runs with the same event.
		for (IConfigurationElement e : config) {
			if (e.getAttribute(lookupStrings[7]) != null) {
				if(e.getAttribute(lookupStrings[7]).equals(projectType)) {
					try {
						final AbstractProjectCreationHandler handler = (AbstractProjectCreationHandler) e.createExecutableExtension(lookupStrings[6]);
						handler.execute(event);
					} catch (CoreException ex) {
						// A failure to create one extension is printed, and the loop goes on with
						// the remaining elements.
						ex.printStackTrace();
					}
				}
			}
		}
		// The result is null whatever the creation handlers did.
		return null;
	}
	
	/**
	 * Apply parameters from the execution event to the given project.
	 * @param event - The execution event carrying the parameters
	 * @param project - The project that shall own the parameters
	 */
	private void applyEventParameters(ExecutionEvent event, Project project) {
		// The name is copied whenever its key exists, with no type or emptiness test; the comment
		// and path are applied only when they are non-empty strings.
		if(event.getParameters().containsKey(lookupStrings[10])) {
			project.setName((String)event.getParameters().get(lookupStrings[10]));
		}
		if(event.getParameters().containsKey(lookupStrings[9]) && event.getParameters().get(lookupStrings[9]) instanceof String && !((String)event.getParameters().get(lookupStrings[9])).isEmpty()) {
			String existingComment = project.getComments();
			// A new comment goes below an existing non-empty one: an existing "a" and a new "b"
			// give "a\nb", and with no existing comment the new text stands alone.
			if(existingComment != null && !existingComment.isEmpty()) {
				existingComment = existingComment + "\n";
			}
			project.setComments((existingComment != null ? existingComment : "")+(String)event.getParameters().get(lookupStrings[9]));
		}
		if(event.getParameters().containsKey(lookupStrings[4]) && event.getParameters().get(lookupStrings[4]) instanceof String && !((String)event.getParameters().get(lookupStrings[4])).isEmpty()) {
			project.setPath((String)event.getParameters().get(lookupStrings[4]));
		}
	}

	/**
	 * Captures a project through a device using the values given in the event parameters
	 * and stores the captured project in the event parameters.
	 * @param event - The execution event carrying the parameters
	 */
	private void createProjectFromDevice(ExecutionEvent event) {
		// Does nothing unless the device id under lookupStrings[2] is non-empty. The device id
		// becomes the instance file's path and the camera id becomes its app. The captured project
		// then gets the path from lookupStrings[4] and is stored under lookupStrings[0].
		Map<String, Object> extendedData = event.getParameters();
		String deviceId = (String)extendedData.get(lookupStrings[2]);
		String cameraId = (String)event.getParameters().get(lookupStrings[3]);
		String projectPath = (String) event.getParameters().get(lookupStrings[4]);

		if (deviceId != null && !deviceId.isEmpty()) {
			// The device class is looked up from lookupStrings[1], not from deviceId.
			LIAbstractDevice device=LIHelperDevices.getDeviceClassFromDeviceId(lookupStrings[1]);
			DeviceInstanceFile deviceFile = LIHelperDevices.createDeviceInstanceFile();
			deviceFile.setPath(deviceId);
			deviceFile.setApp(cameraId);
			
			Project project = device.captureImage(deviceFile);
			// A null capture leaves the event parameters unchanged, so a caller reading
			// lookupStrings[0] afterwards sees no new project.
			if(project != null){
				project.setPath(projectPath);
				extendedData.put(lookupStrings[0],project);
			}
		}
	}

	@Override
	public boolean isEnabled(){
		// Always enabled, because the right check happens inside toExecute.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.
	 *      ILIMacroCommandHandler#getMacroFeatureID()
	 */
	@Override
	public int getMacroFeatureID() {
		return -1;
	}
	

	/**
	 * Decodes a string by XOR-ing each character with a rotating five-value mask.
	 */
    private static String decode(String encoded) 
    {
	char[] array = encoded.toCharArray();

	for (int index = 0; index < array.length; index++) {
	    int mask;
	    // Positions 0 and 2 share mask 1; for example, index 7 gives 7 % 5 = 2, so that character
	    // is XORed with 1.
	    switch (index % 5) {
	    case 0:
		mask = 1;
		break;
	    case 1:
		mask = 65;
		break;
	    case 2:
		mask = 1;
		break;
	    case 3:
		mask = 39;
		break;
	    default:
		mask = 28;
	    }
	    array[index] ^= mask;
	}
	return new String(array).intern();
    }
}
