/*
 * Builds palette tools that create diagram elements, joining GMF element creation to the workflow
 * tool registry, the status line and an optional drag tracker taken from a selection handle. A
 * mouse press over a handle installs that handle's tracker, and later mouse events are forwarded
 * to it. The tracker is released on a button release that creates an element, on focus loss, on
 * leaving the viewer, at the end of a native drag and on deactivation. A button release creates an
 * element only while the canvas cursor equals the tool's default cursor; any other release ends
 * the tool. The public static suppressFinish flag is shared by all instances and subclasses, and
 * it changes how finishing, wheel scrolling and AbstractRoiCreationTool's selection of added
 * objects behave.
 */
package com.obnozo.labimage.core.workflow.tool.creation;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.tools.ILIWorkflowTool;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gmf.runtime.diagram.ui.tools.CreationTool;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractElementCreationTool extends CreationTool
implements ILIWorkflowTool {
  private String icon;
  private String tooltip;
  private String nameSpaceId;
  private String context;
  private boolean defaultTool;

	/** tracker for drag events */
	private DragTracker dragTracker;
	
	/**
	 * Mutable from anywhere and read at call time by handleFinished, mouseWheelScrolled and
	 * AbstractRoiCreationTool.selectAddedObject.
	 */
	public static boolean suppressFinish = false;
	
  public AbstractElementCreationTool() {
    super();
		// The cross set here is the cursor that canCreateElement compares against, so changing it
		// changes when a release creates an element.
		setDefaultCursor(Cursors.CROSS);
		setDisabledCursor(Cursors.NO);
  }
  
  public AbstractElementCreationTool(IElementType elementType)
  {
    super(elementType);
		setDefaultCursor(Cursors.CROSS);
		setDisabledCursor(Cursors.NO);
  }
  
  public void activate() {
  	super.activate();
  	ILIEditor currentDiagramEditor = LIEditorUtil.getLastEditor();
  	if(currentDiagramEditor != null)
  		LIWorkflowToolRegistry.getInstance().setActivatedTool(currentDiagramEditor.getProject().getId(),this);
  	LIToolStatuslineContributionItem.getInstance().setMessage(JFaceResources.getImageRegistry().get(getIcon()), getStatusBarMessage());
  }
  
  public void deactivate() {
		// The tracker is released before the tool itself is deactivated, so it never outlives the
		// tool.
		setDragTracker(null);
		super.deactivate();
  	// Registry and status line are only cleared while an active page exists; otherwise they keep
  	// their values.
  	if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null) {
	    ILIEditor currentDiagramEditor = LIEditorUtil.getLastEditor();
	    if(currentDiagramEditor != null)
	    	LIWorkflowToolRegistry.getInstance().setActivatedTool(currentDiagramEditor.getProject().getId(),null);
	    LIToolStatuslineContributionItem.getInstance().setMessage(null, null);
  	}
  }
  
  protected boolean handleKeyDown(KeyEvent event) {
  	// Always reports the key as handled; palette buttons are only deselected when the base tool
  	// handled it.
  	if(super.handleKeyDown(event))
  		LIWorkflowToolRegistry.getInstance().deselectAllButtons();
    return true;
  }
  
  protected void handleFinished() {
  	// Read once so both checks below agree. The branches match the connection tool: preference off
  	// hands back to the selection tool, preference on restarts an active tool, and the flag lets
  	// later steps run too.
  	boolean flipped = suppressFinish;
  	
  	//stay pressed if in preference settings is set
  	 	
  	if (!LIWorkflowToolRegistry.getInstance().getPreferenceStore().getBoolean(getKey()+preferenceKeySuffix))
  	{
  		super.handleFinished();
  	  LIWorkflowToolRegistry.getInstance().deselectAllButtons();
  	  LIWorkflowToolRegistry.getInstance().setSelectionToolActive();
  	  if(!flipped) return;
  	}
  	//reactivate tool if not in single mode
  	if(isActive()) {
  		reactivate();
  		if(!flipped) return;
  	}
  	super.handleFinished();
    
  }
  @Override
	protected boolean handleButtonDown(int button) {
	  // The base result is ignored; the press always counts as handled.
	  super.handleButtonDown(button);
		// Allow Drag Tracker to process request
		EditPartViewer viewer = getCurrentViewer();
		Point allocatedMouseLocation = getLocation();

		// The old tracker is stopped before a handle is looked for, so a press away from any
		// handle leaves no tracker working.
		if (getDragTracker() != null)
			getDragTracker().deactivate();
		if (viewer instanceof GraphicalViewer) {
			Handle handle = ((GraphicalViewer) viewer)
					.findHandleAt(allocatedMouseLocation);
			if (handle != null) {
				// Later mouse events go to this handle's tracker through the overridden mouse
				// methods.
				setDragTracker(handle.getDragTracker());
				return true;
			}
		}

		return true;
	}
  
  @Override
	protected boolean handleButtonUp(int button) {

    // Before the base creation runs, the tracker is dropped so that refreshCursor works again.
    if(canCreateElement())
    {
  	  setDragTracker(null);
  	  return super.handleButtonUp(button);
    }
    else 
    {
    	// The cursor does not show creation, so the tool ends without creating anything and the
    	// finish rules of handleFinished apply.
    	setState(STATE_TERMINAL);
    	handleFinished();
    	return true;
    }
  }
  
  /**
   * True only for a FigureCanvas whose current cursor equals the non-null default cursor. A
   * missing viewer, another control type, a null cursor or any other cursor such as the disabled
   * NO cursor gives false.
   */
  protected boolean canCreateElement() {
  	EditPartViewer viewer = getCurrentViewer();
  	if(viewer != null && viewer.getControl() instanceof FigureCanvas) {
  		if(getDefaultCursor() != null && ((FigureCanvas)viewer.getControl()).getCursor() != null && (((FigureCanvas)viewer.getControl()).getCursor().equals(getDefaultCursor())))
  			return true;
  		else 
  			return false;
  	}
  	else 
  		return false;
  }
  
  @Override
	protected boolean handleFocusLost() {
		// Release the drag tracker
		if (getDragTracker() != null) {
			// Leaves no tracker active while another control has focus.
			setDragTracker(null);
		}

		return super.handleFocusLost();
	}

	/**
	 * Finds the edit part under the mouse and sets it as the target edit part.
	 * 
	 * @return true if the target changed, false otherwise
	 */
	@Override
	protected boolean updateTargetUnderMouse() {
		boolean targetChanged = false;
		EditPart editPart = null;
		EditPartViewer v = null;

		// A locked target or a missing viewer leaves the target as it is and reports no change.
		if (!isTargetLocked() && (v = getCurrentViewer()) != null) {
			
			editPart = v.findObjectAtExcluding(
						getLocation(),
						getExclusionSet(), getTargetingConditional());                          
			if (editPart != null)
				editPart = editPart.getTargetEditPart(getTargetRequest());
			// Compared by identity, so only a different part counts as a change.
			targetChanged = getTargetEditPart() != editPart;
			setTargetEditPart(editPart);

		}

		return targetChanged;
	}

	/**
	 * Overridden to grab the native event.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleNativeDragFinished(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	@SuppressWarnings("rawtypes")
	public boolean handleNativeDragFinished(DragSourceEvent event) {
		if (getDragTracker() != null)
			getDragTracker().nativeDragFinished(event, getCurrentViewer());
		setDragTracker(null);
		unlockTargetEditPart();
		return true;
	}

	/**
	 * Overridden to grab the native event.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleNativeDragStarted(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	@SuppressWarnings("rawtypes")
	public boolean handleNativeDragStarted(DragSourceEvent event) {
		if (getDragTracker() != null) {
			getDragTracker().nativeDragStarted(event, getCurrentViewer());
		}
		// Puts the tool back into its initial state while the native drag runs.
		setState(STATE_INITIAL);
		return true;
	}

	/**
	 * Overridden to release the drag tracker.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleViewerExited()
	 */
	@Override
	protected boolean handleViewerExited() {
		// Release the drag tracker
		if (getDragTracker() != null) {
			setDragTracker(null);
		}

		return super.handleViewerExited();
	}

	public String getIcon() {
		return icon;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getNameSpaceId() {
		return nameSpaceId;
	}

	public void setNameSpaceId(String nameSpaceId) {
		this.nameSpaceId = nameSpaceId;
	}

	public boolean isActive() {
		return super.isActive();
	}

	public boolean isDefaultTool() {
		return this.defaultTool;
	}

	public void setDefaultTool(boolean defaultTool) {
		this.defaultTool = defaultTool;
	}

	public String getContext() {
		return this.context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public boolean isEnabled() {
		return true;
	}

	/**
	 * Returns the abstract key of this tool
	 * @return the key.
	 */
	public abstract String getKey();

	/**
	 * Replaces the current drag tracker, deactivating the old one and
	 * activating the new one on the current viewer.
	 */
	@SuppressWarnings("rawtypes")
	protected void setDragTracker(DragTracker newDragTracker) {
		// Setting the same tracker again does nothing, so an active tracker is not stopped and
		// started again.
		if (newDragTracker == dragTracker)
			return;
		if (dragTracker != null)
			dragTracker.deactivate();
		dragTracker = newDragTracker;
		if (dragTracker != null) {
			// The domain is set before activation and the viewer after it; a null tracker just
			// clears the field.
			dragTracker.setEditDomain(getDomain());
			dragTracker.activate();
			dragTracker.setViewer(getCurrentViewer());
		}
		// Because refreshCursor is skipped while a tracker is set, this only updates the cursor
		// when the tracker is cleared.
		refreshCursor();
	}

	/**
	 * Returns the tool responsible for handling Eclipse drags and drops.
	 * 
	 * @return the drag tracker
	 */
	protected DragTracker getDragTracker() {
		return dragTracker;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void mouseDown(MouseEvent e, EditPartViewer viewer) {
		// Presses and double clicks reach the tool first and the tracker second; drag, hover, move
		// and release events below reach the tracker first.
		super.mouseDown(e, viewer);
		if (getDragTracker() != null)
			getDragTracker().mouseDown(e, viewer);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void mouseDoubleClick(MouseEvent e, EditPartViewer viewer) {
		super.mouseDoubleClick(e, viewer);
		if (getDragTracker() != null)
			getDragTracker().mouseDoubleClick(e, viewer);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void mouseDrag(MouseEvent e, EditPartViewer viewer) {
		if (getDragTracker() != null)
			getDragTracker().mouseDrag(e, viewer);
		super.mouseDrag(e, viewer);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void mouseHover(MouseEvent e, EditPartViewer viewer) {
		if (getDragTracker() != null)
			getDragTracker().mouseHover(e, viewer);
		super.mouseHover(e, viewer);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void mouseMove(MouseEvent e, EditPartViewer viewer) {
		if (getDragTracker() != null)
			getDragTracker().mouseMove(e, viewer);
		super.mouseMove(e, viewer);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void mouseUp(MouseEvent e, EditPartViewer viewer) {
		if (getDragTracker() != null)
			getDragTracker().mouseUp(e, viewer);
		super.mouseUp(e, viewer);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void mouseWheelScrolled(Event e, EditPartViewer viewer) {
		if (getDragTracker() != null) {
			// The tracker takes the wheel event and marks it as not done. The base tool only sees
			// it when suppressFinish is set.
			getDragTracker().mouseWheelScrolled(e, viewer);
			e.doit = false;
			if (!suppressFinish)
				return;
		}
		super.mouseWheelScrolled(e, viewer);
	}

	/**
	 * Refreshes the cursor only while no drag tracker is active.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#refreshCursor()
	 */
	@Override
	protected void refreshCursor() {
		if (getDragTracker() == null) {
			super.refreshCursor();
		}
	}

	/**
	 * Returns the cursor for the current handle (if any).
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#calculateCursor()
	 */
	@Override
	protected Cursor calculateCursor() {
		EditPartViewer viewer = getCurrentViewer();
		// Over an AbstractHandle, the handle's own cursor is used instead of the tool's cursor.
		if (viewer instanceof GraphicalViewer) {
			Handle handle = ((GraphicalViewer) viewer)
					.findHandleAt(getLocation());
			if (handle instanceof AbstractHandle) {
				return ((AbstractHandle) handle).getCursor();
			}
		}
		return super.calculateCursor();
	}

  private static final String preferenceKeySuffix;
	static
  {
    char[] tmpChars = "".toCharArray();
    char[] key = new char[tmpChars.length];
    char cc = 0;
    for (int ii=0;ii<tmpChars.length;++ii){
		cc = tmpChars[ii];
	    switch (ii % 5){
	    case 0:cc^=5;
	    	break;
	    case 1:cc^=25;
	    	break;
	    case 2:cc^=23;
	    	break;
	    case 3:cc^='L';
	    	break;
        default:cc^='v';
        	break;
      }
      key[ii] = cc;
    }
    preferenceKeySuffix = new String(key).intern();
  }
}
