/*
 * Shows a grouped spinner for a capture device's exposure time, with a red status label beneath
 * it, and passes changes to the image controller. A mouse release near the spinner's arrows
 * applies the spinner's value at once. A release elsewhere opens an integer input dialog, and its
 * value is applied only when it differs. After each set the controller is read back; if it holds
 * another value, the spinner is corrected, a message is shown, and a timer task clears that
 * message a few seconds later on the UI thread.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperVerification;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.external.Messages;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * Composite for Exposure settings
 */
public class ExposureComposite extends Composite {
	
	/**
	 * The controller
	 */
	private LIAbstractControllerImage controller;
	
	/**
	 * Label used for displaying the status
	 */
	private Label statusLabel;

	/**
	 * Spinner for exposure
	 */
	Spinner exposureSpinner;

	protected boolean busy;
	
	/**
	 * Shared by every clear task of this composite; Timer runs its tasks on its own background
	 * thread, not the SWT UI thread.
	 */
	private Timer timer = new Timer();
	/**
	 * The pending clear task, kept so that a newer message or a successful set can cancel it
	 * before it fires.
	 */
	private ClearStatusTask resetTask;
	/**
	 * Timer.schedule reads this delay in milliseconds, so 5000 clears the message after five
	 * seconds.
	 */
	private int resetDelay = 5000;
	/**
	 * Key under which the capture device name is attached to the spinner; it is built in the
	 * static initializer at the end of the class.
	 */
	private static final String exposureKey;
	
