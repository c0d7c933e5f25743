/*
 * Square GEF handle for one polygon point of a node figure. Its drag tracker is a
 * HandleDragTracker built from the owning edit part and the point index held by its locator.
 */
package com.obnozo.labimage.core.diagram.handles;

import org.eclipse.draw2d.Locator;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.SquareHandle;
import org.eclipse.swt.graphics.Cursor;

public class ResizeHandle extends SquareHandle
{
	public ResizeHandle()
	{
		super();
	}

	public ResizeHandle(GraphicalEditPart owner, Locator loc, Cursor cursor)
	{
		super(owner, loc, cursor);
	}

	public ResizeHandle(GraphicalEditPart owner, Locator loc)
	{
		super(owner, loc);
	}

	protected DragTracker createDragTracker() {
		
		// The locator must be a PolygonPointLocator. Any other Locator makes this cast throw
		// ClassCastException when a drag starts.
		return new HandleDragTracker(getOwner(), ((PolygonPointLocator)getLocator()).getPointIndex());
	}
	
}
