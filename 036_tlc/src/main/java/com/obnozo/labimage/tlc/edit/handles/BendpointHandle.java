/*
 * Draws a small outlined circle as a GEF handle and hands drags on it to a BendpointDragTracker
 * built from the indices of its MidpointLocator. When built with a cursor, it also listens to its
 * own mouse motion. If the last editor's active tool is a BendPointSelectionTool, entering the
 * handle saves the status-line text and icon and shows a hint, and leaving puts them back. The
 * saved pair lives in instance fields, so enter and exit must alternate for the right text to
 * return. The outline colour is the JFace colour registry entry for bendpoints.
 */
package com.obnozo.labimage.tlc.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.tlc.edit.anchor.MidpointLocator;
import com.obnozo.labimage.tlc.edit.tracker.BendpointDragTracker;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;
import com.obnozo.labimage.tlc.tools.BendPointSelectionTool;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

public class BendpointHandle
    extends AbstractHandle
    implements MouseMotionListener
{
    // Status bar text and icon
    private String savedStatus = null;
    /**
     * Filled by mouseEntered and read by mouseExited; both stay null until a qualifying enter has
     * happened, so an earlier exit passes nulls to setMessage.
     */
    private Image savedIcon = null;

    // Handle square size
    protected final static int HANDLE_SIZE = 9;

    /**
     * Creates a new BendpointHandle.
     */
    public BendpointHandle()
    {
        super();
        initSize();
    }


    /**
     * Creates a new BendpointHandle.
     *
     * @param owner
     * @param loc
     */
    public BendpointHandle(GraphicalEditPart owner, Locator loc)
    {
        super(owner, loc);
        initSize();
    }


    public BendpointHandle(GraphicalEditPart owner, Locator loc, Cursor cursor)
    {
        super(owner, loc, cursor);
        initSize();
        // Only this constructor registers the handle as its own mouse motion listener, so the
        // status-line hint works only for handles built with a cursor.
        addMouseMotionListener(this);
    }


    protected Color getBendpointColor()
    {
        return JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_BENDPOINTS);
    }


    /**
     * Initialize standard handle size
     */
    protected void initSize()
    {
        setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
    }


    public void paintFigure(Graphics graphics)
    {
        Rectangle r = getBounds();
        // getBounds may return the figure's own rectangle, so the inset is undone in finally; for
        // bounds (10,10,9,9) the oval is drawn in (11,11,7,7).
        r.shrink(1, 1);
        try
        {
            graphics.setForegroundColor(getBendpointColor());
            graphics.drawOval(r);
        }
        finally
        {
            r.expand(1, 1);
        }
    }


    protected DragTracker createDragTracker()
    {
        // The locator must be a MidpointLocator or these casts throw ClassCastException; its
        // start, end and mid indices are passed to the tracker unchanged.
        BendpointDragTracker tracker = new BendpointDragTracker(this, getOwner(),
                ((MidpointLocator)getLocator()).getStartIndex(),
                ((MidpointLocator)getLocator()).getEndIndex(),
                ((MidpointLocator)getLocator()).getMidIndex());
        return tracker;
    }


    @Override
    public void mouseDragged(MouseEvent arg0)
    {
    }


    @Override
    public void mouseEntered(MouseEvent arg0)
    {
    	if ( LIEditorUtil.getLastEditor().getEditDomain().getActiveTool() instanceof BendPointSelectionTool )
    	{
            // Change the Status Bar message
            savedStatus = LIToolStatuslineContributionItem.getInstance().getText();
            savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();

            String mod2;

            mod2 = Messages.MySelectionTool_mod2 ;

            // NLS.bind fills the message's placeholder with the modifier-key text read from
            // Messages.
            LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, NLS.bind(Messages.LaneBendHandle_toolStatuslineMessage, mod2));
    	}
    }


    @Override
    public void mouseExited(MouseEvent arg0)
    {

    	if ( LIEditorUtil.getLastEditor().getEditDomain().getActiveTool() instanceof BendPointSelectionTool )
    	{
    		LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, savedStatus);
    	}
    }


    @Override
    public void mouseHover(MouseEvent arg0)
    {
    }


    @Override
    public void mouseMoved(MouseEvent arg0)
    {
    }
}
