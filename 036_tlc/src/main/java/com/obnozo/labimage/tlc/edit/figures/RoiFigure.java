/*
 * Draws and edits a TLC region of interest as a polygon whose corner indices (north-west,
 * north-east, south-west, south-east) are kept by the superclass, with the top border fitted by
 * getSplineFitter(8) and the bottom border by getSplineFitter(32). setPolygonPoints loads the
 * model coordinates and their corner tags. paintFigure draws the sides, then straight edges or
 * splines, then a rank label. drawSpline records the splines' vertical extent in minY and maxY,
 * which getBounds then adds. moveCorner, moveRoi and moveBendPoint convert absolute drag positions
 * to relative ones and check them against the editor extent, the opposite border and other ROIs
 * before writing points; corner moves and vertex removal then realign child LaneFigures.
 */
package com.obnozo.labimage.tlc.edit.figures;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.LabImageResources;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import datamodelTlc.ProjectTlc;

import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/*
 * Figure of a roi on the tlc plate. Its top and bottom borders are drawn as splines.
 */
public class RoiFigure extends LIAreaFigure {
	/**
	 * Rank text drawn at the south-west corner; it stays null until setArea runs, and paintFigure
	 * skips the label while it is null.
	 */
	private String label = null;
	/**
	 * Set and cleared by the mouse enter and exit handlers; paintFigure reads it to choose the
	 * label's opacity.
	 */
	private boolean hovered = false;
	
	/**
	 * Smallest and largest y sampled by drawSpline. The sentinel values mean no spline has been
	 * sampled, and getBounds ignores a side still at its sentinel.
	 */
	protected int minY=Integer.MAX_VALUE;
	protected int maxY=Integer.MIN_VALUE;
	
	/**
	 * Shared by every RoiFigure. It decides whether a four-point ROI also gets splines, which
	 * vertex range a top-spline move shifts, and the hovered label alpha. drawSpline flips it
	 * after each draw while Activator.loadEnabled is set.
	 */
	static public boolean alternate = false;
	
	/**
	 * Tested against Platform.getOS(). When the OS string contains it, lines are drawn one pixel
	 * wide and the label gets no extra vertical offset.
	 */
	private static final String osMarker;

	static {
		// the marker is stored xor-encoded
		char[] chars = "".toCharArray();
		// Each character is XORed with a mask picked by its position modulo 5, cycling 10, 15, 92,
		// 60, 23. The result is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 10; break;
			case 1: mask = 15; break;
			case 2: mask = 92; break;
			case 3: mask = 60; break;
			default: mask = 23; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		osMarker = new String(chars).intern();
	}
	
	public RoiFigure() {
		super();
	}

	public RoiFigure(Dimension size) {
		super(size);
	}

	/**
	 * The label is the area's 1-based position in its containing ProjectTlc's area list, with a
	 * leading space, so the third area shows " 3". The container must be a ProjectTlc or the cast
	 * throws. An area not found in the list gets indexOf -1 and shows " 0".
	 */
	public void setArea(Area area)
	{
		ProjectTlc project = (ProjectTlc)area.eContainer();
		int rank = project.getAreas().indexOf(area)+1;
		label = " " + rank;
		repaint();
	}
	
