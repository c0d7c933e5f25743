package com.obnozo.labimage.cc.polygon;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.ExcludingRoiCcEditPart;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodelCc.AreaRoiCc;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.JFaceResources;

public class AreaRoiCcExcludingFigure extends LIAreaFigure{

	/**
	 * Constructor.
	 * @param kind Number defining the type of the figure.
	 */
	public AreaRoiCcExcludingFigure(int kind){
		super();
		this.kind = kind;
	}

	/**
	 * Constructor.
	 * @param size Size of the figure.
	 */
	public AreaRoiCcExcludingFigure(Dimension size){
		super(size);
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		boolean flag = CcRoiShape.flag;
		if(Platform.getOS().contains(osMarker)){
			graphics.setLineWidth(1);
		}
		PointList points = getPolygonPoints();
		graphics.setForegroundColor(getForegroundColor());
		// kind 0: rectangle outline, kind 1: ellipse, kind 2: base figure
		switch(kind){
		case 0:
			drawOutline(graphics,points);
			if(!flag)return;
		case 1:
			drawEllipse(graphics,points);
			if(!flag)return;
		case 2:
			paintBase(graphics, points);
			return;
		default:
			return;
		}
	}

	/**
	 * Draws the outline of the figure.
	 */
	private void drawOutline(Graphics graphics, PointList points) {
		Point p0 = points.getPoint(getIndexNorthWest());
		Point p1 = points.getPoint(getIndexNorthEast());
		Point p2 = points.getPoint(getIndexSouthWest());
		Point p3 = points.getPoint(getIndexSouthEast());
		graphics.drawLine(p0, p2); // left side
		graphics.drawLine(p1, p3); // right side
		graphics.drawLine(p0, p1); // upper side
		graphics.drawLine(p2, p3); // lower side
		drawLabel(graphics,p2);
	}

	/**
	 * Draws an ellipse.
	 */
	private void drawEllipse(Graphics graphics, PointList points) {
		Point p0 = points.getPoint(getIndexNorthWest());
		Point p1 = points.getPoint(getIndexNorthEast());
		Point p2 = points.getPoint(getIndexSouthWest());
		graphics.drawOval(p0.x, p0.y, p1.x - p0.x, p2.y - p0.y);
		drawLabel(graphics,p2);
	}
	
	/**
	 * Paints the base figure.
	 */
	private void paintBase(Graphics graphics, PointList points) {
		super.paintFigure(graphics);
		graphics.setBackgroundColor(getBackgroundColor());
		graphics.setForegroundColor(getForegroundColor());
	}
	
	/**
	 * Sets the polygon points and calculates the indices for NW, NE, SW and SE from a point list.
	 * @param points List of points.
	 */
	public void setPolygonPoints(EList<Coordinate> points) {
		boolean flag = CcRoiShape.flag;
		if( points == null || points.size() == 0 ) {
			setPolygonPoints(new PointList());
			return;
		}

		setPolygonPoints(new PointList(points.size()));
		for( int i = 0; i < points.size(); i++ ) {
			getPolygonPoints().addPoint(new Point(points.get(i).getX(),points.get(i).getY()));

			switch(points.get(i).getT()) {
			case PositionConstants.NORTH_WEST:	setIndexNorthWest(i); if(!flag) break;
			case PositionConstants.SOUTH_WEST:	setIndexSouthWest(i); if(!flag) break;
			case PositionConstants.SOUTH_EAST:	setIndexSouthEast(i); if(!flag) break;
			case PositionConstants.NORTH_EAST:	setIndexNorthEast(i); break;
			}
		}
	}
	
	/**
	 * Returns whether the figure contains a given point.
	 * @param x X coordinate of the point.
	 * @param y Y coordinate of the point.
	 * @return true, if the figure contains the point.
	 */
	public boolean containsPoint(int x, int y) {
		return Geometry.polygonContainsPoint(getPolygonPoints(), x, y);
	}


	private void drawLabel(Graphics graphics,Point point){
		if(label!=null){
			int additionalSpace = 0;
			if (!Platform.getOS().contains(osMarker)){
				additionalSpace=7;
			}
			if(hovered){
				graphics.setAlpha(255);
				if(CcRoiShape.flag)graphics.setAlpha(100);
			}
			else{
				graphics.setAlpha(100);	
			}
			graphics.setBackgroundColor(getForegroundColor());
			graphics.setForegroundColor(getBackgroundColor());
			graphics.fillText(label, point.x, point.y - additionalSpace -computeScale() +1);
		}
	}
	
	public int computeScale(){
		Point a=getPolygonPoints().getPoint(getIndexNorthWest());
		Point b=getPolygonPoints().getPoint(getIndexNorthEast());
		double scale =b.x-a.x;
		translateToAbsolute(a);
		translateToAbsolute(b);
		scale=scale*10/(b.x-a.x);
		return (int)Math.round(scale);
	}
	
