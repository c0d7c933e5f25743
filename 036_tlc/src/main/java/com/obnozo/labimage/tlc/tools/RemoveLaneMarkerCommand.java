/*
 * An EMF recording command that clears a lane's quantification marker and then recomputes
 * quantification for the ROI that owns the lane, all within the execution of this command.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.tlc.command.ComputeQuantificationCommand;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

import datamodelTlc.AreaTlcRun;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class RemoveLaneMarkerCommand extends RecordingCommand {

	private final Lane1DEditPart lanePart;

	private final AreaTlcRun lane;

	private final TransactionalEditingDomain editingDomain;

	private final RemoveQuantMarkerTool tool;

	RemoveLaneMarkerCommand(RemoveQuantMarkerTool tool, TransactionalEditingDomain domain, String label, AreaTlcRun lane,
			TransactionalEditingDomain editingDomain, Lane1DEditPart lanePart) {
		super(domain, label);
		this.tool = tool;
		this.lane = lane;
		this.editingDomain = editingDomain;
		this.lanePart = lanePart;
	}

	@Override
	protected void doExecute() {
		lane.setQuantMarker(false);
		ComputeQuantificationCommand computeLanes = new ComputeQuantificationCommand(editingDomain,
				(RoiEditPart) lanePart.getParent());
		try {
			// An execution failure is only printed, and the cleared flag still stands.
			computeLanes.execute(null, null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

	}
}
