/*
 * Wraps the before-save notification for a project in a RecordingCommand, so executing it on the
 * command stack runs it inside a write transaction of the given editing domain; it can be neither
 * undone nor redone.
 */
package com.obnozo.labimage.core.diagram.document;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ProjectSaveCommand extends RecordingCommand{

	final DiagramDocumentProvider provider;

	private final Project[] projects;

	ProjectSaveCommand(DiagramDocumentProvider diagramDocumentProvider,
			TransactionalEditingDomain internalDomain, String label, String description,
			Project[] projects) {
		super(internalDomain, label, description);	
		this.projects = projects;
		provider = diagramDocumentProvider;
	}

	@Override
	protected void doExecute() {
		// Only the first array element is passed on; saveResources always supplies exactly one
		// project.
		LIHelperLabImage.fireBeforeSave(projects[0]);				  				
	}

	public boolean canUndo() {
		return false;
	}

	public boolean canRedo() {
		return false;
	}


}
