package com.obnozo.labimage.tlc.edit.anchor;

import com.obnozo.labimage.tlc.Activator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * an abstract locator which centers the located figure at its preferred size
 * on a point computed relative to a reference figure.
 */
public abstract class RelativeFigureLocator
	implements Locator
{
	
	/**
	 * the figure
	 */
	protected IFigure figure;

	/**
	 * toggled
	 */
	public static boolean toggled = false;

	/**
	 * computes the correct location and sets it on the given figure
	 * @param target the figure to locate
	 */
	public void relocate(IFigure target) {
		boolean b = toggled;
		
		Point p = computePoint();
		// translate point to absolute
    	figure.translateToAbsolute(p);
		// translate absolute point to points target
    	target.translateToRelative(p);
    	
		// center the figure on the point
		Dimension d = target.getPreferredSize();
		p.x -= d.width/2;
		p.y -= d.height/2;
		
		target.setLocation(p);
		target.setSize(d);
		
		if (Activator.loadEnabled) toggled = !b;
	}
	
	/**
	 * @return the point relative to the locating figure
	 */
	protected abstract Point computePoint();

}
