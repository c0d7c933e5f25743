/*
 * Builds an SWT settings panel for one camera: a group titled with the controller's camera model
 * holds a two-column grid with an exposure frame across both columns, then pixel-format and
 * image-format drop-downs and a master-gain spinner. Each of the two drop-downs and the spinner is
 * tagged through setData with a property key from STRINGS, filled in from
 * controller.getDeviceProperty, and given a listener that writes changes back through the
 * controller. Those listeners receive this composite and reach the exposure frame and gain spinner
 * through its two getters. STRINGS is filled once, when the class loads, by running each stored
 * literal through decode.
 */
package com.obnozo.labimage.devices.ids.ueye.core.controller;

import com.obnozo.labimage.devices.control.external.ui.LICompositeExposureFrame;
import com.obnozo.labimage.devices.ids.ueye.core.external.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class CameraSettingsComposite extends Composite {
	
	/**
	 * Package-private, and read by MasterGainListener through getSpinnerMasterGain to compare with
	 * the device value and to show the value the device actually applied.
	 */
	Spinner masterGainSpinner;
	/**
	 * Read by both format listeners after a format change, so that the exposure spinner shows the
	 * controller's current exposure time.
	 */
	LICompositeExposureFrame exposureFrame;
    /**
     * Static, so it is shared by every instance. It is only read while createControls runs, so
     * changing it later leaves combos that already exist as they are.
     */
    public static boolean reuseFlag;
	/**
	 * Indices 0, 2 and 4 serve as device property keys (pixel format, image format, gain). Index 1
	 * is the setData key under which each control stores its property key, and index 3 is passed
	 * to the exposure frame.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		// The loop bound comes from the array length, and createControls reads indices 0 to 4, so
		// the table must keep at least five entries.
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	// Reverses the XOR masking of the stored string literals
	private static String decode(String s) {
		// Each character is XORed with one of five masks, picked by its position modulo 5. For
		// example, position 7 gives 7 % 5 = 2 and so mask 58. Applying the same masks a second
		// time restores the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 15;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
	
	/**
	 * Layout is set before the children are created. Construction reads device properties, so the
	 * controller must be non-null and able to answer them.
	 */
	public CameraSettingsComposite(Composite parent, UeyeCameraController controller){
		super(parent,SWT.NONE);
		initLayout();
		createControls(controller);
	}

	private void initLayout() {		
		this.setLayout(new GridLayout());
		// This GridData only takes effect if the parent uses a GridLayout.
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	private void createControls(final UeyeCameraController controller) {			
		Group group = new Group(this, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		group.setText(controller.getCameraModel());
		
		// Two columns, a label on the left and its control on the right. The exposure frame spans
		// both columns.
		GridLayout gridLayout1 = new GridLayout(2, false);
		gridLayout1.horizontalSpacing = 15;
		gridLayout1.verticalSpacing = 15;
		
		//controls
		Composite settingsComposite = new Composite(group, SWT.NONE);
		settingsComposite.setLayout(gridLayout1);
		settingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// exposure
		GridLayout exposureLayout = new GridLayout();
		exposureLayout.marginHeight = 0;
		exposureLayout.marginWidth = 0;

		exposureFrame = new LICompositeExposureFrame(controller, settingsComposite, SWT.NONE, STRINGS[3]);
		exposureFrame.setLayout(exposureLayout);
		// A horizontal span of 2 gives the exposure frame the whole row above the label and
		// control pairs.
		exposureFrame.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,2,1));

		// Pixel format
		Label labelPixeFormat = new Label(settingsComposite, SWT.NONE);
		labelPixeFormat.setText(Messages.DeviceIdsUeye_2);		
		String pf = STRINGS[0];
		// Because the combo is READ_ONLY, the user can only pick one of the listed items, and the
		// listener looks up the text by that item's index.
		Combo comboPixelFormat = new Combo(settingsComposite, SWT.BORDER | SWT.READ_ONLY);
		comboPixelFormat.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		comboPixelFormat.setItems(controller.getPixelFormats2());
		comboPixelFormat.setData(STRINGS[1], pf);			
        // The device property is read again on each pass. If no item matches, nothing is selected.
        // With items [A, B, A] and current value A, a false reuseFlag stops at index 0, while a
        // true one goes on and leaves index 2 selected.
        for (int i = 0; i < comboPixelFormat.getItems().length; i++) {
			String currentPixelFormat = controller.getDeviceProperty(pf);
			if(comboPixelFormat.getItems()[i].equals(currentPixelFormat)){
				comboPixelFormat.select(i);
                if (!reuseFlag) break;
			}
		}
		comboPixelFormat.addSelectionListener(new PixelFormatListener(this, comboPixelFormat, controller));
		
		// Image format
		Label labelImageFormat = new Label(settingsComposite, SWT.NONE);
		labelImageFormat.setText(Messages.DeviceIdsUeye_3);
		String imf = STRINGS[2];
		// Unlike the pixel-format loop, the current value here is read once, before the loop.
		String currentImageFormat = controller.getDeviceProperty(imf);			
		Combo comboImageFormat = new Combo(settingsComposite, SWT.BORDER | SWT.READ_ONLY);
		comboImageFormat.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		comboImageFormat.setItems(controller.getImageFormats2());
		comboImageFormat.setData(STRINGS[1], imf);
        for (int i = 0; i < comboImageFormat.getItems().length; i++) {
			if(comboImageFormat.getItems()[i].equals(currentImageFormat)){
				comboImageFormat.select(i);
                if (!reuseFlag) break;
			}
		}
		comboImageFormat.addSelectionListener(new ImageFormatListener(this, comboImageFormat, controller));		
		

		// Master gain
		Label labelMasterGain = new Label(settingsComposite, SWT.NONE);
		GridData dataMasterGain = new GridData(SWT.FILL,SWT.CENTER, true, false);
		labelMasterGain.setLayoutData(dataMasterGain);
		labelMasterGain.setText(Messages.DeviceIdsUeye_1);		
		
		masterGainSpinner = new Spinner(settingsComposite, SWT.BORDER | SWT.LEFT);
		GridData dataSpinnerMasterGain = new GridData(SWT.FILL, SWT.FILL, true, false);
		masterGainSpinner.setLayoutData(dataSpinnerMasterGain);
		masterGainSpinner.setData(STRINGS[1], STRINGS[4]);
		// With range 0 to 100 and increment 2, each arrow step moves the gain by 2.
		masterGainSpinner.setMinimum(0);
		masterGainSpinner.setMaximum(100);
		masterGainSpinner.setIncrement(2);
		// parseInt throws NumberFormatException if the property is not an integer string, and that
		// aborts construction. Spinner.setSelection clamps values outside the range, so a device
		// value of 120 shows as 100.
		int gain = Integer.parseInt(controller.getDeviceProperty(STRINGS[4]));
		masterGainSpinner.setSelection(gain);
		masterGainSpinner.addSelectionListener(new MasterGainListener(this, controller));
		
	}
	
	public Spinner getSpinnerMasterGain(){
		return masterGainSpinner; 
	}

	public LICompositeExposureFrame getCompositeExposureFrame() {
		return exposureFrame;
	}	
}
