/*
 * Abstract wizard page for creating a project: the page name and visibility go straight to
 * ContributedWizardPage, while subclasses must build the controls, handle the finish step for the
 * new Project and supply a list of GLP log messages.
 */
package com.obnozo.labimage.core.diagram.external.core.ui;

import com.obnozo.labimage.core.diagram.wizard.ContributedWizardPage;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractLabImageNewProjectWizardPage extends
		ContributedWizardPage {
	
	public void setPageName (final String newName)
	{
		super.setPageName(newName);
	}

	/**
	 * Abstract hook receiving the Project; every concrete page must supply it.
	 */
	public abstract void performFinish(Project p);
	
	public abstract void createControl(Composite parent);
	
	/**
	 * Returns the special GLP log messages.<br>
	 * @return list containing log messages
	 */
	public abstract ArrayList<String> getGlpSpecialLogs();
	
	public boolean isVisible() {
		
		return super.isVisible();
	}
}
