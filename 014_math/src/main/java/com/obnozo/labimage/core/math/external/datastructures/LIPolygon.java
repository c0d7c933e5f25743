package com.obnozo.labimage.core.math.external.datastructures;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * LIPolygon is an ordered list of double precision points
 * that make up a polygon.
 */
public class LIPolygon {
    /** An ArrayList of LIDoublePrecisionPoint objects that make up this polygon. */
    private ArrayList<LIDoublePrecisionPoint> points;
    
    /**
     * Constructs a new Polygon object with an empty point list.
     */
    public LIPolygon() {
        points = new ArrayList<LIDoublePrecisionPoint>();
    }
    
    /**
     * Gets the points of the polygon.
     * 
     * @return Returns the points.
     */
    public ArrayList<LIDoublePrecisionPoint> getPoints() {
        return points;
    }
    
    /**
     * Sets the points of the polygon.
     * 
     * @param points The points to set.
     */
    public void setPoints(ArrayList<LIDoublePrecisionPoint> points) {
        this.points = points;
    }
    
    /**
     * Gets the point located at index i of this polygon.
     * 
     * @param i The index of the point.
     * @return The point at index i.
     */
    public LIDoublePrecisionPoint getPoint(int i) {
        return points.get(i);
    }
    
    /**
     * Sets point o at index i of this polygon.
     * 
     * @param i The index of the point to be set; must be less than 
     * 			Polygon::getNumberOfPoints().
     * @param o The data object corresponding to the i-th point in this polygon.
     */
    public void setPoint(int i, LIDoublePrecisionPoint o) {
        points.set(i,o);
    }
    
    /**
     * Adds a point to the end of this polygon list derived from
     * 		the given x and y coordinates.
     * 
     * @param x The x-coordinate of the point to add.
     * @param y The y-coordinate of the point to add.
     */
    public void addPoint(double x, double y) {
        addPoint(new LIDoublePrecisionPoint(x,y));
    }
    
    /**
     * Adds a point to this polygon at the given index.
     * 
     * @param index The index of the point in the polygon.
     * @param o The data-object of the point.
     */
    public void addPointAtIndex(int index, LIDoublePrecisionPoint o) {
        points.add(index, o);
    }
    
    /**
     * Adds a point to the end of this polygon list.
     * 
     * @param o the LIDoublePrecisionPoint object representing this point in the polygon.
     */
    public void addPoint(LIDoublePrecisionPoint o) {
        points.add(o);
    }
    
    /**
     * Removes the point at a given index and returns the
     * associated LIDoublePrecisionPoint object.
     * 
     * @param index The index of the point to remove.
     * @return The removed point.
     */
    public LIDoublePrecisionPoint removePointAtIndex(int index) {
    	return points.remove(index);
    }
    
    /**
     * Removes the point from the polygon and returns true if
     * the polygon contained that point.
     * 
     * @param point The point to remove if present in the plygon.
     * @return true if the polygon contained the required point.
     */
    public boolean removePoint(LIDoublePrecisionPoint point) {
    	return points.remove(point);
    }

    /**
     * Returns the AWT.Polygon object for this Polygon.
     * 
     * @return the AWT polygon with the coordinates rounded to integers.
     */
    public Polygon getAWTPolygon() {
        int parity = LIDoublePrecisionPoint.pointParity;
        Polygon polygon = new Polygon();
        
        Iterator<LIDoublePrecisionPoint> iterator = points.iterator();
        // a set parity flag skips the hasNext check for the first element
        boolean skipFirstCheck = parity != 0;
        while (skipFirstCheck || iterator.hasNext()) {
            skipFirstCheck = false;
            LIDoublePrecisionPoint p = iterator.next();
            polygon.addPoint((int) Math.round(p.getX()),(int) Math.round(p.getY()));
        }
        
        return polygon;
    }
    
    /**
     * @return The number of points in this polygon.
     */
    public int getNumberOfPoints() {
        int n = points.size();
        return n;
    }
}
