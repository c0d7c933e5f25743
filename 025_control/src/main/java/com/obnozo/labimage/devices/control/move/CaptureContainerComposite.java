/*
 * Builds the capture dialog body: a column of toggle buttons on the left and a content area
 * holding a stack of settings panels beside a capture preview. Each button stores a key as its
 * data, and selecting a button looks that key up in the composites map and raises the matching
 * panel to the top of the stack. The general configuration panel is stored under generalKey, and
 * each non-null controller adds its own panel under its device type id. applySettings writes the
 * registered panels back into the device instance, runCapture starts a capture through the
 * preview's controller, and images collected while building the buttons are disposed along with
 * this composite.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.interfaces.ILIHardwareController;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class is the main composite class for the capture dialog from a device source.
 */
public class CaptureContainerComposite extends Composite {

	/** The container for the different cards. */
	private Composite stackContainer;

	/** The container for the buttons on the left. */
	private Composite buttonComposite;
	
	/** This image array stores all images that should be disposed. */
	private ArrayList<Image> images;
	
	/** The capture configuration composite.*/
	private CaptureConfigurationComposite configurationComposite;
	
	/** The composites. */
	private final HashMap<String, Composite> composites = new HashMap<String, Composite>();

	/** The device instance. */
	private DeviceInstance deviceInstance;
	
	/** The CaptureComposite.*/
	CaptureComposite captureComposite;

	/** The controllers. */
	private List<ILIHardwareController> controllers = null;

	public static final int VALUE_ZERO = 0;
	public static final int VALUE_ONE = 1;

