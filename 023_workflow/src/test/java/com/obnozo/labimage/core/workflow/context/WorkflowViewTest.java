package com.obnozo.labimage.core.workflow.context;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.page.WorkflowPage;

import java.lang.reflect.Proxy;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MessagePage;
import org.junit.jupiter.api.Test;

/**
 * The workflow view as the workbench shows it: a page book with the workflow page that each active
 * editor gives as its adapter, and the "no workflow" page for other editors.
 */
class WorkflowViewTest {

	private final TransactionalEditingDomain domain = WorkspaceEditingDomainFactory.INSTANCE.createEditingDomain();

	/** A workflow page as an editor gives it; it counts the controls made for it. */
	static class Page extends WorkflowPage {
		Composite control;
		int created;

		public void createControl(Composite parent) {
			control = new Composite(parent, SWT.NONE);
			created++;
		}

		public Control getControl() {
			return control;
		}

		public void setFocus() {
		}
	}

	/** An editor of a project, whose adapter for the workflow view is the page (none: a plain editor). */
	private IEditorPart editor(long id, Page page) {
		Project project = DatamodelProjectFactory.eINSTANCE.createProject();
		project.setId(id);
		ResourceImpl resource = new ResourceImpl(URI.createURI("mem:/view" + id));
		resource.getContents().add(project);
		domain.getResourceSet().getResources().add(resource);
		return (IEditorPart) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEditorPart.class, ILIEditor.class },
				(p, m, a) -> m.getName().equals("getAdapter") ? (a[0] == LIWorkflowView.class ? page : null)
						: m.getName().equals("getProject") ? project : m.getName().equals("getEditingDomain") ? domain
								: m.getName().equals("getWorkbenchPart") ? p : m.getName().equals("equals") ? p == a[0]
										: m.getName().equals("hashCode") ? System.identityHashCode(p) : null);
	}

	@Test
	void thePageFollowsTheActiveEditorAndOtherEditorsGetTheMessagePage() throws Exception {
		Page first = new Page();
		Page second = new Page();
		IEditorPart firstEditor = editor(11, first);
		IEditorPart secondEditor = editor(12, second);
		IEditorPart plainEditor = editor(13, null);
		LIEditorUtil.setLastEditor((ILIEditor) firstEditor);
		Shell shell = new Shell(Display.getDefault());
		LIWorkflowView view = new LIWorkflowView();
		view.init(WorkbenchFixture.viewSite());
		view.createPartControl(shell);
		assertSame(first, view.getCurrentPage()); // opened over the last active editor

		view.partActivated(secondEditor);
		assertSame(second, view.getCurrentPage());
		view.partActivated(firstEditor);
		assertSame(first, view.getCurrentPage());
		assertTrue(first.created == 1 && first.control.getVisible() && !second.control.getVisible());

		view.partActivated(plainEditor);
		assertTrue(view.getCurrentPage() instanceof MessagePage);
		view.partClosed(firstEditor);
		assertTrue(first.control.isDisposed());
		LIEditorUtil.setLastEditor(null);
		shell.dispose();
	}
}
