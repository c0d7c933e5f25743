/*
 * Builds a touch page for a device drawer: a centred image loaded from a plug-in bundle, and a
 * bottom row of touch buttons whose eject button drives the subclass's openDrawer and closeDrawer
 * hooks. The static initializer fills in the image location once, at class load, before any
 * instance reads it. The drawerOpen field starts from the constructor argument and is flipped by
 * each eject press, so it reflects only the presses this page has seen.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class DeviceDrawerTouch  extends LICompositeTouch{

	private final DeviceInstance deviceInstance;
	/**
	 * Inverted after every eject press; the right button calls closeDrawer without touching it.
	 */
	private boolean drawerOpen = false;

	// plugin id and image path, decoded when the class is loaded
	private static final String[] imageLocation;

	static {
		// Two-round state machine: in state -1 it fills slot 0, then moves to index 1 and state 0
		// and decodes again; only that second round assigns imageLocation and leaves the outer
		// loop, so the field is set once, with both slots filled.
		String[] result = new String[2];
		String[] target = result;
		int index = 0;
		String encoded = "";
		int state = -1;
		outer: while (true) {
			int currentState = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			// Phase 0 decodes one character and phase 1 checks whether pos has reached limit; a
			// one-character text starts by decoding, and any other length starts at the check,
			// which sends it back to phase 0 while characters remain.
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] decodeBuffer = buffer;
					int decodePos = pos;
					while (true) {
						char c = decodeBuffer[decodePos];
						int key;
						// Each character is XORed in place with one of five key values chosen by
						// pos % 5, so the key sequence repeats every five characters; for example,
						// position 7 uses the case-2 value.
						switch (pos % 5) {
							case 0:
								key = 93;
								break;
							case 1:
								key = 7;
								break;
							case 2:
								key = 43;
								break;
							case 3:
								key = 98;
								break;
							default:
								key = 46;
								break;
						}
						decodeBuffer[decodePos] = (char) (c ^ key);
						pos++;
						// For any non-empty buffer, limit is non-zero, so each pass handles
						// exactly one character and then returns to the check.
						if (limit != 0) {
							break;
						}
						decodeBuffer = buffer;
						decodePos = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					// intern() makes equal decoded strings share one instance.
					String decoded = new String(buffer).intern();
					switch (currentState) {
						case 0:
							target[index] = decoded;
							imageLocation = result;
							break outer;
						default:
							target[index] = decoded;
							target = result;
							index = 1;
							encoded = "";
							state = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}

	/**
	 * Subclass hooks that act on the device; both receive the instance given to the constructor.
	 */
	protected abstract void openDrawer(DeviceInstance instance);
	protected abstract void closeDrawer(DeviceInstance instance);

	/**
	 * 
	 * @param parent
	 * @param instance
	 * @param process
	 * @param drawerOpen true, when the drawer is open
	 */
	public DeviceDrawerTouch(Composite parent, final DeviceInstance instance, final ILITouchProcess process, final boolean drawerOpen) {
		super(parent, process);
		this.deviceInstance = instance;
		this.drawerOpen = drawerOpen;
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));

		// The image panel is created as a child of this composite and fills it through the grid
		// layout set just above.
		addImagePanel(parent);


	}

	@Override
	public String getHeaderText() {
		return Messages.AbstractCompositeTouchDrawer_0;
	}


	/**
	 * Two equal columns with wide margins and spacing; the single label spans both columns, so the
	 * image sits centred horizontally.
	 */
	private Composite addImagePanel(Composite parent) {
		////image
		GridLayout contentLayout = new GridLayout(2, true);
		contentLayout.marginTop = 80;
		contentLayout.marginLeft = 100;
		contentLayout.marginRight = 100;
		contentLayout.verticalSpacing = 50;

		Composite comp = new Composite(this, SWT.NONE);
		comp.setLayout(contentLayout);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		// a blank plug-in id or path finds no image: go on as if none were there (Eclipse's missing image)
		ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(imageLocation[0], imageLocation[1]);
		Image image = (descriptor != null ? descriptor : ImageDescriptor.getMissingImageDescriptor()).createImage();
		Label label = new Label(comp, SWT.NONE);
		label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1));
		label.setImage(image);

		return comp;
	}


	@Override
	public Composite createButtonsOnBottom(Composite parent) {

		Composite compButtons = new Composite(parent, SWT.NONE);

		GridLayout gLayout = new GridLayout(4, false);
		gLayout.marginWidth = 0;
		gLayout.marginHeight = 0;
		gLayout.horizontalSpacing = 0;
		compButtons.setLayout(gLayout);
		compButtons.setLayoutData(new GridData(GridData.FILL_BOTH));

		//left button
		LIButtonTouch buttonLeft = new LIButtonTouch(compButtons, LIHelperTouchGui.getImage(IMAGE.LEFT_CIRCLE));
		GridData gData = new GridData(GridData.FILL_HORIZONTAL);
		gData.horizontalAlignment = GridData.BEGINNING;
		buttonLeft.setLayoutData(gData);
		buttonLeft.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
			}
		});

		//Open / Close Button
		LIButtonTouch buttonDrawer = new LIButtonTouch(compButtons, LIHelperTouchGui.getImage(IMAGE.EJECT));
		// Eject press: if drawerOpen is true it calls closeDrawer (and then openDrawer when
		// TouchResources.textMeasureFlag is non-zero), otherwise openDrawer; it then flips
		// drawerOpen. Starting closed, the first press opens and the second closes.
		buttonDrawer.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if(drawerOpen) {
					closeDrawer(deviceInstance);
					if(TouchResources.textMeasureFlag != 0)
						openDrawer(deviceInstance);
				}
				else
					openDrawer(deviceInstance);

				drawerOpen = !drawerOpen;
			}
		});

		//right button
		LIButtonTouch buttonRight = new LIButtonTouch(compButtons, LIHelperTouchGui.getImage(IMAGE.RIGHT_CIRCLE));
		gData = new GridData(GridData.FILL_HORIZONTAL);
		gData.horizontalAlignment = GridData.END;
		buttonRight.setLayoutData(gData);
		// Always requests a close, whatever drawerOpen says, and leaves the flag as it is.
		buttonRight.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				closeDrawer(deviceInstance);
			}
		});

		return compButtons;
	}




}
