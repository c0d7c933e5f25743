/*
 * Recomputes the RF value of every band in the selected ROIs inside one undoable recorded command.
 * For each ROI it builds an RfValueCalculator from the ROI edit part. It walks the ROI's
 * Lane1DEditPart children and sets each peak's RF value from its peak position. Unlike the clear
 * handler, it removes no RF lines and writes no GLP log.
 */
package com.obnozo.labimage.tlc.background.calculation;

import com.obnozo.labimage.tlc.rf.RfValueCalculator;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.LINodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcPeak;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * This class is a command for computing the rf values of the bands 
 * 
 *
 */
public class ComputeRfCalibrationHandler extends AbstractSelectionCommandHandler{
	
	@SuppressWarnings("rawtypes")
	public Object toExecute(ExecutionEvent event) {
		final HashSet<LINodeEditPartRoiTlc> repList = getSelectedRois2(false);
		// With no ROI selected, no command is built and null is returned.
		if(repList.size() > 0){
			
			// The domain comes from the first selected ROI and is used for all of them.
			final TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE
					.getEditingDomain(((Node) repList.iterator().next()
							.getModel()).getElement().eResource()
							.getResourceSet());

			RecordingCommand command = new RecordingCommand(editingDomain,
					Messages.ComputeRfCalibrationDefaultHandler_0) {

				
				@Override
				protected void doExecute() {					
					currentSelection();
					for (Iterator iterator = repList.iterator(); iterator
					.hasNext();) {
						// Each selected element must be a RoiEditPart.
						RoiEditPart roiEP = (RoiEditPart) iterator.next();
						// One calculator per ROI, shared by all lanes and bands of that ROI.
						RfValueCalculator rfValueCalculator = new RfValueCalculator(roiEP);						
						
						for (@SuppressWarnings("rawtypes") Iterator iterator2 = roiEP.getChildren().iterator(); iterator2.hasNext();) {
							// The cast comes before the instanceof test, so every child of the ROI
							// must be a NodeEditPart.
							NodeEditPart laneEPObject = (NodeEditPart) iterator2.next();
							if(laneEPObject instanceof Lane1DEditPart){
								Iterator iterator3 = AreaTypeTlcUtils.getLaneFromEditPart(laneEPObject).getChildren().iterator();
								while (iterator3.hasNext()) {
									// Each lane child must be an AreaTlcPeak; for example, a band
									// whose peak is at (120, 340) gets computeRfValueAt of that
									// point.
									AreaTlcPeak band = (AreaTlcPeak) iterator3.next(); // set rf value for each band
									double rfValue = rfValueCalculator.computeRfValueAt(new Point(band.getPeakX(), band.getPeakY()));
									AreaTlcPeak areaTlcPeak = (AreaTlcPeak)band;
									areaTlcPeak.setRfValue(rfValue);									
								}
							}
						}
					}		
				}

				private void currentSelection() {
					
				}
			};
			// Executing on the stack makes the RF updates one undoable step.
			editingDomain.getCommandStack().execute(command);
		}
		return null;
	}
}
