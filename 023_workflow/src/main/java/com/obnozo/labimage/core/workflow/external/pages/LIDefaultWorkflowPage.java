package com.obnozo.labimage.core.workflow.external.pages;

import com.obnozo.labimage.core.workflow.page.DefaultWorkflowPage;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Default workflow page. Subclasses define the default visible subworkflow and
 * the action to execute when a subworkflow is expanded.
 */
public abstract class LIDefaultWorkflowPage extends DefaultWorkflowPage {

	public static int expandedIndex;
	
	// -------------------------
	// Abstract Methods
	// -------------------------
	
	/**
	 * @return defines the default visible subworkflow
	 */
	@Override
	public abstract int subWorkflowExpandedDefault();

	/**
	 * Executed when the subworkflow is expanded.
	 * 
	 * @param url identifying the activated subworkflow
	 */
	@Override
	public abstract void subWorkflowExpanded(String url);
	
	// -------------------------
	
	/**
	 * Creates a new instance.
	 * 
	 * @param workflowId identifying the workflow
	 * @param name is workflow name
	 */
	public LIDefaultWorkflowPage(long workflowId, String name) {
		super(workflowId, name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void contextActivated(String contextId, boolean active) {
		super.contextActivated(contextId, active);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Control getControl() {
		return super.getControl();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFocus() {
		super.setFocus();
	}


	///////////// FUNCTIONS OF PARENT INTERFACE /////////////
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void selectDetailedWorkflow(String url) {
		super.selectDetailedWorkflow(url);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void expandSubWorkflow(String url, boolean isDetWorkflow) {
		super.expandSubWorkflow(url, isDetWorkflow);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isElementValid(Object element) {
		return super.isElementValid(element);
	}

	// -------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isDrawPreviousNextButtons() {
		return super.isDrawPreviousNextButtons();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getPreferencePage() {
		return super.getPreferencePage();
	}
}
