package com.obnozo.labimage.core.workflow.external.tools;

import com.obnozo.labimage.core.workflow.tool.ToolButtonRegistry;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;

public class LIWorkflowToolRegistry extends ToolButtonRegistry {

	public static final String BEHAVIOR = "";
	public static final String DEFAULT = "";
	public static final String PREFERENCE_STORE_KEY_SHOW_LARGE_ICONS = "";

	private static LIWorkflowToolRegistry instance = new LIWorkflowToolRegistry();

	/**
	 * Private constructor for the registry
	 */
	private LIWorkflowToolRegistry(){
		super();
	}

	/**
	 * Returns the instance of the registry
	 * @return The instance
	 */
	public static LIWorkflowToolRegistry getInstance(){
		return instance;
	}
	
	/**
	 * Adds a button with the information from the given <code>IConfigurationElement</code>
	 * to the registry.
	 * 
	 * @param regElement
	 */
	public void addButtonToRegistry(IConfigurationElement regElement){
		super.addButtonToRegistry(regElement);
	}
	
	/**
	 * Deselects all buttons
	 */
	public void deselectAllButtons(){
		super.deselectAllButtons();
	}
	
	
	/**
	 * Returns the active tool for the <code>Project</code> with the id <code>projectId</code>.
	 * 
	 * @param projectId
	 * @return The active tool
	 */
	public ILIWorkflowTool getActiveTool(long projectId){
		return super.getActiveTool(projectId);
	}
	
	/**
	 * Creates the buttons for a project.
	 * 
	 * @param parent
	 * @param nameSpaceId
	 * @param imgGroup
	 */
	public void getButtons(Composite parent, String nameSpaceId, String imgGroup){
		super.getButtons(parent, nameSpaceId, imgGroup);
	}
	
	/**
	 * Returns the preference store instance
	 * 
	 * @return The preference store
	 */
	public IPreferenceStore getPreferenceStore(){
		return super.getPreferenceStore();
	}
	
	/**
	 * Sets an active tool for a <code>Project</code>
	 * @param id
	 * @param tool
	 */
	public void setActivatedTool(long id, ILIWorkflowTool tool){
		super.setActivatedTool(id, tool);
	}
	
	/**
	 * Selects the SELECTION-Tool as default
	 */
	public void setSelectionToolActive(){
		super.setSelectionToolActive();
	}
	
	/**
	 * Removes all <code>Tool</code>s belonging to the object with the id <code>projectId</code>
	 * @param projectId
	 */
	public void removeTools(long projectId){
		super.removeTools(projectId);
	}
	
}
