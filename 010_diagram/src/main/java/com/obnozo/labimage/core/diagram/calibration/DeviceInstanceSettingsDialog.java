/*
 * Edits one device instance: its name, serial number, description and host name, its project type,
 * and a device-specific settings panel supplied through the extension registry. The name and
 * project type are written to the instance as soon as their chooser dialog returns OK. Serial
 * number, description, host name and the device settings are written only in okPressed. okPressed
 * does nothing unless createDialogArea found a matching device extension, so the dialog cannot be
 * confirmed without one. A static table of lookup strings, built once when the class loads,
 * supplies the host-name setting key and the extension names.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DeviceInstanceSettingsDialog extends Dialog {

	private final DeviceInstance deviceInstance;
	private Composite settingsComposite;
	private Text serialNumberText;
	private Text descriptionText;
	/**
	 * Set only when an extension element matches the instance's device id; okPressed refuses OK
	 * while it is null.
	 */
	private LIAbstractDevice device;
	private Text hostNameText;
	
	/**
	 * Usage: index 0 is the setting key for the host name, 4 and 3 are passed to the
	 * extension-point lookup, 1 is the attribute compared to the device id, and 2 is the attribute
	 * naming the class to create.
	 */
	private final static String[] lookupStrings;
	static
	{
		// the lookup strings are stored XOR encoded
		String[] encoded = {"", "", "", "", ""};
		lookupStrings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The XOR key depends on the character's position modulo 5, so the same key
				// repeats every five characters.
				switch (i % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 89;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			// Interning makes each entry share one instance with any equal string constant.
			lookupStrings[n] = new String(chars).intern();
		}
	}
	
	public DeviceInstanceSettingsDialog(DeviceInstance deviceInstance) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.deviceInstance = deviceInstance;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// NLS.bind puts the instance name into the message's placeholder.
		newShell.setText(NLS.bind(Messages.DialogDevicesInstanceSettings_0, deviceInstance.getName()));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		
		// The instance's container is cast to Device. When there is no instance or no device id,
		// the area stays empty and device stays null, so OK has no effect.
		if(deviceInstance != null && ((Device)deviceInstance.eContainer()).getId() != null){

			Composite c = new Composite(comp, SWT.NONE);
			// Four columns hold two label/field pairs per row; the full-width fields below span
			// the three columns after their label.
			c.setLayout(new GridLayout(4, false));
			c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			Label descrLabel = new Label(c, SWT.NONE);
			descrLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
			descrLabel.setText(Messages.DialogDevicesInstanceSettings_1);

			final Text textDeviceInstanceName = new Text(c, SWT.BORDER | SWT.READ_ONLY);
			textDeviceInstanceName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			textDeviceInstanceName.setCursor(Cursors.HAND);
			textDeviceInstanceName.setText(deviceInstance.getName());
			textDeviceInstanceName.setToolTipText(Messages.DialogDevicesInstanceSettings_3);
			textDeviceInstanceName.addMouseListener(new MouseAdapter() {

				public void mouseUp(MouseEvent e) {
					DeviceInstanceNameDialog di = new DeviceInstanceNameDialog(deviceInstance);
					int result = di.open();
					// The new name goes straight into the model, so cancelling this dialog
					// afterwards does not undo it.
					if(Dialog.OK == result){
						textDeviceInstanceName.setText(di.getValue());
						deviceInstance.setName(di.getValue());
					}
				}
			});

			Label app = new Label(c, SWT.NONE);
			app.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
			app.setText(Messages.DialogDevicesInstanceSettings_2);	

			String projectString = null;
			// The project text is filled only when the registry knows the instance's app type and
			// its project string is not empty; otherwise it stays blank.
			LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(deviceInstance.getApp());
			if(type != null){
				projectString = type.getProjectString();
			}

			final Text textAppValue = new Text(c, SWT.BORDER | SWT.READ_ONLY);
			textAppValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			textAppValue.setCursor(Cursors.HAND);
			if(projectString != null && !projectString.isEmpty()){
				textAppValue.setText(projectString);
			}
			textAppValue.setToolTipText(Messages.DialogDevicesInstanceSettings_4);
			textAppValue.addMouseListener(new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					ProjectTypeChooserDialog pt = new ProjectTypeChooserDialog(deviceInstance);
					int result = pt.open();
					if(Dialog.OK == result){
						textAppValue.setText(LIProjectTypeRegistry.getInstance().getTypeByName(pt.getSelectedType()).getProjectString());
						// Like the name, the chosen type is stored at once rather than in
						// okPressed.
						deviceInstance.setApp(pt.getSelectedType());
					}
				}
			});
			
			Label serialNumberLabel = new Label(c, SWT.NONE);
			serialNumberLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
			serialNumberLabel.setText(Messages.SerialNumber);	

			
			serialNumberText = new Text(c, SWT.BORDER);
			// A span of numColumns - 1 = 3 lets the label and the field fill one row together.
			serialNumberText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, ((GridLayout)c.getLayout()).numColumns-1, 1));
			if(deviceInstance.getSerialNumber() != null){
				serialNumberText.setText(deviceInstance.getSerialNumber());
			}
			
			Label description = new Label(c, SWT.NONE);
			description.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
			description.setText(Messages.DialogDevicesInstanceSettings_6);

			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
			gd.horizontalSpan = ((GridLayout)c.getLayout()).numColumns-1;
			gd.heightHint = 50;

			descriptionText = new Text(c, SWT.BORDER | SWT.WRAP);
			descriptionText.setLayoutData(gd);
			if(deviceInstance.getDescription() != null){
				descriptionText.setText(deviceInstance.getDescription());
			}
			
			Label m_hostNameLabel = new Label(c, SWT.NONE);
			m_hostNameLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
			m_hostNameLabel.setText(Messages.DialogDevicesInstanceSettings_5+"");	

			hostNameText = new Text(c, SWT.BORDER | SWT.READ_ONLY);
			hostNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, ((GridLayout)c.getLayout()).numColumns-1, 1));
			hostNameText.setCursor(Cursors.HAND);
			hostNameText.setToolTipText(Messages.DialogDevicesInstanceSettings_7);
			hostNameText.setTextLimit(254);

			// An instance that the device lookup does not find by id defaults to this machine's
			// host name. A known instance shows its stored setting, and the field stays blank when
			// that setting is missing, is not a string, or is empty.
			if(LIHelperDevices.getDeviceInstance(deviceInstance.getId()) == null){
				try {
					hostNameText.setText(InetAddress.getLocalHost().getHostName());
				} catch (UnknownHostException e) {
					// nothing to do
				}
			} else {
				SettingValue value = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(), lookupStrings[0]);
				if(value instanceof SettingValueString){
					if(((SettingValueString)value).getValueString().isEmpty() == false){
						hostNameText.setText(((SettingValueString)value).getValueString());
					}
				}
			}
			
			hostNameText.addMouseListener(new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					// The current text is split into a list of non-empty parts and passed to
					// DeviceInstanceSettingsDialog2. On OK the same list object is joined back in
					// order, so the field shows whatever the list holds after that dialog.
					List<String> l = new ArrayList<String>();
					for(String part: hostNameText.getText().split("")){
						if(part != null && !part.isEmpty()){
							l.add(part);
						}
					}

					DeviceInstanceSettingsDialog2 hd = new DeviceInstanceSettingsDialog2(l, deviceInstance);
					int result = hd.open();
					if(Dialog.OK == result){
						StringBuffer buffer = new StringBuffer();
						for(int i2=0; i2<l.size(); i2++){
							buffer.append(l.get(i2)).append("");
						}
						hostNameText.setText(buffer.toString());
					}
				}
			});
			
			// Looks up all contributions to the device extension point; each one is tested against
			// this instance's device id.
			IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(lookupStrings[4], lookupStrings[3]);

			for (int i = 0; i < config.length; i++) {
				IConfigurationElement e = config[i];
				String targetDevice = e.getAttribute(lookupStrings[1]);

				// If several elements match, each one creates a device and composite, and the last
				// one to succeed is what okPressed uses.
				if (targetDevice.equals(((Device)deviceInstance.eContainer()).getId())) {
					try {
						device = (LIAbstractDevice) e.createExecutableExtension(lookupStrings[2]);
						// The device's own panel goes into the dialog area and is then filled from
						// the instance's stored settings.
						settingsComposite = device.getSettingsComposite(comp, deviceInstance);
						LIHelperDevices.setDeviceInstanceSettingsToComposite(deviceInstance, settingsComposite);
					} catch (CoreException ex) {
						// A failed creation is only printed; device keeps any earlier value, or
						// stays null so OK is refused.
						ex.printStackTrace();
					}
				}
			}
		}
		// Returns the dialogArea field, which is the same composite the superclass created as
		// comp.
		return dialogArea;
	}
	
	@Override
	protected void okPressed() {
		// When there is no device or its input is not valid, the dialog simply stays open.
		if (device != null && device.isValid()) {
			deviceInstance.setSerialNumber(serialNumberText.getText());
			deviceInstance.setDescription(descriptionText.getText());

			// The settings are cleared and rebuilt from the composite before the host name is
			// stored. Storing the host name first would have it wiped by the clear.
			deviceInstance.getSettings().clear();
			LIHelperDevices.setDeviceSettingsFromCompositeToDeviceInstance(deviceInstance, settingsComposite);
			LIHelperBasics.storeSettingValueString(deviceInstance.getSettings(), lookupStrings[0], hostNameText.getText());
		
			super.okPressed();
		}
	}
}
