/*
 * Abstract base for region-of-interest creation tools that only forwards construction to
 * AbstractRoiCreationTool.
 */
package com.obnozo.labimage.core.workflow.external.tools;

import com.obnozo.labimage.core.workflow.tool.creation.AbstractRoiCreationTool;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public abstract class LIAbstractWorkflowToolRoiCreation extends AbstractRoiCreationTool {
		
	public final static String SHAPE_TYPE = "";
		
	/**
	 * Both arguments go to the superclass unchanged.
	 */
	public LIAbstractWorkflowToolRoiCreation(IElementType elementType, int buttonNumber){
		super(elementType, buttonNumber);
		
	}
}
