/*
 * Draws a white square resize handle and gives drags to a LaneResizeDragTracker built from the
 * position of its AnchorLocator. The square is visible only while the workflow selection state
 * activates the first string decoded at class load. Handles built with a cursor also react to the
 * pointer: entering shows an east-west resize cursor when the last editor's selection provider is
 * a DiagramGraphicalViewer. If that editor is also an OutlineDiagramEditor with a
 * BendPointSelectionTool active, entering swaps the status line for a hint naming the platform's
 * modifier key, and exiting restores it. Both decoded strings are held in one static array, filled
 * before any instance is built.
 */
package com.obnozo.labimage.tlc.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.edit.anchor.AnchorLocator;
import com.obnozo.labimage.tlc.edit.tracker.LaneResizeDragTracker;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.tools.BendPointSelectionTool;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

public class LaneResizeHandle2
    extends AbstractHandle
    implements MouseMotionListener
{
    // Handle square size
    protected final static int HANDLE_SIZE = 6;

    // Status bar text and icon
    private String savedStatus;
    private Image savedIcon;

    /**
     * Index 0 gates painting and index 1 is searched for in the operating system name; both are
     * filled by the static block.
     */
    private static final String[] decodedStrings;

    // Strings are stored XOR-encoded and decoded once at class load
    private static String decode(String s)
    {
        // Each character is XORed with a key chosen by its index modulo five, the five keys
        // repeating in a cycle, and the interned result lets equal strings share one instance.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static
    {
        // Both entries are built in a local array first and published to the final field in one
        // assignment.
        String[] values = new String[2];
        values[0] = decode("");
        values[1] = decode("");
        decodedStrings = values;
    }

    /**
     * Creates a new LaneResizeHandle2.
     */
    public LaneResizeHandle2()
    {
        super();
        initSize();
    }


    /**
     * Creates a new LaneResizeHandle2.
     *
     * @param owner
     * @param loc
     */
    public LaneResizeHandle2(GraphicalEditPart owner, Locator loc)
    {
        super(owner, loc);
        initSize();
    }


    public LaneResizeHandle2(GraphicalEditPart owner, Locator loc, Cursor cursor)
    {
        super(owner, loc, cursor);
        initSize();
        addMouseMotionListener(this);
    }


    protected Color getHandleForegroundColor()
    {
        // Foreground and background are both fixed to white rather than read from a preference
        // colour.
        return ColorConstants.white;
    }


    protected Color getHandleBackgroundColor()
    {
        return ColorConstants.white;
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
        // Nothing is drawn unless decodedStrings[0] is activated; the inset rectangle is restored
        // in finally because getBounds may return the figure's own bounds.
        if (LIWorkflowSelectionState.getInstance().isActivated(decodedStrings[0]))
        {
            Rectangle r = getBounds();
            r.shrink(1, 1);
            try
            {
                graphics.setBackgroundColor(getHandleBackgroundColor());
                graphics.fillRectangle(r.x, r.y, r.width, r.height);
                graphics.setForegroundColor(getHandleForegroundColor());
                graphics.drawRectangle(r.x, r.y, r.width, r.height);
            }
            finally
            {
                r.expand(1, 1);
            }
        }
    }


    protected DragTracker createDragTracker()
    {
        // The locator must be an AnchorLocator or the cast throws ClassCastException; its position
        // is the only locator data the tracker gets.
        LaneResizeDragTracker tracker = new LaneResizeDragTracker(this, getOwner(), ((AnchorLocator)getLocator()).getPosition());
        return tracker;
    }


    @Override
    public void mouseDragged(MouseEvent arg0)
    {
    }


    @Override
    public void mouseEntered(MouseEvent arg0)
    {
        // Change the Status Bar message
        ILIEditor lastEditor = LIEditorUtil.getLastEditor();
        if ( lastEditor instanceof OutlineDiagramEditor
                && isDiagramViewerActive()
                && lastEditor.getEditDomain().getActiveTool() instanceof BendPointSelectionTool)
        {
            savedStatus = LIToolStatuslineContributionItem.getInstance().getText();
            savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();

            String mod1 = Messages.MySelectionTool_windowsMOD1 ;
            // The windows modifier text is the default, replaced by the mac text only when
            // Platform.getOS() contains decodedStrings[1].
            if ( Platform.getOS().contains(decodedStrings[1]) ) {
            	mod1 = Messages.MySelectionTool_macMOD1 ;
            }

            LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, NLS.bind(Messages.LaneResizeHandle_toolStatuslineMessage, mod1));
        }
        // With the diagram viewer active, the east-west cursor is kept only while
        // LabelHandle.flashState is false; otherwise, including when the viewer is not active, the
        // cursor is cleared to null.
        if (isDiagramViewerActive()) {
            this.setCursor(Cursors.SIZEWE);
            if (!LabelHandle.flashState) {
            	return;
            }
        }
        this.setCursor(null);
    }

    private boolean isDiagramViewerActive() {
        // A NullPointerException while reaching the site or its selection provider makes the
        // result false, and a null last editor leaves the provider null, which also fails the
        // instanceof test.
        ISelectionProvider selectionProvider=null;
        try {
            ILIEditor lastEditor = LIEditorUtil.getLastEditor();
            if (lastEditor != null) {
                selectionProvider = lastEditor.getSite().getSelectionProvider();
            }
        } catch (NullPointerException e) {
            return false;
        }
        if (selectionProvider instanceof DiagramGraphicalViewer) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void mouseExited(MouseEvent arg0)
    {
        ILIEditor lastEditor = LIEditorUtil.getLastEditor();
        // Mirrors the enter condition, including the viewer check, so the saved text comes back
        // only when that whole condition still holds on exit.
        if ( lastEditor instanceof OutlineDiagramEditor
                && isDiagramViewerActive()
                && lastEditor.getEditDomain().getActiveTool() instanceof BendPointSelectionTool)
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
