package com.obnozo.labimage.tlc.edit.handles;

import com.obnozo.labimage.tlc.edit.tracker.ValueEditTracker;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

/**
 * A QuantHandle is a filled circle handle which allows user interaction with the owning object
 */
public class QuantHandle extends org.eclipse.gef.handles.AbstractHandle {

	/** Handle default handle size */
	protected static final int HANDLE_SIZE = 12;

	/** QuantHandle constructor */
	public QuantHandle() {
		super();
		initSize();
	}

	/**
	 * QuantHandle constructor
	 * 
	 * @param owner
	 *      owning GraphicalEditPart
	 * @param loc
	 *      handle locator
	 */
	public QuantHandle(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
		initSize();
	}

	/**
	 * QuantHandle constructor
	 * 
	 * @param owner
	 *      owning GraphicalEditPart
	 * @param loc
	 *      handle locator
	 * @param c 
	 * 		cursor
	 */
	public QuantHandle(GraphicalEditPart owner, Locator loc, Cursor c) {
		super(owner, loc, c);
		initSize();
	}

	/** Return the handle color */
	protected Color getHandleColor() {
		ColorRegistry registry = JFaceResources.getColorRegistry();
		Color color = registry.get(PreferenceConstants.PREF_COLOR_QUANTHANDLE);
		return color;	
	}

	/** Initialize handle size */
	protected void initSize() {
		setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
	}

	/**
	 * @see org.eclipse.draw2d.Figure#paintFigure(Graphics)
	 */
	public void paintFigure(Graphics g) {
		Rectangle r = getBounds();
		g.setForegroundColor(getHandleColor());
		g.setBackgroundColor(getHandleColor());
		g.fillOval(r);
	}

	/** @see org.eclipse.gef.handles.AbstractHandle#createDragTracker() */
	protected DragTracker createDragTracker() {
		return new ValueEditTracker(getOwner());
	}

	/**  @see org.eclipse.gef.handles.AbstractHandle#getOwner() */
	@Override
	public GraphicalEditPart getOwner() {
		return super.getOwner();
	}
}
