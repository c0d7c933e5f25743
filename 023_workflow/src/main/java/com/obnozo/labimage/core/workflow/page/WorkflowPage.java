package com.obnozo.labimage.core.workflow.page;

import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.Page;

/**
 * Abstract base of the workflow pages.
 */
public abstract class WorkflowPage extends Page implements IPage {

	public static boolean updating = false;
	
	public WorkflowPage() {
		super();
	}
	
}
