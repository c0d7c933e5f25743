/*
 * Shows a line of text as a GEF handle, drawn at the top-left of its bounds in the colour
 * registered under PREF_COLOR_QUANTHANDLE. The handle is sized six pixels per character at a fixed
 * fifteen-pixel height. Dragging uses a plain SimpleDragTracker whose command name is empty.
 */
package com.obnozo.labimage.tlc.edit.handles;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;

public class LabelHandle extends AbstractHandle {

	private String text = "";//$NON-NLS-1$
	private static final int HANDLE_HEIGHT = 15;

	/**
	 * Toggled on each setText call while Activator.loadEnabled is set.
	 */
	public static boolean flashState = false;

	public LabelHandle(GraphicalEditPart owner, Locator loc) {
	    super(owner, loc);
	    initSize();
	}

	/**
	 * initialize basic preferred size of handle
	 */
	private void initSize() {
	    // Width 10 is only a starting size; setText replaces it with a width based on the text.
	    setPreferredSize(10, HANDLE_HEIGHT);
	}

	/**
	 * Return handle color
	 *
	 * @return color
	 */
	public Color getHandleColor() {
	    return JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_QUANTHANDLE);
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		Rectangle bounds = getBounds();
		graphics.setForegroundColor(getHandleColor());
		graphics.drawText(text, new Point(bounds.x, bounds.y));
	}

	@Override
	protected DragTracker createDragTracker() {
		return new SimpleDragTracker() {
			@Override
			protected String getCommandName() {
				return "";//$NON-NLS-1$
			}
		};
	}

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.gef.handles.AbstractHandle#getOwner()
     */
    @Override
    public GraphicalEditPart getOwner() {
        // Widens AbstractHandle's protected getOwner to public without changing its result.
        return super.getOwner();
    }

    /**
     * set text of the label and resize the handle to fit it
     * @param text label text
     */
    public void setText(String text) {
    	boolean old = flashState;
    	this.text = text;
    	// Width is six pixels per character, so "Lane 1" gives 36x15 and an empty string gives
    	// zero width; a null text throws NullPointerException here after the field is already set.
    	setPreferredSize(text.length()*6, HANDLE_HEIGHT);

		Rectangle r = getBounds();
		// Keeps the current x and y and applies the new size at once, then repaints so the new
		// text shows.
		setBounds(new Rectangle(r.x, r.y, text.length() * 6, HANDLE_HEIGHT));
	    repaint();

	    if (Activator.loadEnabled)
	    {
	    	// The flip is computed from the value read before the update, so each call made while
	    	// loadEnabled is set inverts flashState exactly once.
	    	flashState = !old;
	    }
    }



}
