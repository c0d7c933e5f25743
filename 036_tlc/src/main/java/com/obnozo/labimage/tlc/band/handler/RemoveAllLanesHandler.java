/*
 * Clears the children of each selected ROI, sorted by lowercase name, with one recorded EMF
 * command per ROI and a log command run after each. The editing domain of the first ROI serves all
 * of them, and an empty selection executes nothing.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.commands3.LogElementClearCommand;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcRoi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;

public class RemoveAllLanesHandler extends AbstractSelectionCommandHandler{

	public Object toExecute(ExecutionEvent event) {
		HashSet<RoiEditPart> repHashSet = getSelectedRois2(false);
		final ArrayList<RoiEditPart> repList = new ArrayList<RoiEditPart>(repHashSet);
		
		// Order the ROIs
		Collections.sort(repList, new Comparator<RoiEditPart>() {
			public int compare(RoiEditPart roi1, RoiEditPart roi2) {
				AreaTlcRoi roi1Element = AreaTypeTlcUtils.getRoiFromEditPart(roi1);
				AreaTlcRoi roi2Element = AreaTypeTlcUtils.getRoiFromEditPart(roi2);
				return roi1Element.getName().toLowerCase().compareTo(roi2Element.getName().toLowerCase());
			}
		});
				
		if(repList.size() > 0) {
	    TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node) repList.iterator().next().getModel()).getElement().eResource().getResourceSet());
      
	    // Unlike the band handler, each ROI gets its own command, so each is undone separately.
	    // The log command is created before the command runs and executed after it, outside the
	    // recorded change.
	    for(final RoiEditPart rep : repList) {
				LogElementClearCommand repLogOperationCommand = new LogElementClearCommand(rep, 10, 73);
				
	    	RecordingCommand command = new RecordingCommand(editingDomain, Messages.RemoveAllLanesDefaultHandler_removeAllLanesCommandName){
					@Override
					protected void doExecute() {	
						AreaTlcRoi roi = AreaTypeTlcUtils.getRoiFromEditPart(rep);
						roi.getChildren().clear();
		  			}
	    	};
	    	editingDomain.getCommandStack().execute(command);
	    	repLogOperationCommand.execute();
	    }
		}
    return null;
	}	
}
