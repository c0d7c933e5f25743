/*
 * Handles the maximum-range button by passing the three maximum position fields to the owner's
 * moveToRange, which starts a progress dialog with action code 2.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.devices.control.external.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

class MaxRangeButtonListener extends SelectionAdapter {
	private final MoveControlComposite owner;
	
	MaxRangeButtonListener(MoveControlComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The move is started when at least one field has text, so a row with one blank axis is
		// still sent; a warning dialog appears only when all three are empty.
		if(!this.owner.maxXText.getText().isEmpty() || !this.owner.maxYText.getText().isEmpty() ||
				!this.owner.maxZText.getText().isEmpty()){
			this.owner.moveToRange(this.owner.maxXText.getText(), this.owner.maxYText.getText(), this.owner.maxZText.getText());
		}else{
			MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Warning_0, Messages.MoveControlComposite_43);
		}		
	}

}
