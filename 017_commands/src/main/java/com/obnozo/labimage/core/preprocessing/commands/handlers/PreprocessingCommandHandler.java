package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.preprocessing.commands.external.IPreprocessingCommandImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;

/**
 * This abstract command handler encapsulates some common code shared
 * by the preprocessing command handlers.
 * 
 */
public abstract class PreprocessingCommandHandler extends LIAbstractCommandHandlerRM {
	
	private Map<String, Img> images;		//list of images to process
	private List<Object> additionalData;	//list of additional data 
	public static boolean verbose;
	public static boolean counterEnabled;
	//keys for the extension registry and the event parameters
	private static final String[]lookupKeys = new String[] { 
		"", "",  //$NON-NLS-1$ //$NON-NLS-2$
		"", "", "", "", "",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	};

	/**
	 * Delivers the ID of the command that should be triggered. 
	 * Will be used to determine if the plugin registered for that command.
	 * @return String ID of the command
	 */
	public abstract String getId();
	
	/**
	 * Delivers the Eclipse command that will do the image manipulation.
	 * 
	 * @param event
	 *           ExecutionEvent triggering the command
	 * @param imageName
	 *            key of the image to work with
	 * @param img
	 *            Img to modify
	 * @return
	 *        the command
	 */
	public abstract Command getCommandToExecute(ExecutionEvent event, String imageName, Img img);

	/**
	 * Delivers the additional data of the registered extension.
	 * @return list of additional data
	 */
	public List<Object> getAdditionalData(){
		return additionalData;
	}
	
	/**
	 * Collects the commands for all images registered for this handler
	 * and executes them as one compound command.
	 * 
	 */
	public Object toExecute(ExecutionEvent event) {
		CompoundCommand cmd = new CompoundCommand(); //init command
		loadCommandImages();						 //load command data into images map
		//if there are images loaded in the map, process them
		if(images.size() > 0){
			Iterator<String> it = images.keySet().iterator();
			//search for all images in the map and call the extensions
			while(it.hasNext()){
				String key = it.next();
				appendCommand(cmd, event, key, images.get(key));
			}
		}
		//if no images were previously loaded, the first image of the project given by the event is used
		else{
			Project project = (Project) event.getParameters().get(lookupKeys[1]);
			appendCommand(cmd, event, lookupKeys[0], (Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(0));
		}
		//if command contains data and image, execute
		if(!cmd.isEmpty()) {
			LIEditorUtil.getLastEditor().getEditingDomain().getCommandStack().execute(cmd);
		}
		return null;
	}
	
	/**
	 * Append a command to a compound command
	 * 
	 * @param cmd
	 * 						   command to append the constructed command to
	 * @param event
	 *                         ExecutionEvent triggering the command
	 * @param parameter
	 *                         parameter transmitted to the command
	 * @param img
	 *                         image to work on
	 */
	private void appendCommand(CompoundCommand cmd, ExecutionEvent event, String parameter, Img img){
		Command _cmd = getCommandToExecute(event, parameter, img);
		if(_cmd != null) {
			cmd.setLabel(_cmd.getLabel());
			cmd.append(_cmd);  //append the created command
		}
	}
	
	/**
	 * Load the images transmitted by the registered extensions.
	 * Will load all images processed by the command.
	 */
	private void loadCommandImages(){
		images = new HashMap<String, Img>();
		Project project = LIEditorUtil.getLastEditor().getProject();
		String projectType = project.getType();
		IExtensionRegistry reg = Platform.getExtensionRegistry();

		IConfigurationElement[] ice = reg.getConfigurationElementsFor(lookupKeys[5], lookupKeys[2]);
		for (IConfigurationElement e: ice) {
			if(e.getAttribute(lookupKeys[4]).equals(getId()) && e.getAttribute(lookupKeys[3]).equals(projectType)){
				try {
					//call the extension point
					IPreprocessingCommandImage instance;
					//load map with image name and corresponding img, load additional data
					instance = (IPreprocessingCommandImage) e.createExecutableExtension(lookupKeys[6]);
					this.images = instance.getImages();
					this.additionalData = new ArrayList<Object>();
					if(instance.getAdditionalData() != null && instance.getAdditionalData().size() > 0){
						additionalData.addAll(instance.getAdditionalData());
					}
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	
}
