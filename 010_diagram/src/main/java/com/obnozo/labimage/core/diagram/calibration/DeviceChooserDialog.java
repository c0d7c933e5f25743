/*
 * Shows a picker in which each given device, plus a leading placeholder entry, is an icon button
 * with its name beneath it. There is no OK/Cancel bar, so clicking a button stores that button's
 * device id and closes the dialog through okPressed. A check box below the grid records whether
 * the caller should keep the choice. After the dialog closes the caller reads getDeviceId and
 * isStoreDecision. Every icon fetched while building the grid is kept in a list and disposed when
 * the dialog closes.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.rcp.LIStartView;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.Device;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DeviceChooserDialog extends TitleAreaDialog {

	/**
	 * Devices offered after the placeholder entry; read only in createDialogArea, so the list must
	 * be non-null by the time the dialog is created.
	 */
	private List<Device> devices;
	/**
	 * Set only by the button listener, so it stays null if the dialog closes without a device
	 * click.
	 */
	private String deviceId;
	/**
	 * Pixels added to both icon width and height when a button is given a fixed size on Mac.
	 */
	private int margin = 15;
	/**
	 * Id used for the extra first cell; decoded once when the class loads and shared by all
	 * dialogs.
	 */
	private static final String placeholderDeviceId = decode("");
	/**
	 * Every icon handed to a button, null ones included, so close can walk a single list and
	 * dispose them.
	 */
	private ArrayList<Image> icons;
	/**
	 * Mirrors the check box; false unless the user ticks it.
	 */
	private boolean storeDecision;
	
	protected DeviceChooserDialog(List<Device> devices) {
		// The parent is whichever shell is active at construction time.
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.devices = devices;
		icons = new ArrayList<Image>();
	}
	
	// constant strings are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character uses the key at position i % 5 of a five-key cycle, so positions 0, 5 and
		// 10 share a key; applying the same XOR twice restores the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 82;
				break;
			default:
				key = 78;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}
	
	@Override
	protected void setShellStyle(int newShellStyle) {
		// The requested style is not passed on: in touch mode only APPLICATION_MODAL is applied,
		// otherwise this override applies no style at all.
		if (LIHelperPlatform.isDefaultPerspectiveTouchActivated())
			super.setShellStyle(SWT.APPLICATION_MODAL);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.DialogDevicesDeviceInstanceAdd_1);
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null leaves the dialog with no button bar, so it ends only through a device
		// click or by closing the window.
		return null;
	}
	
	@Override
	public void create() {
		// setTitle and setMessage need the title area that super.create builds, so they must come
		// after it.
		super.create();
		setTitle(Messages.DialogDevicesDeviceInstanceAdd_1);
		setMessage(Messages.DialogDevicesRegiseredApp_2);
	}
	 
	@Override
	public boolean close() {
		// Buttons do not dispose images set on them, so the icons collected in createDialogArea
		// are released here; null and already disposed entries are skipped.
		for (Image image : icons) {
			if(image != null && !image.isDisposed())
				image.dispose();
		}
		return super.close();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// plus 1 for the default device, at most 3 columns
		int column = devices.size() + 1 < 4 ? devices.size() + 1 : 3;
		Composite displayComposite = new Composite(parent, SWT.NONE);
		displayComposite.setLayout(new GridLayout(column, true));
		displayComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Starting at -1 puts the placeholder entry in the first cell, followed by the devices in
		// list order.
		for (int i = -1; i < devices.size(); i++) {					
			// cell composite
			Composite deviceComposite = new Composite(displayComposite, SWT.NONE);
			deviceComposite.setLayout(new GridLayout());
			deviceComposite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
			
			// Button
			final Button deviceButton = new Button(deviceComposite, SWT.PUSH);
			String deviceName;
			String id;
			// index -1 stands for the default device
			if(i == -1) {
				deviceName = LIHelperDevices.getDeviceNameFromDeviceId(placeholderDeviceId);
				id = placeholderDeviceId;
			} else {
				deviceName = this.devices.get(i).getName();
				id = this.devices.get(i).getId();
			}
			
			Image icon = LIHelperDevices.getDeviceIconFromDeviceId(id);
			icons.add(icon);
			deviceButton.setToolTipText(NLS.bind(Messages.AbstractStartComposite_5, deviceName));
			// The id is stored on the button so the listener can read it back from the event
			// source instead of capturing the loop variables.
			deviceButton.setData(id);
			deviceButton.setImage(icon);		
			deviceButton.setCursor(LIStartView.CURSOR_HAND);
			deviceButton.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
			// On Mac the fill layout data is replaced by a fixed size, for example a 64x64 icon
			// gives a 79x79 button.
			if(icon != null  && LIHelperPlatform.isOperatingSystemMac())
				deviceButton.setLayoutData(new GridData(icon.getBounds().width + margin, icon.getBounds().height + margin));
			deviceButton.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The id is stored before okPressed, which sets the OK return code and closes
					// the dialog, so it is available once open returns.
					deviceId = (String) ((Button) e.getSource()).getData();
					okPressed();
				}
			});
			
			// Device Name
			Label deviceLable = new Label(deviceComposite, SWT.NONE);
			deviceLable.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
			deviceLable.setText(deviceName);
		}
		
		// The check box spans every column, so it sits on its own row below all device cells,
		// indented 10 pixels.
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, true, column, 1);
		layoutData.horizontalIndent = 10;
		final Button button = new Button(displayComposite, SWT.CHECK);
		button.setLayoutData(layoutData);
		button.setText(Messages.DialogDevicesRegiseredApp_3);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				storeDecision = button.getSelection();
			}
		});
			
		return displayComposite;
	}
	
	/**
	 * Returns null when no device button was clicked.
	 */
	protected String getDeviceId(){
		return deviceId;
	}
	
	protected boolean isStoreDecision() {
		return storeDecision;
	}
	
}
