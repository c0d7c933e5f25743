/*
 * Removes quantification results from one ROI as an undoable transactional command. Each run child
 * with a positive quant value is reset to -1 and its out-of-range and marker flags are cleared.
 * Every peak of every run is then cleared on its own.
 */
package com.obnozo.labimage.tlc.background.calculation;

import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

public class RemoveQuantificationCommand extends AbstractTransactionalCommand {

	/**
	 * The ROI whose runs and peaks are reset; it is fixed at construction.
	 */
	private final AreaTlcRoi roi;
	
	public RemoveQuantificationCommand(final TransactionalEditingDomain domain, final AreaTlcRoi roi) {
		super(domain, Messages.Command_removeQuantification, null);
		this.roi = roi;
	}

	@SuppressWarnings("unchecked")
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Every child of the ROI must be an AreaTlcRun, or the cast throws.
		for(Iterator iter = roi.getChildren().iterator(); iter.hasNext();) {
			AreaTlcRun ch = (AreaTlcRun)iter.next();
			// Only a positive value counts as quantified; a run at 0 or -1 keeps its out-of-range
			// and marker flags.
			if(ch.getQuantValue() > 0) 	{
				ch.setQuantValue(-1);
				ch.setQuantOutOfRange(false);
				if(ch.isQuantMarker()) {
					ch.setQuantMarker(false);
				}
			}
		
			// Peaks are checked even when their run was not quantified, and their value and marker
			// are reset independently.
			for(Iterator iter2 = ch.getChildren().iterator(); iter2.hasNext();) {
				AreaTlcPeak peak = (AreaTlcPeak)iter2.next();
				if(peak.getQuantValue() > 0) peak.setQuantValue(-1);
				if(peak.isQuantMarker()) peak.setQuantMarker(false);
			}
		}
		
		// The result is always OK.
		return CommandResult.newOKCommandResult();
	}

}
