/*
 * Shows the calibration prompt with a fixed title and a localized body naming the scan mode
 * (transmissive or reflective) and the calibrate word. The one button reuses that calibrate word,
 * so the text and button match.
 */
package com.obnozo.labimage.devices.epson.perfection.v800.calibration;

import com.obnozo.labimage.core.calibration.external.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog shown during calibration. 
 * 
 */
public class CalibrationDialog extends Dialog {

	private final String modeText;
	/**
	 * Used by both the body text and the OK button label.
	 */
	private String calibrateText = Messages.Calibrate;
	
	/**
	 * Create dialog, parameter select which text will be shown.
	 * 
	 * @param parentShell the parent shell
	 * @param isTransmissive true for the transmissive text, false for the reflective text
	 */
	public CalibrationDialog(Shell parentShell, boolean isTransmissive){
		super (parentShell);

		// The mode is fixed at construction, since createDialogArea only reads this final field.
		this.modeText = isTransmissive?com.obnozo.labimage.core.helper.external.Messages.Transmissive:com.obnozo.labimage.core.helper.external.Messages.Reflective;
		
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(Messages.DialogCalibrationLabImagerTrInsertGrayWedge_1);

	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
    
		Label label = new Label(composite, SWT.NONE);
		// NLS.bind puts the mode text into {0} and the calibrate text into {1} of the message.
		label.setText(NLS.bind(com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_24,new Object[]{modeText,calibrateText}));
		label.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		label.pack();

		return composite;
	}
	
  /**
   * Overrides the default OK/Cancel pair to give only an OK button, made the default button so
   * Enter triggers it.
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
      // create OK button
      createButton(parent, IDialogConstants.OK_ID,
              calibrateText, true);
  }
}
