package com.obnozo.labimage.core.workflow.context;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.workflow.command.SetLastWorkflowCommand;
import com.obnozo.labimage.core.workflow.external.LIWorkflowUtils;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.contexts.Context;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class WorkflowContextManager {
	
	/** string table, decoded at class load */
	private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode("")};
	
	/** TreeMap containing the contexts per project */
	private final TreeMap<Long, TreeMap<String, IContextActivation>> contextsByProject;
	
	private TreeMap<String, IContextActivation> activeContexts;
	private final IContextService contextService;
	private Long currentProjectId;
	private final HashSet<ILIWorkflowListener> listeners;
	private final boolean disabled;
	private String lastWorkflowId;
	private static LILog logger = new LILog(WorkflowContextManager.class);
	
	protected WorkflowContextManager(){
		contextsByProject=new TreeMap<Long, TreeMap<String,IContextActivation>>();
		contextService = (IContextService) PlatformUI.getWorkbench().getService(IContextService.class);
		currentProjectId=Long.valueOf(-1);
		listeners=new HashSet<ILIWorkflowListener>();
		disabled=false;
	}
	
	/**
	 * Activates the workflow contexts of the project of the given editor
	 * @param part - workbench part
	 */
	public void init(IWorkbenchPart  part){
		if(part instanceof ILIEditor){

//			get editor's project
			Long projectId=((ILIEditor) part).getProject().getId();
			lastWorkflowId=((ILIEditor) part).getID();
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(part);
			
//			deactivate current contexts
			if(activeContexts!=null)
				contextService.deactivateContexts(activeContexts.values());
			
//			update the context TreeMaps depending on the difference of the current project and the project of the newly activated editor
			if(currentProjectId.longValue()!=projectId.longValue()){
				if(activeContexts!=null)
					contextsByProject.put(currentProjectId, activeContexts);
				if(!contextsByProject.containsKey(projectId))
					contextsByProject.put(projectId, new TreeMap<String,IContextActivation>());
				
//				activate the contexts of the current project
				activeContexts=(TreeMap<String, IContextActivation>) contextsByProject.get(projectId).clone();
			}
			
			if(activeContexts.isEmpty()){
				String workflows=((ILIEditor) part).getProject().getLastWorkflow();
				String[] context=new String[]{STRINGS[3]};
				if(workflows!=null && workflows.trim().length()!=0)
					context=workflows.split(STRINGS[2]);
				for(String con : context)
					setActivated(con,true,currentProjectId.longValue()!=projectId.longValue());
			}
			else
				for(String con : activeContexts.keySet())
					setActivated(con, true,currentProjectId.longValue()!=projectId.longValue());
			currentProjectId=projectId;
		}
	
	}
	
	/**
	 * Activate and expand contexts after the depth of the selected menu item in the list of all workflow menus
	 * @param item - menu item used as reference
	 */
	public void activateAndExpandContexts(MenuItem item){
		boolean collect=true;
		//get all menus, among with the topmost menu of the selected editor
		ArrayList<IConfigurationElement> elements=LIWorkflowUtils.filterMenu(LIWorkflowUtils.searchWorkflowMenuExtension(LIWorkflowUtils.searchWorkflowMenuId(lastWorkflowId)));
		//reference element - the menu element matching the menu item
		IConfigurationElement tmp=null;
		for(int i=0;collect && i<elements.size();i++){
			if(elements.get(i).getAttribute(STRINGS[0]).equals(item.getText())){
				tmp=elements.get(i);
				collect=false;
			}
			else{
				collectMenuElements(elements,elements.get(i).getChildren());
			}
		}

		if(tmp!=null){
			collect=true;
			//activate all contexts from the reference element up to the topmost menu
			while(collect){
				if(((IConfigurationElement) tmp.getParent()).getAttribute(STRINGS[1]).equals(LIWorkflowUtils.searchWorkflowMenuId(lastWorkflowId)))
					collect=false;
				setActivated(tmp.getAttribute(STRINGS[1]), true, false);
				tmp=(IConfigurationElement) tmp.getParent();
			}
		}
	}
	
	/**
	 * Activates or deactivates a context
	 * @param contextID - context id
	 * @param activated - true for activation, false for deactivation
	 * @param workflowIndicator - true to notify the listeners even if the activation status is unchanged
	 */
	public void setActivated(String contextID, boolean activated, boolean workflowIndicator){
		//if activation status of the context changes
		if(isActivated(contextID)!=activated){
			ensureContextDefined(contextID);
			if(activeContexts!=null){
				if(activated)
					activeContexts.put(contextID, contextService.activateContext(contextID));
				else if(activeContexts.containsKey(contextID))
					contextService.deactivateContext(activeContexts.remove(contextID));
				}
			notifyContextChanged(contextID, activated);
		}
		
		// notify the listeners again if requested
		if(workflowIndicator)
			notifyContextChanged(contextID, activated);
	}
	
	/**
	 * Removes all project activated context
	 * @param projectId - project id
	 */
	public void removeContext(Long projectId){
		if(contextsByProject.containsKey(projectId))
			contextService.deactivateContexts(contextsByProject.remove(projectId).values());
		if(contextsByProject.isEmpty()){
			contextService.deactivateContexts(activeContexts.values());
			activeContexts.clear();
		}
	}

	/**
	 * Checks if a context is active
	 * @param contextID - context id
	 * @return true if it is active, false else
	 */
	public boolean isActivated(String contextID) {
		if(activeContexts!=null && contextID!=null)
			return activeContexts.containsKey(contextID);
		else
			return false;
	}
	
	/**
	 * Gets the contexts active in the current project
	 * @return TreeMap containing all contexts (workflow leafs) currently active in this project
	 */
	public TreeMap<String, IContextActivation> getCurrentContexts() {
		if(activeContexts!=null)
			return activeContexts;
		else
			return null;
	}
	
	private void collectMenuElements(ArrayList<IConfigurationElement> list, IConfigurationElement[] menu){
		for(IConfigurationElement menuEle : menu)
			list.add(menuEle);
	}

	
	private void notifyContextChanged(String context, boolean activated) {
		for (ILIWorkflowListener listener : listeners) {
			try {
				listener.contextActivated(context, activated);
			} catch (ConcurrentModificationException e) {
				return;
			}
		}
	}
	
	
	private void ensureContextDefined(final String contextId) {
		final Context context = contextService.getContext(contextId);
		if (!context.isDefined()){
			context.define(contextId, "", null);
		}
	}
	
	public boolean addWorkflowListener(ILIWorkflowListener listener) {
		return listeners.add(listener);
	}

	public boolean removeWorkflowListener(ILIWorkflowListener listener) {
		return listeners.remove(listener);
	}
	
	/**
	 * Saves the current state of the active editor
	 */
	public void saveWorkflowState() {
		TransactionalEditingDomain editDomain=getEditingDomain2();
		String workflowstring=""; 
		if(activeContexts!=null)
			for(int i=0; i<activeContexts.size();i++){
				workflowstring=workflowstring+ activeContexts.keySet().toArray()[i]+"";
			}
		SetLastWorkflowCommand command=new SetLastWorkflowCommand(editDomain,workflowstring);
		ICommandProxy cmd = new ICommandProxy(command);
		cmd.execute();
	}
	
	/**
	 * @return editing domain of the active editor
	 */
	private TransactionalEditingDomain getEditingDomain2(){
		if(LIEditorUtil.getLastEditor()!=null){
			return LIEditorUtil.getLastEditor().getEditingDomain();
		}
		else
			return null;
	}

	private static String decode(String encoded){
		char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			switch(i%5){
			case 0: key=27; break;
			case 1: key=1; break;
			case 2: key=126; break;
			case 3: key=10; break;
			default: key=117; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
}
