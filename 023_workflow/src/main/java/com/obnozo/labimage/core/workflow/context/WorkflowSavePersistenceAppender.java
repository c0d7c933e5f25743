package com.obnozo.labimage.core.workflow.context;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIAbstractPersistenceAppender;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;

import java.util.Objects;

import org.hibernate.HibernateException;

/**
 * This class appends auto save properties regarding the workflow last used before project save
 */
public class WorkflowSavePersistenceAppender extends LIAbstractPersistenceAppender{
/**
 * Saves the current state of the active editor
 */
	@Override
	public void beforeSave(Project model) throws HibernateException {
		if(LIEditorUtil.getLastEditor()!=null && Objects.equals(LIEditorUtil.getLastEditor().getProject().getId(), model.getId()))
			LIWorkflowSelectionState.getInstance().saveWorkflowState();
	}
}
