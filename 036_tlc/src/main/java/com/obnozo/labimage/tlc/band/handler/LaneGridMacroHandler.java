/*
 * Builds a grid of evenly spaced lanes inside each ROI of the active outline diagram. It first
 * walks the selected ROIs. When one already has children, it asks the user whether to continue and
 * clears those children in an undoable RecordingCommand; if the user declines, the whole command
 * stops. It then reads the lane count and lane width from their preference settings. For each
 * filtered ROI edit part it passes the ROI's bounds to layoutLanes, which creates one area per
 * lane through CreateRoiAreaMacroHandler.runCommand.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.LINodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.commandhandler.NOAbstractTlcCommandDefaultHandler;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.preferences.lane.LaneCountSetting;
import com.obnozo.labimage.tlc.preferences.lane.LaneWidthSetting;

import datamodelTlc.AreaTlcRoi;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public class LaneGridMacroHandler extends NOAbstractTlcCommandDefaultHandler implements ILIMacroCommandHandler {

	/**
	 * Two command parameter names, filled once by the static initializer below; index 0 feeds the
	 * lane count and index 1 the width read in toExecute.
	 */
	private static final String[] strings;

	// decodes the string constants
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				// Each character is XORed with a key chosen by its position modulo 5, so the key
				// sequence repeats every five characters.
				switch (pos % 5) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 6;
						break;
					case 2:
						key = 50;
						break;
					case 3:
						key = 17;
						break;
					default:
						key = 55;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

	public Object toExecute(ExecutionEvent event) {
		for (Iterator<?> iterator = getSelectedRois(true).iterator(); iterator.hasNext();) {
			final AreaTlcRoi roi = AreaTypeTlcUtils.getRoiFromEditPart((LINodeEditPartRoiTlc) iterator.next());

			if (roi.getChildren().size() > 0) {
				// Answering no returns at once, so later ROIs are not cleared and no lanes are
				// laid out for any ROI.
				if (!MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DialogTitle_attention, NLS.bind(Messages.LaneDetector_containsChildrenDialogMessage,
						roi.getName())))
					return null;

				// Running the clear as a RecordingCommand on the editing domain's command stack
				// keeps the change inside the transactional model and makes it undoable.
				final RecordingCommand command = new RecordingCommand(LIEditorUtil.getLastEditor().getEditingDomain(), Messages.CreateLaneGrid_0) {
					@Override
					protected void doExecute() {
						roi.getChildren().clear();
					}
				};
				LIEditorUtil.getLastEditor().getEditingDomain().getCommandStack().execute(command);
			}
		}

		// read value from event
		int lanes = -1;
		int width = -1;
		try {
			// A parameter that is not a valid integer is only printed, its value stays -1, and
			// execution carries on.
			if (event.getParameter(strings[0]) != null)
				lanes = Integer.parseInt(event.getParameter(strings[0]));

			if (event.getParameter(strings[1]) != null)
				width = Integer.parseInt(event.getParameter(strings[1]));

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		final ILIEditor editor = LIEditorUtil.getLastEditor();
		// Lanes are laid out only when the last editor is an OutlineDiagramEditor; for any other
		// editor only the clearing above takes effect.
		if (editor instanceof OutlineDiagramEditor) {

			// getting edit part for every roi
			// sending its bounds to layoutLanes()
			final int laneWidth = (int) LaneWidthSetting.getInstance().getCurrentValue();
			final int laneCnt = (int) LaneCountSetting.getInstance().getCurrentValue();

			ImageDiagramEditPart editPart = (ImageDiagramEditPart) ((OutlineDiagramEditor) editor).getDiagramEditPart();
			ArrayList<?> childrenFiltered = editPart.getFilteredChildrenForRois();
			for (int i = 0; i < childrenFiltered.size(); i++) {
				NOAbstractNodeEditPartRoiTlc actEditPart = (NOAbstractNodeEditPartRoiTlc) childrenFiltered.get(i);

				// Every filtered ROI gets the same lane count and width; only its own bounds
				// change the gap.
				layoutLanes(laneCnt, actEditPart.getBounds(), laneWidth);
			}
		}

		return null;
	}

	/**
	 * This Method merges the roi and the lane calculation
	 * @param lCount number of recalculated lanes
	 * @param rBounds bounds of the roi
	 * @param laneWidthPrefs width of a lane
	 */
	private void layoutLanes(int lCount, final Rectangle rBounds, int laneWidthPrefs) {

		int laneWidth;
		float gap;
		int offset;
		int intGap;

		laneWidth = laneWidthPrefs;
		// The width left over after lCount lanes is shared by the lCount - 1 gaps between them;
		// width 100 with 3 lanes of 20 gives (100 - 60) / 2 = 20.0, and intGap is also 20.
		gap = (rBounds.width - (float) lCount * laneWidth) / (lCount - 1f);
		intGap = (int) ((rBounds.width - (float) lCount * laneWidth) / (lCount - 1f));
		offset = 0;
		float lastAbw = 0;

		for (int i = 0; i < lCount; i++) {

			// lastAbw collects the fraction that intGap drops. Once it exceeds 1, that lane gets
			// one extra pixel and the total drops by 1. Example: width 100 with 4 lanes of 20
			// gives gap 6.667 and intGap 6; on the second lane lastAbw reaches 1.333, so that lane
			// is shifted and lastAbw falls to 0.333.
			lastAbw = lastAbw + (gap - intGap);

			if (lastAbw > 1) {
				CreateRoiAreaMacroHandler.runCommand(rBounds.x + (i * laneWidth) + offset + intGap + 1, rBounds.y, laneWidth, -1);
				offset = offset + intGap + 1;
				lastAbw--;
			} else {
				// A first lane without a carried pixel starts exactly at the ROI's left edge.
				if (i == 0)
					CreateRoiAreaMacroHandler.runCommand(rBounds.x, rBounds.y, laneWidth, -1);
				else
					CreateRoiAreaMacroHandler.runCommand(rBounds.x + (i * laneWidth) + offset + intGap, rBounds.y, laneWidth, -1);

				// offset sums the gaps used so far, with one extra pixel counted for each shifted
				// lane.
				offset = offset + intGap;
			}
		}

	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		// Preferences come from this plug-in's own store, reached through its Activator.
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		// Fixed macro feature id reported through ILIMacroCommandHandler.
		return 11;
	}
}
