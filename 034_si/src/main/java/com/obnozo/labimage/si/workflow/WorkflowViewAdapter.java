package com.obnozo.labimage.si.workflow;

import com.obnozo.labimage.core.workflow.external.pages.LIDefaultWorkflowPage;

/**
 * The workflow page that the workflow view shows for an SI editor.
 */
public class WorkflowViewAdapter extends LIDefaultWorkflowPage {

	public WorkflowViewAdapter(long workflowId, String name) {
		super(workflowId, name);
	}

	@Override
	public int subWorkflowExpandedDefault() {
		return 0;
	}

	@Override
	public void subWorkflowExpanded(String url) {
		selectDetailedWorkflow(url);
	}
}
