/*
 * Centres a target figure on a single polygon point of an area figure, chosen by index. The index
 * can be changed after construction through setIndex. An owner that is not an LIAreaFigure yields
 * the origin.
 */
package com.obnozo.labimage.si.locator;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class FixedIndexLocator extends BaseLocator
{

  private int index;

  public FixedIndexLocator(IFigure ownerFigure, int index)
  {
    this.figure = ownerFigure;
    setIndex(index);
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public int getIndex()
  {
    return index;
  }

  protected Point getReferencePoint()
  {
    if(figure instanceof LIAreaFigure)
    {
      // The index must lie within the polygon's point list; it is not range-checked here.
      return ((LIAreaFigure)figure).getPolygonPoints().getPoint(getIndex());
    }
    return new Point();
  }
}
