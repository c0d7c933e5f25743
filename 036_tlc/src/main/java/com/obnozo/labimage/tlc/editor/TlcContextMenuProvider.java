/*
 * Adds delete and properties entries to the diagram editor's context menu for the current
 * selection. buildContextMenu lets the base class build the menu, stops for read-only projects,
 * then runs addDeleteItems and addEditItems. Each helper reads the viewer's selection and relabels
 * and appends its one shared action only when every selected part is of the same kind as the
 * first. Both actions are created in the constructor and released in dispose.
 */
package com.obnozo.labimage.tlc.editor;

import com.obnozo.labimage.core.diagram.external.core.LIDiagramEditorContextMenuProvider;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gmf.runtime.diagram.ui.editparts.NoteEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.NoteAttachmentEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.TextEditPart;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchPart;

public class TlcContextMenuProvider extends LIDiagramEditorContextMenuProvider {

	/**
	 * Id of the group both actions are appended to; JFace appendToGroup throws
	 * IllegalArgumentException when the menu holds no group with this id.
	 */
	private static final String groupId = decode("");
	/**
	 * One instance serves every menu build; its label is overwritten whenever a selection kind
	 * matches.
	 */
	private TlcDeleteAction deleteAction;
	/**
	 * Reused like deleteAction; addEditItems points it at the first selected part before deciding
	 * whether to show it.
	 */
	private OpenPropertiesActionHandler editAction;


	public TlcContextMenuProvider(IWorkbenchPart partForActions, EditPartViewer viewer) {
		super(partForActions, viewer);

		deleteAction = new TlcDeleteAction(partForActions);
		editAction = new OpenPropertiesActionHandler(partForActions);
		// init is called once, right after construction and before any menu build uses the action.
		editAction.init();
	}

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 107;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 51;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void dispose() {
		// The null checks and the reset to null make a second dispose skip these actions; the
		// helpers dereference both fields, so no menu may be built after dispose.
		if (deleteAction != null) {
			deleteAction.dispose();
			deleteAction = null;
		}
		if (editAction != null) {
			editAction.dispose();
			editAction = null;
		}
		super.dispose();
	}

	@Override
	public void buildContextMenu(IMenuManager menu) {
		// The base menu is built first and unconditionally, so read-only projects still get the
		// inherited entries, just without the items added below.
		super.buildContextMenu(menu);
		if(LIRightManager.getInstance().isProjectReadOnly()){
			return;
		}

		// Delete items are appended before edit items, which fixes their order within the shared
		// group.
		addDeleteItems(menu);
		addEditItems(menu);

	}

	private void addDeleteItems(IMenuManager menu) {
		// A null or empty selection appends nothing, yet deleteAction.update still runs at the
		// end.
		List selectedEditParts = getViewer().getSelectedEditParts();

		if(selectedEditParts != null && selectedEditParts.size() > 0) {

			// Each block keys on the first selected part, then requires every part, the first
			// included, to match; e.g. two ROI parts plus one lane part enter this block, the lane
			// part sets multi to false, and no delete item is added.
			if(selectedEditParts.get(0) instanceof RoiEditPart) {
				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					if(!((EditPart)iterator.next() instanceof RoiEditPart)) {
						multi = false;
						break;

					}
				}

				if (multi){
					deleteAction.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteRoi);
					menu.appendToGroup(groupId, deleteAction);
				}
			}
			if(selectedEditParts.get(0) instanceof Lane1DEditPart) {

				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					if(!((EditPart)iterator.next() instanceof Lane1DEditPart)) {
						multi = false;
						break;

					}
				}

