package com.obnozo.labimage.core.workflow.external.pages;

import com.obnozo.labimage.core.workflow.page.WorkflowPage;

/**
 * Base class for workflow pages.
 */
public abstract class LIAbstractWorkflowPage extends WorkflowPage {
	
}
