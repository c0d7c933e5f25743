/*
 * Shows an up button and a down button that drive the Z axis through a move controller, and can
 * also watch a serial port's DSR line. With a speed selected, pressing a button starts a move and
 * releasing it stops the move; without a speed, a click makes a relative step. Each move, stop and
 * wait call to the controller runs on a new thread. When DSR goes high, the composite records it
 * and either finishes a pending Z calibration or stops the device, and the down button starts no
 * continuous move while DSR stays high. Button images are loaded before the buttons are made and
 * are freed when the composite is disposed.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.devices.control.capture.ObnozoSwitchPort;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerMoveXYZ;

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.TooManyListenersException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ZDriveComposite extends Composite {

	/**
	 * Built by the static block below; imagePaths takes its first two entries.
	 */
	private static final String[] resourceStrings;

	static {
		// Each character of each string is XOR-ed with a value chosen by its index modulo 5,
		// cycling through 103, 15, 20, 32 and 126; index 6, for example, gives 6 % 5 = 1 and uses
		// 15. The interned results keep the order of the inputs.
		String[] encoded = new String[] { "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char chars[] = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				switch (i % 5) {
					case 0: chars[i] ^= 103; break;
					case 1: chars[i] ^= 15; break;
					case 2: chars[i] ^= 20; break;
					case 3: chars[i] ^= 32; break;
					default: chars[i] ^= 126;
				}
			}
			decoded[n] = new String(chars).intern();
		}
		resourceStrings = decoded;
	}

	/**
	 * Resource paths of the button images
	 */
	private final String[] imagePaths = new String[] { 
			resourceStrings[0], 
			resourceStrings[1] };

	/**
	 * Contains the button images
	 */
	private Image[] images;

	/**
	 * Last DSR state reported by the serial port.
	 */
	boolean dsrState;
	
	/**
	 * The controller used to control the device
	 */
	LIAbstractControllerMoveXYZ controller;
	
	/**
	 * The serial port device
	 */
	private ObnozoSwitchPort device;

	public ZDriveComposite(Composite parent, LIAbstractControllerMoveXYZ controller, ObnozoSwitchPort device) {
		super(parent, SWT.NONE);
		this.device = device;
		this.controller = controller;
		
		initLayout();
		loadImages(); // these images are used by functions called in this method
		createButtons();
		// Without a device no listener is registered, so dsrState stays false and downward presses
		// are never blocked.
		if(device != null) {
			listenToSerialPort();
		}
		
		// SWT images hold native resources that garbage collection does not free, so they are
		// released together with the composite.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				disposeImages();
			}
		});
	}
	
	/**
	 * Registers a listener for DSR changes on the device's serial port.
	 */
	private void listenToSerialPort() {
		SerialPort port = device.getPort();
		if (port != null) {
			try {
				// The listener runs on the serial library's event thread, not the UI thread. It
				// writes dsrState, which the down button's handler then reads.
				port.addEventListener(new SerialPortEventListener() {
					@Override
					public void serialEvent(SerialPortEvent event) {
						switch (event.getEventType()) {
						case SerialPortEvent.DSR:
							dsrState = event.getNewValue();
							// A high DSR with an uncalibrated Z axis ends the calibration; unless
							// tracing is on, the break then skips the stop below.
							if (dsrState && (controller != null)  && !(controller.isCalibratedZ())) { 
								controller.finishCalibrationZ();
								if (!CaptureComposite.traceEnabled) break;
							}
							// Otherwise a high DSR stops the device, and a low DSR only updates
							// dsrState.
							if (dsrState && (controller != null))
								controller.stopDevice();
							break;
						}
					}
				});				
			} catch (TooManyListenersException e) {
				// If another listener is already attached, the error is printed and the port is
				// still configured below.
				e.printStackTrace(); 
			}
			// DTR is raised and only DSR notification is turned on; each other event type is
			// switched off, so the switch above sees only DSR events.
			port.setDTR(true);
			port.notifyOnDSR(true);
			port.notifyOnDataAvailable(false);
			port.notifyOnOutputEmpty(false);
			port.notifyOnBreakInterrupt(false);
			port.notifyOnCarrierDetect(false);
			port.notifyOnCTS(false);
			port.notifyOnFramingError(false);
			port.notifyOnOverrunError(false);
			port.notifyOnParityError(false);
			port.notifyOnRingIndicator(false);
		}
	}
	
	private void initLayout() {
		setLayout(new GridLayout());
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * Loads the button images
	 */
	private void loadImages() {
		// Images load only once; a second call keeps the existing ones.
		if (images == null) {
			images = new Image[imagePaths.length];
			for (int i = 0; i < imagePaths.length; i++)	 {
				// Paths are resolved relative to this class's package unless they start with a
				// slash. The null device makes SWT use the current or default display.
				InputStream is = ZDriveComposite.class.getResourceAsStream(imagePaths[i]);
				ImageData imageData = new ImageData(is);
				images[i] = new Image(null, imageData);
				try {
					// The stream is closed only after ImageData has read it.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void createButtons() {
		Button zupButton, zdownButton;
		
		zupButton = new Button(this, SWT.PUSH);
		zupButton.setImage(images[0]);
		zupButton.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, true, true));
		zupButton.addMouseListener(new MouseAdapter() {
			// Press and release drive a continuous move, and the selection listener below drives a
			// step. isSpeedSelected in startMove, stopMove and moveRelative decides which of them
			// acts, so only one form acts per click.
			public void mouseDown(MouseEvent e) {
				startMove(8);
			}
			public void mouseUp(MouseEvent e) {
				stopMove();
			}
		});
		zupButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveRelative(8);
			}
		});
		
		// An empty label between the buttons takes the spare vertical space, which pushes one
		// button to the top and the other to the bottom.
		Label void_label = new Label(this, 1);
		void_label.setText("");
		void_label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		
		zdownButton = new Button(this, SWT.PUSH);
		zdownButton.setImage(images[1]);
		zdownButton.setLayoutData(new GridData(SWT.CENTER, SWT.END, true, true));
		zdownButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// While DSR is high the down button starts no continuous move, but its release
				// still sends a stop when a speed is selected.
				if (!dsrState) startMove(9);
			}
			public void mouseUp(MouseEvent e) {
				stopMove();
			}
		});
		zdownButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveRelative(9);
			}
		});
	}
	
	/**
	 * The move runs on its own thread and a second thread waits on the device, so the UI thread
	 * returns at once.
	 */
	final void startMove(int direction) {
		if (controller.isSpeedSelected()) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				controller.moveZDrive(direction);
			}
		}).start();
		waitForDevice();
		}
	}
	
	final void stopMove() {
		if (controller.isSpeedSelected())
		new Thread(new Runnable() {
			@Override
			public void run() {
				controller.stopDevice();
			}
		}).start();
	}
	
	/**
	 * Steps apply only when no speed is selected, the opposite of startMove and stopMove.
	 */
	final void moveRelative(int direction) {
		if (!controller.isSpeedSelected()) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				controller.setRelativePositionZ(direction);
			}
		}).start();
		waitForDevice();
		}
	}
	
	protected void disposeImages() {
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				if (images[i] != null)
					images[i].dispose();
			}
			// Clearing the array makes a second dispose do nothing and lets loadImages load the
			// images again.
			images = null;
		}
	}
	
	private void waitForDevice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This thread is not joined, so nothing here waits for it to finish.
				controller.waitingForDevice();
			}
		}).start();
	}
	
}