				if (multi){
					deleteAction.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteLane);
					menu.appendToGroup(groupId, deleteAction);
				}
			}
			if(selectedEditParts.get(0) instanceof PeakBandEditPart) {

				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					if(!((EditPart)iterator.next() instanceof PeakBandEditPart)) {
						multi = false;
						break;
					}
				}

				if (multi){
					deleteAction.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteBand);
					menu.appendToGroup(groupId, deleteAction);
				}

			}
			if(selectedEditParts.get(0) instanceof AreaGrimaceLineEditPart) {

				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					if(!((EditPart)iterator.next() instanceof AreaGrimaceLineEditPart)) {
						multi = false;
						break;
					}
				}

				if (multi){
					deleteAction.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteGrimmace);
					menu.appendToGroup(groupId, deleteAction);
				}

			}
			if(selectedEditParts.get(0) instanceof RfLineEditPart) {

				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					if(!((EditPart)iterator.next() instanceof RfLineEditPart)) {
						multi = false;
						break;
					}
				}

				if (multi){
					deleteAction.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteRF);
					menu.appendToGroup(groupId, deleteAction);
				}

			}
			// Notes, note attachments and text parts count as one kind here, so a mixed selection
			// of a note and an attachment still gets the note delete item.
			if(selectedEditParts.get(0) instanceof NoteEditPart
					|| (selectedEditParts.get(0) instanceof NoteAttachmentEditPart ||
							(selectedEditParts.get(0) instanceof TextEditPart))) {
				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					EditPart editPart = (EditPart)iterator.next();
					if(!(editPart instanceof NoteEditPart ||
							editPart instanceof NoteAttachmentEditPart ||
							editPart instanceof TextEditPart)) {
						multi = false;
						break;
					}
				}

				if(multi) {
					deleteAction.setText(Messages.GelEditorContextMenuProvider_ContextMenuItemDeleteNote);
					menu.appendToGroup(groupId, deleteAction);
				}
			}
		}

		// Runs whether or not an item was appended, including for an empty selection.
		deleteAction.update();
	}

	private void addEditItems(IMenuManager menu) {

		// Reads the selection again rather than sharing the list from addDeleteItems; the same
		// null and empty checks apply.
		List selectedEditParts = getViewer().getSelectedEditParts();

		if(selectedEditParts != null && selectedEditParts.size() > 0) {
			// Set before any kind test, so after a build with a non-empty selection the action
			// refers to that selection's first part, whether or not it is shown.
			editAction.setEditPart((EditPart)selectedEditParts.get(0));
			// Same all-of-one-kind test as in addDeleteItems, here choosing the properties label
			// instead of the delete label.
			if(selectedEditParts.get(0) instanceof RoiEditPart) {
				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					if(!((EditPart)iterator.next() instanceof RoiEditPart)) {
						multi = false;
						break;
					}
				}

				if (multi) {
					editAction.setText(Messages.GelEditorContextMenuProvider_0);
					menu.appendToGroup(groupId, editAction);
				}

			}
			if(selectedEditParts.get(0) instanceof Lane1DEditPart) {
				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					if(!((EditPart)iterator.next() instanceof Lane1DEditPart)) {
						multi = false;
						break;
					}
				}

				if (multi) {
					editAction.setText(Messages.GelEditorContextMenuProvider_1);
					menu.appendToGroup(groupId, editAction);
				}

			}
			if(selectedEditParts.get(0) instanceof PeakBandEditPart) {
				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					if(!((EditPart)iterator.next() instanceof PeakBandEditPart)) {
						multi = false;
						break;
					}
				}

				if (multi) {
					editAction.setText(Messages.GelEditorContextMenuProvider_2);
					menu.appendToGroup(groupId, editAction);
				}

			}
			if(selectedEditParts.get(0) instanceof AreaGrimaceLineEditPart) {
				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					if(!((EditPart)iterator.next() instanceof AreaGrimaceLineEditPart)) {
						multi = false;
						break;
					}
				}

				if (multi) {
					editAction.setText(Messages.GelEditorContextMenuProvider_3);
					menu.appendToGroup(groupId, editAction);
				}

			}
			if(selectedEditParts.get(0) instanceof RfLineEditPart) {
				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					if(!((EditPart)iterator.next() instanceof RfLineEditPart)) {
						multi = false;
						break;
					}
				}

				if (multi) {
					editAction.setText(Messages.GelEditorContextMenuProvider_4);
					menu.appendToGroup(groupId, editAction);
				}

			}

			// Same grouping of note, attachment and text parts as for delete; unlike
			// addDeleteItems, no update call follows.
			if(selectedEditParts.get(0) instanceof NoteEditPart
					|| (selectedEditParts.get(0) instanceof NoteAttachmentEditPart ||
							(selectedEditParts.get(0) instanceof TextEditPart))) {
				boolean multi = true;
				for(Iterator iterator = selectedEditParts.iterator(); iterator.hasNext();) {
					EditPart editPart = (EditPart)iterator.next();
					if(!(editPart instanceof NoteEditPart ||
							editPart instanceof NoteAttachmentEditPart ||
							editPart instanceof TextEditPart)) {
						multi = false;
						break;
					}
				}

				if(multi) {
					editAction.setText(Messages.GelEditorContextMenuProvider_5);
					menu.appendToGroup(groupId, editAction);
				}

			}
		}
	}

}
