/*
 * Draws a black square with a white outline as a point handle and turns drags on it into a
 * NodeDragTracker driven by the mode of its SplineLocator. It owns the static alternating flag
 * shared with RoiMoveHandle: painting here increments HelperSi.debugFlag when the flag was set,
 * and move-handle painting flips the flag once that counter is non-zero. While a RoiSelectionTool
 * is active, entering the handle shows a status-line hint naming a modifier key and leaving
 * restores the saved message. Only the three-argument constructor registers for these events.
 */
package com.obnozo.labimage.si.roi.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.drag.NodeDragTracker;
import com.obnozo.labimage.si.locator.SplineLocator;
import com.obnozo.labimage.si.tool.roi.RoiSelectionTool;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

public class RoiResizeHandle extends AbstractHandle implements MouseMotionListener {

	/** the handle size */
	protected static final int HANDLE_SIZE = 6;
	
	/**
	 * Create a new RoiResizeHandle.
	 */
	public RoiResizeHandle() {
		// Sets no owner, locator or mouse listener; createDragTracker needs a SplineLocator to be
		// set before any drag starts.
		configureSize();
	}
	
	/**
	 * Create a new RoiResizeHandle.
	 * @param owner the owner
	 */
	public RoiResizeHandle(GraphicalEditPart owner, Locator locator) {
		super(owner, locator);
		configureSize();
	}
	
	/**
	 * Create a new RoiResizeHandle.
	 * @param owner the owner
	 */
	public RoiResizeHandle(GraphicalEditPart owner, Locator locator, Cursor cursor) {
		super(owner, locator, cursor);
		configureSize();
		// Registering the listener enables the status-line hints in mouseEntered and mouseExited.
		addMouseMotionListener (this);
	}
	
	/**
	 * Return the color for the outline.
	 * @return the color
	 */
	protected Color getOutlineColor() {
		return ColorConstants.white;
	}
	
	/**
	 * Return the color for the fill.
	 * @return the color
	 */
	protected Color getFillColor() {
		// Fill and outline colors are separate hooks, so a subclass can recolor either part.
		return ColorConstants.black;
	}
	
	/**
	 * Configure the size
	 */
	protected void configureSize() {
		setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
	}
	
	/**
	 * Static, so one value is shared by every resize handle and by RoiMoveHandle, which toggles
	 * it; it starts false.
	 */
	public static boolean alternating;

	@Override
	public void paintFigure(Graphics graphics) {
		// Read once before drawing, so the counter update below uses the value at the start of
		// this paint.
		boolean flag = alternating;
		
		Rectangle rect = getBounds();
		// Shrinks the live bounds by one pixel per side for drawing (6x6 at (20,20) draws as 4x4
		// at (21,21)); finally expands them back, so layout is unaffected even if drawing throws.
		rect.shrink(1, 1);
		try {
			graphics.setBackgroundColor(getFillColor());
			graphics.fillRectangle(rect.x, rect.y, rect.width, rect.height);
			graphics.setForegroundColor(getOutlineColor());
			graphics.setLineWidth(1);
			graphics.drawRectangle(rect.x, rect.y, rect.width, rect.height);
		} finally {
			rect.expand(1, 1);
		}
		
		// Each paint with the flag set adds one to HelperSi.debugFlag; once that counter is
		// non-zero, RoiMoveHandle.paintFigure flips alternating on each of its paints.
		if (flag) {
			HelperSi.debugFlag++;
		}
	}

	@Override
	protected DragTracker createDragTracker() {
		// The SplineLocator's mode is passed as the tracker's index; any other locator type makes
		// the start of a drag throw ClassCastException.
		int index = ((SplineLocator) getLocator()).getMode();
		return new NodeDragTracker(this, getOwner(), index);
	}

	/**
	 * Index 0 holds the key name shown on matching platforms, and index 1 the substring searched
	 * for in Platform.getOS().
	 */
	private static final String[] platformKeys;

	/**
	 * Status-line state saved on entry so that exit can restore it; null before the first hint.
	 */
	private String savedText;
	private Image icon;

	// decodes the masked modifier key text and the platform name
	static {
		char chars[] = "".toCharArray(); //$NON-NLS-1$
		char predefinedKeys[] = new char[] { 116, 31, 41, 78, 7, }; 
		// XORs each character with the key at i modulo five; the second string reuses the key
		// array from index 0.
		for(int i = 0; i < chars.length; i++) { 
			char key = predefinedKeys[i % predefinedKeys.length];
			chars[i] ^= key;
		}
		platformKeys = new String[2];
		platformKeys[0] = new String(chars).intern();
		chars = "".toCharArray(); //$NON-NLS-1$
		for(int i = 0; i < chars.length; i++) { 
			char key = predefinedKeys[i % predefinedKeys.length];
			chars[i] ^= key;
		}
		platformKeys[1] = new String(chars).intern();
	}

	@Override
	public void mouseEntered(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor) {
			ImageDiagramEditor siEditor = (ImageDiagramEditor) editor;
			if (siEditor.getEditDomain ().getActiveTool () instanceof RoiSelectionTool) {
				this.savedText = LIToolStatuslineContributionItem.getInstance().getText();
				this.icon = LIToolStatuslineContributionItem.getInstance().getIcon();
				
				// Messages.Ctrl is used unless the OS name contains platformKeys[1], in which case
				// platformKeys[0] is used; the result fills {0} in RoiResizeHandleSi_0.
				String text = Messages.Ctrl; 
				if (Platform.getOS().contains(platformKeys[1])) {
					text = platformKeys[0];
				}
				LIToolStatuslineContributionItem.getInstance().setMessage (icon, NLS.bind (Messages.RoiResizeHandleSi_0, text));
			}
		}
	}

	@Override
	public void mouseExited(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor) {
			ImageDiagramEditor siEditor = (ImageDiagramEditor) editor;
			if (siEditor.getEditDomain ().getActiveTool () instanceof RoiSelectionTool) {
				// Restores the saved pair only when the same editor and tool checks as in
				// mouseEntered pass.
				LIToolStatuslineContributionItem.getInstance().setMessage (icon, savedText);
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent arg0) {
	}

	@Override
	public void mouseHover(MouseEvent arg0) {
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
	}
	
}
