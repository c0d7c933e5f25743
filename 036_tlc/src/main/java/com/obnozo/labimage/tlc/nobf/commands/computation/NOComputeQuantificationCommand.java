/*
 * Quantification command for a TLC region; it adds nothing to ComputeQuantificationCommand except
 * accepting an NOAbstractNodeEditPartRoiTlc.
 */
package com.obnozo.labimage.tlc.nobf.commands.computation;

import com.obnozo.labimage.tlc.command.ComputeQuantificationCommand;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class NOComputeQuantificationCommand extends ComputeQuantificationCommand
{
	public static int computeCount;

	public NOComputeQuantificationCommand(TransactionalEditingDomain dm, NOAbstractNodeEditPartRoiTlc laneEPTlc)
	{
		// The argument is cast to RoiEditPart, so it must be one or construction throws
		// ClassCastException.
		super(dm, (RoiEditPart) laneEPTlc);		
	}

}
