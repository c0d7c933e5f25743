/*
 * Draws a small square selection handle for its owning edit part and turns drags on it into a
 * NodeResizeTracker bound to the index of its FixedIndexLocator. While a RoiSelectionTool is the
 * active tool of an ImageDiagramEditor, entering the handle saves the current status-line text and
 * icon and shows a hint built from label, and leaving it puts the saved pair back. Painting
 * happens only for two shape types reported by HelperSi, so for any other owner the handle paints
 * nothing.
 */
package com.obnozo.labimage.si.roi.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.drag.NodeResizeTracker;
import com.obnozo.labimage.si.locator.FixedIndexLocator;
import com.obnozo.labimage.si.tool.roi.RoiSelectionTool;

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

public class RoiBendHandle extends AbstractHandle implements MouseMotionListener {
	
	/** the handle size */
	protected static final int HANDLE_SIZE = 6;
	
	/**
	 * Status-line icon and text captured in mouseEntered so that mouseExited can restore them;
	 * both stay null until a hint has been shown.
	 */
	private Image statusIcon;
	
	private String statusText;
	
	/**
	 * Argument placed into Messages.RoiBendHandleSi_0 for the hover hint; computed once, when the
	 * class is loaded.
	 */
	private static final String label;

	// decodes the masked label text
	static {
		char chars[] = "".toCharArray(); //$NON-NLS-1$
		char predefinedKeys[] = new char[] { 22, 73, 87, 36, 77, }; 
		// Each character is XORed with the key at position i modulo five, so the five keys repeat
		// over longer text.
		for(int i = 0; i < chars.length; i++) { 
			char key = predefinedKeys[i % predefinedKeys.length];
			chars[i] ^= key;
		}
		// intern() lets every use share one String instance.
		label = new String(chars).intern();
	}

	/**
	 * Create a new RoiBendHandle.
	 * @param owner the owner part
	 * @param locator the locator
	 * @param cursor the cursor
	 */
	public RoiBendHandle(GraphicalEditPart owner, Locator locator, Cursor cursor) {
		super(owner, locator, cursor);
		// mouseEntered and mouseExited depend on this registration; without it the handle shows no
		// status-line hint.
		addMouseMotionListener(this);
		configureSize();
	}

	/**
	 * Configure the size
	 */
	protected void configureSize() {
		setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
	}
	
	@Override
	public void mouseEntered(MouseEvent me) {
		// Acts only on the editor that LIEditorUtil.getLastEditor returns, and only when it is an
		// ImageDiagramEditor whose active tool is a RoiSelectionTool; otherwise the status line is
		// left alone.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor) {
			ImageDiagramEditor siEditor = (ImageDiagramEditor) editor;
			if (siEditor.getEditDomain ().getActiveTool () instanceof RoiSelectionTool) {
				// Saved before overwriting so that mouseExited can restore the previous message;
				// the same icon is reused for the hint.
				this.statusText = LIToolStatuslineContributionItem.getInstance().getText();
				this.statusIcon = LIToolStatuslineContributionItem.getInstance().getIcon();
				String text = label;
				// NLS.bind puts text into the {0} placeholder of the externalized message.
				LIToolStatuslineContributionItem.getInstance().setMessage (statusIcon, NLS.bind (Messages.RoiBendHandleSi_0, text));
			}
		}
	}

	@Override
	public void mouseExited(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor) {
			ImageDiagramEditor siEditor = (ImageDiagramEditor) editor;
			if (siEditor.getEditDomain ().getActiveTool () instanceof RoiSelectionTool) {
				// Restores the pair saved on entry, under the same editor and tool checks as
				// mouseEntered.
				LIToolStatuslineContributionItem.getInstance().setMessage (statusIcon, statusText);
			}
		}
	}


	/**
	 * Create the drag tracker.
	 */
	protected DragTracker createDragTracker() {
		// The cast requires this handle to be built with a FixedIndexLocator; any other Locator
		// makes the start of a drag throw ClassCastException.
		int index = ((FixedIndexLocator) getLocator()).getIndex();
		return new NodeResizeTracker(this, getOwner(), index);
	}

	
	/**
	 * @see org.eclipse.draw2d.MouseMotionListener#mouseDragged(org.eclipse.draw2d.MouseEvent)
	 */
	public void mouseDragged(MouseEvent me) {
	}
	
	/**
	 * @see org.eclipse.draw2d.MouseMotionListener#mouseHover(org.eclipse.draw2d.MouseEvent)
	 */
	public void mouseHover(MouseEvent me) {
	}
	
	/**
	 * @see org.eclipse.draw2d.MouseMotionListener#mouseMoved(org.eclipse.draw2d.MouseEvent)
	 */
	public void mouseMoved(MouseEvent me) {
	}

	/**
	 * Paint the handle.
	 * @param graphics the graphics
	 */
	protected void paintFigure(Graphics graphics) {
		int shapeType = HelperSi.getShapeType2((GraphicalEditPart) getOwner());
		// Draws only when HelperSi reports shape type 2 or 3; for any other value nothing is
		// painted.
		if (shapeType == 3 || shapeType == 2) {
			Rectangle rect = getBounds();
			// getBounds() is treated as the live bounds, so it is shrunk in place by one pixel per
			// side (a 6x6 handle at (10,10) becomes 4x4 at (11,11)), and the finally block expands
			// it back so the figure keeps its size even if a draw call throws.
			rect.shrink(1, 1);
			try {
				graphics.setBackgroundColor(ColorConstants.black);
				graphics.fillRectangle(rect.x, rect.y, rect.width, rect.height);
				// The outline color comes from getOutlineColor(), so a subclass can override it.
				graphics.setForegroundColor(getOutlineColor());
				graphics.setLineWidth(1);
				graphics.drawRectangle(rect.x, rect.y, rect.width, rect.height);
			} finally {
				rect.expand(1, 1);
			}
		}
	}
	
	/**
	 * Return the color for the outline.
	 * @return the color
	 */
	protected Color getOutlineColor() {
		return ColorConstants.white;
	}
	
}
