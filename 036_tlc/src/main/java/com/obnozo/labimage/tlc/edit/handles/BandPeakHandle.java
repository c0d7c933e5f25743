/*
 * Draws a small cross-shaped handle for a band peak and turns pointer events on it into
 * status-line hints, cursor changes, selection of the owning part or deletion of that part.
 * Whether the workflow behaviour applies is decided by querying the workflow selection state with
 * the first decoded key. While the pointer is over the handle and the bend-point selection tool is
 * active, the status line is overwritten. It is put back on exit from the savedStatus and
 * savedIcon fields. A press asks the active workflow tool of the editor's project what to do.
 */
package com.obnozo.labimage.tlc.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandDeleteEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.core.workflow.external.tools.ILIWorkflowTool;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage.tlc.edit.tracker.PartDragTracker;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;
import com.obnozo.labimage.tlc.tools.BendPointSelectionTool;
import com.obnozo.labimage.tlc.tools.DeleteViewTool;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

/**
 * BandPeakHandle is a cross-shaped handle used for band peaks.
 */
public class BandPeakHandle extends AbstractHandle implements MouseMotionListener {

	/** Size of the handle */
	public static final int HANDLE_SIZE = 5;

	/** Default constructor */
	public BandPeakHandle() {
		super();
		initSize();
	}

	/**
	 * BandPeakHandle constructor
	 * 
	 * @param owner -
	 *            owning GraphicalEditPart
	 * @param loc -
	 *            handle locator
	 */
	public BandPeakHandle(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
		initSize();
	}

	/**
	 * BandPeakHandle constructor
	 * 
	 * @param owner
	 * @param loc
	 * @param c
	 */
	public BandPeakHandle(GraphicalEditPart owner, Locator loc, Cursor c) {
		// Only this constructor registers the handle as its own mouse motion listener, so the
		// status-line hints in mouseEntered and mouseExited appear only for handles built with an
		// explicit cursor.
		super(owner, loc, c);
		initSize();

		// Add this handle as MouseMotionListener to itself
		this.addMouseMotionListener(this);
	}

