/*
 * Draws a small filled square handle on a polygon point and starts a point-move drag from it. The
 * handle listens to its own mouse motion. mouseEntered saves the status line text and icon and
 * shows a hint, and mouseExited puts the saved pair back. Both act only while the last editor is
 * an AnalysisDiagramEditor whose active tool is a CcRoiSelectionTool, so an enter must come before
 * the matching exit for the restore to carry real values. createDragTracker needs the locator to
 * be a PolygonPointLocator, because it hands that locator's point index to the tracker.
 */
package com.obnozo.labimage.roi.handle;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.anchor.PolygonPointLocator;
import com.obnozo.labimage.cc.drag.NodeMoveTracker;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.areatools.CcRoiSelectionTool;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;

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

/**
 * Class for the bend point Handles of polygon objects.
 */
public class RoiBendHandle extends AbstractHandle implements MouseMotionListener {
	
	/**
	 * 8 - 2 gives 6 pixels per side, which applySize uses for both preferred width and height.
	 */
	protected static final int HANDLE_SIZE = 8 - 2;

	/** hintText */
	private static final String hintText = "".intern();
	/** status line icon saved on mouse enter */
	private Image savedIcon;
	/** status line text saved on mouse enter */
	private String savedText;

	/**
	 * Constructor for bend point handle,
	 * @param owner		owner of the Handle, typical GraphicalEditPart
	 * @param locator	referenced Locator, a PolygonPointLocator
	 * @param cursor	cursor to use
	 */
	public RoiBendHandle(GraphicalEditPart owner, Locator locator, Cursor cursor) {
		super(owner, locator, cursor);
		// The handle registers itself, so the enter and exit callbacks below get events; without
		// this the hint would never appear.
		addMouseMotionListener(this);
		applySize();	
	}
	/**
	 * Sets the handle Size.
	 */
	protected void applySize() {
		this.setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
	}
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.MouseMotionListener#mouseEntered(org.eclipse.draw2d.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof AnalysisDiagramEditor){
			AnalysisDiagramEditor analysisDiagramEditor = (AnalysisDiagramEditor) editor;
			if(analysisDiagramEditor.getEditDomain().getActiveTool() instanceof CcRoiSelectionTool){
				// Text and icon are saved before they are overwritten so mouseExited can restore
				// them; the saved icon is also reused for the hint message.
				savedText = LIToolStatuslineContributionItem.getInstance().getText();
				savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();

				String usedHintText = hintText;
				
				// NLS.bind puts usedHintText into the argument placeholder of the RoiBendHandle_0
				// pattern.
				LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, NLS.bind(Messages.RoiBendHandle_0, usedHintText));
			}
		}
	}
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.MouseMotionListener#mouseExited(org.eclipse.draw2d.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof AnalysisDiagramEditor){
			AnalysisDiagramEditor analysisDiagramEditor = (AnalysisDiagramEditor) editor;
			if(analysisDiagramEditor.getEditDomain().getActiveTool() instanceof CcRoiSelectionTool){
				// Restores whatever the last qualifying mouseEntered stored, or null values if
				// none ran under the selection tool.
				LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon,savedText);
			}
		}
	}
	
	
	
	/**
	 * Empty bodies are needed only to satisfy MouseMotionListener; drag behaviour comes from the
	 * drag tracker instead.
	 */
	@Override
	public void mouseDragged(MouseEvent me) {
	}

	@Override
	public void mouseHover(MouseEvent me) {
	}

	@Override
	public void mouseMoved(MouseEvent me) {
	}
	
	/**
	 * Creates a drag tracker for node(s) move.
	 * @return Node move tracker. 
	 */
	protected DragTracker createDragTracker() {		
		// The cast throws ClassCastException for any other locator type; the index tells
		// NodeMoveTracker which polygon point to move.
		return new NodeMoveTracker(this, getOwner(), ((PolygonPointLocator)getLocator()).getIndex());
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		int shape = CcHelper.getShapeTypeOfPart((GraphicalEditPart)getOwner());
		// the handle is only painted for shape types 2 and 3
		if (shape == 3 || shape == 2){
		
		Rectangle r = getBounds();
		// Shrinking by one pixel per side keeps the one-pixel outline inside the bounds, for
		// example 6x6 bounds at (10,10) become a 4x4 rectangle at (11,11).
		r.shrink(1, 1);
		try {
			graphics.setBackgroundColor(ColorConstants.black);
			graphics.fillRectangle(r.x, r.y, r.width, r.height);
			graphics.setForegroundColor(getLineColor());
			graphics.setLineWidth(1);
			graphics.drawRectangle(r.x, r.y, r.width, r.height);
		} finally {
			// Undoes the shrink even if drawing throws, so the rectangle from getBounds is left at
			// its original size.
			r.expand(1, 1);
		}
		} 
	}

	/**
	 * Outline colour of the square; the fill is fixed to black in paintFigure.
	 */
	protected Color getLineColor() {
		return ColorConstants.white;
	}
}
