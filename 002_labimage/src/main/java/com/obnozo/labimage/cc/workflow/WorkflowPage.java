/*
 * Reacts to sub-workflow expansion and to macro commands by calling selectDetailedWorkflow. The
 * constructor registers the page as an AnalysisView listener, and dispose unregisters it. A
 * command is handled in three steps: expanding the sub-workflow whose menu entry lists the command
 * id, pushing its parameter values into matching LIAbstractLabImageParameterValues, and then
 * possibly selecting a detailed workflow. The static expandCount and
 * AnalysisDiagramEditor.changeCount are shared across instances and decide whether matching stops
 * at the first hit.
 */
package com.obnozo.labimage.cc.workflow;

import com.obnozo.labimage.cc.classification.AnalysisView;
import com.obnozo.labimage.cc.classification.CommandHandler;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;
import com.obnozo.labimage.core.workflow.external.LIWorkflowUtils;
import com.obnozo.labimage.core.workflow.external.pages.LIDefaultWorkflowPage;

import java.util.Iterator;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class WorkflowPage extends LIDefaultWorkflowPage implements CommandHandler{

	public WorkflowPage(long timeStamp, String workflowID) {
		super(timeStamp, workflowID);
		this.workflowId = workflowID;
		AnalysisView.addListener2(this);
		// Once expandCount is nonzero, each new page raises the editor's changeCount, which lets
		// subWorkflowExpanded keep incrementing expandCount.
		if(expandCount !=0){
			AnalysisDiagramEditor.changeCount++;
		}
	}

	/**
	 * Used by findWorkflowMenuLabel to locate this workflow's menu extension.
	 */
	private final String workflowId;


	@Override
	public void dispose() {
		super.dispose();
		AnalysisView.removeListener2(this);
	}

	@Override
	public void subWorkflowExpanded(String label) {
		// While expandCount is 0, the first matching label ends the block; once it is nonzero, the
		// remaining comparisons also run, so several selections can happen for one call.
		select: {
			if (label.equals(LABELS[7])){
				selectDetailedWorkflow(LABELS[10]);	
				if(expandCount==0) break select;
			}
			if (label.equals(LABELS[13])){
				selectDetailedWorkflow(LABELS[4]);	
				if(expandCount==0) break select;
			}
			if (label.equals(LABELS[2])){
				selectDetailedWorkflow(LABELS[8]);	
				if(expandCount==0) break select;
			}
			if (label.equals(LABELS[11])){
				selectDetailedWorkflow(LABELS[9]);
				if(expandCount==0) break select;
			}
			if (label.equals(LABELS[12])){
				selectDetailedWorkflow(LABELS[3]);	
				if(expandCount==0) break select;
			}
			if (label.equals(LABELS[5])){
				selectDetailedWorkflow(LABELS[6]);	
			}
		}

		// With changeCount at 0, expandCount never grows here, so each expansion keeps stopping at
		// its first match.
		if (AnalysisDiagramEditor.changeCount!=0)
			expandCount++;

	}

	@Override
	public int subWorkflowExpandedDefault() {
		return 1;
	}


	@Override
	public void handleCommand(Command cmd) {
		// adjusts the workflow page to the settings of the given macro command
		if (cmd != null){
			String commandId = cmd.getId(); //this is especially used to get the menu item by label according to the command id

			// findWorkflowMenuLabel returns null when no menu entry lists this id, and that null
			// is passed straight to expandSubWorkflow.
			expandSubWorkflow(findWorkflowMenuLabel(commandId), true);
			applyParameters(cmd);		
			
			// As in subWorkflowExpanded, a match ends handling early only while expandCount is 0.
			if (commandId.equals(LABELS[15])){
				selectDetailedWorkflow(LABELS[17]);
				if(expandCount==0) return;
			} 
			if (commandId.equals(LABELS[14])){
				selectDetailedWorkflow(LABELS[16]);
			}
		}
	}

	/**
	 * Looks up the Eclipse command with the macro command's id through the active window's
	 * ICommandService. For each macro parameter, it sets the selection when the platform
	 * parameter's values are LabImage parameter values. Parameters that throw NotDefinedException
	 * or ParameterValuesException are skipped, and the loop moves on.
	 */
	private void applyParameters(Command cmd) {
		
		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
		org.eclipse.core.commands.Command commandByText = commandService.getCommand(cmd.getId());
		for (Iterator<?> ep = cmd.getParameters().iterator(); ep.hasNext(); ){
			CommandParameter cp = (CommandParameter) ep.next();
			try {
				IParameter p = commandByText.getParameter(cp.getId());
				if (p.getValues() instanceof LIAbstractLabImageParameterValues){
					LIAbstractLabImageParameterValues parameterValues = (LIAbstractLabImageParameterValues) p.getValues();
					parameterValues.setSelection(cp.getValue());
				}
			} catch (NotDefinedException e) {
			} catch (ParameterValuesException e) {
			}
		}
	}

	/**
	 * Walks the menu extensions for workflowId, where top-level elements carry the label and their
	 * grandchildren carry command ids. Returns the label of the first top-level element with a
	 * grandchild whose LABELS[0] attribute equals commandId. Returns null when nothing matches or
	 * when any lookup throws, for example when that attribute is absent.
	 */
	private String findWorkflowMenuLabel(String commandId) {
		try {
			Iterator<?> cfIt = LIWorkflowUtils.filterMenu(LIWorkflowUtils.searchWorkflowMenuExtension(LIWorkflowUtils.searchWorkflowMenuId(workflowId))).iterator();
			while (cfIt.hasNext()) {
				IConfigurationElement ce = (IConfigurationElement) cfIt.next();
				String label = ce.getAttribute(LABELS[1]);
				for (IConfigurationElement child : ce.getChildren()) {
					for (IConfigurationElement subChild : child.getChildren()) {
						if (subChild.getAttribute(LABELS[0]).equals(commandId)){
							return label;
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	// strings are stored XOR-encoded with a five-value rotating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 32;
					break;
			}
			// For example, index 7 gives 7 % 5 = 2 and is XORed with 44.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Static and public, so it is shared by all pages; it is read by the constructor,
	 * subWorkflowExpanded and handleCommand.
	 */
	public static int expandCount = 0;
	
	/**
	 * Entries are addressed only by position, so reordering them changes which labels and command
	 * ids are matched.
	 */
	private static final String LABELS[] = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")};	
	
	
}
