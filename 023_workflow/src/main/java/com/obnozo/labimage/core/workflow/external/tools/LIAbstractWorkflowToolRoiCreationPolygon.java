/*
 * Abstract polygon region-of-interest creation tool on top of PolygonCreationTool. It re-exposes
 * the point list, the image rectangle, the zoom transform, creation and selection of the new
 * object. Each override only delegates, so subclasses can change one step and keep the rest by
 * calling super.
 */
package com.obnozo.labimage.core.workflow.external.tools;

import com.obnozo.labimage.core.workflow.tool.creation.PolygonCreationTool;

import java.util.Collection;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public abstract class LIAbstractWorkflowToolRoiCreationPolygon extends PolygonCreationTool{	
	public final static String POLYLINE = "";
	public final static String POLYLINE_POINTS = "";

		
	/**
	 * Element type, button number and shape type are passed to the superclass unchanged, and
	 * getShapeType later returns what the superclass holds.
	 */
	public LIAbstractWorkflowToolRoiCreationPolygon(IElementType elementType, int buttonNumber, int shapeType){
		super(elementType, buttonNumber, shapeType);
	}
		
	protected Rectangle getImageRectangle(){
		return super.getImageRectangle();
	}
	
	protected IFigure getParentFigure(){
		return super.getParentFigure();
	}
	
	/**
	 * The point list and zoom factor are handed to the superclass as given, and its resulting list
	 * is returned.
	 */
	protected PointList transformPointListToOriginal(PointList pl, double zoomFactor){
		return super.transformPointListToOriginal(pl, zoomFactor);
	}
	

	protected PointList getPoints(){
		return super.getPoints();
	}
	
	/**
	 * The minimum number of points comes from the superclass; overriding it changes when a polygon
	 * counts as complete.
	 */
	protected int getMinimumPointNumber(){
		return super.getMinimumPointNumber();
	}

	protected void performCreation(int buttonNumber){
		super.performCreation(buttonNumber);
	}
	
	protected boolean canCreateMoreRois(){
		return super.canCreateMoreRois();
	}
	
	/**
	 * Takes a raw Collection, as the superclass does, and passes the viewer and the new objects
	 * through.
	 */
	protected void selectAddedObject(EditPartViewer viewer, Collection newObjectList){
		super.selectAddedObject(viewer, newObjectList);
	}

	protected int getShapeType(){
		return super.getShapeType();
	}
		
	/**
	 * Clears the collected points through the superclass.
	 */
	protected void resetPointList(){
		super.resetPointList();
	}
}
