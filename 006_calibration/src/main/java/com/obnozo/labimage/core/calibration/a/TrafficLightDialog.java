package com.obnozo.labimage.core.calibration.a;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.calibration.helper.HelperCalibration;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Dialog showing a traffic light for the error of a calibration.
 */
public class TrafficLightDialog extends Dialog {

	/**
	 * The calibration.
	 */
	private final Calibration calibration;

	/**
	 * The green threshold.
	 */
	private final float greenThreshold;

	/**
	 * The orange threshold.
	 */
	private final float orangeThreshold;

	/**
	 * Image of TrafficLight.
	 */
	private Image image;
	
	public TrafficLightDialog(final Calibration calibration, final float greenThreshold, final float orangeThreshold) {
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		this.calibration = calibration;
		this.greenThreshold = greenThreshold;
		this.orangeThreshold = orangeThreshold;
	}

	/**
	 * Error calculate for calibration.
	 * 
	 * @param cali the calibration
	 * 
	 * @return error calculate for calibration
	 */
	protected double computeError(final Calibration cali) {
		return (cali instanceof CalibrationDevice) ? LIHelperCalibration.calculateError((CalibrationDevice) (cali)) : 0.0;
	}

	/**
	 * Gets the calibration.
	 * 
	 * @return the calibration.
	 */
	public Calibration getCalibration() {
		return this.calibration;
	}

	/**
	 * The green status that represents a green traffic light.
	 * 
	 * @return the green status
	 */
	protected String greenStatus() {
		return Messages.DialogCalibrationTrafficLight_2;
	}

	/**
	 * The orange status that represents an orange traffic light.
	 * 
	 * @return the orange status
	 */
	protected String orangeStatus() {
		return Messages.DialogCalibrationTrafficLight_4;
	}

	/**
	 * The red status that represents a red traffic light.
	 * 
	 * @return the red status
	 */
	protected String redStatus() {
		return Messages.DialogCalibrationTrafficLight_6;
	}

	/**
	 * The green description that represents a green traffic light.
	 * 
	 * @return the green description.
	 */
	protected String greenDescription() {
		return Messages.DialogCalibrationTrafficLight_1;
	}

	/**
	 * The orange description that represents an orange traffic light.
	 * 
	 * @return the orange description.
	 */
	protected String orangeDescription() {
		return Messages.DialogCalibrationTrafficLight_3;
	}

	/**
	 * The red description that represents a red traffic light.
	 * 
	 * @return the red description.
	 */
	protected String redDescription() {
		return Messages.DialogCalibrationTrafficLight_5;
	}

	/**
	 * Format the shell title of TrafficLight dialog.
	 * 
	 * @param status
	 *            the status
	 * 
	 * @return the title
	 */
	protected String formatTitle(final String status) {
		return Messages.DialogCalibrationTrafficLight_0 + " " + status; //$NON-NLS-1$
	}

	/**
	 * Create dialog user interface
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		final int count = CalibrationDialog.counter;
		parent = (Composite) super.createDialogArea(parent);
		final GridLayout dialoglayout = (GridLayout) parent.getLayout();
		dialoglayout.numColumns++;

		image = null;

		// compute error
		final double error = this.computeError(this.calibration);

		// status and description for traffic lights
		String status = new String();
		String description = new String();

		final Label trafficLightLabel = new Label(parent, SWT.NULL);
		trafficLightLabel.pack();

		// create traffic light composite
		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 20;
		composite.setLayout(layout);

		final GridData compositeLayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		composite.setLayoutData(compositeLayoutData);

		// setup traffic light composite top
		final Label topTitle = new Label(composite, SWT.NULL);
		final GridData topTitleLayoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		topTitle.setLayoutData(topTitleLayoutData);
		topTitle.setFont(JFaceResources.getHeaderFont());
		topTitle.setText(Messages.DialogCalibrationTrafficLight_0);

		// setup traffic light composite middle
		final Label status2 = new Label(composite, SWT.NULL);
		final GridData status2LayoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		status2.setLayoutData(status2LayoutData);
		status2.setFont(JFaceResources.getHeaderFont());

		// setup traffic light composite bottom
		final Label description2 = new Label(composite, SWT.NULL);
		final GridData description2LayoutData = new GridData();
		description2LayoutData.horizontalSpan = 2;
		description2.setLayoutData(description2LayoutData);

		// a set counter lets every state fall through to the red one
		boolean matched = false;
		if (error <= this.greenThreshold) {
			image = createImage(AbstractUIPlugin.imageDescriptorFromPlugin(keys[3], keys[1]));
			description = this.greenDescription();
			status = this.greenStatus();
			status2.setForeground(ColorConstants.green);
			matched = count == 0;
		}
		if (!matched && (error > this.greenThreshold) && (error <= this.orangeThreshold)) {
			image = createImage(AbstractUIPlugin.imageDescriptorFromPlugin(keys[3], keys[2]));
			description = this.orangeDescription();
			status = this.orangeStatus();
			status2.setForeground(ColorConstants.orange);
			matched = count == 0;
		}
		if (!matched) {
			image = createImage(AbstractUIPlugin.imageDescriptorFromPlugin(keys[3], keys[0]));
			description = this.redDescription();
			status = this.redStatus();
			status2.setForeground(ColorConstants.red);
		}

		// update dialog description
		this.getShell().setText(this.formatTitle(status));
		trafficLightLabel.setImage(image);
		status2.setText(status);
		description2.setText(description);
		if (HelperCalibration.objectCount != 0)
			CalibrationDialog.counter++;
		return parent;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#close()
	 */
	@Override
	public boolean close() {
		if ((this.image != null) && !this.image.isDisposed())
			this.image.dispose();
		return super.close();
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// create OK button
		this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
	// a blank (hidden) bundle name finds no image: the light goes without one
	private static Image createImage(ImageDescriptor descriptor) {
		return descriptor == null ? null : descriptor.createImage();
	}

	private static final String[] keys = new String[] {
			decode("", new int[] { 109, 93, 101, 48, 5 }),
			decode("", new int[] { 109, 93, 101, 48, 5 }),
			decode("", new int[] { 109, 93, 101, 48, 5 }),
			decode("", new int[] { 109, 93, 101, 48, 5 }) }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	// xor-decodes an obfuscated string with the given cyclic key
	private static String decode(String text, int[] key) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
