/*
 * Lets the user choose a project type for one device instance: every type in the project type
 * registry becomes an icon button with its label, all in one row. When the instance has both a
 * name and an app, it first asks a persistence utility for a list of values tied to them, and
 * disables buttons whose type string appears in it. Clicking an enabled button stores the type
 * string and closes the dialog through okPressed; getSelectedType then returns it. The header
 * message names the device that contains the instance.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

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

/**
 * Dialog for choose the app for Device instance
 * 
 *
 */
public class ProjectTypeChooserDialog extends TitleAreaDialog {
	
	/**
	 * Its name and app feed the persistence query, and its containing Device supplies the header
	 * text.
	 */
	private DeviceInstance deviceInstance;
	/**
	 * Starts as an empty string, so getSelectedType never returns null.
	 */
	private String selectedType = new String();
	
	/**
	 * Pixels added to icon width and height for the fixed Mac button size.
	 */
	private int margin = 15;
	
	/**
	 * Seven constants decoded once at class load; index 0 is the icon key and the others are the
	 * query arguments used in createDialogArea.
	 */
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	
	public ProjectTypeChooserDialog(DeviceInstance deviceInstance) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.deviceInstance = deviceInstance;
	}
	
	// constant strings are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Same scheme as the device chooser's decode, but with its own five-key cycle, so strings
		// are not shared between the two classes.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 51;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// No button bar; the dialog ends through a type button or by closing the window.
		return null;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {	
		// Read All ProjectTypes from registry
		LIProjectType[] allProjectTypes = LIProjectTypeRegistry.getInstance().getAllTypesArray();
		
		Composite displayComposite = new Composite(parent, SWT.NONE);
		// One column per registered type, so every type sits in a single row whatever the count.
		displayComposite.setLayout(new GridLayout(allProjectTypes.length, true));
		displayComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		List<String> usedAppName = new ArrayList<String>();
		// The query runs only when both name and app are set; otherwise the list stays empty and
		// every button is enabled.
		if(deviceInstance.getName() != null && deviceInstance.getApp() != null) {
			// The utility is looked up by strings[5], and the two Object values are matched in
			// order against the two names in the String array; the returned strings are compared
			// with type strings below.
			usedAppName = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[5])
					.getAttributeList(strings[1], strings[6], strings[2], new String[]{strings[4], strings[3]},
					new Object[]{deviceInstance.getApp(), deviceInstance.getName()});
		}
		
		for (int i = 0; i < allProjectTypes.length; i++) {					
			// cell composite
			Composite projectComposite = new Composite(displayComposite, SWT.NONE);
			projectComposite.setLayout(new GridLayout());
			projectComposite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));
					
			// App
			Image app = allProjectTypes[i].getAppIcon(strings[0]);
			
			// Button
			final Button projectButton = new Button(projectComposite, SWT.PUSH);
			projectButton.setImage(app);	
			// The type string is the button data, read back in the listener.
			projectButton.setData(allProjectTypes[i].getType());
			// enabled unless the type is in the queried list
			projectButton.setEnabled(!usedAppName.contains(allProjectTypes[i].getType()));
			// Only on Mac is layout data set, giving a fixed size of icon plus margin on each
			// axis; elsewhere the button keeps the default data.
			if(app != null && LIHelperPlatform.isOperatingSystemMac())
				projectButton.setLayoutData(new GridData(app.getBounds().width + margin, app.getBounds().height + margin));
			projectButton.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Stored before okPressed so getSelectedType is set once the dialog has closed
					// with OK.
					selectedType = (String) ((Button) e.getSource()).getData();
					okPressed();
				}
				
			});
								
			// ProjectType Name
			Label projectTypeName = new Label(projectComposite, SWT.NONE);
			projectTypeName.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
			// The label shows the type's display string, while the button data holds its type key.
			projectTypeName.setText(allProjectTypes[i].getProjectString());
		}	
		
		return displayComposite;
	}
	
	@Override
	public void create() {
		super.create();
		setTitle(Messages.TitleAreaDialogDevicesSelectApp_0);
		// The cast requires the instance's eContainer to be a Device; its name and vendor fill the
		// message's two placeholders in that order.
		setMessage(NLS.bind(Messages.TitleAreaDialogDevicesSelectApp_1, new Object[]{((Device)deviceInstance.eContainer()).getName(),
				((Device)deviceInstance.eContainer()).getVendor()}));
	}

	/**
	 * Returns the initial empty string when no type was clicked.
	 */
	public String getSelectedType() {
		return selectedType;
	}
	
}
