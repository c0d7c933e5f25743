/*
 * Recomputes the Rf value of every band in one ROI from its peak point, using one
 * RfValueCalculator for the whole ROI. It visits only the Lane1DEditPart children and reads each
 * lane's semantic Area through its notation Node. It writes a value only when the calculator
 * returns non-null, and otherwise leaves the band's previous Rf value.
 */
package com.obnozo.labimage.tlc.command;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.rf.RfValueCalculator;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

import datamodelTlc.AreaTlcPeak;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * compute Rf line positions for all bands in ROI
 */


public class RfLineCommand extends AbstractTransactionalCommand {

	private RoiEditPart roiEditPart;

	public RfLineCommand(TransactionalEditingDomain editingDomain,
			String label, RoiEditPart roiEditPart) {
		super(editingDomain, label, null);
		this.roiEditPart = roiEditPart;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor,
			IAdaptable info) throws ExecutionException {

		RfValueCalculator rfValueCalculator = new RfValueCalculator(roiEditPart);

		for(Object o1 : roiEditPart.getChildren()) {
			if(o1 instanceof Lane1DEditPart) {
				// Every child of the lane's Area is cast to AreaTlcPeak, so any other kind of
				// child throws.
				for(Object o2 : getAreaFromNode((NodeEditPart)o1).getChildren()) {
					//TODO: some protection against non-bands
					AreaTlcPeak path = (AreaTlcPeak)o2;
					Double computedRf = rfValueCalculator.computeRfValueAt(
							new Point(path.getPeakX(), path.getPeakY()));
					if(computedRf != null)
						path.setRfValue(computedRf);
				}
			}
		}
		return CommandResult.newOKCommandResult();
	}

	/**
	 * The edit part's model must be a notation Node whose element is an Area.
	 */
	private static Area getAreaFromNode(NodeEditPart editPart){
		return (Area) ((Node)editPart.getModel()).getElement();
	}


}
