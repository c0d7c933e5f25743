/*
 * Page book view that shows one workflow page per editor, with a message page when none applies.
 * PageBookView calls doCreatePage only for parts that isImportant accepts, here editors. Each part
 * is adapted to LIWorkflowView, and only a WorkflowPage result gets a page. getBootstrapPart
 * supplies the last editor from LIEditorUtil so a page can show when the view opens. Activating
 * and closing editors also update the workflow selection state and the tool registry, keyed by
 * project id.
 */
package com.obnozo.labimage.core.workflow;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.workflow.page.WorkflowPage;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.Messages;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

public class WorkflowPageBookView extends PageBookView {

	@Override
	protected IPage createDefaultPage(PageBook book) {
		MessagePage page = new MessagePage();
		// The page gets its site before its controls are created in the page book.
		initPage(page);
		page.createControl(book);
		page.setMessage(Messages.WorkflowView_workflowUnavailableMessage);
		return page;
	}

	@Override
	protected PageRec doCreatePage(IWorkbenchPart part) {
		Object adapter = part.getAdapter(LIWorkflowView.class);
		if (adapter instanceof WorkflowPage) {
			WorkflowPage workflowPage = (WorkflowPage) adapter;
			if (workflowPage instanceof IPageBookViewPage) {
				initPage((IPageBookViewPage) workflowPage);
			}

			workflowPage.createControl(getPageBook());
			return new PageRec(part, workflowPage);
		} else {
			// Returning null makes the base class show the default message page for this part.
			return null;
		}
	}

	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRec) {
		pageRec.page.dispose();
		pageRec.dispose();
	}

	@Override
	protected IWorkbenchPart getBootstrapPart() {
		if (LIEditorUtil.getLastEditor() == null)
			return null;
		else
			return LIEditorUtil.getLastEditor().getWorkbenchPart();
	}

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		return (part instanceof IEditorPart);
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
		if (part instanceof ILIEditor){
			// Selection state is set up for the editor before the base class switches to that
			// editor's page.
			LIWorkflowSelectionState.getInstance().init(part);
	
		}
		super.partActivated(part);
	}


	@Override
	public void partClosed(IWorkbenchPart part) {
		if (part instanceof LIDiagramEditor){
			// The project's context and tools are removed before the base class destroys the page
			// for this part.
			LIWorkflowSelectionState.getInstance().removeContext(((LIDiagramEditor)part).getProject().getId());
			LIWorkflowToolRegistry.getInstance().removeTools(((LIDiagramEditor)part).getProject().getId());
			
		}
		super.partClosed(part);
	}
}
