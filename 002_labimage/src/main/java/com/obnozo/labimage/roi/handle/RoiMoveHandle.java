/*
 * Draws a red plus-shaped handle and starts an AreaMoveTracker drag that moves the whole region.
 * When the three-argument constructor registers the mouse listener, entering the handle under a
 * CcRoiSelectionTool saves the status line text and icon. It then shows a hint naming a modifier
 * key chosen by operating system, and exiting restores the saved pair. Painting also reads and
 * writes the static RoiResizeHandle.paintCount, depending on AnalysisDiagramEditor.changeCount.
 * RoiResizeHandle's own paint raises changeCount while paintCount is nonzero, so the two classes
 * share state through these statics.
 */
package com.obnozo.labimage.roi.handle;

import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.drag.AreaMoveTracker;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.areatools.CcRoiSelectionTool;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;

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

/**
 * Handle that moves a region.
 */
public class RoiMoveHandle extends AbstractHandle implements MouseMotionListener {

	/**
	 * 8-2 gives a 6x6 preferred size.
	 */
	protected static final int HANDLE_SIZE = 8-2;
	
	/**
	 * strings[1] is matched against the OS name, and strings[0] replaces the key name on a match.
	 */
	private static final String[] strings = {"".intern(),"".intern()};
	private String savedText;
	private Image savedIcon;
	/**
	 * Instantiates a new region move handle.
	 */
	public RoiMoveHandle() {
		applySize();
	}

	/**
	 * Instantiates a new region move handle.
	 * 
	 * @param owner
	 *            the owner
	 * @param l
	 *            the locator
	 */
	public RoiMoveHandle(GraphicalEditPart owner, Locator l) {
		super(owner, l);
		applySize();
	}

	
	/**
	 * Instantiates a new region move handle.
	 * 
	 * @param owner 
	 * 			the owner
	 * @param l
	 *            the locator
	 * @param c
	 * 			  the cursor
	 */
	public RoiMoveHandle(GraphicalEditPart owner, Locator l, Cursor c) {
		super(owner, l, c);
		applySize();
		this.addMouseMotionListener(this);
	}
	
	/**
	 * Returns the line color of the handle.
	 * @return Color
	 */
	protected Color getLineColor() {
		return ColorConstants.red;
	}

	/**
	 * Sets the handle Size.
	 */
	protected void applySize() {
		this.setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
	}

	@Override
	public void paintFigure(Graphics g) {
		// Works on a local copy of the shared counter, written back only when changeCount is
		// nonzero.
		int paintCount = RoiResizeHandle.paintCount;
		Rectangle r = getBounds();
		g.setForegroundColor(getLineColor());
		// getLeft/getRight give the midpoints of the vertical edges, and getTop/getBottom those of
		// the horizontal edges; for bounds (10,10,6,6) the lines run from (10,13) to (16,13) and
		// from (13,10) to (13,16).
		g.drawLine(r.getLeft(), r.getRight());
		g.drawLine(r.getTop(), r.getBottom());
		
		// With paintCount 0 and changeCount 1, paintCount becomes 1, which makes the next
		// RoiResizeHandle paint increment changeCount.
		if (AnalysisDiagramEditor.changeCount!=0) {
			paintCount++;
			RoiResizeHandle.paintCount = paintCount;
		}
	}	

	/**
	 * Creates the drag tracker.
	 * 
	 * @return the drag tracker
	 */
	protected DragTracker createDragTracker() {
		// Needs no locator data, unlike the point trackers; the owner identifies the region to
		// move.
		return new AreaMoveTracker(this, getOwner());
	}

	@Override
	public void mouseEntered(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof AnalysisDiagramEditor){
			AnalysisDiagramEditor analysisDiagramEditor = (AnalysisDiagramEditor) editor;
			if(analysisDiagramEditor.getEditDomain().getActiveTool() instanceof CcRoiSelectionTool){
				savedText = LIToolStatuslineContributionItem.getInstance().getText();
				savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();
				
				// Defaults to Messages.CtrlKey and switches to strings[0] when Platform.getOS()
				// contains strings[1].
				String usedModifierKey=com.obnozo.labimage.cc.external.Messages.CtrlKey;
				boolean osMatches = Platform.getOS().contains(strings[1]);
				if (osMatches == true){
					usedModifierKey = strings[0];
				}

				LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, NLS.bind(com.obnozo.labimage.cc.external.Messages.RoiMoveHandle_1, usedModifierKey));
			}
		}
	}
	/**
	 *@see org.eclipse.draw2d.MouseMotionListener#mouseExited(org.eclipse.draw2d.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof AnalysisDiagramEditor){
			AnalysisDiagramEditor analysisDiagramEditor = (AnalysisDiagramEditor) editor;
			if(analysisDiagramEditor.getEditDomain().getActiveTool() instanceof CcRoiSelectionTool){
				// Restores the text and icon saved by the last qualifying mouseEntered.
				LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon,savedText);
			}
		}
	}
	/**
	 * @see org.eclipse.draw2d.MouseMotionListener#mouseDragged(org.eclipse.draw2d.MouseEvent)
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
}
