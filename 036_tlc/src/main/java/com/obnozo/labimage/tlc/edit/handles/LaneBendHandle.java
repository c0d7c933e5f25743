/*
 * Draws a white square handle on a lane bend point and shows a status-line hint while the pointer
 * is over it. Painting happens only while the workflow selection state reports the decoded key as
 * active. A drag is given to a PointDragTracker that receives the index of the bend point from the
 * handle's locator. The hint text and icon are saved on enter and restored on exit through two
 * instance fields.
 */
package com.obnozo.labimage.tlc.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.edit.anchor.IndexedAnchor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.tools.BendPointSelectionTool;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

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

public class LaneBendHandle extends AbstractHandle implements MouseMotionListener  {

	/** Handle default handle size */
	protected static final int HANDLE_SIZE = 5;

	public LaneBendHandle() {
		super();
		initSize();
	}

	public LaneBendHandle(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
		initSize();
	}

	/**
	 * Only this constructor adds the handle as its own mouse motion listener, so the status-line
	 * hints need a handle created with a cursor.
	 */
	public LaneBendHandle(GraphicalEditPart owner, Locator loc, Cursor c) {
		super(owner, loc, c);
		initSize();

		// Add this handle as MouseMotionListener to itself
		this.addMouseMotionListener(this);
	}

	protected Color getBorderColor() {
		return ColorConstants.white;
	}

	protected Color getFillColor() {
		return ColorConstants.white;
	}

	/** Initialize handle size */
	protected void initSize() {
		setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
	}

	/**
	 * @see org.eclipse.draw2d.Figure#paintFigure(Graphics)
	 */
	public void paintFigure(Graphics g) {
		// When the workflow key is not active nothing is drawn, so the handle is invisible but
		// still occupies its bounds.
		if(LIWorkflowSelectionState.getInstance().isActivated(lookupKey)) {
			Rectangle r = getBounds();

			// getBounds returns the figure's own rectangle, so it is shrunk for drawing and
			// expanded back in finally; for bounds (10,10,5,5) the square is filled at
			// (11,11,3,3), and the bounds return to their old size even if drawing throws.
			r.shrink(1, 1);
			try {
				g.setBackgroundColor(getFillColor());
				g.fillRectangle(r.x, r.y, r.width, r.height);
				g.setForegroundColor(getBorderColor());
				g.drawRectangle(r.x, r.y, r.width, r.height);
			} finally {
				r.expand(1, 1);
			}
		}
	}

	/** @see org.eclipse.gef.handles.AbstractHandle#createDragTracker() */
	protected DragTracker createDragTracker() {
		// The locator must be an IndexedAnchor, since its index tells the tracker which bend point
		// to move; any other locator makes this cast fail.
		return new com.obnozo.labimage.tlc.edit.tracker.PointDragTracker(this, getOwner(),
				(((IndexedAnchor) getLocator()).getIndex()));
	}

	public void mouseDragged(MouseEvent me) {

	}

	public void mouseEntered(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// The hint is limited to an OutlineDiagramEditor whose active tool is the bend-point
		// selection tool; mouseExited uses the same test before restoring.
		if ((editor instanceof OutlineDiagramEditor)
				&& (editor.getEditDomain().getActiveTool() instanceof BendPointSelectionTool)) {
			// The current status is saved before it is replaced so that mouseExited can put it
			// back.
			savedStatus = LIToolStatuslineContributionItem.getInstance().getText();
			savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();
			// This hint uses the second modifier label on every OS, unlike the resize and peak
			// handles, which switch labels by OS.
			String mod2 = Messages.MySelectionTool_mod2;
			LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon,
					NLS.bind(Messages.LaneBendHandle_toolStatuslineMessage, mod2));
		}
	}

	public void mouseExited(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if ((editor instanceof OutlineDiagramEditor)
				&& (editor.getEditDomain().getActiveTool() instanceof BendPointSelectionTool)) {
			// Restores the text and icon stored by mouseEntered.
			LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, savedStatus);
		}
	}

	public void mouseHover(MouseEvent me) {

	}

	public void mouseMoved(MouseEvent me) {

	}
	
	private String savedStatus;
	private Image savedIcon;
	
	private static final String lookupKey;
	
	static {
		// The single key is rebuilt at class load by XOR-ing each character with 116, 121, 91, 98,
		// 56 in turn, repeating every five positions, then interned.
		char[] buffer = "".toCharArray();
		for (int i = 0; i < buffer.length; i++) {
			char ch;
			switch (i % 5) {
			case 1:
				ch = 121;
				break;
			case 2:
				ch = 91;
				break;
			case 3:
				ch = 98;
				break;
			case 4:
				ch = 56;
				break;
			default:
				ch = 116;
				break;
			}
			buffer[i] = ((char) (buffer[i] ^ ch));
		}
		lookupKey = new String(buffer).intern();
	};
}
