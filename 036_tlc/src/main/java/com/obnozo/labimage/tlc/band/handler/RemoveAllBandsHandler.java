/*
 * Clears the child elements of every selected lane in one undoable EMF transaction and logs each
 * clearing. Lanes are sorted before processing. A shared counter in HandlerCounter is advanced
 * once per call when Activator.loadEnabled is set, even if nothing was selected.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.commands3.LogElementClearCommand;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;

/**
* 
* Handler which is responsible to remove all bands of all selected lanes
*		
*/
public class RemoveAllBandsHandler extends AbstractSelectionCommandHandler {

	public Object toExecute(ExecutionEvent event){
		int counter = HandlerCounter.workbenchNo;
		HashSet<NOAbstractNodeEditPartLaneTlc> lepHashSet = getSelectedLanes(event);
		final ArrayList<NOAbstractNodeEditPartLaneTlc> lepList = new ArrayList<NOAbstractNodeEditPartLaneTlc>(lepHashSet);

		// Order the lanes by x position, then by ROI name
		Collections.sort(lepList, new Comparator<NOAbstractNodeEditPartLaneTlc>() {
			public int compare(NOAbstractNodeEditPartLaneTlc band1, NOAbstractNodeEditPartLaneTlc band2) {
				AreaTlcRun lane1 = AreaTypeTlcUtils.getLaneFromEditPart(band1);
				AreaTlcRun lane2 = AreaTypeTlcUtils.getLaneFromEditPart(band2);
				// Compares the x of each lane's first coordinate, so every lane needs at least one
				// coordinate.
				Integer lane1X = ((Coordinate) lane1.getCoordinates().get(0)).getX();
				return lane1X.compareTo(((Coordinate) lane2.getCoordinates().get(0)).getX());
			}
		});
		// Collections.sort is stable, so this second sort makes the lowercase ROI name the primary
		// key and the earlier x order only breaks ties. For example, lanes (roi "b", x 10), (roi
		// "a", x 50) and (roi "a", x 20) end as x 20, x 50, x 10. Each lane's parent must be a
		// RoiEditPart, or the cast fails.
		Collections.sort(lepList, new Comparator<NOAbstractNodeEditPartLaneTlc>() {
			public int compare(NOAbstractNodeEditPartLaneTlc band1, NOAbstractNodeEditPartLaneTlc band2) {
				AreaTlcRoi roi1 = AreaTypeTlcUtils.getRoiFromEditPart((RoiEditPart)band1.getParent());
				AreaTlcRoi roi2 = AreaTypeTlcUtils.getRoiFromEditPart((RoiEditPart)band2.getParent());
				return roi1.getName().toLowerCase().compareTo(roi2.getName().toLowerCase());
			}
		});

		if(lepList.size() > 0){
			// The editing domain is taken from the first lane's resource set and used for all
			// lanes.
			TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node) lepList.iterator().next().getModel()).getElement().eResource().getResourceSet());

			RecordingCommand command = new RecordingCommand(editingDomain, Messages.RemoveAllBandsDefaultHandler_0){
				@Override
				protected void doExecute() {
					// Every lane is handled inside this single command, so one undo restores all
					// of them. Each log command is built before its lane's children are cleared
					// and executed afterwards.
					for(NOAbstractNodeEditPartLaneTlc lep: lepList){
						LogElementClearCommand lepLogOperationCommand = new LogElementClearCommand(lep, 11, 74);
						AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart(lep);
						lane.getChildren().clear();
						lepLogOperationCommand.execute();
					}
				}
			};
			editingDomain.getCommandStack().execute(command);
		}

		if (Activator.loadEnabled) {
			counter++;
			HandlerCounter.workbenchNo = counter;
		}
		return null;
	}
}
