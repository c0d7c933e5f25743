package com.obnozo.labimage.tlc.edit.figures;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.JFaceResources;

public class RfLineFigure extends LIAreaFigure {
		
	
	/** tolerance around the line */
	private int tolerance = 5;
	
	/** minimal y value */
	private int minY;
	
	/** maximal y value */
	private int maxY;

	@Override
	public ILIFitter getSplineFitter(int orientation) {
		ArrayList polyCoords = new ArrayList(getPolygonPoints().size());
		for (int i = 0; i < getPolygonPoints().size(); i++){
			polyCoords.add(new LIDoublePrecisionPoint(getPolygonPoints().getPoint(i).x,getPolygonPoints().getPoint(i).y));
		}
		ILIFitter fitter;
		if (Activator.getDefault().getPreferenceStore().getBoolean
				(lookupStrings[1]))
		{
			fitter = new LIFitterCubicSplineInterpolation(polyCoords);
		}
		else {
			fitter = new LIFitterLagrangeInterpolation(polyCoords);
		}

		return fitter;
	}
	
	/** moves the point with the given index to the given absolute position
	 * @param point index of the point
	 * @param absPoint absolute target position */
	public void movePoint(int point, Point absPoint){
		translateToRelative(absPoint);

		Dimension moveDelta = absPoint.getDifference(getPolygonPoints().getPoint(point));
		int[] coord = getPolygonPointsAsArray();
		Dimension relPoint = new Dimension();
		relPoint.height = absPoint.y - coord[2*point+1];
		relPoint.width = absPoint.x - coord[2*point+0];
		// check if the new y-coordinate is larger than startSpline, if yes return
		RoiFigure parentFigure = (RoiFigure)getParent();
		ILIFitter startSplineFitter = parentFigure.getSplineFitter(8);
		if (startSplineFitter!=null && coord[2*point+1]+relPoint.height <= startSplineFitter.computeValue(coord[2*point]+relPoint.width)){
			return;
		}
		else if (startSplineFitter==null && coord[2*point+1]+relPoint.height <= parentFigure.getPolygonPoints().getFirstPoint().y){
			return;
		}
		// check if the new y-coordinate is smaller than beltlineSpline, if yes return
		ILIFitter beltlineSplineFitter = parentFigure.getSplineFitter(32);
		if (beltlineSplineFitter!=null && coord[2*point+1]+relPoint.height >= beltlineSplineFitter.computeValue(coord[2*point]+relPoint.width)){
			return;
		}
		else if (beltlineSplineFitter==null && coord[2*point+1]+relPoint.height >= parentFigure.getPolygonPoints().getMidpoint().y){
			return;
		}

		for (int i = 0; i < coord.length/2; i++){
			if ((i == point) && (0 < i && i < getPolygonPoints().size()-1)){
				coord[2*i] += moveDelta.width;
			}
			if (i == point){
				coord[2*i+1] += moveDelta.height;
			}
		}


		// repaint
		invalidate();
		fireFigureMoved();
		repaint();
	}

	/** Removes point from outline point list
	 * @param point index of the point to be removed */
	public void removePoint3(int point) {
		getPolygonPoints().removePoint(point);
	}

	/** sets the tolerance in which the mouse cursor must be to the curve to count as "on" curve
	 * @param tolerance int */
	public void setTolerance(int tolerance){
		this.tolerance = tolerance;
	}

	@Override
	public boolean containsPoint(int x2, int y) {
		// if image zoomed -> adapt tolerance
		double zoom = 1;
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof OutlineDiagramEditor){
			zoom = ((OutlineDiagramEditor) editor).getZoomManager().getZoom();
		}
		ILIFitter spline = getSplineFitter(0);
		return (Math.abs(spline.computeValue(x2)-y) <= tolerance / zoom);
	}

	@Override
	public boolean isVisible() {
		if (printMode){
			return showRfLines;
		}else{
			boolean toggleState = true;
			try{
				toggleState = LIWorkflowSelectionState.getInstance().isActivated(lookupStrings[0]);
			}catch(NullPointerException e){

			}
			if(super.isVisible() && toggleState){
				return true;
			}
			return false;
		}
	}

	/** enlarges the bounds by the parent's offset and by the vertical extent of the painted line */
	@Override
	public Rectangle getBounds() {
		Rectangle bounds = super.getBounds();
		if (bounds != null){
			if (getParent() != null){
				double zoom = 1;
				ILIEditor editor = LIEditorUtil.getLastEditor();
				if(editor instanceof OutlineDiagramEditor){
					zoom = ((OutlineDiagramEditor) editor).getZoomManager().getZoom();
				}
				double offset = ((RoiFigure)getParent()).getOffset()/zoom;
				bounds.height = (int) (bounds.height + (offset+3.0));
			}
			if (minY != Integer.MAX_VALUE && minY != 0){
				bounds.union(bounds.x, minY);
			}
			if (maxY != Integer.MIN_VALUE && maxY != 0){
				bounds.union(bounds.x,maxY);
			}
		}
		return bounds;
	}

	/** Paints the line either as polyline or as interpolated spline through the polygon points. */
	protected void paintFigure(Graphics graphics) {
		if (Platform.getOS().contains(lookupStrings[2])) graphics.setLineWidth(1);
		graphics.setForegroundColor(getForegroundColor());
		// if there is only 2 points -> don't paint cubic spline
		if(!Activator.getDefault().getPreferenceStore().getBoolean
				(lookupStrings[1]) ||
				(getPolygonPoints().size() == 2)){
			graphics.drawPolyline(getPolygonPoints());

		}else{
			PointList newPoints = new PointList();

			int x = getBounds().x;

			// minimal and maximal points of the line
			minY = Integer.MAX_VALUE;
			maxY = Integer.MIN_VALUE;


			ILIFitter splinePolydeprecated = getSplineFitter(0);
			for (int i = 0; i < getBounds().width; i++)
			{
				Point point = new Point(x+i,(int)Math.round(splinePolydeprecated.computeValue(x+i)));
				if(point.y>maxY)
					maxY=point.y;
				if(point.y<minY)
					minY=point.y;
				newPoints.addPoint(point);
			}
			graphics.drawPolyline(newPoints);		
		}	
	}
	
	private static final String[] lookupStrings;
	static
	{
		String[] init = new String[3];
		{
		    char[] source = "".toCharArray();
	
		    for (int i = 0; i < source.length; i++)
		    	source[i] ^= xorKey(i);
		    init[0] = new String(source).intern();
		    
		    source = "".toCharArray();
		    
		    for (int i = 0; i < source.length; i++)
		    	source[i] ^= xorKey(i);
		    init[1] = new String(source).intern();
		    
		    source = "".toCharArray();
		    
		    for (int i = 0; i < source.length; i++)
		    	source[i] ^= xorKey(i);
		    init[2] = new String(source).intern();  
		}
		lookupStrings = init;
	}

	/** key used to decode the lookup strings, repeating every 5 characters */
	private static int xorKey(int index) {
		switch (index % 5) {
		case 0:
			return 36;
		case 1:
			return 82;
		case 2:
			return 50;
		case 3:
			return 47;
		default:
			return 99;
		}
	}

	@Override
	public void handleMouseEntered(MouseEvent me) {
		if (!this.getForegroundColor().equals(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_RFLINE_SEL))){
			this.setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_MOUSE_HOVER));
		}
		super.handleMouseEntered(me);
	}

	@Override
	public void handleMouseExited(MouseEvent me) {
		if (!this.getForegroundColor().equals(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_RFLINE_SEL))){
			this.setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_RFLINE));
		}
		super.handleMouseExited(me);
	}
}
