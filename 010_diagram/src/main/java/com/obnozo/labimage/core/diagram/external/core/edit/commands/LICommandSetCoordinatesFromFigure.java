/*
 * Command that updates the geometry of one area edit part, with the update done by
 * UpdateAreaGeometryCommand; the child accessors and doExecuteWithResult pass through to it
 * unchanged.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import com.obnozo.labimage.core.diagram.area.UpdateAreaGeometryCommand;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public class LICommandSetCoordinatesFromFigure extends UpdateAreaGeometryCommand {
	/**
	 * Static, so one value is shared by every instance; this class's constructor does not touch
	 * it, while LICommandRemoveCoordinate increments it and LICommandAddCoordinate reads it.
	 */
	public static int instanceCount = 0;

	public LICommandSetCoordinatesFromFigure(TransactionalEditingDomain domain,
			String label, LIAbstractAreaNodeEditPart child) {
		super(domain, label, child);
	}

	public void setChild(LIAbstractAreaNodeEditPart abstractAreaNodeEditPart) {
		super.setChild(abstractAreaNodeEditPart);
	}

	public LIAbstractAreaNodeEditPart getChild() {
		return super.getChild();
	}
	
	protected CommandResult doExecuteWithResult(
			IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException {
		return super.doExecuteWithResult(progressMonitor, info);
	}



}
