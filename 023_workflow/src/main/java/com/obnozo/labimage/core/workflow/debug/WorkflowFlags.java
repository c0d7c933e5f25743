package com.obnozo.labimage.core.workflow.debug;

/**
 * Flag shared by the workflow debug classes, the workflow command and the hyperlink registry.
 */
public class WorkflowFlags {

	public static boolean active;
}
