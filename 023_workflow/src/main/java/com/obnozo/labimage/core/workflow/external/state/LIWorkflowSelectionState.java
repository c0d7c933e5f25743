package com.obnozo.labimage.core.workflow.external.state;

import com.obnozo.labimage.core.workflow.context.WorkflowContextManager;

import java.util.TreeMap;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.contexts.IContextActivation;

public class LIWorkflowSelectionState extends WorkflowContextManager{
	
	private static LIWorkflowSelectionState instance = null;
	
	public static int dialogToggleFlag = 0;
		
		
	private LIWorkflowSelectionState(){
		super();
	}
	
	public static LIWorkflowSelectionState getInstance(){
		if (instance == null)
			instance =  new LIWorkflowSelectionState();
		
		return instance;
	}

	
	/**
	 * Activate and expand the contexts of a menu
	 * @param menuItem
	 */
	public void activateAndExpandContexts(MenuItem menuItem){
		super.activateAndExpandContexts(menuItem);
	}
	
	/**
	 * Adds a workflow state listener
	 * @param listener the listener
	 * @return true if added
	 */
	public boolean addWorkflowListener(ILIWorkflowListener listener){
		return super.addWorkflowListener(listener);
	}
	
	/**
	 * Returns all currently active contexts
	 * 
	 * @return all context activations
	 */
	public TreeMap<String, IContextActivation> getCurrentContexts(){
		return super.getCurrentContexts();
	}
	
	public void init(IWorkbenchPart part){
		super.init(part);
	}
	
	public boolean isActivated(String context){
		return super.isActivated(context);
	}
	
	/**
	 * Removes a project id from all contexts
	 * @param projectId
	 */
	public void removeContext(Long projectId){
		super.removeContext(projectId);
	}
	
	/**
	 * Removes a workflow state listener
	 * @param listener the listener
	 * @return true if removed
	 */
	public boolean removeWorkflowListener(ILIWorkflowListener listener){
		return super.removeWorkflowListener(listener);
	}
	
	public void saveWorkflowState(){
		super.saveWorkflowState();
	}
		
	public void setActivated(String context, boolean activated, boolean activateContext){
		super.setActivated(context, activated, activateContext);
	}
	
}
