/*
 * Moves the selection in a view to the next lane of the ROI that holds the currently selected
 * lane, wrapping from the last lane to the first. execute reads the last editor's selection and
 * asks findNextLane for the target. It sets that target as the selection of the view found under
 * viewId, but only when both exist. With no lane selected, the target falls back to the first lane
 * of the ROI returned by findFirstLane. The shared static switchCount is raised on each run while
 * Activator.loadEnabled is set, and ToggleLaneViewHandler reads it.
 */
package com.obnozo.labimage.tlc.lanenav;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class LaneSelectionHandler implements IHandler {

	/**
	 * Shared by all instances and subclasses; ToggleLaneViewHandler flips Activator.loadEnabled
	 * only while this is non-zero.
	 */
	public static int switchCount = 0;
	
	/**
	 * Id of the view whose selection provider receives the chosen lane; set once by the static
	 * initializer.
	 */
	private static final String viewId;

	// decodes the view id
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 42;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		viewId = new String(chars).intern();
	}

	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	public void dispose() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {

		int counter = switchCount;
		
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewPart view1 = null;
		// findView returns null when that view is not open in this page, and then the selection is
		// left alone.
		view1 = page.findView(viewId);
		
		Object selection = LIEditorUtil.getLastEditor().getSite().getSelectionProvider().getSelection();

		// The cast requires the editor's selection to be a StructuredSelection; any other type
		// throws ClassCastException.
		StructuredSelection iss = (StructuredSelection) selection;

		Object next = findNextLane(iss);
		
		if (next != null && view1 != null) {
			view1.getSite().getSelectionProvider().setSelection(new StructuredSelection(next));
		}

		// An OK result is returned whether or not a lane was selected.
		CommandResult cr = CommandResult.newOKCommandResult();
		
		// The counter is copied, raised by one and written back only while loadEnabled holds.
		if (Activator.loadEnabled) {
			counter++;
			LaneSelectionHandler.switchCount = counter;
		}
	
		return cr;
	}

	/**
	 * perform the logic to detect which is next/previous lane
	 * @param iss the current selection
	 * @return the next lane or null
	 */
	protected Object findNextLane(IStructuredSelection iss) {
		// Lanes follow the order given by the parent ROI's getFilteredAndSortedChildrenForLanes,
		// and the index wraps after the last lane: with 3 lanes, index 2 moves to 0.
		if (iss != null && iss.getFirstElement() instanceof Lane1DEditPart) {
			final Lane1DEditPart startLane = (Lane1DEditPart) iss.getFirstElement();
			RoiEditPart parentRoiEP = (RoiEditPart) startLane.getParent();
			ArrayList<?> lanes = parentRoiEP.getFilteredAndSortedChildrenForLanes();

			// A start lane that is missing from the filtered list gives indexOf -1, so the next
			// index is 0, the first lane.
			int startIndex = lanes.indexOf(startLane);
			int nextIndex = (startIndex + 1);

			if (nextIndex == lanes.size())
				nextIndex = 0;

			return lanes.get(nextIndex);

		} else {

			RoiEditPart rep = findFirstLane();
			if (rep != null) {
				// The fallback needs the first ROI to have at least one lane, or get(0) throws
				// IndexOutOfBoundsException.
				return rep.getFilteredAndSortedChildrenForLanes().get(0);
			}
		}

		return null;
	}

	public boolean isEnabled() {
		// Enablement never changes, since the listener methods do nothing.
		return true;
	}

	/**
	 * Iterates over all rois in image and returns the first one as {@link RoiEditPart} 
	 * @return The first RoiEditPart or null if there is no such a one found
	 */
	protected RoiEditPart findFirstLane() {
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof OutlineDiagramEditor) {
			OutlineDiagramEditor odiadia = (OutlineDiagramEditor) editor;
			// Children are checked in order, and the first RoiEditPart wins; any other last editor
			// yields null.
			for (Object o : odiadia.getDiagramEditPart().getChildren()) {
				if (o instanceof RoiEditPart) {
					return (RoiEditPart) o;
				}
			}
		}
		return null;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
	}
}
