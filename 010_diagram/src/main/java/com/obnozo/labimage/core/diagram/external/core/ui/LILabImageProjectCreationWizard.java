/*
 * Project-creation wizard bound to one LIProjectType, with every member delegating to
 * NewProjectWizard: the type given to the constructor, the workbench and selection passed to init,
 * page setup, the finish check, and the name, comment and execution event all come from the
 * superclass.
 */
package com.obnozo.labimage.core.diagram.external.core.ui;

import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.wizard.NewProjectWizard;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class LILabImageProjectCreationWizard extends NewProjectWizard {

	public LILabImageProjectCreationWizard(LIProjectType p_projectType) {
		super(p_projectType);
		
	}
	
	public IWorkbench getWorkbench() {
		return super.getWorkbench();
	}
	
	public IStructuredSelection getSelection() {
		return super.getSelection();
	}

	public void init(final IWorkbench workbench,
			final IStructuredSelection currentSelection) {
		
		super.init (workbench, currentSelection);	
	}

	public void addPages() {
		super.addPages();
	}

	public boolean canFinish() {
		return super.canFinish();
	}

	/**
	 * Returns the superclass result unchanged; no extra step runs before or after finishing.
	 */
	public boolean performFinish() {
		return super.performFinish();
	}
	
	public LIProjectType getProjectType() {
		return super.getProjectType();
	}

	public String getProjectName() {
		return super.getProjectName();
	}
	
	public String getProjectComment() {
		return super.getProjectComment();
	}

	public ExecutionEvent getExecutionEvent() {
		return super.getExecutionEvent();
	}
}