	/** 
	 * Return the handle color 
	 * 
	 * @return Color
	 */
	protected Color getHandleColor() {
		// Distinct between selected and deselected state
		if (getOwner().getSelected() != EditPart.SELECTED_NONE) {
			// Any selection state other than SELECTED_NONE, whether primary or secondary, picks
			// the selected cross colour; both colours are looked up by preference key in the JFace
			// colour registry on every paint.
			return JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_BAND_PEAK_CROSS_SEL);
		}
		return JFaceResources.getColorRegistry().get(PreferenceConstants.PREF_COLOR_BAND_PEAK_CROSS);
	}

	/** Initialize handle size */
	protected void initSize() {
		// A 5 by 5 preferred size gives the cross arms of 5 pixels.
		setPreferredSize(new Dimension(HANDLE_SIZE, HANDLE_SIZE));
	}

	public void paintFigure(Graphics g) {
		Rectangle r = getBounds();
		g.setForegroundColor(getHandleColor());
		// The cross joins the midpoints of opposite sides: for bounds (10,10,5,5) the horizontal
		// arm runs from (10,12) to (15,12) and the vertical arm from (12,10) to (12,15).
		g.drawLine(r.getLeft(), r.getRight());
		g.drawLine(r.getTop(), r.getBottom());
	}
	
	/** 
	 * @see org.eclipse.gef.handles.AbstractHandle#getOwner()
	 */
	public GraphicalEditPart getPeakEditPart() {
		// Returns the same part as getOwner, under a peak-specific name.
		return super.getOwner();
	}

	/**
	 * @see org.eclipse.gef.handles.AbstractHandle#createDragTracker()
	 */
	protected DragTracker createDragTracker() {
		// Dragging the handle is handled by a PartDragTracker that is given both this handle and
		// the owning part.
		return new PartDragTracker(this, getOwner());
	}

	public void mouseDragged(MouseEvent me) {

	}

	public void mouseEntered(MouseEvent me) {
		// The hint is shown only when the most recent editor is an OutlineDiagramEditor whose edit
		// domain has the bend-point selection tool active; mouseExited checks the same condition.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof OutlineDiagramEditor) {
			DiagramEditDomain editDomain = (DiagramEditDomain) ((OutlineDiagramEditor) editor).getDiagramEditDomain();
			if (editDomain.getActiveTool() instanceof BendPointSelectionTool) {

				// The current text and icon are stored before being overwritten so that
				// mouseExited can restore them; an exit without a matching enter restores whatever
				// these fields last held.
				savedStatus = LIToolStatuslineContributionItem.getInstance().getText();
				savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();
				String mod1 = Messages.MySelectionTool_windowsMOD1;
				// The modifier-key label is chosen by testing whether the OS name contains the
				// third decoded key; otherwise the Windows label is kept.
				if (Platform.getOS().contains(lookupKeys[2])) {
					mod1 = Messages.MySelectionTool_macMOD1;
				}
				// The saved icon is reused, so only the text changes; the modifier label is bound
				// into the localised message.
				LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon,
						NLS.bind(Messages.BandPeakHandle_toolStatuslineMessage, mod1));
			}
		}
	}

	public void mouseExited(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof OutlineDiagramEditor) {
			DiagramEditDomain editDomain = (DiagramEditDomain) ((OutlineDiagramEditor) editor).getDiagramEditDomain();
			if (editDomain.getActiveTool() instanceof BendPointSelectionTool) {
				// Restores the status line from the values stored by mouseEntered.
				LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, savedStatus);
			}
		}
	}

	public void mouseHover(MouseEvent me) {

	}

	public void mouseMoved(MouseEvent me) {

	}
	
	/*
	 * ####################################################
	 * Implementation for LIWorkflow
	 * ####################################################
	 */
	
	private String savedStatus;
	/**
	 * Written by mouseEntered and read by mouseExited, these hold the status line as it was before
	 * the hint replaced it.
	 */
	private Image savedIcon;
	
	@Override
	public void handleMouseEntered(MouseEvent me) {
		// With the workflow key active, a selected owner gets the move cursor and the default
		// handle behaviour. An unselected owner gets the arrow cursor, and the event goes to the
		// owner's figure instead. With the key inactive, the second path is always taken.
		if(LIWorkflowSelectionState.getInstance().isActivated(lookupKeys[0])) {
			if (getOwner().getSelected() != EditPart.SELECTED_NONE) {
				setCursor(Cursors.SIZEALL);
			}else{
				setCursor(Cursors.ARROW);
				getOwnerFigure().handleMouseEntered(me);
				return;
			}
			super.handleMouseEntered(me);
			return;
		}
		setCursor(Cursors.ARROW);
		getOwnerFigure().handleMouseEntered(me);
	}
	
	@Override
	public void handleMouseExited(MouseEvent me) {
		// The superclass handles the exit only when the workflow key is active and the owner is
		// selected, matching the case where handleMouseEntered used it; every other exit goes to
		// the owner's figure.
		if(LIWorkflowSelectionState.getInstance().isActivated(lookupKeys[0])) {
			if (getOwner().getSelected() != EditPart.SELECTED_NONE) {
				super.handleMouseExited(me);
				return;
			}
		}
		getOwnerFigure().handleMouseExited(me);
	}
	
	@Override
	public void handleMousePressed(MouseEvent me) {
		// Nothing happens on a press unless the workflow key is active, and the superclass press
		// handling is never called.
		if (LIWorkflowSelectionState.getInstance().isActivated(lookupKeys[0])) {
			
			ILIEditor editor = LIEditorUtil.getLastEditor();
			ILIWorkflowTool workflowTool = null;
			if (editor != null)
				workflowTool = LIWorkflowToolRegistry.getInstance().getActiveTool(editor.getProject().getId());
			
			// With no editor or no active workflow tool for the editor's project, a press just
			// selects the owning part.
			if (workflowTool == null){
				selectPart(getOwner());
				return;
			}

			if (workflowTool instanceof DeleteViewTool) {
				// The editing domain is found from the resource set of the notation node's
				// semantic element, so the owner's model must be a Node whose element lies in a
				// resource.
				TransactionalEditingDomain transactionalEditingDomain = GMFEditingDomainFactory.INSTANCE
						.getEditingDomain(((Node) getOwner().getModel()).getElement().eResource().getResourceSet());
				LICommandDeleteEditPart deleteCommand = new LICommandDeleteEditPart(transactionalEditingDomain,
						lookupKeys[1], getOwner());
				// Running the delete through the domain's command stack keeps the deletion
				// undoable together with other edits in that domain.
				transactionalEditingDomain.getCommandStack().execute(deleteCommand);
				return;
			}
		}
	}
	
	/**
	 * Selects the given edit part.
	 * 
	 * @param part
	 */
	private void selectPart(EditPart part) {
		// Selection is set through the editor site's selection provider and only for an
		// OutlineDiagramEditor; with any other editor the press has no effect.
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		if (lastEditor instanceof OutlineDiagramEditor) {
			OutlineDiagramEditor editor = (OutlineDiagramEditor) lastEditor;
			editor.getEditorSite().getSelectionProvider().setSelection(new StructuredSelection(part));
		}
	}
	
	/* STRING CONSTANTS */
	private static final String[] lookupKeys;
	
	/* STRING CONSTANT INITIALIZATION */
	static {
		// Each key is rebuilt once, when the class loads, by XOR-ing every character with a value
		// chosen by its position.
		String[] encoded = new String[] { "", "", "" };
		lookupKeys = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] buffer = encoded[n].toCharArray();
			for (int i = 0; i < buffer.length; i++) {
				char ch;
				// The XOR value repeats every five characters: positions 0, 5, 10 use 47, position
				// 1 uses 18, 2 uses 116, 3 uses 10 and 4 uses 46.
				switch (i % 5) {
				case 1:
					ch = 18;
					break;
				case 2:
					ch = 116;
					break;
				case 3:
					ch = 10;
					break;
				case 4:
					ch = 46;
					break;
				default:
					ch = 47;
					break;
				}
				buffer[i] = ((char) (buffer[i] ^ ch));
			}
			// Interning makes equal keys share one String instance across classes.
			lookupKeys[n] = new String(buffer).intern();
		}
	};
}
