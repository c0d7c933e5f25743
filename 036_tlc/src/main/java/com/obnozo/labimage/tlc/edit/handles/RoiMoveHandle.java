package com.obnozo.labimage.tlc.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.tools.BendPointSelectionTool;
import com.obnozo.labimage.tlc.edit.tracker.BoundedDragTracker;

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

public class RoiMoveHandle extends AbstractHandle implements
		MouseMotionListener {

	protected static final int handleSize = 6;
	
	private String statusMessage;
	private Image statusIcon;
	
	private static final String osName = decode("");	//$NON-NLS-1$

	
	/************************************************************************************************************
	 * 																											*
	 * constructors																								*
	 * 																											*
	 ************************************************************************************************************/
	
	/**
	 * constructor
	 */
	public RoiMoveHandle() {
		super();
		initialize();
	}
	
	public RoiMoveHandle(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
		initialize();
	}
	
	public RoiMoveHandle(GraphicalEditPart owner, Locator loc, Cursor cursor) {
		super(owner, loc, cursor);
		initialize();
		this.addMouseMotionListener(this);
	}

	
	/************************************************************************************************************
	 * 																											*
	 * methods																									*
	 * 																											*
	 ************************************************************************************************************/
	
	/**
	 * xor-decodes an encoded string constant
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 57;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 113;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected Color getCrossColor() {
		return ColorConstants.red;
	}
	
	/**
	 * intialize
	 */
	protected void initialize() {
		this.setPreferredSize(new Dimension(handleSize, handleSize));
	}
	
	/**
	 * paintFigure
	 */
	@Override
	public void paintFigure(Graphics g) {
		Rectangle r = getBounds();
		g.setForegroundColor(getCrossColor());
		// cross
		g.drawLine(r.getLeft(), r.getRight());
		g.drawLine(r.getTop(), r.getBottom());
	}
	
	/**
	 * create DragTracker
	 */
	@Override
	protected DragTracker createDragTracker() {
		return new BoundedDragTracker(this, getOwner());
	}
	
	/**
	 * mouseEntered
	 */
	@Override
	public void mouseEntered(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof OutlineDiagramEditor) {
			Object activeTool = editor.getEditDomain().getActiveTool();
			
			if(activeTool instanceof BendPointSelectionTool) {
				statusMessage = LIToolStatuslineContributionItem.getInstance().getText();
				statusIcon = LIToolStatuslineContributionItem.getInstance().getIcon();
				String mod1 = Messages.MySelectionTool_windowsMOD1;
				if (Platform.getOS().contains(osName))
					mod1 = Messages.MySelectionTool_macMOD1;
				LIToolStatuslineContributionItem.getInstance().setMessage(statusIcon, NLS.bind(Messages.RoiMoveHandle_toolStatuslineMessage, mod1));
			}
		}
	}

	/**
	 * mouseExited
	 */
	@Override
	public void mouseExited(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof OutlineDiagramEditor) {
			Object activeTool = editor.getEditDomain().getActiveTool();
			// restore the previous status line message
			if(activeTool instanceof BendPointSelectionTool) {
				LIToolStatuslineContributionItem.getInstance().setMessage(statusIcon, statusMessage);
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
