/*
 * Shows an input dialog parented to the active shell, whose message line is a fixed prefix
 * followed by the caller's title. It checks input with the given validator, or with LongValidator
 * when none is passed. It adds a checkbox under the input field, and the checkbox's last state can
 * be read through isForceCalibration once the dialog closes.
 */
package com.obnozo.labimage.core.calibration.a;

import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TwainInputDialog extends InputDialog {

	/**
	 * Stays false unless the user ticks the checkbox.
	 */
	boolean forceCalibration = false;
	
	public TwainInputDialog(String title, String initValue, IInputValidator validator){
			super(LIHelperPlatform.getDisplay().getActiveShell(), 
					Messages.HelperCalibrationTwain_16, 
					Messages.HelperCalibrationTwain_17 +title, 
					initValue, 
					validator!=null?validator:new LongValidator());
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);
		Button check = new Button(composite, SWT.CHECK);
		check.setText(Messages.HelperCalibrationTwain_21);
		check.addSelectionListener(new SelectionAdapter() {			
			public void widgetSelected(SelectionEvent e) {				
				// The listener stores the state on every toggle, so ticking and then unticking the
				// box leaves the flag false.
				forceCalibration = ((Button)e.widget).getSelection();
			}
		});
		return composite;
	}
	
	public boolean isForceCalibration(){
		return forceCalibration;
	}
}
