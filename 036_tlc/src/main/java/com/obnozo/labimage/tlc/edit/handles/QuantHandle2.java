/*
 * Paints a solid circle in the colour registered under PREF_COLOR_QUANTHANDLE. When dragged, it
 * starts a QuantDragTracker built from the owning edit part alone. It registers no mouse listener,
 * and no constructor or method here casts its locator.
 */
package com.obnozo.labimage.tlc.edit.handles;

import com.obnozo.labimage.tlc.edit.tracker.QuantDragTracker;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

public class QuantHandle2
    extends AbstractHandle
{
    /**
     * Used for both preferred width and height, so the handle asks for a 12x12 square.
     */
    protected final static int HANDLE_SIZE = 12;

    public QuantHandle2()
    {
        super();
        initSize();
    }


    public QuantHandle2(GraphicalEditPart owner, Locator loc)
    {
        super(owner, loc);
        initSize();
    }


    public QuantHandle2(GraphicalEditPart owner, Locator loc, Cursor cursor)
    {
        super(owner, loc, cursor);
        initSize();
    }


    protected Color getQuantColor()
    {
        return JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_QUANTHANDLE);
    }


    protected void initSize()
    {
        setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
    }


    public void paintFigure(Graphics graphics)
    {
        Rectangle r = getBounds();
        graphics.setForegroundColor(getQuantColor());
        graphics.setBackgroundColor(getQuantColor());
        // The circle fills the whole bounds with no inset.
        graphics.fillOval(r);
    }


    protected DragTracker createDragTracker()
    {
        // The tracker receives only the owner, so this handle places no type requirement on its
        // locator.
        QuantDragTracker tracker = new QuantDragTracker(getOwner());
        return tracker;
    }


    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.gef.handles.AbstractHandle#getOwner()
     */
    @Override
    public GraphicalEditPart getOwner()
    {
        // Widens the protected getOwner to public with an unchanged result.
        return super.getOwner();
    }
}