	/**
	 * Stretches the superclass bounds vertically so the spline extent from the last drawSpline
	 * fits, with one pixel of margin. For example, bounds spanning y 50..120 with minY 40 grow to
	 * start at y 39. Rectangle.union changes the rectangle it is called on.
	 */
	@Override
	public Rectangle getBounds() {
		Rectangle rect = super.getBounds();
		if(rect != null) {
			if(minY != Integer.MAX_VALUE) {
				rect.union(rect.x, minY - 1);
			}
			if(maxY != Integer.MIN_VALUE) {
				rect.union(rect.x, maxY+1);
			}
		}
		return rect;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		if(Platform.getOS().contains(osMarker))
			graphics.setLineWidth(1);
		
		graphics.setForegroundColor(getForegroundColor());
		
		// draw sides and splines
		
        Point nwPoint = getPolygonPoints().getPoint(getIndexNorthWest());
        Point nePoint = getPolygonPoints().getPoint(getIndexNorthEast());
        Point swPoint = getPolygonPoints().getPoint(getIndexSouthWest());
        Point sePoint = getPolygonPoints().getPoint(getIndexSouthEast());
		
        graphics.drawLine(nwPoint, swPoint);
        graphics.drawLine(nePoint, sePoint);
		// Exactly four points means there are no intermediate border vertices, so the top and
		// bottom are straight lines; with more points the splines take their place.
		if(getPolygonPoints().size() == 4)
		{
	        graphics.drawLine(nwPoint, nePoint);
	        graphics.drawLine(swPoint, sePoint);
			
	        if(alternate)
	        	drawSpline(graphics);
		}
		else
			drawSpline(graphics);

		// draw label
		if(label != null)
		{
			// Header font data gets the zoom-dependent height from getLabelFontSize. A new Font is
			// built on every paint and disposed once the label is drawn.
			FontData[] fontData = JFaceResources.getFont(LabImageResources.headerFontKey).getFontData();
			for (int i = 0; i < fontData.length; i++) {
				fontData[i].setHeight(getLabelFontSize());
			}
			
			Font font = new Font(Display.getDefault(), fontData);
			
			graphics.setFont(font);
			
            int charHeightOffset = 0;
			
			if(!Platform.getOS().contains(osMarker) )
		    	charHeightOffset = 7;
			
		    // Unhovered labels are drawn at alpha 100. Hovered labels are drawn at 255, or at 100
		    // while alternate is set.
		    if (hovered) {
	            graphics.setAlpha(255);
	            if(alternate)
	            	graphics.setAlpha(100);
		    } else {
	            graphics.setAlpha(100);
		    }
		    
			graphics.setBackgroundColor(getForegroundColor());
			
			// The shadow is drawn first, then the label one pixel left and one pixel higher, so
			// the shadow shows below and to the right.
			graphics.setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_TEXT_LABEL_SHADOW));
			graphics.fillText(label, swPoint.x, swPoint.y - charHeightOffset - getLabelFontSize() + 1);
			
