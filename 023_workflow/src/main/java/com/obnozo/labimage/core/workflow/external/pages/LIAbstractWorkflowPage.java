/*
 * Declares the hooks a concrete workflow page must add to WorkflowPage: a refresh step, plus
 * builders for its sections, buttons and tools, each handed the SWT Composite to fill.
 */
package com.obnozo.labimage.core.workflow.external.pages;

import com.obnozo.labimage.core.workflow.page.WorkflowPage;

import org.eclipse.swt.widgets.Composite;

/**
 * Base class for workflow pages.
 */
public abstract class LIAbstractWorkflowPage extends WorkflowPage {

	public abstract void refresh();

	public abstract void createSections(Composite parent);

	public abstract void createButtons(Composite buttons);

	public abstract void createTools(Composite grpTools);
}