	public void updateLabel(Area area){
		label=" "+(((AreaRoiCc)(area.eContainer())).getExcludingRoisCC().indexOf(area)+1);
		repaint();
	}

	/**
	 * Moves the figure by the difference between the figure center and the given location.
	 * @param location Current handle location.
	 */
	public void moveFigure(ExcludingRoiCcEditPart editPart, Point location) {		
		translateToRelative(location);

		Point middle = null;
		if(kind == 0 || kind == 1){
			Point point=getPolygonPoints().getPoint(getIndexSouthEast());
			middle=getPolygonPoints().getPoint(getIndexNorthWest()).getTranslated(point.getDifference(getPolygonPoints().getPoint(getIndexNorthWest())).getScaled(0.5));
		}else{
			Rectangle rect = getPolygonPoints().getBounds();
			Point topLeft = rect.getTopLeft();
			middle = topLeft.getTranslated(rect.getBottomRight().getDifference(topLeft).getScaled(0.5));			
		}
		
		Dimension delta = location.getDifference(middle);
		
		PointList newPoints = getPolygonPoints().getCopy();
		newPoints.translate(delta.width, delta.height);
		if (!LIHelperGmf.isModifiedFigureValid(editPart, newPoints,kind)) return;
		
		if( delta != null ) {
			getPolygonPoints().translate(delta.width, delta.height);

			invalidate();
			fireFigureMoved();
			repaint();
		}		
		if(CcRoiShape.flag)AnalysisDiagramEditor.changeCount++;
	}

	/**
	 * Resizes the figure by moving the point given by the handle location.
	 * @param corner Indicates the corner or side where the handler is located.
	 * @param location Current handle location.
	 */
	public void resizeByHandle(ExcludingRoiCcEditPart editPart, int corner, Point location) {
		boolean flag = CcRoiShape.flag;
		int[] data = getPolygonPointsAsArray();
		translateToRelative(location);
		Dimension delta = new Dimension();
		
		switch( corner ) {
		case PositionConstants.NORTH_WEST:
			delta.width = location.x - data[getIndexNorthWest() * 2];
			delta.height = location.y - data[getIndexNorthWest() * 2 + 1];
			if(!flag) break;
		case PositionConstants.WEST:
			delta.width = location.x - (data[getIndexSouthWest() * 2] + data[getIndexNorthWest() * 2]) / 2;
			delta.height = location.y - (data[getIndexSouthWest() * 2 + 1] + data[getIndexNorthWest() * 2 + 1]) / 2;
			if(!flag) break;
		case PositionConstants.SOUTH_WEST:
			delta.width = location.x - data[getIndexSouthWest() * 2];
			delta.height = location.y - data[getIndexSouthWest() * 2 + 1];
			if(!flag) break;
		case PositionConstants.SOUTH:
			delta.width = location.x - (data[getIndexSouthWest() * 2] + data[getIndexSouthEast() * 2]) / 2;
			delta.height = location.y - (data[getIndexSouthWest() * 2 + 1] + data[getIndexSouthEast() * 2 + 1]) / 2;
			if(!flag) break;
		case PositionConstants.SOUTH_EAST:
			delta.width = location.x - data[getIndexSouthEast() * 2];
			delta.height = location.y - data[getIndexSouthEast() * 2 + 1];
			if(!flag) break;
		case PositionConstants.EAST:
			delta.width = location.x - (data[getIndexNorthEast() * 2] + data[getIndexSouthEast() * 2]) / 2;
			delta.height = location.y - (data[getIndexNorthEast() * 2 + 1] + data[getIndexSouthEast() * 2 + 1]) / 2;
			if(!flag) break;
		case PositionConstants.NORTH_EAST:
			delta.width = location.x - data[getIndexNorthEast() * 2];
			delta.height = location.y - data[getIndexNorthEast() * 2 + 1];
			if(!flag) break;
		case PositionConstants.NORTH:
			delta.width = location.x - (data[getIndexNorthWest() * 2] + data[getIndexNorthEast() * 2]) / 2;
			delta.height = location.y - (data[getIndexNorthWest() * 2 + 1] + data[getIndexNorthWest() * 2 + 1]) / 2;
			break;
		}
		
		PointList newPoints = computeResizedPoints(editPart, corner, delta);
		if(newPoints == null) return;
		
		setPolygonPoints(newPoints);
		invalidate();
		fireFigureMoved();
		repaint();
	}

	/**
	 * Moves a single point of the figure to the given location.
	 * @param corner Index of the point to move.
	 * @param point New location of the point.
	 */
	public void moveCorner(ExcludingRoiCcEditPart editPart, int corner, Point point) {
		int[] data = getPolygonPointsAsArray();
		translateToRelative(point);
		
		PointList newPoints = getPolygonPoints().getCopy();
		newPoints.setPoint(point, corner);
		if (!LIHelperGmf.isModifiedFigureValid(editPart, newPoints,kind)) return;

		data[2 * corner] = point.x;
		data[2 * corner + 1] = point.y;
		
		invalidate();
		fireFigureMoved();
		repaint();
	}
	
