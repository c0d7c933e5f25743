/*
 * Builds a modal dialog that lists the workflow contexts active in the current project, then the
 * workbench's active context ids minus those with certain prefixes, and blocks until the user
 * closes it. Workflow entries come from the shared LIWorkflowSelectionState instance, and
 * workbench ids come from IContextService.
 */
package com.obnozo.labimage.core.workflow.context;

import com.obnozo.labimage.core.workflow.external.Messages;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;

import java.util.TreeMap;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class WorkflowStateDialog extends Dialog {
	
	private IContextService contextService= ((IContextService) PlatformUI.getWorkbench().getService(IContextService.class));
	Object dialogResult;
	
	/** string table, decoded at class load */
	private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode("")};
	
	/**
	 * Dialog to view all active states of the workflow tree (activated features) and the eclipse-inherent contexts
	 */
	public WorkflowStateDialog (Shell parent, int style){
		super (parent, style);
	}
		
	public Object showDialog(){
			
		Shell parent= getParent();
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(Messages.WorkflowStateDialog_shellTitle);
		shell.setLayout(new GridLayout());
		Label activeStatesLabel=new Label(shell, SWT.NONE);
		activeStatesLabel.setForeground(ColorConstants.red);
		activeStatesLabel.setText(Messages.WorkflowStateDialog_activeContextsLabel);
		
		//get all active states of the workflow tree
		TreeMap<String, IContextActivation> set=LIWorkflowSelectionState.getInstance().getCurrentContexts();
		// The map may be null, and then no workflow entries are listed; the key equal to
		// STRINGS[2] is skipped.
		if(set!=null)
			for(String state : set.keySet())
				if(!state.equals(STRINGS[2]))
					new Label(shell, SWT.NONE).setText(state);
		Label activeAppStatesLabel=new Label(shell, SWT.NONE);
		activeAppStatesLabel.setForeground(ColorConstants.red);
		activeAppStatesLabel.setText(Messages.WorkflowStateDialog_eclipseContextLabel);
		
		//get all active eclipse-inherent contexts
		for(int i=0;i<contextService.getActiveContextIds().size();i++){
			String cont=(String) contextService.getActiveContextIds().toArray()[i];
			// Ids that start with any of the four table prefixes are hidden, so only the remaining
			// ids get a label.
			if(!cont.startsWith(STRINGS[1]) && !cont.startsWith(STRINGS[3]) && !cont.startsWith(STRINGS[4]) && !cont.startsWith(STRINGS[0]))
				new Label(shell, SWT.NONE).setText(cont);
		}
		shell.open();
//		wait until the shell is closed
		Display display = parent.getDisplay();
		// readAndDispatch handles pending events and sleep waits while none are queued, so the
		// method returns only once the shell is disposed.
		while (!shell.isDisposed())
			if (!display.readAndDispatch()) 
				display.sleep();		
		return dialogResult;
	}

	/**
	 * Each character is XORed with a key that repeats every five positions, so i=7 gives 7%5=2 and
	 * key 80; applying the same XOR twice restores the input.
	 */
	private static String decode(String encoded){
		char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			switch(i%5){
			case 0: key=114; break;
			case 1: key=112; break;
			case 2: key=80; break;
			case 3: key=111; break;
			default: key=48; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
}
