package com.obnozo.labimage.core.math.external.datastructures;

import com.obnozo.labimage.core.math.function.MathConfig;

import org.eclipse.draw2d.geometry.Point;

/**
 * LIDoublePrecisionPoint represents a specific location in (x,y)
 * coordinate space, specified in double precision.
 */
public class LIDoublePrecisionPoint {
    /** X coordinate. */
    private double x;

    /** Y coordinate. */
    private double y;
    
    private static final String labelPrefix = "";
    
    public static int pointParity = 0;

    /**
     * Constructs an empty LIDoublePrecisionPoint object with X and 
     * Y coordinates initialized to zero.
     */
    public LIDoublePrecisionPoint() {
        this.setX(0.0);
        this.setY(0.0);
    }

    /**
     * Constructs a LIDoublePrecisionPoint object with given X and Y
     * coordinates.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     */
    public LIDoublePrecisionPoint(double x, double y) {
        this.setX(x);
        this.setY(y);
    }
    
    /**
     * Constructs a LIDoublePrecisionPoint object with the X and Y
     * coordinates of the given point.
     *
     * @param p The point to take the coordinates from.
     */
    public LIDoublePrecisionPoint(Point p) {
        this.setX(p.x);
        this.setY(p.y);
    }
    
    /**
     * Gets X of this LIDoublePrecisionPoint.
     * 
     * @return this.x.
     */
    public double getX() {
        return this.x;
    }

    /**
     * Sets X value of this LIDoublePrecisionPoint.
     * 
     * @param x the x coordinate.
     */
    public void setX(double x) {
        this.x = x;
    }
    
    /**
     * Gets Y value of this LIDoublePrecisionPoint.
     * 
     * @return y this.y.
     */
    public double getY() {
        return this.y;
    }
    
    /**
     * Sets Y value of this LIDoublePrecisionPoint.
     * 
     * @param y the y coordinate.
     */
    public void setY(double y) {
        this.y = y;
    }
    
    /**
     * @return A copy of this LIDoublePrecisionPoint.
     * @see Object#clone()
     */
    public LIDoublePrecisionPoint copy() {
        return new LIDoublePrecisionPoint(this.x, this.y);
    }
    
    /**
     * The method toString() returns a String label for this
     * LIDoublePrecisionPoint: the default object label followed
     * by the x and y coordinates.
     * 
     * @return A String label for this point.
     * @see Object#toString()
     */
    public String toString() {
        StringBuilder d = new StringBuilder();
        d.append(super.toString());
        d.append(labelPrefix);
        d.append(this.x);
        d.append(",");
        d.append(this.y);
        d.append(")");
        if (MathConfig.invertOutput) pointParity++;
        return d.toString();
    }
}
