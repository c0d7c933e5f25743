package com.obnozo.labimage.core.workflow.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;
import org.eclipse.ui.IWorkbenchPart;
import org.junit.jupiter.api.Test;

/**
 * The workflow contexts of each project: restored from its last workflow when its editor becomes
 * active, switched per project, and written back to the project before it is saved. The separator
 * of the stored workflow is a blank constant, so contexts of one character round-trip.
 */
class WorkflowContextsTest {

	private static Project project(long id, String lastWorkflow, TransactionalEditingDomain domain) {
		Project project = DatamodelProjectFactory.eINSTANCE.createProject();
		project.setId(id);
		project.setLastWorkflow(lastWorkflow);
		ResourceImpl resource = new ResourceImpl(URI.createURI("mem:/" + id));
		resource.getContents().add(project);
		domain.getResourceSet().getResources().add(resource);
		return project;
	}

	@Test
	void contextsFollowTheActiveProjectAndAreSavedIntoItBeforeSave() throws Exception {
		TransactionalEditingDomain domain = WorkspaceEditingDomainFactory.INSTANCE.createEditingDomain();
		Project first = project(1, "ab", domain);
		Project second = project(2, "c", domain);
		ILIEditor firstEditor = WorkbenchFixture.editor(first, domain);
		ILIEditor secondEditor = WorkbenchFixture.editor(second, domain);
		LIWorkflowSelectionState state = LIWorkflowSelectionState.getInstance();
		List<String> heard = new ArrayList<String>();
		state.addWorkflowListener((context, activated) -> heard.add(context + activated));

		state.init((IWorkbenchPart) firstEditor);
		assertEquals(Arrays.asList("a", "b"), WorkbenchFixture.ACTIVE);
		assertTrue(heard.containsAll(Arrays.asList("atrue", "btrue")));

		state.setActivated("b", false, false);
		state.setActivated("d", true, false);
		state.init((IWorkbenchPart) secondEditor);
		assertEquals(Arrays.asList("c"), WorkbenchFixture.ACTIVE);
		state.init((IWorkbenchPart) firstEditor);
		assertTrue(state.isActivated("a") && state.isActivated("d") && !state.isActivated("b"));

		LIEditorUtil.setLastEditor(secondEditor);
		new WorkflowSavePersistenceAppender().beforeSave(first); // another project's editor is active: nothing
		assertEquals("ab", first.getLastWorkflow());
		LIEditorUtil.setLastEditor(firstEditor);
		new WorkflowSavePersistenceAppender().beforeSave(first);
		assertEquals("ad", first.getLastWorkflow());

		// the state dialog lists them between its two headings (the platform's contexts are filtered by blank prefixes)
		List<String> labels = WorkflowHandlersTest.stateDialogLabels();
		assertEquals(Arrays.asList("a", "d"), labels.subList(1, 3));

		state.removeContext(1L);
		state.removeContext(2L);
		assertTrue(WorkbenchFixture.ACTIVE.isEmpty());
	}
}
