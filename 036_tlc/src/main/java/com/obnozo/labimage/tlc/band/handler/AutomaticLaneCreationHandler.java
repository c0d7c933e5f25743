/*
 * Runs automatic lane detection on the ROIs selected in the diagram and then refreshes every lane
 * found under them. The selected ROI edit parts are sorted by case-insensitive name, and the four
 * event parameters are stored into the lane option singletons before any detection runs. One
 * recorded command on the ROIs' editing domain passes all sorted ROIs to LaneDetector2 in a single
 * call. Each Lane1DEditPart child of each ROI is then updated, and the ROIs are reselected in the
 * last editor's viewer.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.banddetection.LaneDetector2;
import com.obnozo.labimage.tlc.command.LaneUpdateCommand;
import com.obnozo.labimage.tlc.combo.LaneAutoWidthOption;
import com.obnozo.labimage.tlc.combo.LaneEqualWidthOption;
import com.obnozo.labimage.tlc.combo.LaneModeOption;
import com.obnozo.labimage.tlc.combo.LaneWidthHintOption;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcRoi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Automatically detect lanes and create lane areas.
 */
public class AutomaticLaneCreationHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {
	/**
	 * Records failures of the per-lane update commands, which are logged and skipped rather than
	 * stopping the loop.
	 */
	private static final LILog logger = new LILog(AutomaticLaneCreationHandler.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getFeatureID() {
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		
		// A set drops duplicate edit parts but has no defined order, so the list below is sorted.
		HashSet<RoiEditPart> selectedRois = getSelectedRois2(true);
		
		ArrayList<RoiEditPart> repList = new ArrayList<>(selectedRois);
		// Orders ROIs by lowercased name, so "roi B" and "Roi c" sort as b before c whatever their
		// case; equal names keep their set order because Collections.sort is stable.
		Collections.sort(repList, new Comparator<RoiEditPart>() {
			@Override
			public int compare(RoiEditPart o1, RoiEditPart o2) {
				AreaTlcRoi r1 = AreaTypeTlcUtils.getRoiFromEditPart(o1);
				AreaTlcRoi r2 = AreaTypeTlcUtils.getRoiFromEditPart(o2);
				return r1.getName().toLowerCase().compareTo(r2.getName().toLowerCase());
			}
			
		});
		
		// With nothing selected the handler returns before storing options, so earlier option
		// values stay in place.
		if (repList.isEmpty())
			return null;

		//Get command parameters
		String automaticModeString = event.getParameter(parameterKeys[3]);
		String widthHintString = event.getParameter(parameterKeys[2]);
		String autoWidthString = event.getParameter(parameterKeys[1]);
		String widthFlag = event.getParameter(parameterKeys[0]);

		//Set options
		LaneAutoWidthOption.getInstance().store(autoWidthString);
		LaneWidthHintOption.getInstance().store(widthHintString);
		LaneEqualWidthOption.getInstance().store(widthFlag);
		LaneModeOption.getInstance().store(automaticModeString);


		if (repList.size()>0) {
			// The domain comes from the resource set of the first ROI's semantic element, so all
			// selected ROIs are expected to share it.
			final TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)repList.iterator().next().getModel()).getElement().eResource().getResourceSet());

			//Create lane detection command
			RecordingCommand cmd = new RecordingCommand(editingDomain, 
					Messages.AutomaticLaneCreationHandler_autoDetectLanesCommandName) {
				@Override
				protected void doExecute() {
					LaneDetector2 laneDetector = new LaneDetector2();
					// The first ROI's parent is cast to the diagram edit part and receives the
					// whole sorted array in one call.
					laneDetector.detectLanes((DiagramEditPart)repList.iterator().next().getParent(), repList.toArray(new RoiEditPart[repList.size()]));
				}
			};
			editingDomain.getCommandStack().execute(cmd);

			// This runs after the detection command, so the children include lanes it created;
			// each update executes directly, not through the command stack, with null monitor and
			// info.
			for (RoiEditPart roiEP : repList) {
				for (Object child : roiEP.getChildren()) {
					EditPart ep = (EditPart) child;
					if (ep instanceof Lane1DEditPart) {
						LaneUpdateCommand command = new LaneUpdateCommand(editingDomain, (Lane1DEditPart)ep);
						try {
							command.execute(null, null);
						} catch (ExecutionException e) {
							logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
						}
					}
				}
			}

			// The cast requires the last active editor to be an OutlineDiagramEditor.
			OutlineDiagramEditor ode = (OutlineDiagramEditor)LIEditorUtil.getLastEditor();
			// Reselecting the ROIs in sorted order keeps them selected after detection.
			IStructuredSelection selection = new StructuredSelection(repList.toArray());
			ode.getDiagramGraphicalViewer().setSelection(selection);
		}

		return null;
	}

	/*
	 * The preference store for all tlc preferences
	 */
	public IPreferenceStore getPreferenceStore() {
		// Returns the shared preference store of the TLC plug-in.
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getMacroFeatureID() {
		return -1;
	}
	
	/**
	 * Index 0 feeds the equal-width flag, 1 auto width, 2 the width hint and 3 the mode; the keys
	 * are built once when the class loads.
	 */
	private static final String[] parameterKeys = new String[]
			{ decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode("") }; //$NON-NLS-1$

	/*
	 * Restores an encoded string by xor-ing each character with a repeating five-value key
	 */
	private static String decode(String encoded) {
		// Each character is xor-ed with a key picked by its position modulo 5; position 7 gives 7
		// % 5 = 2 and key 49. Because xor undoes itself, running the result through again returns
		// the input, and intern returns the canonical instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 9;
				break;
			default:
				key = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
