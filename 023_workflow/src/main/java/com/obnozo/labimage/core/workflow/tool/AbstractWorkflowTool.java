/*
 * Base type for workflow tools; it adds nothing to ILIWorkflowTool.
 */
package com.obnozo.labimage.core.workflow.tool;

import com.obnozo.labimage.core.workflow.external.tools.ILIWorkflowTool;

public abstract class AbstractWorkflowTool implements ILIWorkflowTool{
	
}
