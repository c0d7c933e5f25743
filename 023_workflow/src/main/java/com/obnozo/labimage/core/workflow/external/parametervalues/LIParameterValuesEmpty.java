/*
 * Concrete WorkflowParameterValues subclass with no members; all behaviour is inherited.
 */
package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.workflow.debug.WorkflowParameterValues;

public class LIParameterValuesEmpty extends WorkflowParameterValues
{

}
