/*
 * Modal prompt shown before a TWAIN calibration capture. The constructor picks one of two
 * preference texts from the useValues flag. createDialogArea formats that text together with the
 * title into a single label. The button bar holds one OK button captioned with the title, so
 * open() returns 0 only when the user confirms.
 */
package com.obnozo.labimage.devices.microtek.bio5000.plus.twain;

import com.obnozo.labimage.core.calibration.external.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CalibrationDialog extends Dialog {
	private String title=Messages.Calibrate;
	private final String message;
	public static int instanceCount = 0;
	
	public CalibrationDialog(Shell parentShell,boolean useValues) {
		super(parentShell);
		// A true flag selects text _6 and false selects _5; because message is final, the choice
		// is fixed for the dialog's lifetime.
		if(useValues)
			message = com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages.PreferencePageMicrotekBio5000Plus_6;
		else
			message = com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages.PreferencePageMicrotekBio5000Plus_5;
	}
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The window title comes from the core calibration bundle, not from this plugin's texts.
		newShell.setText(Messages.DialogCalibrationLabImagerTrInsertGrayWedge_1);
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		{
			Label messageLabel = new Label (composite, SWT.NONE);
			// NLS.bind substitutes {0} with the chosen message and {1} with the title.
			messageLabel.setText(NLS.bind(com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages.DeviceMicrotekBio5000Plus_24, new Object[]{message,title}));
			GridData data = new GridData(GridData.FILL_BOTH);
			messageLabel.setLayoutData(data);
			messageLabel.pack();
		}
		return composite;
	}
	/**
	 * Replaces the default OK/Cancel pair with a single default button, so closing the window is
	 * the only way to leave without returning 0.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, Dialog.OK, title, true);
	}

}
