/*
 * Draws a plus-shaped marker across the handle's bounds in the outline color and turns drags on it
 * into an AreaDragTracker for the owner. Entering the handle while a RoiSelectionTool is active
 * saves the status line and shows a hint naming a modifier key, and leaving restores it. Only the
 * three-argument constructor registers for those mouse events. Painting also reads, and may flip,
 * the static RoiResizeHandle.alternating, which ties move-handle and resize-handle painting
 * together through HelperSi.debugFlag.
 */
package com.obnozo.labimage.si.roi.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.drag.AreaDragTracker;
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

public class RoiMoveHandle extends AbstractHandle implements MouseMotionListener {

	/** the handle size */
	protected static final int HANDLE_SIZE = 6;
	
	/**
	 * Create a new RoiMoveHandle.
	 */
	public RoiMoveHandle() {
		// Leaves owner and locator unset and adds no mouse listener, so this handle shows no
		// status-line hint.
		configureSize();
	}
	
	/**
	 * Create a new RoiMoveHandle.
	 * @param owner the owner
	 */
	public RoiMoveHandle(GraphicalEditPart owner, Locator locator) {
		super(owner, locator);
		// No listener is added here either, so hints appear only for handles built with the cursor
		// constructor.
		configureSize();
	}
	
	/**
	 * Create a new RoiMoveHandle.
	 * @param owner the owner
	 */
	public RoiMoveHandle(GraphicalEditPart owner, Locator locator, Cursor cursor) {
		super(owner, locator, cursor);
		configureSize();
		// Only this constructor registers the handle for mouseEntered and mouseExited.
		addMouseMotionListener (this);
	}
	
	/**
	 * Return the color for the outline.
	 * @return the color
	 */
	protected Color getOutlineColor() {
		return ColorConstants.red;
	}
	
	/**
	 * Configure the size
	 */
	protected void configureSize() {
		setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.handles.AbstractHandle#paintFigure(org.eclipse.draw2d.Graphics)
	 */
	@Override
	public void paintFigure(Graphics graphics) {
		// The flag is read before drawing and is flipped afterwards only while HelperSi.debugFlag
		// is non-zero. RoiResizeHandle.paintFigure increments that counter whenever it paints with
		// the flag set, so each paint here can change how later resize paints behave.
		boolean flag = RoiResizeHandle.alternating;
		Rectangle rect = getBounds ();
		
		graphics.setForegroundColor(getOutlineColor());
		// getLeft/getRight and getTop/getBottom are edge midpoints, so for 6x6 bounds at (0,0) the
		// lines run from (0,3) to (6,3) and from (3,0) to (3,6), forming a plus sign.
		graphics.drawLine(rect.getLeft(), rect.getRight());
		graphics.drawLine(rect.getTop(), rect.getBottom());
		
		// toggles the resize handles' flag while the helper's counter is set
		if (HelperSi.debugFlag != 0) {
			RoiResizeHandle.alternating = !flag;
		}
	}

	@Override
	protected DragTracker createDragTracker() {
		// No point index is passed; the tracker receives only this handle and the owner.
		return new AreaDragTracker(this, getOwner());
	}

	/**
	 * platformKeys[0] is the key name shown on matching platforms and platformKeys[1] is the
	 * substring looked for in Platform.getOS(); both are fixed at class load.
	 */
	private static final String[] platformKeys;

	/**
	 * Status-line text and icon saved on entry and put back on exit; both are null until the first
	 * hint.
	 */
	private String savedText;
	private Image icon;

	// decodes the masked modifier key text and the platform name
	static {
		char chars[] = "".toCharArray(); //$NON-NLS-1$
		char predefinedKeys[] = new char[] { 39, 69, 53, 73, 19, }; 
		for(int i = 0; i < chars.length; i++) { 
			char key = predefinedKeys[i % predefinedKeys.length];
			chars[i] ^= key;
		}
		platformKeys = new String[2];
		platformKeys[0] = new String(chars).intern();
		// The second string reuses the same key array, starting again at key index 0.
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
				
				// Messages.Ctrl is the default key name; it is replaced by platformKeys[0] when
				// the OS string contains platformKeys[1].
				String text = Messages.Ctrl; 
				if (Platform.getOS().contains(platformKeys[1])) {
					text = platformKeys[0];
				}
				// The chosen key name fills the {0} placeholder of RoiMoveHandleSi_1.
				LIToolStatuslineContributionItem.getInstance().setMessage (icon, NLS.bind (Messages.RoiMoveHandleSi_1, text));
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
