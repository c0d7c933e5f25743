/*
 * Creates a workflow element of a type looked up by a string id, then places and selects it.
 * performCreation runs the pending command and passes its return values to selectAddedObject. That
 * method maps them to edit parts, moves the first grimace line to the start location and selects
 * them all. The tool is enabled only while a licence feature check passes and the project is not
 * read-only.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage.tlc.commands3.CreateAreaCommand;
import com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Cursors;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.StructuredSelection;

public class LaneCreationTool extends LIAbstractWorkflowCreationTool{
	
	/**
	 * type identifier for workflow element.
	 */
	private static final String typeId;
	static {
		// Each character is XORed with one of five keys picked by its position modulo 5, and the
		// result is interned.
		char[] array = "".toCharArray();
		for (int i = 0; i < array.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 110; break;
				case 1: key = 6; break;
				case 2: key = 56; break;
				case 3: key = 86; break;
				default: key = 61; break;
			}
			array[i] = (char) (array[i] ^ key);
		}
		typeId = new String(array).intern();
	}

	/**
	 * CreationTool.
	 */
	public LaneCreationTool() {
		//the elementTypeRegistry is used to get the elementType-Object
		super(ElementTypeRegistry.getInstance().getType(typeId));
		setDefaultCursor(Cursors.ARROW);
		setDisabledCursor(Cursors.HAND);
	}

	/**
	 * Execute the current command and select the created objects.
	 * 
	 * @param type
	 *            the command's request's type
	 */
	@Override
	protected void performCreation(int type) {
		// antiScroll is true only while the command runs and its results are selected.
		antiScroll = true;
		// Viewer and command are captured first because GEF's executeCurrentCommand clears the
		// current command after running it.
		EditPartViewer viewer = getCurrentViewer();
		Command com = getCurrentCommand();
		executeCurrentCommand();
		selectAddedObject(viewer, DiagramCommandStack.getReturnValues(com));
		antiScroll = false;
	}

	/**
	 * select added grimace lines and place the first one at the start location
	 */
	@Override
	protected void selectAddedObject(EditPartViewer viewer, Collection newObjects) {
		//get all editParts from newObjects
		List<Object> editParts = new ArrayList<>();
		// A result is kept only if it is IAdaptable and its View maps to an edit part in the
		// viewer's registry; all other results are dropped.
		for (Iterator itr = newObjects.iterator(); itr.hasNext(); ) {
			Object object = itr.next();
			if (object instanceof IAdaptable) {
				View view = (View) ((IAdaptable) object).getAdapter(View.class);
				Object part = viewer.getEditPartRegistry().get(view);
				if (part != null) {
					editParts.add(part);
				}
			}
		}
		//We have at least one EditPart
		if (!editParts.isEmpty()) {
			//move grimace to mouse.
			placeLane(editParts.get(0));
			// All found parts are selected, but only the first one was placed.
			viewer.setSelection(new StructuredSelection(editParts));
		}
	}
	
	/**
	 * move grimace line to the start location.
	 * @param object
	 */
	private void placeLane(Object object) {
		if (object instanceof AreaGrimaceLineEditPart) {
			AreaGrimaceLineEditPart line= (AreaGrimaceLineEditPart) object;
			// CreateAreaCommand runs directly, not through the diagram command stack.
			line.addCoordinates(this.getStartLocation());
			new CreateAreaCommand(line, 15).execute();
		}
	}
	
	@Override
	public boolean isEnabled() {
		// Both conditions must hold; otherwise the tool is disabled.
		if (LICMManager.getInstance().isFeatureLicensed(100827L,
				440L, 15)
				&& !LIRightManager.getInstance().isProjectReadOnly())
			return true;
		return false;
	}
	
	@Override
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_LANES_ADD_GRIMACE;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.CreateGrimaceLineTool_staturBarHint;
	}
}