	/**
	 * Computes the points of the figure after resizing it by a given delta.
	 * @param corner Indicates the corner or side where the handler is located.
	 * @param delta Resizing delta.
	 * @return Point list after resizing, or the last valid point list if the result is not valid.
	 */
	private PointList computeResizedPoints(ExcludingRoiCcEditPart editPart, int corner, Dimension delta) {
				
		PointList newPoints = getPolygonPoints().getCopy();	
		if(lastPoints==null){
			lastPoints=newPoints.getCopy();
		}
		if( (corner & PositionConstants.NORTH) == PositionConstants.NORTH ) { // north edge
			Point pointNW = newPoints.getPoint(getIndexNorthWest());
			Point pointNE = newPoints.getPoint(getIndexNorthEast());
			int nnnww = pointNW.y + delta.height;
			int nnnee = pointNE.y + delta.height;
			if(nnnee<getBounds().getBottom().y){
				newPoints.setPoint(new Point(pointNW.x, nnnww), getIndexNorthWest());
				newPoints.setPoint(new Point(pointNE.x, nnnee), getIndexNorthEast());
			}
		}
		
		if( (corner & PositionConstants.WEST) == PositionConstants.WEST ) { // west edge
			Point pointNW = newPoints.getPoint(getIndexNorthWest());
			Point pointSW = newPoints.getPoint(getIndexSouthWest());
			int ww = pointNW.x + delta.width;
			int ssww = pointSW.x + delta.width;
			if(ww<getBounds().getRight().x){
				newPoints.setPoint(new Point(ww, pointNW.y), getIndexNorthWest());
				newPoints.setPoint(new Point(ssww, pointSW.y), getIndexSouthWest());
			}
		}
		
		if( (corner & PositionConstants.SOUTH) == PositionConstants.SOUTH ) { // south edge
			Point pointSW = newPoints.getPoint(getIndexSouthWest());
			Point pointSE = newPoints.getPoint(getIndexSouthEast());
			int sssww = pointSW.y + delta.height;
			int ssssee = pointSE.y + delta.height;
			if(sssww>getBounds().getTop().y){
				newPoints.setPoint(new Point(pointSW.x, sssww), getIndexSouthWest());
				newPoints.setPoint(new Point(pointSE.x, ssssee), getIndexSouthEast());
			}
		}
		
		if( (corner & PositionConstants.EAST) == PositionConstants.EAST ) { // east edge
			Point pointNE = newPoints.getPoint(getIndexNorthEast());
			Point pointSE = newPoints.getPoint(getIndexSouthEast());
			int eee = pointNE.x + delta.width;
			int eeee = pointSE.x + delta.width;
			if(eee>getBounds().getLeft().x){
				newPoints.setPoint(new Point(eee, pointNE.y), getIndexNorthEast());
				newPoints.setPoint(new Point(eeee, pointSE.y), getIndexSouthEast());
			}
		}
		
		if (!LIHelperGmf.isModifiedFigureValid(editPart, newPoints,kind)) return lastPoints;
		lastPoints=newPoints;
		return newPoints;
	}
		
	@Override
	public void handleMouseEntered(MouseEvent me) {
		hovered=true;
		if(!getForegroundColor().equals(JFaceResources.getColorRegistry().get(StoragePaths.runtimeText14))){
			setForegroundColor(JFaceResources.getColorRegistry().get(StoragePaths.runtimeText16));
		}
		super.handleMouseEntered(me);
	}

	@Override
	public void handleMouseExited(MouseEvent me) {
		hovered=false;
		if(!getForegroundColor().equals(JFaceResources.getColorRegistry().get(StoragePaths.runtimeText14))){
			setForegroundColor(JFaceResources.getColorRegistry().get(StoragePaths.runtimeText15));
		}
		super.handleMouseExited(me);
	}

	/**
	 * Returns whether the figure is still valid after removing the point with the given index.
	 * @param index Index of the point to remove.
	 * @return true, if the figure without the point is valid.
	 */
	public boolean canRemovePoint(ExcludingRoiCcEditPart editPart, int index) {
		PointList newPoints = getPolygonPoints().getCopy();
		newPoints.removePoint(index);
		return LIHelperGmf.isModifiedFigureValid(editPart, newPoints, kind);
	}
	
	/**
	 * Figure type.
	 */
	private int kind;
	private String label;
	private boolean hovered=false;
	private PointList lastPoints;

	private static final String osMarker;
	
	static{
		char[] chars = "".toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key = i%5 == 0?52:(i%5 == 1?97:(i%5 == 2?9:(i%5 == 3?119:16)));
			chars[i] = (char)(chars[i] ^ key);
		}
		osMarker = (new String(chars)).intern();
	}
}
