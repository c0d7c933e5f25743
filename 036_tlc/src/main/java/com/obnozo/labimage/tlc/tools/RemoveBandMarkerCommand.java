/*
 * An EMF recording command that clears a band's quantification marker, resets its value, and then
 * recomputes quantification for the ROI that contains the band, all within the execution of this
 * command.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.tlc.command.ComputeQuantificationCommand;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

import datamodelTlc.AreaTlcPeak;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class RemoveBandMarkerCommand extends RecordingCommand {

	private final PeakBandEditPart bandPart;

	private final AreaTlcPeak band;

	private final TransactionalEditingDomain editingDomain;

	private final RemoveQuantMarkerTool tool;

	RemoveBandMarkerCommand(RemoveQuantMarkerTool tool, TransactionalEditingDomain domain, String label, AreaTlcPeak band,
			TransactionalEditingDomain editingDomain, PeakBandEditPart bandPart) {
		super(domain, label);
		this.tool = tool;
		this.band = band;
		this.editingDomain = editingDomain;
		this.bandPart = bandPart;
	}

	@Override
	protected void doExecute() {
		band.setQuantMarker(false);
		// The value is set to -1 together with clearing the flag.
		band.setQuantValue(-1d);
		ComputeQuantificationCommand computeLanes = new ComputeQuantificationCommand(editingDomain,
				(RoiEditPart) bandPart.getParent().getParent());
		try {
			// An execution failure is only printed, and the marker change made above still stands.
			computeLanes.execute(null, null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
}
