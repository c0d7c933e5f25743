/*
 * A recording command that writes the RF reference index, computed by SetRfReferenceTool, into the
 * ROI model element that contains the clicked edit part. It then logs the new index through a GLP
 * command. The tool's helper methods supply both the ROI lookup and the index.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.commands3.GlpLogElementCommand;

import datamodelTlc.AreaTlcRoi;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;

class SetRfReferenceCommand extends RecordingCommand {

	private final EditPart editPart;

	private final SetRfReferenceTool tool;

	SetRfReferenceCommand(SetRfReferenceTool tool, TransactionalEditingDomain domain, String label, EditPart editPart) {
		super(domain, label);
		this.tool = tool;
		this.editPart = editPart;
	}

	@Override
	protected void doExecute() {
		RoiEditPart roiPart = tool.findRoiPart(editPart);
		if (roiPart != null) { // only if an RoiEditPart was found
			AreaTlcRoi roi = tool.getRoi(roiPart);
			// The tool returns -1 when the ROI itself is targeted or the target is already the
			// reference, so clicking the reference again clears it.
			roi.setRfReferenceIndex(tool.computeRfReferenceIndex(editPart));
			GlpLogElementCommand glpCommand = new GlpLogElementCommand(roiPart, 10,
					54, new String[] { Messages.SetRfReferenceTool_GLP_refIndexLabel + roi.getRfReferenceIndex() });
			glpCommand.execute();
		}
	}
}
