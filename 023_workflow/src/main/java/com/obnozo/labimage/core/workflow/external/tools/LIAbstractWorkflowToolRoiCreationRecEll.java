/*
 * Abstract rectangle or ellipse region-of-interest tool built on RectangleCreationTool. It exposes
 * the image rectangle and shape type to subclasses.
 */
package com.obnozo.labimage.core.workflow.external.tools;

import com.obnozo.labimage.core.workflow.tool.creation.RectangleCreationTool;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public abstract class LIAbstractWorkflowToolRoiCreationRecEll extends RectangleCreationTool{
	public LIAbstractWorkflowToolRoiCreationRecEll(IElementType elementType, int buttonNumber){
		super(elementType, buttonNumber);
	}
	
	/**
	 * Both accessors return the superclass values unchanged.
	 */
	protected Rectangle getImageRectangle(){
		return super.getImageRectangle();
	}
	
	protected int getShapeType(){
		return super.getShapeType();
	}
}
