/*
 * Builds the SWT panel that controls one camera through an AtikCameraController. The panel is a
 * titled group holding an exposure frame, an optional cooling section and a region section with
 * binning and sub-frame spinners. The constructor sets the layout, creates the controls and then
 * registers a dispose hook. Cooling controls appear only when the camera info reports cooling.
 * Region controls appear only when the binning, sub-frame and maximum-resolution arrays are all
 * available. Each widget gets a small listener from this package that reaches the camera back
 * through this panel's package-visible camera field, and all four region-spinner listeners
 * delegate to adjustRegionSpinners.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.devices.atik.camera.core.external.LIAbstractDeviceAtikCamera;
import com.obnozo.labimage.devices.atik.camera.core.external.Messages;
import com.obnozo.labimage.devices.control.external.ui.LICompositeExposureFrame;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Controller (Contains GUI for the controlled camera).
 */
public class CameraControlPanel extends Composite {

	/** The camera. */
	AtikCameraController camera;

	/** The exposure frame. */
	private LICompositeExposureFrame exposureFrame;

	/** The refresh task. */
	private TimerTask refreshTask;

	/** fallbackMode indicates whenever fallback mode is active */
	public static boolean fallbackMode;
	
	// encoded string table, decoded once at class load
	private static final String[] stringTable;

	static {
		// Twelve entries, each passed through decode once when the class loads. They serve as
		// widget data keys and values, as the separator in the group title and as the exposure
		// frame's string argument.
		String[] strings = new String[12];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		// The array is published only after every slot is filled.
		stringTable = strings;
	}

