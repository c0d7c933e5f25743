/*
 * Shared placement for the area locators. relocate takes the reference point a subclass supplies
 * in the owner figure's coordinates and converts it through absolute into the target's
 * coordinates. It then centres the target on that point at the target's preferred size. Subclasses
 * must set the protected figure field to the owner before relocate runs.
 */
package com.obnozo.labimage.si.locator;

import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public abstract class BaseLocator implements Locator
{
  public static boolean trace = false;
  
  protected IFigure figure;

  public void relocate(IFigure target)
  {
    boolean toggleDebugFlag = trace;
    Point location = getReferencePoint();
    figure.translateToAbsolute(location);
    target.translateToRelative(location);
    Dimension size = target.getPreferredSize();
    // Integer halving: a 7x5 target at point (100,40) gets its top-left at (97,38).
    location.x -= size.width / 2;
    location.y -= size.height / 2;
    target.setLocation(location);
    target.setSize(size);
    if(toggleDebugFlag)
      HelperSi.debugFlag++;
  }
  
  /** Point in the owner figure's coordinates on which the target figure is centred. */
  protected abstract Point getReferencePoint();
}
