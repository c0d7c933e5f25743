/*
 * Clears the RF calibration of every selected ROI and then recomputes the RF value of every band
 * in it. For each ROI, one recorded transaction destroys each RfLine child through that edit
 * part's own destroy command. It then builds an RfValueCalculator from the ROI and writes a fresh
 * RF value into each band of each lane. GLP actions are logged before and after each ROI's work,
 * and the whole command goes through the editing domain's command stack.
 */
package com.obnozo.labimage.tlc.background.calculation;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.rf.RfValueCalculator;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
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
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * This class is a command for removing a rf calibration 
 * 
 *
 */
public class ClearRfCalibrationHandler extends AbstractSelectionCommandHandler{
	
	/**
	 * One logger shared by all instances; doExecute uses it for the before and after GLP entries.
	 */
	private static LILog log = new LILog(ClearRfCalibrationHandler.class);
	
	@Override
	protected int getFeatureID() {
		return 4;
	}
	
	@Override
	public long getFirmCode() {
		
		return 100827L;
	}

	@Override
	public long getProductCode() {
		return 440L;
	}

	public Object toExecute(ExecutionEvent event) {
		final HashSet<LINodeEditPartRoiTlc> repList = getSelectedRois2(false);
		// With an empty selection nothing runs and the method still returns null.
		if(repList.size() > 0){
			
			// The editing domain comes from the resource set of the first selected ROI's element,
			// and the changes to all selected ROIs are made in that one domain.
			final TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE
					.getEditingDomain(((Node) repList.iterator().next()
							.getModel()).getElement().eResource()
							.getResourceSet());

			// Changes made in doExecute are recorded, so the line deletions and the RF updates
			// undo as a single step.
			RecordingCommand command = new RecordingCommand(editingDomain,
					Messages.ClearRfCalibrationDefaultHandler_ClearRFCommandName) {

				@Override
				protected void doExecute() {
					for (Iterator iterator = repList.iterator(); iterator
							.hasNext();) {
						// The cast requires every selected element to be a RoiEditPart, or a
						// ClassCastException stops the transaction.
						RoiEditPart roiEP = (RoiEditPart) iterator.next();
						log.glpAction(13, Messages.ElementTypeGlp_roi, 
								((Area)((Node)roiEP.getModel()).getElement()).getName(), Messages.ClearQuantificationDefaultHandler_4, null);							
				
						for (@SuppressWarnings("rawtypes") Iterator iterator2 = roiEP.getChildren().iterator(); iterator2.hasNext();) {
							Object laneEPObject = iterator2.next();
							if(laneEPObject instanceof RfLineEditPart){
								RfLineEditPart rfEditPart = (RfLineEditPart)laneEPObject;
								Area area = AreaTypeTlcUtils.getAreaFromEditPart(rfEditPart);
								// The false argument asks for no confirmation, so each line is
								// deleted without prompting.
								DestroyElementRequest req = new DestroyElementRequest (area, false);
								Command com = rfEditPart.getCommand(new EditCommandRequestWrapper(req));
								
								// The delete command runs directly inside the current recording
								// transaction instead of on the stack, so it becomes part of the
								// outer undoable command.
								com.execute();
							}
						}
						
						// The calculator is built only after the deletion loop has finished.
						RfValueCalculator rfValueCalculator = new RfValueCalculator(roiEP);
						
						for (@SuppressWarnings("rawtypes") Iterator iterator2 = roiEP.getChildren().iterator(); iterator2.hasNext();) {
							Object laneEPObject = iterator2.next();
							if(laneEPObject instanceof Lane1DEditPart){
								@SuppressWarnings("rawtypes")
								Iterator iterator3 = AreaTypeTlcUtils.getAreaFromEditPart((NodeEditPart)laneEPObject).getChildren().iterator();
								while (iterator3.hasNext()) {
									// Every child of a lane's area must be an AreaTlcPeak, or the
									// cast fails.
									AreaTlcPeak band = (AreaTlcPeak) iterator3.next(); // set rf value for each band
									double rfValue = rfValueCalculator.computeRfValueAt(new Point(band.getPeakX(), band.getPeakY()));
									AreaTlcPeak areaTlcPeak = (AreaTlcPeak)band;
									areaTlcPeak.setRfValue(rfValue);									
								}
							}
						}
						
						log.glpAction(14, Messages.ElementTypeGlp_roi, 
								((Area)((Node)roiEP.getModel()).getElement()).getName(), Messages.ClearQuantificationDefaultHandler_4 , null);							
					}
				}
			};
			// Running the command through the stack runs doExecute and makes the whole change
			// undoable.
			editingDomain.getCommandStack().execute(command);
		}
		return null;
	}

	
}