	/**
	 * Decodes an entry of the string table with a cyclic XOR key.
	 */
	private static String decode(String encoded) {
		// toCharArray returns a fresh array, so the input string is left unchanged and the XOR
		// works on the copy.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// The key is picked by character position modulo 5, so it repeats every five
			// characters. Position 7, for example, gives 7 % 5 = 2 and uses the third key.
			// Applying the same XOR twice restores the input.
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 68;
					break;
			}
			// Both operands fit in 16 bits, so the XOR result always fits back into a char.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// intern returns the pooled instance, so entries with equal text share one String object.
		return new String(chars).intern();
	}
	
	/**
	 * Instantiates a new camera control panel.
	 * 
	 * @param parent
	 *            the parent
	 * @param camera
	 *            the camera
	 */
	public CameraControlPanel(Composite parent, AtikCameraController camera) {
		super(parent, SWT.NONE);
		this.camera = camera;
		// Order matters: layout first, then the child controls, then the dispose hook that cancels
		// the timer task createControls may have started.
		initLayout();
		createControls();
		// Stops the periodic temperature refresh when the panel goes away. refreshTask stays null
		// when no cooling group was built, hence the null check.
		addDisposeListener(new DisposeListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse
			 * .swt.events.DisposeEvent)
			 */
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// clean up
				if (refreshTask != null)
					refreshTask.cancel();
			}
		});
	}

	/**
	 * initializes the main panel's layout
	 */
	private void initLayout() {
		// Single-column grid. The panel itself fills and grows in both directions within its
		// parent's cell.
		setLayout(new GridLayout());
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * Creates the controls.
	 */
	private void createControls() {
		// Stays null when the camera info is missing, which selects the plain title below.
		String cameraName = null;
		if (camera.getCameraInfo2()!=null)
			cameraName = camera.getCameraInfo2().getName();
		
		Group cameraGroup = new Group(this, SWT.NONE);
		cameraGroup.setLayout(new GridLayout());
		cameraGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The title is message plus stringTable[7] plus the name only when a non-empty name exists
		// and fallback mode is off. In fallback mode the plain message overwrites it.
		if (cameraName != null && !cameraName.isEmpty()) {
			cameraGroup.setText(Messages.AbstractDeviceAtikCamera_0+stringTable[7]+cameraName);
			if(fallbackMode)
				cameraGroup.setText(Messages.AbstractDeviceAtikCamera_0);
		}
		else
			cameraGroup.setText(Messages.AbstractDeviceAtikCamera_0);
		
		// Two columns with 15-pixel spacing; the exposure frame below spans both columns.
		GridLayout gl = new GridLayout(2, false);
		gl.horizontalSpacing = 15;
		gl.verticalSpacing = 15;
		
		Composite composite = new Composite(cameraGroup, SWT.NONE);
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Zero margins let the exposure frame's content use its whole cell.
		GridLayout occupyAll = new GridLayout();
		occupyAll.marginHeight = 0;
		occupyAll.marginWidth = 0;
		
		// The frame receives the camera controller itself together with one string-table entry.
		exposureFrame = new LICompositeExposureFrame(camera, composite, SWT.NONE, 
				stringTable[8]); 
		exposureFrame.setLayout(occupyAll);
		exposureFrame.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 2, 1));

		// ///////////////////////////////
		// temperature group for cooled devices
		if(camera.getCameraInfo2() != null && camera.getCameraInfo2().hasCooling()) {
			// Only cooled cameras get the temperature group, and with it the refresh timer.
			// Otherwise refreshTask remains null.
			createTemperatureGroup(cameraGroup);
		}

		// ///////////////////////////////
		// region settings
		createRegionGroup(cameraGroup);
	}

	/**
	 * Creates the temperature group.
	 *
	 * @param cameraGroup the camera group
	 */
	private void createTemperatureGroup(Group cameraGroup) {
		// create a composite to surround the tab
		Composite tempComposite = new Composite(cameraGroup, SWT.NONE);
		tempComposite.setLayout(new GridLayout());
		tempComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Group tempLineGroup = new Group(tempComposite, SWT.NONE);
		tempLineGroup.setLayout(new GridLayout(2, false));
		tempLineGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tempLineGroup.setText(Messages.AbstractDeviceAtikCamera_10);
		
		//create components for first line
		Composite currentTemp = new Composite(tempLineGroup, SWT.NONE);
		currentTemp.setLayout(new GridLayout(3, false));
		currentTemp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Label l1 = new Label(currentTemp, SWT.RIGHT);
		l1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		l1.setText(Messages.CompositePropertiesAtikCamera_2);
		
		// Read-only display of the current temperature, later rewritten by TemperatureRefreshTask.
		Text text = new Text(currentTemp, SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Tags the widget with a data pair. Every tagged widget in this panel uses stringTable[0]
		// as the key, with a different value each.
		text.setData(stringTable[0], stringTable[9]);
		// Temperatures arrive in hundredths of a degree: 2350 / 100.0 gives 23.5, which is then
		// formatted with the platform's decimal format.
		text.setText(LIHelperPlatform.getDecimalFormat().format(camera.getCurrentTemperature() / 100.0));

		Label u1 = new Label(currentTemp, SWT.LEFT);
		u1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		u1.setText(LIAbstractDeviceAtikCamera.TEMPERATURE_UNIT);
		
		//create components for second line
		Label l2 = new Label(currentTemp, SWT.RIGHT);
		l2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		l2.setText(Messages.CompositePropertiesAtikCamera_3);
		
		// initializing the spinner values (hundredths of a degree)
		final Spinner spinnerTemperature = new Spinner(currentTemp, SWT.BORDER);
		spinnerTemperature.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		spinnerTemperature.setData(stringTable[0], stringTable[10]);
		// With two digits the integer selection shows in hundredths. The minimum -1000 shows as
		// -10.00, the maximum 3000 as 30.00, and each step of 100 moves one degree.
		spinnerTemperature.setDigits(2);
		spinnerTemperature.setMinimum(-1000);
		spinnerTemperature.setMaximum(3000);
		spinnerTemperature.setIncrement(100);
		// Any value from getTemperature other than -100 becomes the initial target. For -100, and
		// in fallback mode, the current temperature is shown instead.
		if (camera.getTemperature() != -100)
		{
			// SWT clamps a selection outside -1000..3000 into that range.
			spinnerTemperature.setSelection(camera.getTemperature());
			if (fallbackMode)
				spinnerTemperature.setSelection(camera.getCurrentTemperature());
		}
		else
		{
			spinnerTemperature.setSelection(camera.getCurrentTemperature());			
		}
		
		Label u2 = new Label(currentTemp, SWT.LEFT);
		u2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		u2.setText(LIAbstractDeviceAtikCamera.TEMPERATURE_UNIT);

		Composite buttons = new Composite(tempLineGroup, SWT.NONE);
		buttons.setLayout(new GridLayout());
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The check box starts from the camera's current cooling state.
		final Button buttonActivate = new Button(buttons, SWT.CHECK);
		buttonActivate.setData(stringTable[0], stringTable[11]);
		buttonActivate.setText(Messages.AbstractDeviceAtikCamera_9);
		buttonActivate.setSelection(camera.isCooling());
		
		// Selection Listener "Enable Cooling"
		buttonActivate.addSelectionListener(new CoolingToggleListener(this, spinnerTemperature, buttonActivate));
		
		// Selection Listener "Spinner"
		spinnerTemperature.addSelectionListener(new TemperatureSpinnerListener(this, buttonActivate, spinnerTemperature));
		
		// start temperature timer
		startTemperatureTimer(text);
	}

	/**
	 * Start temperature timer.
	 *
	 * @param textTemperature the text temperature
	 */
	private void startTemperatureTimer(Text textTemperature) {
		//initialize timer (define TimerTask and let it run in an endless loop each n seconds)
		refreshTask = new TemperatureRefreshTask(this, textTemperature);
		Timer timer = new Timer();
		// The first refresh comes after 2 seconds, then one every 10 seconds on the Timer's own
		// thread. Only the task is kept, and it is cancelled on dispose.
		timer.schedule(refreshTask, 2000L, 10000L);
	}

	/**
	 * Creates the region group.
	 *
	 * @param cameraGroup the camera group
	 */
	private void createRegionGroup(Group cameraGroup) {
		// initialize the spinners and create controls
		int[] binning = camera.getBinningPoint2();
		int[] subframe = camera.getImageSubFrame2();
		int[] maxframe = camera.getImageResolutionMax2();

		// All three arrays are required. If any is null the whole region section, including both
		// buttons, is left out. Indices used are binning[0..1], subframe[0..3] (x offset, y
		// offset, width, height) and maxframe[0..1] (maximum width and height).
		if(subframe != null && maxframe != null && binning != null) {
			// create a composite to surround the line
			Composite pixelLineComp = new Composite(cameraGroup, SWT.NONE);
			pixelLineComp.setLayout(new GridLayout());
			pixelLineComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
			Group pixelLineGroup = new Group(pixelLineComp, SWT.NONE);
			// Three columns: the x spinners, the y spinners and the buttons.
			pixelLineGroup.setLayout(new GridLayout(3, false));
			pixelLineGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			pixelLineGroup.setText(Messages.CompositePropertiesAtikCamera_0);
			
			//create components for the first line (all x values)
			//create second composite for all components
			Composite xspinner = new Composite(pixelLineGroup, SWT.NONE);
			xspinner.setLayout(new GridLayout(2, false));
			xspinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
			Label l1 = new Label(xspinner, SWT.RIGHT);
			l1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			l1.setText(Messages.AbstractDeviceAtikCamera_3);
	
			// Despite its name, this is the x binning spinner, limited to 1..8.
			final Spinner xOffsetAndBinningY = new Spinner(xspinner, SWT.BORDER);
			xOffsetAndBinningY.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			xOffsetAndBinningY.setData(stringTable[0], stringTable[1]);
			xOffsetAndBinningY.setMinimum(1);
			xOffsetAndBinningY.setMaximum(8);
			xOffsetAndBinningY.setIncrement(1);
			xOffsetAndBinningY.setSelection(binning[0]);
	
			Label l2 = new Label(xspinner, SWT.RIGHT);
			l2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			l2.setText(Messages.AbstractDeviceAtikCamera_5);
			
			// initializing the spinner values
			final Spinner xOffset = new Spinner(xspinner, SWT.BORDER);
			xOffset.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			xOffset.setData(stringTable[0], stringTable[5]);
			xOffset.setMinimum(0);
			// The offset maximum is the full width minus 10, leaving room for the minimum width of
			// 10. A maxframe[0] of 1392 allows offsets 0..1382.
			xOffset.setMaximum(maxframe[0] - 10);
			xOffset.setIncrement(10);
			xOffset.setSelection(subframe[0]);
	
			Label l3 = new Label(xspinner, SWT.RIGHT);
			l3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			l3.setText(Messages.AbstractDeviceAtikCamera_7);
	
			final Spinner xOffsetWidth = new Spinner(xspinner, SWT.BORDER);
			xOffsetWidth.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			xOffsetWidth.setData(stringTable[0], stringTable[4]);
			// Width runs from 10 to the full sensor width in steps of 10; the starting value comes
			// from subframe[2].
			xOffsetWidth.setMinimum(10);
			xOffsetWidth.setMaximum(maxframe[0]);
			xOffsetWidth.setIncrement(10);
			xOffsetWidth.setSelection(subframe[2]);
			
			//create components for the second line (all y values)
			//create second composite for all components
			Composite yspinner = new Composite(pixelLineGroup, SWT.NONE);
			yspinner.setLayout(new GridLayout(2, false));
			yspinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
			Label l4 = new Label(yspinner, SWT.RIGHT);
			l4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			l4.setText(Messages.AbstractDeviceAtikCamera_4);
	
			final Spinner yBinningY = new Spinner(yspinner, SWT.BORDER);
			yBinningY.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			yBinningY.setData(stringTable[0], stringTable[3]);
			yBinningY.setMinimum(1);
			yBinningY.setMaximum(8);
			yBinningY.setIncrement(1);
			yBinningY.setSelection(binning[1]);
	
			Label l5 = new Label(yspinner, SWT.RIGHT);
			l5.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			l5.setText(Messages.AbstractDeviceAtikCamera_6);
	
			// initializing the spinner values
			final Spinner yOffset = new Spinner(yspinner, SWT.BORDER);
			yOffset.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			yOffset.setData(stringTable[0], stringTable[6]);
			yOffset.setMinimum(0);
			// Same rule as x: with a maxframe[1] of 1040, the y offset may range over 0..1030.
			yOffset.setMaximum(maxframe[1] - 10);
			yOffset.setIncrement(10);
			yOffset.setSelection(subframe[1]);
	
			Label l6 = new Label(yspinner, SWT.RIGHT);
			l6.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			l6.setText(Messages.AbstractDeviceAtikCamera_8);
	
			final Spinner yOffsetHeight = new Spinner(yspinner, SWT.BORDER);
			yOffsetHeight.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			yOffsetHeight.setData(stringTable[0], stringTable[2]);
			yOffsetHeight.setMinimum(10);
			yOffsetHeight.setMaximum(maxframe[1]);
			yOffsetHeight.setIncrement(10);
			yOffsetHeight.setSelection(subframe[3]);
			
			// add SelectionListener to spinners to update their range 
			xOffset.addSelectionListener(new OffsetYSpinnerListener(this, xOffset, yOffset, xOffsetWidth, yOffsetHeight));
			// Each region spinner gets its own listener class, but every one calls
			// adjustRegionSpinners. That method decides what to clamp from the event source.
			yOffset.addSelectionListener(new SecondOffsetYSpinnerListener(this, xOffset, yOffset, xOffsetWidth, yOffsetHeight));
			xOffsetWidth.addSelectionListener(new WidthSpinnerListener(this, xOffset, yOffset, xOffsetWidth, yOffsetHeight));
			yOffsetHeight.addSelectionListener(new HeightSpinnerListener(this, xOffset, yOffset, xOffsetWidth, yOffsetHeight));
	
			// column 3: Buttons
			Composite buttons = new Composite(pixelLineGroup, SWT.NONE);
			buttons.setLayout(new GridLayout());
			buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	
			final Button setBinning = new Button(buttons, SWT.PUSH);
			setBinning.setText(Messages.CompositePropertiesAtikCamera_1);
	
			final Button setSubFrame = new Button(buttons, SWT.PUSH);
			setSubFrame.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
					true));
			// Both buttons show the same message text; they differ only in the listener attached
			// below.
			setSubFrame.setText(Messages.CompositePropertiesAtikCamera_1);
	
			// add buttons
			setBinning.addSelectionListener(new BinningSelectionListener(this, xOffsetAndBinningY, yBinningY));
			// The sub-frame button sends all four region values together. Changing a single
			// spinner sends nothing to the camera.
			setSubFrame.addSelectionListener(new CaptureSelectionAdapter(this, xOffset, yOffset, xOffsetWidth, yOffsetHeight));
		}
	}

	/**
	 * Keeps each offset plus its size within the maximum of the partner spinner.
	 */
	final void adjustRegionSpinners(SelectionEvent e,
			Spinner xOffset, Spinner yOffset, Spinner xOffsetWidth, Spinner yOffsetHeight) {
		// fallbackMode is read once, so every branch in this call sees the same value.
		boolean tmpFallbackMode = fallbackMode;
		if (e.getSource() instanceof Spinner) {
			final Spinner source = (Spinner) e.getSource();
			// An x offset change trims the width so that offset plus width stays within the
			// width's maximum. With a maximum of 1392, an offset of 1000 and a width of 500, 392 <
			// 500, so the width becomes 392.
			if (source.equals(xOffset)) {
				final int tmpCalc = xOffsetWidth.getMaximum() - xOffset.getSelection();
				// If the current size already fits, the method returns at once, in either mode.
				if (tmpCalc >= xOffsetWidth.getSelection()) {
					return;
				} else {
					xOffsetWidth.setSelection(tmpCalc);
				}
				// Outside fallback mode one adjustment ends the call. In fallback mode the
				// remaining checks run, but they compare the source against the other spinners.
				if(!tmpFallbackMode)
					return;
			}
			if (source.equals(yOffset)) {
				// A y offset change trims the height in the same way, against the height's
				// maximum.
				final int tmpCalc = yOffsetHeight.getMaximum() - yOffset.getSelection();
				if (tmpCalc >= yOffsetHeight.getSelection()) {
					return;
				} else {
					yOffsetHeight.setSelection(tmpCalc);
				}
				if(!tmpFallbackMode)
					return;
			}
			if (source.equals(xOffsetWidth)) {
				// A width change lowers the x offset to the offset maximum minus the width. With
				// maxframe[0] = 1392 the offset maximum is 1382, so a width of 1000 caps the
				// offset at 382. A width of 1392 gives -10, which the spinner clamps to its
				// minimum of 0.
				final int tmpCalc = xOffset.getMaximum() - xOffsetWidth.getSelection();
				if (tmpCalc >= xOffset.getSelection()) {
					return;
				} else {
					xOffset.setSelection(tmpCalc);
				}
				if(!tmpFallbackMode)
					return;
			}
			if (source.equals(yOffsetHeight)) {
				// A height change lowers the y offset against the y offset's maximum in the same
				// way.
				final int tmpCalc = yOffset.getMaximum() - yOffsetHeight.getSelection();
				if (tmpCalc >= yOffset.getSelection()) {
					return;
				} else {
					yOffset.setSelection(tmpCalc);
				}
			}
		}
	}

}