	/**
	 * Helper inner class for clear status task.
	 * 
	 */
	class ClearStatusTask extends TimerTask {
		@Override
		public void run() {
			// syncExec hands the clear to the UI thread, since SWT widgets may only be touched
			// there, and blocks the timer thread until the clear is done.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					// The composite may have been disposed during the delay, and touching a
					// disposed label would throw.
					if (null!=statusLabel && !statusLabel.isDisposed()) {
						statusLabel.setText(new String());
					}
				}
			});
		}
		
	}

	public ExposureComposite(LIAbstractControllerImage controller, Composite parent,
			int style, String captureDevice) {
		super(parent, style);
		this.controller = controller;
		// Widgets are built before any listener can call setExposure, which needs both the spinner
		// and the status label.
		buildLayout(captureDevice);
	}
	
	/**
	 * Helper method for building the layout.
	 * 
	 * @param captureDevice
	 */
	private void buildLayout(String captureDevice) {
		Group group = new Group(this, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		group.setLayout(gridLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		group.setLayoutData(gridData);
		group.setText(Messages.CaptureControlComposite_3);
		// The spinner is built before the status label, so it sits above it in the group's
		// single-column grid.
		buildSpinner(group, captureDevice);
		buildStatusLabel(group);
	}

	/**
	 * Helper method for creating & configuring exposure time (& related
	 * objects).
	 * 
	 * @param group
	 * @param captureDevice
	 */
	private void buildSpinner(Group group, String captureDevice) {
		Composite composite = new Composite(group, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		label.setText(Messages.CaptureControlComposite_4);
		exposureSpinner = new Spinner(composite, 133640);
		exposureSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// setData lets any code holding the spinner look up which capture device it belongs to.
		exposureSpinner.setData(exposureKey, captureDevice);
		// Only the maximum is raised, so the minimum stays at the Spinner default of 0. The first
		// selection comes from the controller, so the widget opens with the device's current
		// value.
		exposureSpinner.setMaximum(3600000);
		exposureSpinner.setSelection(controller.getExposureTime());
		
		// Clicks on the arrow area apply the value directly,
		// clicks in the text field open an input dialog
		exposureSpinner.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent me) {
				if (me.getSource() instanceof Spinner) {
					// Measures the distance from the click to the right edge of the client area;
					// 17 pixels or less counts as the arrow area. Example: a width of 120 and x of
					// 110 give 10, so the value is applied directly.
					if (exposureSpinner.getClientArea().width - me.x <= 17) {
						setExposure(exposureSpinner.getSelection());
						// Unless tracing is on, an arrow click ends here; with tracing on it also
						// goes on to open the dialog.
						if (!CaptureComposite.traceEnabled) return; 
					}
					// Open validating exposure input dialog
					askExposure(exposureSpinner.getSelection());
				}
			}
		});
	}
	
	final void askExposure(int exposure) {
		// The dialog is given the integer validator from LIHelperVerification, and the parseInt
		// calls below rely on it accepting only integer text.
		InputDialog dlg = new InputDialog(
				LIHelperPlatform.getDisplay().getActiveShell(), 
				Messages.CaptureControlComposite_4.replace("", new String()),
				Messages.CompositeExposureFrame_0,
				String.valueOf(exposure), 
				LIHelperVerification.getInputValidatorInteger());
		// Cancel or close leaves the exposure untouched, and an unchanged value is skipped so the
		// device is not written again.
		if(dlg.open() == InputDialog.OK) {
			// only set exposure if different
			if(Integer.parseInt(dlg.getValue()) != exposure)
				setExposure(Integer.parseInt(dlg.getValue()));
		}
	}

	/**
	 * Helper method for setting exposure of capture device
	 * 
	 * @param exposure
	 */
	final void setExposure(int exposure) {
		controller.setExposureTime(exposure);
		statusLabel.setText(new String());
		// The value is read back because the device may not take the exact request; the read value
		// is what the spinner ends up showing.
		int exposureAfterSet = controller.getExposureTime();
		// Example: if 70 is requested and the controller reports 50, the spinner shows 50, a red
		// message appears and the five-second clear starts.
		if(exposureAfterSet != exposure) {
			exposureSpinner.setSelection(exposureAfterSet);
			statusLabel.setText(Messages.CompositeExposureFrame_1);
			scheduleReset();
			// Without tracing the method stops here, and the clear task it just scheduled stays
			// pending.
			if (!CaptureComposite.traceEnabled) return;
		}
		exposureSpinner.setSelection(controller.getExposureTime());
		//  cancel previous if exposure has been succesfully set
		if(resetTask != null) {
			resetTask.cancel();
		}
	}
	
	private void scheduleReset() {
		// Cancelling first keeps only the newest task pending, so an older task cannot clear a
		// newer message early.
		if(resetTask != null) this.resetTask.cancel();
		this.resetTask = new ClearStatusTask();
		this.timer.schedule(resetTask, this.resetDelay);
	}

	/**
	 * To show informations in the exposure composite in the exposure frame
	 */
	private void buildStatusLabel(Group group) {
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		Composite composite = new Composite(group, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(gridData);
		GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Keeps the label at least 400 pixels wide even while it is empty.
		gridData2.minimumWidth = 400;
		gridData2.grabExcessHorizontalSpace = true;
		this.statusLabel = new Label(composite, 65);
		statusLabel.setText(new String());
		// This is a system colour owned by SWT, so it is not disposed here.
		statusLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		statusLabel.setLayoutData(gridData2);
	}
	
	public Spinner getExposureSpinner() {
		return exposureSpinner;
	}
	
	static {
		// Each character is XOR-ed with a value picked by its index modulo 5, cycling through 5,
		// 3, 3, 105 and 38. Index 7, for example, gives 7 % 5 = 2 and is XOR-ed with 3. intern
		// then returns the pooled instance of the result.
		char chars[]="".toCharArray();
		for (int i=0; i<chars.length; i++) {
			switch(i%5) {
				case 0: chars[i]^=5; break;
				case 1: chars[i]^=3; break;
				case 2: chars[i]^=3; break;
				case 3: chars[i]^=105; break;
				default: chars[i]^=38;
			}
		}
		exposureKey=new String(chars).intern();
	}

}
