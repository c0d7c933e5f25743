/*
 * Builds a panel of eight arrow toggle buttons around a center label, and drives an XYZ move
 * controller from those buttons and from the numeric keypad. Each direction is an int code from 0
 * to 7, shared by the buttons, the keypad filters and the arrowImages array; keypad 8, 2, 4, 6, 7,
 * 9, 1 and 3 give codes 0 to 7 in that order. Pressing starts a move and releasing stops it: with
 * a speed selected the controller moves until stopDevice is called, otherwise one relative step is
 * requested. Every controller call runs on a new background thread, so the UI thread does not
 * block on the device. The dispose listener removes the display-wide key filters and disposes the
 * images.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerMoveXYZ;
import com.obnozo.labimage.devices.control.external.Messages;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

public class MoveControlComposite3 extends Composite {

	LIAbstractControllerMoveXYZ controller;
	/**
	 * Resource paths taken from the decoded table and ordered by direction code, so arrowImages[d]
	 * is the icon for direction d; the static initializer fills strings before any instance field
	 * initializer runs.
	 */
	private final String[] imageResources = { MoveControlComposite3.strings[2], MoveControlComposite3.strings[1],
			MoveControlComposite3.strings[0], MoveControlComposite3.strings[7], MoveControlComposite3.strings[6],
			MoveControlComposite3.strings[4], MoveControlComposite3.strings[3], MoveControlComposite3.strings[5] };

	private Image[] arrowImages;
	/**
	 * Direction held by a keypad key, or -1 when none; within this class only the key filters read
	 * or change it, so mouse-started moves neither set nor check it.
	 */
	int pressedDirection = -1;
	private Listener keyPressFilter;

	private Listener keyReleaseFilter;

	private static final String[] strings;

	static {
		// Fills nine slots by XOR-ing each character of a source string with the key cycle 121, 3,
		// 90, 1, 101, picked by position modulo 5; for example, position 7 gives 7 % 5 = 2 and key
		// 90.
		String[] decoded = new String[9];
		int index = 0;
		String current = ""; //$NON-NLS-1$
		// Phase starts at -1 so the default branch stores slot 0 first, then phases 0 to 6 store
		// slots 1 to 7, and phase 7 stores slot 8 and leaves the loop.
		int phase = -1;
		decoding: for (;;) {
			char[] chars = current.toCharArray();
			int length = chars.length;
			int position = 0;
			while (position < length) {
				int key;
				switch (position % 5) {
				case 0: {
					key = 121;
					break;
				}

				case 1: {
					key = 3;
					break;
				}

				case 2: {
					key = 90;
					break;
				}

				case 3: {
					key = 1;
					break;
				}

				default: {
					key = 101;
					break;
				}

				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}

			// Interned so equal decoded texts share one String instance.
			String value = new String(chars).intern();
			switch (phase) {
			case 0: {
				decoded[index] = value;
				index = 2;
				current = ""; //$NON-NLS-1$
				phase = 1;
				break;
			}

			case 1: {
				decoded[index] = value;
				index = 3;
				current = ""; //$NON-NLS-1$
				phase = 2;
				break;
			}

			case 2: {
				decoded[index] = value;
				index = 4;
				current = ""; //$NON-NLS-1$
				phase = 3;
				break;
			}

			case 3: {
				decoded[index] = value;
				index = 5;
				current = ""; //$NON-NLS-1$
				phase = 4;
				break;
			}

			case 4: {
				decoded[index] = value;
				index = 6;
				current = ""; //$NON-NLS-1$
				phase = 5;
				break;
			}

			case 5: {
				decoded[index] = value;
				index = 7;
				current = ""; //$NON-NLS-1$
				phase = 6;
				break;
			}

			case 6: {
				decoded[index] = value;
				index = 8;
				current = ""; //$NON-NLS-1$
				phase = 7;
				break;
			}

			case 7: {
				decoded[index] = value;
				break decoding;
			}

			default: {
				decoded[index] = value;
				index = 1;
				current = ""; //$NON-NLS-1$
				phase = 0;
			}

			}

		}
		strings = decoded;
	}

	/**
	 * Order matters: loadImages must run before createButtonGroup because each button indexes
	 * arrowImages, and the key filters are registered last, once the composite is built.
	 */
	public MoveControlComposite3(final Composite parent, final int style, final LIAbstractControllerMoveXYZ controller) {
		super(parent, style);
		this.controller = controller;
		setupLayout();
		loadImages();
		createButtonGroup();
		addListeners();
	}

	private void addListeners() {

		// Disposal is the only path that removes the display filters and frees the images.
		addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(final DisposeEvent e) {
				releaseResources();
			}

		});

		// keypad keys start a movement while no other direction is active
		this.keyPressFilter = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// While a key's direction is active, further KeyDown events, including repeats of
				// the same key and presses of other keypad keys, are ignored because
				// pressedDirection is no longer -1.
				switch (event.keyCode) {
				case SWT.KEYPAD_1:
					if (MoveControlComposite3.this.pressedDirection == -1) {
						MoveControlComposite3.this.pressedDirection = 6;
						startMove(MoveControlComposite3.this.pressedDirection);
					}
					break;
				case SWT.KEYPAD_2:
					if (MoveControlComposite3.this.pressedDirection == -1) {
						MoveControlComposite3.this.pressedDirection = 1;
						startMove(MoveControlComposite3.this.pressedDirection);
					}
					break;
				case SWT.KEYPAD_3:
					if (MoveControlComposite3.this.pressedDirection == -1) {
						MoveControlComposite3.this.pressedDirection = 7;
						startMove(MoveControlComposite3.this.pressedDirection);
					}
					break;
				case SWT.KEYPAD_4:
					if (MoveControlComposite3.this.pressedDirection == -1) {
						MoveControlComposite3.this.pressedDirection = 2;
						startMove(MoveControlComposite3.this.pressedDirection);
					}
					break;
				case SWT.KEYPAD_6:
					if (MoveControlComposite3.this.pressedDirection == -1) {
						MoveControlComposite3.this.pressedDirection = 3;
						startMove(MoveControlComposite3.this.pressedDirection);
					}
					break;
				case SWT.KEYPAD_7:
					if (MoveControlComposite3.this.pressedDirection == -1) {
						MoveControlComposite3.this.pressedDirection = 4;
						startMove(MoveControlComposite3.this.pressedDirection);
					}
					break;
				case SWT.KEYPAD_8:
					if (MoveControlComposite3.this.pressedDirection == -1) {
						MoveControlComposite3.this.pressedDirection = 0;
						startMove(MoveControlComposite3.this.pressedDirection);
					}
					break;
				case SWT.KEYPAD_9:
					if (MoveControlComposite3.this.pressedDirection == -1) {
						MoveControlComposite3.this.pressedDirection = 5;
						startMove(MoveControlComposite3.this.pressedDirection);
					}
					break;
				default:
					break;
				}
			}
		};

		// releasing the key of the active direction stops the movement
		this.keyReleaseFilter = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// A release stops the move only when it belongs to the key that started it;
				// holding 8 (direction 0) and releasing 6 leaves pressedDirection at 0 and the
				// move running.
				switch (event.keyCode) {
				case SWT.KEYPAD_1:
					if (MoveControlComposite3.this.pressedDirection == 6) {
						MoveControlComposite3.this.pressedDirection = -1;
						stopMove();
					}
					break;
				case SWT.KEYPAD_2:
					if (MoveControlComposite3.this.pressedDirection == 1) {
						MoveControlComposite3.this.pressedDirection = -1;
						stopMove();
					}
					break;
				case SWT.KEYPAD_3:
					if (MoveControlComposite3.this.pressedDirection == 7) {
						MoveControlComposite3.this.pressedDirection = -1;
						stopMove();
					}
					break;
				case SWT.KEYPAD_4:
					if (MoveControlComposite3.this.pressedDirection == 2) {
						MoveControlComposite3.this.pressedDirection = -1;
						stopMove();
					}
					break;
				case SWT.KEYPAD_6:
					if (MoveControlComposite3.this.pressedDirection == 3) {
						MoveControlComposite3.this.pressedDirection = -1;
						stopMove();
					}
					break;
				case SWT.KEYPAD_7:
					if (MoveControlComposite3.this.pressedDirection == 4) {
						MoveControlComposite3.this.pressedDirection = -1;
						stopMove();
					}
					break;
				case SWT.KEYPAD_8:
					if (MoveControlComposite3.this.pressedDirection == 0) {
						MoveControlComposite3.this.pressedDirection = -1;
						stopMove();
					}
					break;
				case SWT.KEYPAD_9:
					if (MoveControlComposite3.this.pressedDirection == 5) {
						MoveControlComposite3.this.pressedDirection = -1;
						stopMove();
					}
					break;
				default:
					break;
				}
			}
		};

		// Display filters receive key events from every widget on the display, not only this
		// composite, so they must be removed in releaseResources; 1 and 2 are SWT's KeyDown and
		// KeyUp event types.
		LIHelperPlatform.getDisplay().addFilter(1, this.keyPressFilter);
		LIHelperPlatform.getDisplay().addFilter(2, this.keyReleaseFilter);
	}

	private void createButtonGroup() {
		// Three equal columns, so the eight buttons and the center label fill a 3x3 grid row by
		// row in creation order.
		GridLayout layout = new GridLayout(3, true);
		layout.marginTop = 5;
		layout.marginBottom = 5;

		Group manualControlGroup = new Group(this, SWT.NONE);
		manualControlGroup.setText(Messages.MoveControlComposite_15);
		manualControlGroup.setLayout(layout);
		manualControlGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));

		createArrowButtons(manualControlGroup);
	}

	private void createArrowButtons(final Group manualControlGroup) {
		GridData data1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data1.horizontalAlignment = GridData.CENTER;
		// SWT.TOGGLE buttons stay pressed after a click, so each mouseUp clears the selection to
		// make them behave as momentary buttons.
		Button buttonUP_LEFT = new Button(manualControlGroup, SWT.TOGGLE);
		buttonUP_LEFT.setLayoutData(data1);
		buttonUP_LEFT.setSize(32, 32);
		buttonUP_LEFT.setImage(arrowImages[4]);
		buttonUP_LEFT.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent event) {
				startMove(4);
			}

			public void mouseUp(final MouseEvent event) {
				buttonUP_LEFT.setSelection(false);
				stopMove();
			}
		});
		Button buttonUP = new Button(manualControlGroup, SWT.TOGGLE);
		buttonUP.setLayoutData(data1);
		buttonUP.setSize(32, 32);
		buttonUP.setImage(arrowImages[0]);
		buttonUP.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent event) {
				startMove(0);
			}

			public void mouseUp(final MouseEvent event) {
				buttonUP.setSelection(false);
				stopMove();
			}
		});

		Button buttonUP_RIGHT = new Button(manualControlGroup, SWT.TOGGLE);
		buttonUP_RIGHT.setLayoutData(data1);
		buttonUP_RIGHT.setSize(32, 32);
		buttonUP_RIGHT.setImage(arrowImages[5]);
		buttonUP_RIGHT.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent event) {
				startMove(5);
			}

			public void mouseUp(final MouseEvent event) {
				buttonUP_RIGHT.setSelection(false);
				stopMove();
			}
		});
		Button buttonLEFT = new Button(manualControlGroup, SWT.TOGGLE);
		buttonLEFT.setImage(arrowImages[2]);
		buttonLEFT.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		buttonLEFT.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent event) {
				startMove(2);
			}

			public void mouseUp(final MouseEvent event) {
				buttonLEFT.setSelection(false);
				stopMove();
			}
		});

		// Middle cell of the grid, between the left and right buttons, with its text from decoded
		// slot 8.
		Label centerLabel = new Label(manualControlGroup, 1);
		centerLabel.setText(strings[8]);
		centerLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

		Button buttonRight = new Button(manualControlGroup, SWT.TOGGLE);
		buttonRight.setImage(arrowImages[3]);
		buttonRight.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		buttonRight.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent event) {
				startMove(3);
			}

			public void mouseUp(final MouseEvent event) {
				buttonRight.setSelection(false);
				stopMove();
			}
		});

		Button buttonDOWN_LEFT = new Button(manualControlGroup, SWT.TOGGLE);
		buttonDOWN_LEFT.setLayoutData(data1);
		buttonDOWN_LEFT.setSize(32, 32);
		buttonDOWN_LEFT.setImage(arrowImages[6]);
		buttonDOWN_LEFT.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent event) {
				startMove(6);
			}

			public void mouseUp(final MouseEvent event) {
				buttonDOWN_LEFT.setSelection(false);
				stopMove();
			}
		});

		Button buttonDOWN = new Button(manualControlGroup, SWT.TOGGLE);
		buttonDOWN.setLayoutData(data1);
		buttonDOWN.setSize(32, 32);
		buttonDOWN.setImage(arrowImages[1]);
		buttonDOWN.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent event) {
				startMove(1);
			}

			public void mouseUp(final MouseEvent event) {
				buttonDOWN.setSelection(false);
				stopMove();
			}
		});

		Button buttonDOWN_RIGHT = new Button(manualControlGroup, SWT.TOGGLE);
		buttonDOWN_RIGHT.setLayoutData(data1);
		buttonDOWN_RIGHT.setSize(32, 32);
		buttonDOWN_RIGHT.setImage(arrowImages[7]);
		buttonDOWN_RIGHT.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent event) {
				startMove(7);
			}

			public void mouseUp(final MouseEvent event) {
				buttonDOWN_RIGHT.setSelection(false);
				stopMove();
			}
		});
	}

	/**
	 * With a speed selected, moveAxis and waitForDevice each start on their own thread, so this
	 * method returns at once.
	 */
	final void startMove(final int direction) {
		if (controller.isSpeedSelected()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					controller.moveAxis(direction);

				}
			}).start();
			waitForDevice();
			// When CaptureComposite.traceEnabled is false the speed-selected path ends here;
			// otherwise control falls through to startRelativeMove.
			if (!CaptureComposite.traceEnabled) {
				return;

			}

		}

		// Reached when no speed is selected or when trace is enabled; startRelativeMove checks
		// isSpeedSelected again and acts only when it is false.
		startRelativeMove(direction);

	}

	/**
	 * stop the movement
	 */
	final void stopMove() {
		// Only speed-driven moves get a stopDevice call; a relative step started without a speed
		// is not stopped here.
		if (controller.isSpeedSelected()) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					controller.stopDevice();
				}
			}).start();

		}

	}

	/**
	 * start the relative movement
	 * 
	 * @param direction
	 */
	private void startRelativeMove(final int direction) {
		// Issues one setRelativePositionXY request for the direction and reports failure when it
		// returns false.
		if (!controller.isSpeedSelected()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// move the axis
					if (!controller.setRelativePositionXY(direction)) {
						// The dialog must open on the UI thread, so syncExec hands it over, and
						// this background thread waits until the call returns.
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error_0,
										Messages.MoveControlComposite_46);

							}
						});
					}

				}

			}).start();

		}
	}

	/**
	 * wait for the device in a background thread
	 */
	private void waitForDevice() {
		// Runs waitingForDevice on a separate thread so the UI thread is not held while the device
		// is busy.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// wait for device
				controller.waitingForDevice();
			}

		}).start();
	}

	private void setupLayout() {
		GridLayout gridLayout = new GridLayout();
		// Zero margins let the button group sit flush with the parent's edges.
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);
		// Fills the parent's width without taking extra vertical space.
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	private void loadImages() {
		// The null check makes repeat calls do nothing until releaseResources resets the array.
		if (this.arrowImages == null) {
			this.arrowImages = new Image[this.imageResources.length];
			int i = 0;
			while (i < this.imageResources.length) {
				// Resources resolve relative to this class's package unless the path starts with a
				// slash.
				InputStream stream = MoveControlComposite3.class.getResourceAsStream(this.imageResources[i]);
				ImageData imageData = new ImageData(stream);

				this.arrowImages[i] = new Image(null, imageData);
				try {
					// The stream is closed only after ImageData has read it fully; a close failure
					// is printed and the image is kept.
					stream.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
				i++;
			}

		}
	}

	final void releaseResources() {
		// The same Listener instances added in addListeners must be passed here, or the filters
		// stay on the display.
		LIHelperPlatform.getDisplay().removeFilter(1, this.keyPressFilter);
		LIHelperPlatform.getDisplay().removeFilter(2, this.keyReleaseFilter);

		if (this.arrowImages != null) {
			for (int i = 0; i < this.arrowImages.length; i++) {
				// Null entries are skipped so disposal also works on a partly filled array.
				if (this.arrowImages[i] != null) {
					this.arrowImages[i].dispose();
				}
			}
			// Resetting to null lets a later loadImages call rebuild the images.
			this.arrowImages = null;

		}
	}
}
