package com.obnozo.labimage.core.workflow.external.state;

public interface ILIWorkflowListener {
	
	/**
	 * Notifies whether the given context should be enabled or disabled
	 * @param contextId The context id
	 * @param enabled
	 */
	public void contextActivated(String contextId, boolean enabled);

}
