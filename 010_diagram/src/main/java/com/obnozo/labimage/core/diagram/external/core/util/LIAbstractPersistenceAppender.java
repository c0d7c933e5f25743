package com.obnozo.labimage.core.diagram.external.core.util;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIURIEditorInput;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import org.eclipse.ui.IEditorPart;
import org.hibernate.HibernateException;

/**
 * Base of the persistence appenders contributed through the extension registry: each hook is
 * called around the persistence of a project; by default it allows everything and does nothing.
 */
public abstract class LIAbstractPersistenceAppender {

	public boolean canSaveProject(Project project) throws HibernateException {
		return true;
	}

	public void afterCreateProject(Project project) throws HibernateException {
	}

	public boolean beforeOpenEditor(Project project, LIURIEditorInput input) throws HibernateException {
		return true;
	}

	public void beforeSave(Project project) throws HibernateException {
	}

	public void beforeClose(Project project, IEditorPart part) throws HibernateException {
	}

	public void afterDeleteProject(Project project) throws HibernateException {
	}

	public void afterChangeProjectStatus(Project project) throws HibernateException {
	}
}
