/*
 * Abstract base for wizard pages that a project type contributes: subclasses write their input
 * into a Project when the wizard finishes, and supply extra log lines.
 */
package com.obnozo.labimage.core.diagram.wizard;

import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;

public abstract class ContributedWizardPage extends WizardPage{	
	protected ContributedWizardPage() {
		super(new String());
	}
	
	public void setPageName(String pageName){
		// Sets the title shown on the page, not the page name given to the constructor.
		super.setTitle(pageName);
	}
	
	public boolean isVisible(){
		return true;
	}
	
	public abstract void performFinish(Project project);
	
	public abstract ArrayList<String> getGlpSpecialLogs();
}
