/*
 * Declares the editor contract that LIEditorUtil keeps as the last active editor and hands to
 * listeners. It covers project and edit or editing domain access, the workbench site and part
 * views, dirty state with save and close, an editor ID and an associated perspective.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import com.obnozo.labimage.core.model.datamodelProject.Project;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

public interface ILIEditor {
	
	public void adaptEditorNameSuffixReadOnly();

	public Project getProject();
	
	public EditDomain getEditDomain();
	
	public IWorkbenchPartSite getSite();
	
	public boolean isDirty();

	public void close(boolean save);
	
	public void doSave(IProgressMonitor monitor);
	
	public TransactionalEditingDomain getEditingDomain();
	
	public IWorkbenchPart getWorkbenchPart();
	
	public IEditorPart getEditorPart();
	
	public String getID();
	
	public String getAssociatedPerspective();
	
	public void setDirty();
}
