/*
 * Lets the user pick one of several device instances, each shown as a button with a shared icon
 * and the instance name below it. The icon is that of the device owning the first instance,
 * created in createDialogArea and disposed in close. There is no button bar; clicking a button
 * stores its DeviceInstance and closes the dialog through okPressed, after which getDeviceInstance
 * returns it. The instance list must hold at least one entry when the dialog area is built.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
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

public class DeviceInstanceChooserDialog extends TitleAreaDialog {

	/**
	 * Set only by the button listener; null if the dialog closes without a click.
	 */
	private DeviceInstance selectedInstance;
	private int margin = 15;
	private List<DeviceInstance> instances;
	/**
	 * One image shared by every button and owned by this dialog, released in close.
	 */
	private Image icon;
	
	protected DeviceInstanceChooserDialog(List<DeviceInstance> instances) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.instances = instances;
	}
	
	@Override
	protected void setShellStyle(int newShellStyle) {
		// As in the device chooser, the requested style is dropped and only APPLICATION_MODAL is
		// applied, and only in touch mode.
		if (LIHelperPlatform.isDefaultPerspectiveTouchActivated())
			super.setShellStyle(SWT.APPLICATION_MODAL);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.DialogDevicesInstancesRegiseredApp_2);
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// Null means no OK/Cancel bar; a click on an instance is the only way to choose.
		return null;
	}
	
	@Override
	public void create() {
		super.create();
		setTitle(Messages.DialogDevicesInstancesRegiseredApp_2);
		setMessage(Messages.DialogDevicesInstancesRegiseredApp_0);
	}
	 
	@Override
	public boolean close() {
		if(icon != null && !icon.isDisposed())
			icon.dispose();
		return super.close();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite displayComposite = new Composite(parent, SWT.NONE);
		// One column per instance up to 3, so 2 instances give 2 columns and 5 instances give 3
		// columns on two rows.
		displayComposite.setLayout(new GridLayout(instances.size() < 4 ? instances.size() : 3, true));
		displayComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// The icon comes from the device of instances.get(0) only, so every button shows the same
		// picture and the list must not be empty.
		icon = LIHelperDevices.getDeviceIconFromDeviceId(LIHelperDevices.getDeviceFromDeviceInstance(instances.get(0)).getId());
		
		for (int i = 0; i < instances.size(); i++) {					
			// cell composite
			Composite instanceComposite = new Composite(displayComposite, SWT.NONE);
			instanceComposite.setLayout(new GridLayout());
			instanceComposite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));
						
			// Button
			final Button instanceButton = new Button(instanceComposite, SWT.PUSH);
			instanceButton.setImage(icon);	
			// The DeviceInstance itself is the button data, read back in the listener.
			instanceButton.setData(instances.get(i));
			instanceButton.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
			if(icon != null && LIHelperPlatform.isOperatingSystemMac())
				instanceButton.setLayoutData(new GridData(icon.getBounds().width + margin, icon.getBounds().height + margin));
			instanceButton.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Stored before okPressed so getDeviceInstance is set once the dialog has
					// closed with OK.
					selectedInstance = (DeviceInstance) ((Button) e.getSource()).getData();
					okPressed();
				}
			});
			
			// Instance Name
			Label instancesName = new Label(instanceComposite, SWT.NONE);
			instancesName.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
			instancesName.setText(instances.get(i).getName());
		}	
		return displayComposite;
	}
	
	/**
	 * Returns null when the dialog closed without a click.
	 */
	public DeviceInstance getDeviceInstance(){
		return selectedInstance;
	}
}
