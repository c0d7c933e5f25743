package com.obnozo.labimage.roi.handle;

import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.anchor.SplineAnchorLocator;
import com.obnozo.labimage.cc.drag.NodeResizeTracker;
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
 * Handle that resizes a region.
 */
public class RoiResizeHandle extends AbstractHandle implements MouseMotionListener {

	protected static final int HANDLE_SIZE = 8-2;
	private static final String[] strings = {"".intern(),"".intern()};
	
	public static int paintCount = 0;
	/**
	 * Instantiates a new region resize handle.
	 */
	public RoiResizeHandle() {
		applySize();
	}

	
	/**
	 * Instantiates a new region resize handle.
	 * 
	 * @param owner
	 *            the owner
	 * @param l
	 *            the locator
	 */
	public RoiResizeHandle(GraphicalEditPart owner, Locator l) {
		super(owner, l);
		applySize();
	}
	
	/**
	 * Instantiates a new region resize handle.
	 * 
	 * @param owner 
	 * 			the owner
	 * @param l
	 *            the locator
	 * @param c
	 * 			  the cursor
	 */
	public RoiResizeHandle(GraphicalEditPart owner, Locator l, Cursor c) {
		super(owner, l, c);
		applySize();
		this.addMouseMotionListener(this);
	}

	/**
	 * Returns the line color of the handle.
	 * @return Color
	 */
	protected Color getLineColor() {
		return ColorConstants.white;
	}
	
	/**
	 * Returns the fill color of the handle.
	 * @return Color
	 */
	protected Color getFillColor() {
		return ColorConstants.black;
	}

	/**
	 * Sets the handle Size.
	 */
	protected void applySize() {
		this.setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
	}

	@Override
	public void paintFigure(Graphics g) {
		boolean isSet = paintCount!=0;
		Rectangle r = getBounds();
		r.shrink(1, 1);
		try {
			g.setBackgroundColor(getFillColor());
			g.fillRectangle(r.x, r.y, r.width, r.height);
			g.setForegroundColor(getLineColor());
			g.setLineWidth(1);
			g.drawRectangle(r.x, r.y, r.width, r.height);
		} finally {
			r.expand(1, 1);
		}
		if (isSet) {
			AnalysisDiagramEditor.changeCount++;
		}
	}

	/**
	 * Creates the drag tracker.
	 * 
	 * @return created resize tracker
	 */
	protected DragTracker createDragTracker() {
		return new NodeResizeTracker(this, getOwner(), ((SplineAnchorLocator)getLocator()).getAnchorMask());
	}

	/** status line text saved on mouse enter */
	private String savedText;
	/** status line icon saved on mouse enter */
	private Image savedIcon;

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.MouseMotionListener#mouseEntered(org.eclipse.draw2d.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof AnalysisDiagramEditor){
			AnalysisDiagramEditor analysisDiagramEditor = (AnalysisDiagramEditor) editor;
			if(analysisDiagramEditor.getEditDomain().getActiveTool() instanceof CcRoiSelectionTool){
				savedText = LIToolStatuslineContributionItem.getInstance().getText();
				savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();
				
				String usedModifierKey=com.obnozo.labimage.cc.external.Messages.CtrlKey;
				boolean osMatches = Platform.getOS().contains(strings[0]);
				if (osMatches == true){
					usedModifierKey = strings[1];
				}
				
				LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, NLS.bind(com.obnozo.labimage.cc.external.Messages.RoiResizeHandle_1, usedModifierKey));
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
				LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon,savedText);
			}
		}
	}

	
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
