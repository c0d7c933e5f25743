/*
 * Deletes selected TLC diagram elements after screening them, then recomputes the lanes and ROIs
 * affected by the deletion. run resolves a transactional editing domain from the workbench part
 * and, inside an EMF operation, passes the selection through collectSelection. collectSelection
 * calls the confirm methods and fills sets of lanes and ROIs to recompute. The resulting delete
 * command is then executed on the domain's command stack together with the lane updates and Rf
 * computations. The static confirm methods show warning or confirmation dialogs on the active
 * shell and report whether deletion may go ahead.
 */
package com.obnozo.labimage.tlc.editor;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.tlc.command.ComputeRfValuesCommand;
import com.obnozo.labimage.tlc.command.LaneUpdateCommand;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.internal.actions.PromptingDeleteAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * The Class TlcDeleteAction.
 */
public class TlcDeleteAction extends PromptingDeleteAction {
	/** The Constant log. */
	protected final static LILog log = new LILog(TlcDeleteAction.class);

	/**
	 * Instantiates a new TLC delete action.
	 * 
	 * @param part
	 *            the part
	 */
	public TlcDeleteAction(IWorkbenchPart part) {
		super(part);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		// Without a TransactionalEditingDomain nothing can be recorded on the command stack, so
		// the action does nothing when the part offers no adapter or only a non-transactional
		// domain.
		TransactionalEditingDomain transactionalEditingDomain = null;
		IWorkbenchPart workbenchPart = getWorkbenchPart();
		if (workbenchPart != null) {
			IEditingDomainProvider editingDomainProvider = (IEditingDomainProvider) workbenchPart
					.getAdapter(IEditingDomainProvider.class);
			if (editingDomainProvider != null) {
				EditingDomain editingDomain = editingDomainProvider
						.getEditingDomain();
				if (editingDomain instanceof TransactionalEditingDomain) {
					transactionalEditingDomain = (TransactionalEditingDomain) editingDomain;
				}
			}
		}
		if (transactionalEditingDomain == null) {
			return;
		}
		// One-element array so the anonymous operation below can hand the created command back to
		// run; it stays null if the operation does not reach the assignment.
		final Command[] command = new Command[1];
		// By using hashSets we ensure that every lane / roi is only updated
		// once.
		final HashSet<RoiEditPart> recomputeRois = new HashSet<RoiEditPart>();
		final HashSet<Lane1DEditPart> recomputeLanes = new HashSet<Lane1DEditPart>();
		AbstractEMFOperation abstractEMFOperation = new AbstractEMFOperation(
				transactionalEditingDomain, new String()) {

			@Override
			protected IStatus doExecute(IProgressMonitor monitor,
					IAdaptable info) throws ExecutionException {
				// The selection is copied into a new list because collectSelection removes
				// rejected entries through its iterator, and the list it returns is the one used
				// from here on.
				List selection = new ArrayList();
				selection.addAll(getSelectedObjects());
				selection = collectSelection(selection, recomputeRois,
						recomputeLanes);
				LIHelperGmf.searchForConnectedLINoteEditParts(selection);
				LIHelperGmf.prepareGmfModelElementsToDelete(selection);
				if (selection == null) {
					command[0] = UnexecutableCommand.INSTANCE;
					if (OutlineDiagramEditor.toggleCount != 0) {
						command[0] = createCommand(selection);
					}
				} else {
					command[0] = createCommand(selection);
				}

				return CommandResult.newOKCommandResult().getStatus();
			}

		};

		// An ExecutionException is ignored here; command[0] may then still be null, and the check
		// below ends the action.
		try {
			abstractEMFOperation.execute(null, null);
		} catch (ExecutionException e) {
			// nothing
		}
		if (command[0] == null) {
			return;
		} else {
			// The deletion and all recomputations are recorded in one RecordingCommand, so they
			// form a single entry on the command stack.
			RecordingCommand recordingCommand = new RecordingCommand(
					transactionalEditingDomain, command[0].getLabel()) {

				@Override
				protected void doExecute() {
					// The deletion runs first so that the lane updates and Rf computations below
					// work on the model without the removed elements.
					command[0].execute();
					Iterator<Lane1DEditPart> laneIterator = recomputeLanes
							.iterator();
					while (laneIterator.hasNext()) {
						Lane1DEditPart laneEditPart = laneIterator.next();
						// This local named command shadows the captured array only inside the loop
						// body; the array is not touched here.
						LaneUpdateCommand command = null;
						try {
							command = new LaneUpdateCommand(
									laneEditPart.getEditingDomain(),
									laneEditPart);
							command.execute(null, null);
						} catch (ExecutionException e) {
							log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,
									e);
						}
					}
					Iterator<RoiEditPart> roiIterator = recomputeRois
							.iterator();
					while (roiIterator.hasNext()) {
						// Each ROI here is the parent of a selected Rf line;
						// ComputeRfValuesCommand is run for it with an empty label, and a failure
						// is logged without stopping the remaining ROIs.
						RoiEditPart roiEditPart = roiIterator.next();
						ComputeRfValuesCommand command = null;
						command = new ComputeRfValuesCommand(roiEditPart
								.getEditingDomain(), "", roiEditPart); //$NON-NLS-1$
						try {
							command.execute(null, null);
						} catch (ExecutionException e) {
							log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,
									e);
						}
					}
				}

			};
			transactionalEditingDomain.getCommandStack().execute(
					recordingCommand);
		}
	}

	/**
	 * Collect selection.
	 * 
	 * @param selection
	 *            the selection
	 * @param rois
	 *            the rois
	 * @param lanes
	 *            the lanes
	 * 
	 * @return the list
	 */
	protected List collectSelection(List selection,
			HashSet<RoiEditPart> rois, HashSet<Lane1DEditPart> lanes) {
		Object object;
		Iterator i = selection.iterator();
		while (i.hasNext()) {
			object = i.next();
			// Only NodeEditPart entries whose child list is non-null are examined; any other
			// selected object stays in the selection unchanged.
			if (object instanceof NodeEditPart
					&& ((NodeEditPart) object).getChildren() != null) {
				if (object instanceof RoiEditPart) {
					// A rejected ROI or lane is removed through the iterator, which keeps it out
					// of the delete command; the caller's list itself is modified and returned.
					boolean confirm = confirmRoiDelete((RoiEditPart) object);
					if (!confirm) {
						i.remove();
					}
				}
				if (object instanceof Lane1DEditPart) {
					boolean confirm = confirmLaneDelete((Lane1DEditPart) object);
					if (!confirm) {
						i.remove();
					}
				}
				if (object instanceof PeakBandEditPart) {
					/*
					 * A band that must not be deleted is removed from the
					 * selection; otherwise its parent lane is recomputed after
					 * the deletion.
					 */
					if (!confirmBandDelete((PeakBandEditPart) object)) {
						i.remove();
						// With a nonzero OutlineDiagramEditor.toggleCount the lane of a rejected
						// band is still recomputed; otherwise only lanes of bands kept in the
						// selection are scheduled.
						if (OutlineDiagramEditor.toggleCount != 0)
							lanes
									.add((Lane1DEditPart) ((PeakBandEditPart) object)
											.getParent());
					} else
						lanes.add((Lane1DEditPart) ((PeakBandEditPart) object)
								.getParent());
				}
				// Selecting an Rf line never asks for confirmation; it only schedules its parent
				// ROI for Rf recomputation.
				if (object instanceof RfLineEditPart) {
					rois.add((RoiEditPart) ((RfLineEditPart) object)
							.getParent());
				}
			}
		}
		return selection;
	}

	/**
	 * Confirm roi delete.
	 * 
	 * @param roi
	 *            the roi
	 * 
	 * @return true, if successful
	 */
	public static boolean confirmRoiDelete(RoiEditPart roi) {
		AreaTlcRoi areaTlcRoi = AreaTypeTlcUtils.getRoiFromEditPart(roi);
		boolean result = true;
		// An ROI without children returns true with no prompt; otherwise the user's answer to the
		// confirmation dialog is the result.
		if (areaTlcRoi.getChildren().size() > 0) {
			result = MessageDialog.openConfirm(PlatformUI.getWorkbench()
					.getDisplay().getActiveShell(),
					Messages.PromptingDeleteAction1D_deleteRoiQuestionTitle,
					NLS.bind(
							Messages.PromptingDeleteAction1D_deleteRoiQuestionMessage,
							areaTlcRoi.getName()));
		}
		return result;
	}

	/**
	 * Confirm lane delete.
	 * 
	 * @param lane
	 *            the lane
	 * 
	 * @return true, if successful
	 */
	public static boolean confirmLaneDelete(Lane1DEditPart lane) {
		boolean result = true;
		AreaTlcRun run = AreaTypeTlcUtils.getLaneFromEditPart(lane);
		// i becomes the lane's position among its ROI's children, e.g. the third lane gives 2; if
		// the lane is not found, i ends equal to the child count.
		int i = 0;
		for (Object object : ((RoiEditPart) lane.getParent()).getChildren()) {
			if (object == lane)
				break;
			i++;
		}
		// The lane at the ROI's Rf reference index cannot be deleted while the ROI has any Rf
		// lines, e.g. a reference index of 2 with one Rf line makes the third lane return false.
		if (i == ((AreaTlcRoi) run.eContainer()).getRfReferenceIndex()
				&& ((AreaTlcRoi) run.eContainer()).getRfLines().size() > 0) {
			MessageDialog
					.openWarning(
							PlatformUI.getWorkbench().getDisplay()
									.getActiveShell(),
							Messages.PromptingDeleteAction1D_unableToDeleteLaneTitle,
							Messages.PromptingDeleteAction1D_laneRfReferenceMarker);
			return false;
		}
		// A lane with no bands returns true with no dialog; otherwise the first quant or norm
		// marker found stops the scan with a warning and a false result.
		if (run.getChildren().size() > 0) {
			Iterator i2 = run.getChildren().iterator();
			while (i2.hasNext()) {
				AreaTlcPeak band = (AreaTlcPeak) i2.next();
				if (band.isQuantMarker()) {
					MessageDialog
							.openWarning(
									PlatformUI.getWorkbench().getDisplay()
											.getActiveShell(),
									Messages.PromptingDeleteAction1D_unableToDeleteLaneTitle,
									Messages.PromptingDeleteAction1D_laneQuantMarkerMessage);
					result = false;
					break;
				}
				if (band.isNormMarker()) {
					MessageDialog
							.openWarning(
									PlatformUI.getWorkbench().getDisplay()
											.getActiveShell(),
									Messages.PromptingDeleteAction1D_unableToDeleteLaneTitle,
									Messages.PromptingDeleteAction1D_laneNormMarkerMessage);
					result = false;
					break;
				}
			}
			// The confirmation is asked only when no marker band blocked the deletion.
			if (result) {
				result = MessageDialog.openConfirm(PlatformUI.getWorkbench()
						.getDisplay().getActiveShell(),
						Messages.PromptingDeleteAction1D_deleteLaneQuestionTitle,
						NLS.bind(
								Messages.PromptingDeleteAction1D_deleteLaneQuestionMessage,
								AreaTypeTlcUtils.getLaneFromEditPart(lane)
										.getName()));
			}
		}
		return result;
	}

	/**
	 * Confirm Band delete.
	 * 
	 * @param band
	 *            the band
	 * 
	 * @return true, if successful
	 */
	public static boolean confirmBandDelete(PeakBandEditPart band) {
		AreaTlcPeak peak = AreaTypeTlcUtils.getBandFromEditPart(band);
		// Quant markers are checked before norm markers, so a band that is both shows only the
		// quant warning.
		if (peak.isQuantMarker()) {
			MessageDialog
					.openWarning(
							PlatformUI.getWorkbench().getDisplay()
									.getActiveShell(),
							Messages.PromptingDeleteAction1D_unableToDeleteBandTitle,
							Messages.PromptingDeleteAction1D_bandQuantMarkerMessage);
			return false;
		}
		if (peak.isNormMarker()) {
			MessageDialog
					.openWarning(
							PlatformUI.getWorkbench().getDisplay()
									.getActiveShell(),
							Messages.PromptingDeleteAction1D_unableToDeleteBandTitle,
							Messages.PromptingDeleteAction1D_bandNormMarkerMessage);
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.gmf.runtime.diagram.ui.internal.actions.PromptingDeleteAction
	 * #createCommand(java.util.List)
	 */
	@Override
	public Command createCommand(List editparts) {
		return super.createCommand(editparts);
	}
}