	/**
	 * Instantiates a new capture container composite.
	 *
	 * @param parent the {@link Composite}
	 * @param deviceInstance the {@link DeviceInstance}
	 * @param controllers the list of controller objects.
	 */
	public CaptureContainerComposite(Composite parent, DeviceInstance deviceInstance, List<ILIHardwareController> controllers) {
		super(parent, SWT.NONE);
		this.deviceInstance = deviceInstance;
		images = new ArrayList<Image>();
		// images and controllers must be assigned before initLayout runs, because createButtons
		// adds to images and iterates controllers; a null controllers list would throw a
		// NullPointerException there.
		this.controllers = controllers;
		
		initLayout();
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				disposeImages();
			}
		});
	}
	
	/**
	 * Inits the composite layout.
	 */
	private void initLayout() {
		// Two columns: the button panel goes in the first cell and the content area in the second,
		// following the creation order below.
		GridLayout gridLayout = new GridLayout(VALUE_ONE+VALUE_ONE, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		setLayout(gridLayout);
		
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		setLayoutData(gridData);
		
		// The order matters: createContent creates stackContainer, which fillComposites and
		// createConfigurationPane both use as the parent, so the configuration pane is added to
		// the stack after the controller panels.
		createButtonPanel();
		createContent();
		createConfigurationPane();
	}
	
	/**
	 * Run capture.
	 */
	public void runCapture() {
		// Nothing happens while the controller is in configuration mode.
		if (!captureComposite.getController().isConfigurationMode()) {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
			try {
				// The first flag runs the work off the UI thread and the second allows cancelling;
				// the task length is reported as unknown because the capture call reports no
				// progress.
				dialog.run(true, true, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) {
						monitor.beginTask(Messages.AbstractControllerImage_0, IProgressMonitor.UNKNOWN);
						captureComposite.getController().captureImageData(true);
						monitor.done();
					}
				});
			} catch (InvocationTargetException | InterruptedException e1) {
				// Failures and interruptions are only printed, so the caller gets no signal that
				// the capture did not finish.
				e1.printStackTrace();
			} finally {
				// Closes the monitor even when run threw.
				dialog.getProgressMonitor().done();
			}
		}
	}

	/**
	 * Apply settings.
	 */
	public void applySettings() {
		// The general panel is written first and the crop is refreshed before the
		// controller-specific panels are applied.
		LIHelperDevices.setDeviceSettingsFromCompositeToDeviceInstance(deviceInstance, composites.get(generalKey));
		captureComposite.refreshCrop();

		for (ILIHardwareController hardwareController : controllers) {
			// Null entries and controllers whose device type id has no stored panel are skipped.
			if (hardwareController != null && composites.containsKey(hardwareController.getDeviceTypeId())) {
				LIHelperDevices.setDeviceSettingsFromCompositeToDeviceInstance(deviceInstance, composites.get(hardwareController.getDeviceTypeId()));
			}
		}
	}

	/**
	 * Dispose images.
	 */
	private void disposeImages() {
		// Controller images added in createButtons are disposed here as well, so this composite
		// ends their lifetime; images is set to null afterwards, so a second call does nothing.
		if (images != null && !images.isEmpty()) {
			for (int i = 0; i < images.size(); i++) {
				if (images.get(i) != null) {
					images.get(i).dispose();
				}
			}
		}
		images = null;
	}

	/**
	 * Creates the button panel.
	 */
	private void createButtonPanel() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		buttonComposite = new Composite(this, SWT.NONE);
		buttonComposite.setLayout(gridLayout);

		GridData gridData = new GridData();
		// The button column does not grab horizontal space, so the content area receives all extra
		// width.
		gridData.horizontalAlignment = SWT.CENTER;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = false;
		buttonComposite.setLayoutData(gridData);
		
		createButtons();
	}

	/**
	 * Creates the buttons.
	 */
	private void createButtons() {
		final Group group = new Group(buttonComposite, SWT.NONE);
		GridLayout groupGridLayout = new GridLayout();
		group.setLayout(groupGridLayout);

		GridData groupGridData = new GridData(GridData.FILL_VERTICAL);
		group.setLayoutData(groupGridData);
		group.setText(Messages.CompositeDeviceControl_0);
		
		GridData buttonGridData = new GridData();
		buttonGridData.horizontalAlignment = SWT.CENTER;
		buttonGridData.verticalAlignment = SWT.CENTER;
		buttonGridData.grabExcessHorizontalSpace = true;
		buttonGridData.grabExcessVerticalSpace = true;
		
		Button button;
		
		// button to switch to the default config
		button = new Button(group, SWT.TOGGLE);
		// The data is the key that showConfiguration uses to find a panel; this button maps to the
		// general configuration composite.
		button.setData(generalKey);
		button.setSize(64, 64);
		// lookupKeys[1] is passed as the plugin id and lookupKeys[0] as the image path; the
		// created image is tracked in images for disposal.
		Image image = AbstractUIPlugin.imageDescriptorFromPlugin(lookupKeys[1], lookupKeys[0]).createImage();
		images.add(image);
		button.setImage(image);
		button.setLayoutData(buttonGridData);
		button.setToolTipText(Messages.CompositeControlDevice_0);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				selectButton(group, (Button) event.widget);
			}
		});
		
		for (ILIHardwareController hardwareController : controllers) {
			if (hardwareController != null) {
				button = new Button(group, SWT.TOGGLE);
				button.setData(hardwareController.getDeviceTypeId());
				button.setSize(64, 64);
				Image controllerImage = hardwareController.getDeviceTypeImage();
				// A missing or disposed controller image leaves the button without an image.
				if (controllerImage != null && !controllerImage.isDisposed()) {
					images.add(controllerImage);
					button.setImage(controllerImage);
				}
				button.setLayoutData(buttonGridData);
				button.setToolTipText(hardwareController.getDeviceTypeToolTip());
				button.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						selectButton(group, (Button) event.widget);
					}

				});
			}
		}
	}

	/**
	 * Select button.
	 *
	 * @param group the {@link Group}
	 * @param button the {@link Button}
	 */
	final void selectButton(Group group, Button button) {
		// The toggle buttons behave as a radio group: only the clicked button stays selected and
		// every other button in the group is cleared.
		for (Control control : group.getChildren()) {
			if (control instanceof Button) {
				if (control.equals(button)) {
					button.setSelection(true);
				} else {
					((Button)control).setSelection(false);
				}
			}
		}
		showConfiguration(button);
	}
	
	/**
	 * Shows the selected configuration composite.
	 *
	 * @param button the {@link Button}
	 */
	private void showConfiguration(Button button) {
		((StackLayout) stackContainer.getLayout()).topControl = composites.get(button.getData());
		// The stack must be laid out again for the new top control to appear; a key with no stored
		// panel sets topControl to null, which shows no panel.
		stackContainer.layout();
	}

	/**
	 * Creates the capture configuration composite.
	 */
	private void createConfigurationPane() {
		// Parented to stackContainer, so this must run after createContent has created the stack.
		configurationComposite = new CaptureConfigurationComposite(stackContainer, SWT.NONE);
		composites.put(generalKey, configurationComposite);
	}

	/**
	 * Creates the content.
	 */
	private void createContent() {
		Composite content = new Composite(this, SWT.NONE);
		GridLayout gridLayout = new GridLayout(VALUE_ONE+VALUE_ONE, false);
		content.setLayout(gridLayout);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		content.setLayoutData(gridData);

		// The stack panel is created first so that it fills the left cell of the two-column
		// content grid.
		createStackPanel(content);
		createCaptureComposite(content);

		fillComposites();
	}

	/**
	 * Fill composites.
	 */
	private void fillComposites() {
		for (ILIHardwareController hardwareController : controllers) {
			if (hardwareController != null) {
				// Each controller builds its own panel inside the stack; a later controller with
				// the same device type id replaces the earlier map entry.
				composites.put(hardwareController.getDeviceTypeId(), hardwareController.getDeviceTypeComposite(stackContainer));
			}
		}
	}
	
	/**
	 * Creates the stack panel.
	 *
	 * @param parent the {@link Composite}
	 */
	private void createStackPanel(Composite parent) {
		StackLayout stack = new StackLayout();
		stack.marginHeight = 0;
		stack.marginWidth = 0;
		stackContainer = new Composite(parent, SWT.NONE);
		stackContainer.setLayout(stack);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		// The stack keeps its preferred size, leaving the extra space to the capture composite.
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		stackContainer.setLayoutData(gridData);
	}

	/**
	 * Creates the capture composite.
	 *
	 * @param parent the {@link Composite}
	 */
	private void createCaptureComposite(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		// The preview is bound to the first image controller found in the list.
		captureComposite = new CaptureComposite(findController(), parent, SWT.NONE);
		captureComposite.setLayout(gridLayout);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		captureComposite.setLayoutData(gridData);

		// The preview starts with the settings currently stored in the device instance.
		LIHelperDevices.setDeviceInstanceSettingsToComposite(deviceInstance, captureComposite);
	}
	
	/**
	 * Find controller.
	 *
	 * @return the first image controller, or null if there is none
	 */
	private LIAbstractControllerImage findController() {
		for (ILIHardwareController hardwareController : controllers) {
			// Null entries fail the instanceof test and are skipped, so the first image-capable
			// controller wins, and null is returned when none exists.
			if (hardwareController instanceof LIAbstractControllerImage) {
				return (LIAbstractControllerImage) hardwareController;
			}
		}
		return null;
	}

	/**
	 * Selects the default option.
	 */
	public void selectDefault() {
		// Index 0 is the Group built in createButtons, which is the only child added to
		// buttonComposite.
		Control comp = buttonComposite.getChildren()[VALUE_ZERO];
		if (comp instanceof Group) {
			for (Control control : ((Group)comp).getChildren()) {
				if (control instanceof Button) {
					// Unlike selectButton, this leaves the other buttons' selection as it is and
					// stops at the first button whose data matches lookupKeys[2].
					if (((Button)control).getData().equals(lookupKeys[2])) {
						((Button)control).setSelection(true);
						showConfiguration((Button)control);
						break;
					}
				}
			}
		}
	}

	/**
	 * Gets the capture composite.
	 *
	 * @return the capture composite
	 */
	public CaptureComposite getCaptureComposite() {
		return captureComposite;
	}
	
	/** The key for the general configuration composite. */
	private static final String generalKey;
	/**
	 * lookupKeys[0] and lookupKeys[1] locate the general button's image, and lookupKeys[2] is the
	 * key that selectDefault looks for.
	 */
	private static final String[] lookupKeys;

	static {
		// Runs once when the class is initialized, before any instance can read these keys in
		// createButtons or selectDefault.
		generalKey = decode("");
		lookupKeys = new String[] { decode(""), decode(""), decode("") };
	}

	/**
	 * Reverses the XOR masking of the embedded string constants.
	 *
	 * @param masked the masked string
	 * @return the plain string
	 */
	private static String decode(String masked) {
		// Each character is XORed with one of five fixed values chosen by its index mod 5; for
		// example, index 7 gives 7 % 5 = 2 and uses 109. Applying the same XOR twice gives back
		// the input.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 83;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 109;
				break;
			case 3:
				mask = 87;
				break;
			default:
				mask = 22;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal decoded keys share a single String instance.
		return new String(chars).intern();
	}
}