			graphics.setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_TEXT_LABEL));
			graphics.drawText(label, swPoint.x -1, swPoint.y - charHeightOffset - getLabelFontSize());
			
			font.dispose();
		}
	}
	
	/**
	 * the width of the ROI's stroke in screen pixels (paintFigure draws with 1), by which its child lines enlarge their bounds
	 */
	public double getOffset() {
		return 1;
	}

	/**
	 * Scales a base size of 10 by the ratio of the top edge's relative width to its absolute
	 * width, so the label keeps roughly the same on-screen size at any zoom. For example, relative
	 * width 200 and absolute width 400 give round(200*10/400) = 5. A negative result is clamped to
	 * 0.
	 */
	public int getLabelFontSize()
	{
		Point bottomLeftPoint = getPolygonPoints().getPoint(getIndexNorthWest());
		Point bottomRightPoint = getPolygonPoints().getPoint(getIndexNorthEast());
		double roiWidth = (bottomRightPoint.x - bottomLeftPoint.x);
		
		int fontSize = 10;
		// getPoint returns new Point objects, so translating them to absolute changes neither the
		// polygon nor roiWidth.
		translateToAbsolute(bottomLeftPoint);
		translateToAbsolute(bottomRightPoint);
		int pointWidth = bottomRightPoint.x - bottomLeftPoint.x;
		
		int fontSizeFromWidth = (int) Math.round(roiWidth * fontSize / pointWidth);
		
		if(fontSizeFromWidth < 0)
			return 0;
		else
			return fontSizeFromWidth;
	}
	
	/**
	 * Moves one vertex so it lands at newOffset, which is converted to relative coordinates in
	 * place; with isRoiMoved it shifts every vertex of the dragged border instead. Top vertices
	 * are those outside SW..SE. Every shifted position must stay inside the editor extent and
	 * strictly on its own side of the opposite spline, otherwise nothing is written.
	 */
	public void moveCorner(int vertex, Point newOffset, boolean isRoiMoved) {
		int offX, offY;
		boolean isTopSpline;
		int[] polyPoints = getPolygonPointsAsArray();
		
		translateToRelative(newOffset);
		
		// Offsets are measured from the dragged vertex. A vertex at (100,40) dropped at (104,52)
		// gives offX 4 and offY 12; for a corner, offX becomes 0, so corners move only vertically.
		offX = newOffset.x - polyPoints[2 * vertex];
		if(vertex == getIndexNorthEast() || vertex == getIndexNorthWest() || vertex == getIndexSouthEast() || vertex == getIndexSouthWest())
			offX = 0;
		offY = newOffset.y - polyPoints[2 * vertex + 1];
		
		isTopSpline = !(vertex >= getIndexSouthWest() && vertex <= getIndexSouthEast());
		
		// calculate starting and end point for handled vertices. if the roi is moved, the vertices of
		// the dragged spline are handled, else only the dragged vertex
		int startV = vertex, endVertex = vertex;
		Rectangle editorBounds = getEditorBounds();
		// A top-spline move shifts point 0 first and then NE through the last index, or SW..SE
		// while alternate is set. The early return stops point 0 from leaving the editor, and the
		// final branch reverts point 0 if the rest fails the checks.
		if(isRoiMoved) {
			if(isTopSpline) {
				if(polyPoints[0] + offX < 0 || polyPoints[0] + offX > editorBounds.width ||
						polyPoints[1] + offY < 0 || polyPoints[1] + offY > editorBounds.height) 
					return;
				polyPoints[0] += offX;
				polyPoints[1] += offY;
				startV = getIndexNorthEast();
				endVertex = getPolygonPoints().size()-1;
				if(alternate) {
					startV = getIndexSouthWest();
					endVertex = getIndexSouthEast();
				}
			} else {
				startV = getIndexSouthWest();
				endVertex = getIndexSouthEast();
			}
		}

		// Both fitters are built before any of the shifted positions are written. They are used
		// only to test each candidate position against the opposite border.
		ILIFitter sTopFitter = getSplineFitter(8);
		ILIFitter swFitter = getSplineFitter(32);
		
		// the new positions must stay within the editor and must not cross the opposite spline
		boolean valid = true;
		for(int i=startV;i<=endVertex;i++) {
			if(polyPoints[2 * i ] + offX < 0 || polyPoints[2 * i ] + offX > editorBounds.width
				|| polyPoints[2*i + 1] + offY < 0 || polyPoints[2*i + 1] + offY > editorBounds.height
				|| isTopSpline && polyPoints[2 * i + 1] + offY >= swFitter.computeValue(polyPoints[2*i] + offX)
				|| !isTopSpline && polyPoints[2 * i + 1] + offY <= sTopFitter.computeValue(polyPoints[2*i] + offX)) {
				valid = false;
				break;
			}
		}
		
		if(valid) {
			if(!isRoiMoved) {
				// For a single vertex, its x order along its border must be kept. Top vertices run
				// right to left from NE to the last index and then wrap to NW. Bottom vertices run
				// left to right from SW to SE. A move that would touch or pass a neighbour is
				// dropped.
				if(isTopSpline) {
					// special handling for head and tail handles
					if(vertex == getPolygonPoints().size() - 1) {
						if(polyPoints[vertex*2] + offX <= polyPoints[getIndexNorthWest()*2])
							return;
					} else if(vertex != getIndexNorthWest() && polyPoints[vertex*2] + offX <= polyPoints[(vertex+1)*2])
						return;
					if(vertex == getIndexNorthWest()) {
						if(polyPoints[vertex*2] + offX >= polyPoints[polyPoints.length - 2])
							return;
					} else if(vertex != getIndexNorthEast() && polyPoints[vertex*2] + offX >= polyPoints[(vertex-1)*2])	
						return;
				} else {
					if(vertex != getIndexSouthWest() && polyPoints[vertex*2] + offX <= polyPoints[(vertex-1)*2])
						return;
					if(vertex != getIndexSouthEast() && polyPoints[vertex*2] + offX >= polyPoints[(vertex+1)*2])	
						return;
				}
			}
			
			for(int i=startV;i<=endVertex;i++) {
				polyPoints[2*i] = polyPoints[2*i] + offX;
				polyPoints[2*i + 1] = polyPoints[2*i + 1] + offY;
			}
			// Lanes are realigned to the changed border before the figure is invalidated and
			// listeners are notified. offX is passed as the horizontal shift.
			adjustChildrenForRoi(isTopSpline, isRoiMoved, offX);
			invalidate();
			fireFigureMoved();
			this.setBounds(new Rectangle());
			repaint();
		} else if(isRoiMoved && isTopSpline) {
			// reset the already moved first point
			polyPoints[0] -= offX;
			polyPoints[1] -= offY;
		}
	}
	
	/**
	 * Moves the whole ROI so that the midpoint of NW and SE lands on newOffset. For example, NW
	 * (10,20) and SE (110,80) give the centre (60,50); dropping at (70,55) shifts every point by
	 * (10,5). If any shifted vertex leaves the editor extent or falls inside another ROI, nothing
	 * moves.
	 */
	public void moveRoi(Point newOffset) {
		translateToRelative(newOffset);
		Point startPoint = getPolygonPoints().getPoint(getIndexSouthEast());
		Point oldStart = getPolygonPoints().getPoint(getIndexNorthWest());
		Point tmp = oldStart.getTranslated(startPoint.getDifference(oldStart).getScaled(0.5));
	
		Dimension offset = newOffset.getDifference(tmp);
		int[] polyPoints = getPolygonPointsAsArray();
		
		// check if new position of the roi is within the plate, this are the bounds currently visible in the editor
		for(int i=0;i<polyPoints.length; i++) {
			if (polyPoints[i] + offset.width < 0 || polyPoints[i] + offset.width > getEditorBounds().width
					|| polyPoints[i + 1] + offset.height < 0 || polyPoints[i + 1] + offset.height > getEditorBounds().height)
				return;
			
			ArrayList<RoiFigure> otherRois = getOtherRois();
			for(RoiFigure roi : otherRois)
				if (roi.containsPoint(polyPoints[i] + offset.width, polyPoints[i + 1] + offset.height)) 
					return;
			i++;
		}

		for(int i=0; i<polyPoints.length;) {
			polyPoints[i] = polyPoints[i] + offset.width;
			polyPoints[i + 1] = polyPoints[i + 1] + offset.height;
			i+=2;
		}
		
		invalidate();
		fireFigureMoved();
		repaint();
	}
	
	/*
	 * adjust the position of the children to the new position of the roi
	 */
	protected void adjustChildrenForRoi(boolean isTopSpline, boolean isRoiMoved, int horDistance) {
		ILIFitter fitter = getSplineFitter(isTopSpline ? 8 :32);
		for(int i=0;i<getChildren().size();i++) {
			if(getChildren().get(i) instanceof LaneFigure) {
				((LaneFigure) getChildren().get(i)).adjustForRoi(fitter, isTopSpline, isRoiMoved, horDistance);
			}
		}
	}
	
	/**
	 * Drags an edge or corner handle named by a PositionConstants locator. The switch turns
	 * newOffset into a drag distance from the handle: the corner itself for corner handles, the
	 * side midpoint for EAST and WEST, and the spline's height at the edge's middle x for NORTH
	 * and SOUTH. A locator outside the switch leaves the distance at zero. The locator's bits are
	 * then handled in the order north, west, south, east, so NORTH_WEST runs two blocks. Points
	 * written by an earlier block stay written if a later block returns.
	 */
	public void moveBendPoint(int locator, Point newOffset) {
		Dimension dragDist = new Dimension();
		int[] polyPointsArray = getPolygonPointsAsArray();
		
		translateToRelative(newOffset);
		
		switch(locator) {
		case PositionConstants.NORTH:
			// For example, NW at x 100 and NE at x 200 give a middle x of 150. If the top spline
			// there is at y 40, dropping at (160,30) yields a drag of (10,-10).
			dragDist.width = newOffset.x - (polyPointsArray[2*getIndexNorthWest()] + polyPointsArray[2*getIndexNorthEast()])/2;
			dragDist.height = (int) Math.round( newOffset.y - getSplineFitter(8).computeValue((polyPointsArray[2*getIndexNorthWest()] + polyPointsArray[2*getIndexNorthEast()])/2));			
			break;
		case PositionConstants.EAST:
			dragDist.width = newOffset.x - (polyPointsArray[2*getIndexNorthEast()] + polyPointsArray[2*getIndexSouthEast()])/2;
			dragDist.height = newOffset.y - (polyPointsArray[2*getIndexNorthEast() + 1] + polyPointsArray[2*getIndexSouthEast() + 1])/2;			
			break;
		case PositionConstants.WEST:
			dragDist.width = newOffset.x - (polyPointsArray[2*getIndexNorthWest()] + polyPointsArray[2*getIndexSouthWest()])/2;
			dragDist.height = newOffset.y - (polyPointsArray[2*getIndexNorthWest() + 1] + polyPointsArray[2*getIndexSouthWest() + 1])/2;			
			break;
		case PositionConstants.NORTH_WEST:
			dragDist.width = newOffset.x - polyPointsArray[2*getIndexNorthWest()];
			dragDist.height = newOffset.y - polyPointsArray[2*getIndexNorthWest() + 1];			
			break;
		case PositionConstants.NORTH_EAST:
			dragDist.width = newOffset.x - polyPointsArray[2*getIndexNorthEast()];
			dragDist.height = newOffset.y - polyPointsArray[2*getIndexNorthEast() + 1];			
			break;
		case PositionConstants.SOUTH:
			dragDist.width = newOffset.x - (polyPointsArray[2*getIndexSouthWest()] + polyPointsArray[2*getIndexSouthEast()])/2;
			dragDist.height = (int) Math.round( newOffset.y - getSplineFitter(32).computeValue((polyPointsArray[2*getIndexSouthWest()] + polyPointsArray[2*getIndexSouthEast()])/2));			
			break;
		case PositionConstants.SOUTH_EAST:
			dragDist.width = newOffset.x - polyPointsArray[2*getIndexSouthEast()];
			dragDist.height = newOffset.y - polyPointsArray[2*getIndexSouthEast() + 1];			
			break;
		case PositionConstants.SOUTH_WEST:
			dragDist.width = newOffset.x - polyPointsArray[2*getIndexSouthWest()];
			dragDist.height = newOffset.y - polyPointsArray[2*getIndexSouthWest() + 1];			
			break;
		}

		// The other ROIs are collected once and reused by every block below. Each candidate point,
		// shifted by both drag components, must lie outside all of them.
		ArrayList<RoiFigure> otherRois = getOtherRois();
		
		// drag north 
		if((locator & PositionConstants.NORTH) == PositionConstants.NORTH) {
			// the top spline must stay below the upper edge and above the bottom spline
			ILIFitter sBFitter = getSplineFitter(32);

			// All top-border vertices, NW plus NE through the last index, move by the same height.
			// Each must stay at y 0 or below it on screen (y not negative) and strictly above the
			// bottom spline at its own x.
			if(polyPointsArray[2*getIndexNorthWest() + 1] + dragDist.height < 0 || 
					polyPointsArray[2*getIndexNorthWest() + 1] + dragDist.height >= sBFitter.computeValue(polyPointsArray[getIndexNorthWest()*2])) {
				return;
			}
			for(int i=getIndexNorthEast();i<getPolygonPoints().size();i++) {
				if(polyPointsArray[2*i + 1] + dragDist.height < 0 || 
						polyPointsArray[2*i + 1] + dragDist.height >= sBFitter.computeValue(polyPointsArray[i*2]))
					return;
			}

			// check for points of the roi with the new value inside all other rois
			for(RoiFigure roi : otherRois) {
				if(roi.containsPoint(polyPointsArray[2*getIndexNorthWest()] + dragDist.width, polyPointsArray[2*getIndexNorthWest() + 1] + dragDist.height)) 
					return;
				for(int i=getIndexNorthEast();i<getPolygonPoints().size();i++) {
					if(roi.containsPoint(polyPointsArray[2*i] + dragDist.width, polyPointsArray[2*i + 1] + dragDist.height)) 
						return;
				}
			}
			
			// change position of spline's points to the new border value
			polyPointsArray[2*getIndexNorthWest() + 1] += dragDist.height;
			for(int i=getIndexNorthEast();i<getPolygonPoints().size();i++)
				polyPointsArray[2*i + 1] += dragDist.height;
		}
		
		// drag west
		if((locator & PositionConstants.WEST) == PositionConstants.WEST) {
			// the west side must stay right of the left edge and left of the east side
			ILIFitter sTopFitter = getSplineFitter(4);

			// The west vertices NW..SW are checked against getSplineFitter(4) evaluated at each
			// vertex's y. The new x must not be negative and must stay below that value.
			for(int i=getIndexNorthWest();i<=getIndexSouthWest();i++)
				if(polyPointsArray[2*i] + dragDist.width < 0 || polyPointsArray[2*i] + dragDist.width >= sTopFitter.computeValue(polyPointsArray[i*2+1]))
					return;
			
			// check for points of the roi with the new value inside all other rois
			for(RoiFigure roi : otherRois) {
				for(int i=getIndexNorthWest();i<=getIndexSouthWest();i++)
					if(roi.containsPoint(polyPointsArray[2*i] + dragDist.width, polyPointsArray[2*i + 1] + dragDist.height)) 
						return;
			}
			
			// change position of spline's points to the new border value
			for(int i=getIndexNorthWest();i<=getIndexSouthWest();i++)
				polyPointsArray[2*i] += dragDist.width;
		}
		
		// drag south
		if((locator & PositionConstants.SOUTH) == PositionConstants.SOUTH) {
			// the bottom spline must stay above the lower edge and below the top spline
			ILIFitter sBFitter = getSplineFitter(8);

			// The bottom vertices SW..SE must not pass the editor's lower edge and must stay
			// strictly below the top spline at their own x.
			for(int i=getIndexSouthWest();i<=getIndexSouthEast();i++) {
				if(polyPointsArray[2*i + 1] + dragDist.height > getEditorBounds().height || 
						polyPointsArray[2*i + 1] + dragDist.height <= sBFitter.computeValue(polyPointsArray[i*2]))
					return;
			}

			// check for points of the roi with the new value inside all other rois
			for(RoiFigure roi : otherRois) {
				for(int i=getIndexSouthWest();i<=getIndexSouthEast();i++) {
					if(roi.containsPoint(polyPointsArray[2*i] + dragDist.width, polyPointsArray[2*i + 1] + dragDist.height)) 
						return;
				}
			}
			
			// change position of spline's points to the new border value
			for(int i=getIndexSouthWest();i<=getIndexSouthEast();i++)
				polyPointsArray[2*i + 1] += dragDist.height;
		}
		
		// drag east
		if((locator & PositionConstants.EAST) == PositionConstants.EAST) {
			// the east side must stay left of the right edge and right of the west side
			ILIFitter sTopFitter = getSplineFitter(1);

			// The east vertices SE..NE are checked against getSplineFitter(1) evaluated at each
			// vertex's y. The new x must exceed that value and must not pass the editor's width.
			for(int i=getIndexSouthEast();i<=getIndexNorthEast();i++)
				if(polyPointsArray[2*i] + dragDist.width > getEditorBounds().width || polyPointsArray[2*i] + dragDist.width <= sTopFitter.computeValue(polyPointsArray[i*2+1]))
					return;
			
			// check for points of the roi with the new value inside all other rois
			for(RoiFigure roi : otherRois) {
				for(int i=getIndexSouthEast();i<=getIndexNorthEast();i++)
					if(roi.containsPoint(polyPointsArray[2*i] + dragDist.width, polyPointsArray[2*i + 1] + dragDist.height)) 
						return;
			}
			
			// change position of spline's points to the new border value
			for(int i=getIndexSouthEast();i<=getIndexNorthEast();i++)
				polyPointsArray[2*i] += dragDist.width;
		}
		
		invalidate();
		fireFigureMoved();
		repaint();
	}

	/**
	 * Returns the freeform extent of the first child layer of the last editor's diagram figure. It
	 * returns null when the last editor is not an OutlineDiagramEditor.
	 */
	private Rectangle getEditorBounds() {
		Rectangle editorBounds = null;
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if(activeEditor instanceof OutlineDiagramEditor) {
			FreeformLayer layer = (FreeformLayer) ((ImageDiagramEditPart) (Object) ((OutlineDiagramEditor) activeEditor).getDiagramEditPart()).getFigure().getChildren().get(0);
			
			editorBounds = layer.getFreeformExtent();
		}
		return editorBounds;
	}

	/**
	 * Collects the figures of the diagram's ROI children other than this one. The list is empty
	 * unless the last editor is an OutlineDiagramEditor whose diagram edit part is an
	 * ImageDiagramEditPart. Every filtered child is cast to NOAbstractNodeEditPartRoiTlc.
	 */
	private ArrayList<RoiFigure> getOtherRois() {
		ArrayList<RoiFigure> otherRois = new ArrayList<RoiFigure>();
		
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if(activeEditor instanceof OutlineDiagramEditor && ((Object) ((OutlineDiagramEditor)activeEditor).getDiagramEditPart() instanceof ImageDiagramEditPart)) {
			for(Object part : ((ImageDiagramEditPart) (Object) ((OutlineDiagramEditor) activeEditor).getDiagramEditPart()).getFilteredChildrenForRois()) {
				NOAbstractNodeEditPartRoiTlc tmp = (NOAbstractNodeEditPartRoiTlc)part;
				if(tmp.getFigure() != this) {
					if(tmp.getFigure() instanceof RoiFigure)
						otherRois.add((RoiFigure)tmp.getFigure());
				}
			}
		}
		return otherRois;
	}

	public void removeVertex(int vertex) {
		// A bottom vertex lies between SW and SE, before SE and NE in the list. Removing it shifts
		// both of those indices down by one.
		boolean isTopSpline =  vertex < getIndexSouthWest() || vertex > getIndexSouthEast();
		this.getPolygonPoints().removePoint(vertex);
		if(!isTopSpline) {
			setIndexSouthEast(getIndexSouthEast() - 1);
			setIndexNorthEast(getIndexNorthEast() - 1);
		}
		adjustChildrenForRoi(isTopSpline, false, 0);
	}
	
	@Override
	public void setPolygonPoints(EList<Coordinate> points) {
		// Null or empty input installs an empty PointList and leaves the corner indices unchanged.
		if(points == null || points.size() == 0) {
			this.setPolygonPoints(new PointList());
			return;
		}
		
		this.getPolygonPoints().removeAllPoints();
		Polygon linkedPolygon = new Polygon();
		for (int i=0;i<points.size();) {
			linkedPolygon.addPoint(new Point(points.get(i).getX(), points.get(i).getY()));
			i++;
		}
		for (int i=0;i<points.size();i++) {
			getPolygonPoints().addPoint(new Point(points.get(i).getX(), points.get(i).getY()));
			// A coordinate whose T value equals a PositionConstants corner marks that index as the
			// corner; if a tag repeats, the later index wins. Other T values mark plain border
			// vertices.
			switch (points.get(i).getT()) {
			case PositionConstants.NORTH_WEST: setIndexNorthWest(i);break;
			case PositionConstants.NORTH_EAST: 	setIndexNorthEast(i);break;
			case PositionConstants.SOUTH_WEST: setIndexSouthWest(i);break;
			case PositionConstants.SOUTH_EAST: setIndexSouthEast(i);break;
			}
		}
	}

	/*
	 * draws the top and bottom splines by sampling them at every x position
	 * and records their vertical extent in minY and maxY
	 */
	protected void drawSpline(Graphics graphics){
		// Fitter 8 gives the top points for each integer x from NW up to, but not including, NE.
		// Fitter 32 gives the bottom points from SW up to SE. For example, NW x 10 and NE x 13
		// sample the top at x 10, 11 and 12.
		ILIFitter sBFitter = getSplineFitter(8);
		ILIFitter sTopFitter = getSplineFitter(32);
	
		Point westPoint = getPolygonPoints().getPoint(getIndexNorthWest());
        Point eastPoint = getPolygonPoints().getPoint(getIndexNorthEast());
        Point nwPoint = getPolygonPoints().getPoint(getIndexSouthWest());
        Point nePoint = getPolygonPoints().getPoint(getIndexSouthEast());
		
		PointList topPoints = new PointList();
		PointList nwPoints = new PointList();
		// Reset before sampling so that getBounds reflects the shape drawn last, not an older one.
		minY = Integer.MAX_VALUE;
		maxY = Integer.MIN_VALUE;
		
		for(int x=Math.min(westPoint.x, nwPoint.x);x<Math.max(eastPoint.x, nePoint.x);x++) {
			if(x < westPoint.x || x >= eastPoint.x) {
			} else {
				Point point = new Point((int)x,(int)Math.round((sBFitter.computeValue(x))));
				if(point != null) {
					topPoints.addPoint(point);
					if(point.y < minY) 
						minY = point.y;
					if(point.y > maxY)
						maxY = point.y;
				}
			}
			
			if(x < nwPoint.x || x >= nePoint.x) {
			} else {
				Point point = new Point((int)x,(int)Math.round((sTopFitter.computeValue(x))));
				if(point != null) {
					nwPoints.addPoint(point);
					if(point.y < minY) 
						minY = point.y;
					if(point.y > maxY)
						maxY = point.y;
				}
			}
		}
		
		graphics.drawPolyline(topPoints);
		graphics.drawPolyline(nwPoints);
		
		if(Activator.loadEnabled)
			alternate = !alternate;
	}
	
    /**
     * The hover colour is applied only when the ROI is not showing the selection colour, so
     * hovering never hides a selection. Leaving restores the plain ROI colour under the same
     * condition.
     */
    @Override
    public void handleMouseEntered(MouseEvent me) {
        hovered = true;
        if (!this.getForegroundColor().equals(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_ROI_SEL)))
        	setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_MOUSE_HOVER));
        super.handleMouseEntered(me);
    }

    @Override
    public void handleMouseExited(MouseEvent me) {
        hovered = false;
        if (!this.getForegroundColor().equals(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_ROI_SEL)))
        	setForegroundColor(JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_ROI));
        super.handleMouseExited(me);        
    }

	/**
	 * In print mode, visibility follows the inherited showRois flag instead of the figure's own
	 * visibility.
	 */
	@Override
	public boolean isVisible() {
		if (printMode) {
			return showRois;
		} else {
			return super.isVisible();
		}
	}


}
