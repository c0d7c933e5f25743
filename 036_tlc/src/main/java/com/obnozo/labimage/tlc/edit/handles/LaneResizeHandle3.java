package com.obnozo.labimage.tlc.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.anchor.SideAnchor;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.tools.BendPointSelectionTool;
import com.obnozo.labimage.tlc.edit.tracker.SizeDragTracker;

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
 * lane resize handle
 */
public class LaneResizeHandle3 extends AbstractHandle implements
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
	public LaneResizeHandle3() {
		super();
		initialize();
	}
	
	public LaneResizeHandle3(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
		initialize();
	}
	
	public LaneResizeHandle3(GraphicalEditPart owner, Locator loc, Cursor cursor) {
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
				key = 1;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 49;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected Color getBorderColor() {
		return ColorConstants.white;
	}
	
	protected Color getFillColor() {
		return ColorConstants.black;
	}
	
	/**
	 * initialize
	 */
	protected void initialize() {
		this.setPreferredSize(new Dimension(handleSize, handleSize));
	}
	
	/**
	 * paintFigure
	 */
	@Override
	public void paintFigure(Graphics g) {
		boolean flashState = LabelHandle.flashState;

		Rectangle r = getBounds();
		r.shrink(1, 1);
		try {
			g.setBackgroundColor(getFillColor());
			g.fillRectangle(r.x, r.y, r.width, r.height);
			g.setForegroundColor(getBorderColor());
			g.setLineWidth(1);
			g.drawRectangle(r.x, r.y, r.width, r.height);
		} finally {
			r.expand(1, 1);
		}
		if (flashState) {
			// toggle the shared flag
			Activator.loadEnabled = !Activator.loadEnabled;
		}

	}
	
	/**
	 * create DragTracker
	 */
	@Override
	protected DragTracker createDragTracker() {
		return new SizeDragTracker(this, getOwner(),
				((SideAnchor) getLocator()).getDirection());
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
				LIToolStatuslineContributionItem.getInstance().setMessage(statusIcon, NLS.bind(Messages.LaneResizeHandle_toolStatuslineMessage, mod1));
			} 
		}
	}

	/**
	 * mouseExited
	 */
	@Override
	public void mouseExited(MouseEvent arg0) {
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
	public void mouseDragged(MouseEvent arg0) {
	}

	@Override
	public void mouseHover(MouseEvent arg0) {
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
	}

}
