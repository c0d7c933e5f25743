package com.obnozo.labimage.devices.dynex.dynablot.core.dialogs;

import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.devices.dynex.dynablot.core.device.ProtocolReports;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CalibrationTrafficLightDialog extends Dialog
{	
	private Image image;
	private Calibration calibration;
	private float[] lowerLimits;
	private float[] uppperLimits;
	private float[] lowerWarnings;
	private float[] upperWarnings;
	
	public CalibrationTrafficLightDialog(Calibration calibration, float[] lowerLimits, 
			float[] upperLimits, float[] lowerWarnings, float[] upperWarnings){
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.calibration	= calibration;
		this.lowerLimits	= lowerLimits;
		this.uppperLimits	= upperLimits;
		this.lowerWarnings	= lowerWarnings;
		this.upperWarnings	= upperWarnings;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogMainComposite = (Composite)super.createDialogArea(parent);
		((GridLayout)dialogMainComposite.getLayout()).numColumns++;
		image = null;
		double[] calibrationFactors = calculateLimits(calibration);
		String title = new String();
		String displayMessage = new String();
		Label imageLabel = new Label(dialogMainComposite, SWT.NONE);
		imageLabel.pack();
		Composite textComposite = new Composite(dialogMainComposite, SWT.NONE);
		GridLayout textCompositeGridLayout = new GridLayout(2, false);
		textCompositeGridLayout.verticalSpacing = 20;
		textComposite.setLayout(textCompositeGridLayout);
		textComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		Label titleLabel = new Label(textComposite, SWT.NONE);
		titleLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		titleLabel.setFont(JFaceResources.getHeaderFont());
		titleLabel.setText(Messages.DialogCalibrationTrafficLight_0);
		Label displayMessageLabel = new Label(textComposite, SWT.NONE);
		displayMessageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		displayMessageLabel.setFont(JFaceResources.getHeaderFont());
		Label description = new Label(textComposite, SWT.NONE);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		description.setLayoutData(gridData);
		int intesityLevel = -1;
		for (int i = 0; i < calibrationFactors.length; i++) {
			int	level	= ProtocolReports.classifyIntensity(calibrationFactors[i], 
					this.lowerLimits[i],
				this.uppperLimits[i],
				this.lowerWarnings[i],
				this.upperWarnings[i]);
			if(level > intesityLevel){
				intesityLevel = level;
			}
		}
		switch (intesityLevel)
		{
			case 0:
			{
				image = createImage(AbstractUIPlugin.imageDescriptorFromPlugin(strings[1], strings[0]));
				title = getGreenTitle();
				displayMessage = getGreenDescription();
				displayMessageLabel.setForeground(ColorConstants.green);
			} break;

			case 1:
			{
				image = createImage(AbstractUIPlugin.imageDescriptorFromPlugin(strings[1], strings[3]));
				title = getOrangeTitle();
				displayMessage = getOrangeDescription();
				displayMessageLabel.setForeground(ColorConstants.orange);
			} break;

			default:
			{
				image = createImage(AbstractUIPlugin.imageDescriptorFromPlugin(strings[1], strings[2]));
				title = getRedTitle();
				displayMessage = getRedDescription();
				displayMessageLabel.setForeground(ColorConstants.red);
			} break;
		}

		this.getShell().setText(createTitle(displayMessage));
		imageLabel.setImage(image);
		description.setText(title);
		displayMessageLabel.setText(displayMessage);
		return dialogMainComposite;
	}
	

	// no bundle holds the light images: the light goes without one
	private static Image createImage(ImageDescriptor descriptor) {
		return descriptor == null ? null : descriptor.createImage();
	}

	public double[] calculateLimits(Calibration calibration)
	{
		return ProtocolReports.computeCalibrationFactors(calibration);
	}

	protected String getGreenDescription() { return Messages.DialogCalibrationTrafficLight_2; }
	protected String getOrangeDescription() { return Messages.DialogCalibrationTrafficLight_4; }
	protected String getRedDescription() { return Messages.DialogCalibrationTrafficLight_6; }
	protected String getGreenTitle() { return Messages.DialogCalibrationTrafficLight_1;  }
	protected String getOrangeTitle() { return Messages.DialogCalibrationTrafficLight_3; }
	protected String getRedTitle() { return Messages.DialogCalibrationTrafficLight_5; }

	protected String createTitle(String status)
	{
		return Messages.DialogCalibrationTrafficLight_0 + " " + status;
	}
///////////////////////////////////////////////////////////////////////////////
/// class variables       	
// Constants
	private static final 	String[]	strings			= new String[] {
		decode("po{\u0016\u000Fc{_/\u0003|{\"`~j"), 
		decode("\\&\u0014/#JZ8> gR\u0010&7"), 
		decode("(!>&<\u0013\f>#id!\u0018\u0004<!$"), 
		decode("\"i<'!\u0013\f>& ,!J")
	};

	/**
	 * Reverses the XOR masking of the stored string constants.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 94; break;
				case 1: key = 60; break;
				case 2: key = 23; break;
				case 3: key = 105; break;
				default: key = 115; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
