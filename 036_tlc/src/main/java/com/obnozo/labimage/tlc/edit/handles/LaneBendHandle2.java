/*
 * Draws a filled and outlined square in the bendpoint colour, but only while the workflow
 * selection state reports lookupKey as activated. Drags become a BandSnapDragTracker built from
 * the index of its IndexedAnchor locator. lookupKey is produced once by decode in the static
 * initializer, before any instance exists. Handles built with a cursor also listen to their own
 * mouse motion. With an OutlineDiagramEditor as last editor and a BendPointSelectionTool active,
 * entering swaps the status-line message for a hint, and exiting puts the saved text and icon
 * back.
 */
package com.obnozo.labimage.tlc.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.edit.anchor.IndexedAnchor;
import com.obnozo.labimage.tlc.edit.tracker.BandSnapDragTracker;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;
import com.obnozo.labimage.tlc.tools.BendPointSelectionTool;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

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

public class LaneBendHandle2
    extends AbstractHandle
    implements MouseMotionListener
{
    /**
     * Set once in the static block and read on every paint as the key checked against the workflow
     * selection state.
     */
    private static final String lookupKey;

    // Strings are stored XOR-encoded and decoded once at class load
    private static String decode(String s)
    {
        // Each character is XORed with a key picked by its index modulo five, so the five keys
        // repeat in a cycle; because XOR undoes itself, decoding a result again gives back the
        // input.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Interning lets equal decoded strings share one pooled instance.
        return new String(chars).intern();
    }

    static
    {
        lookupKey = decode("");
    }

    // Handle square size
    protected final static int HANDLE_SIZE = 6;

    // Status bar text and icon
    private String savedStatus;
    private Image savedIcon;


    /**
     * Creates a new LaneBendHandle2.
     */
    public LaneBendHandle2()
    {
        super();
        initSize();
    }


    /**
     * Creates a new LaneBendHandle2.
     *
     * @param owner
     * @param loc
     */
    public LaneBendHandle2(GraphicalEditPart owner, Locator loc)
    {
        super(owner, loc);
        initSize();
    }


    public LaneBendHandle2(GraphicalEditPart owner, Locator loc, Cursor cursor)
    {
        super(owner, loc, cursor);
        initSize();
        // Only this constructor adds the mouse motion listener; handles from the other two
        // constructors never run the status-line code below.
        addMouseMotionListener(this);
    }


    protected Color getHandleForegroundColor()
    {
        return JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_BENDPOINTS);
    }


    protected Color getHandleBackgroundColor()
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
        // When the key is not activated this method draws nothing at all.
        if (LIWorkflowSelectionState.getInstance().isActivated(lookupKey))
        {
            Rectangle r = getBounds();
            // The one-pixel inset is undone in finally because getBounds may return the figure's
            // own rectangle; for bounds (20,20,6,6) the fill and outline use (21,21,4,4).
            r.shrink(1, 1);
            try
            {
                // Fill and outline read the same registry entry, so the square appears in a single
                // colour.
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
        // The locator must be an IndexedAnchor or the cast throws ClassCastException.
        BandSnapDragTracker tracker = new BandSnapDragTracker(this, getOwner(), ((IndexedAnchor)getLocator()).getIndex());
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
        // A null last editor fails the instanceof test, so the edit domain is read only from an
        // OutlineDiagramEditor.
        if ( lastEditor instanceof OutlineDiagramEditor
                && lastEditor.getEditDomain().getActiveTool() instanceof BendPointSelectionTool)
        {
            savedStatus = LIToolStatuslineContributionItem.getInstance().getText();
            savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();

            String mod2;

            mod2 = Messages.MySelectionTool_mod2 ;

            LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, NLS.bind(Messages.LaneBendHandle_toolStatuslineMessage, mod2));
        }
    }


    @Override
    public void mouseExited(MouseEvent arg0)
    {
        ILIEditor lastEditor = LIEditorUtil.getLastEditor();
        // The test is repeated rather than remembered, so a tool switch while the pointer is
        // inside leaves the hint shown.
        if ( lastEditor instanceof OutlineDiagramEditor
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
