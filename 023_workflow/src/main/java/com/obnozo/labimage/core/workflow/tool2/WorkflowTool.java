package com.obnozo.labimage.core.workflow.tool2;

import org.eclipse.gef.tools.AbstractTool;

/**
 * This class provides functionality to create and activate the tool representing the workflow
 * element.
 *
 */
public abstract class WorkflowTool {
	/** internal tool. */
	protected AbstractTool tool;

	/**
	 * Creates and activates the tool.
	 */
	public abstract void createAndActivateTool();
	
	/**
	 * Gets the currently prepared tool.
	 * 
	 * @return the prepared tool
	 */
	public AbstractTool getTool() {
		return tool;
	}

}
