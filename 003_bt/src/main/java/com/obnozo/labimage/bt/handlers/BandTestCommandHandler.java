/*
 * Sets a band's status by running a BandStatusChangeCommand through CommandExecutor, taking both
 * the band and the new status from the triggering SWT event.
 */
package com.obnozo.labimage.bt.handlers;

import datamodelbt.AreaBtBand;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Event;

import com.obnozo.labimage.bt.commands.emf.BandStatusChangeCommand;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;

/**
 * Command handler for toggle band status
 * 
 */
public class BandTestCommandHandler extends BtCommandHandler {

	@Override
	public Object toExecute(ExecutionEvent event) {
		
		// The trigger must be an SWT Event whose data is an Object array holding the band at index
		// 0 and the status at index 1.
		AreaBtBand band = (AreaBtBand) ((Object[]) ((Event)event.getTrigger()).data)[0];
			
		String newStatus = ((Object[]) ((Event)event.getTrigger()).data)[1].toString();

		BandStatusChangeCommand cmd = new BandStatusChangeCommand(newStatus, band);
		CommandExecutor.execute2(cmd);	
		
		return null;
	}

}
