/*
 * Lets the user pick one device instance from a supplied list in a read-only combo and returns it
 * through getDeviceInstance. create sets the title texts and an optional icon, configureShell
 * names the shell after the command whose id is the icon name, and close disposes the icon. The
 * combo is filled in list order, so okPressed can map the selection index back into the list.
 * selectedDevice is set only there, and only when the combo has a selection.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * The Class SelectDeviceInstanceDialog.
 */
public class SelectDeviceInstanceDialog extends TitleAreaDialog 
{
	/** The device to be selected. */
	private DeviceInstance selectedDevice;

	/** The devices for selection. */
	private List<DeviceInstance> devices;

	/** The device combo box. */
	private Combo deviceCombo;
	
	/** The title image. */
	private Image titleImage;
	
	/** The icon name. */
	private String iconName;

	/**
	 * Instantiates a new select device instance dialog.
	 *
	 * @param devices
	 *            the devices
	 * @param iconName
	 *            the icon name
	 */
	public SelectDeviceInstanceDialog(List<DeviceInstance> devices, String iconName) 
	{
		// The dialog is parented to the shell active at construction time.
		super(LIHelperPlatform.getDisplay().getActiveShell());
		
		this.devices = devices;

		this.iconName = iconName;
	}

	@Override
	public void create()
	{
		// The title area exists only after super.create, so the title, message and image are set
		// afterwards.
		super.create();
		
		setTitle(Messages.DialogBtSelectDeviceInstanceDynablot_0);
		setMessage(Messages.DialogBtSelectDeviceInstanceDynablot_1);
		
		if(this.iconName!=null && !this.iconName.isEmpty())
		{
			this.titleImage = LIHelperGui.getIconImage(this.iconName);
		}
		
		if(titleImage!=null)
		{
			setTitleImage(this.titleImage);
		}
	}
	
	@Override
	public boolean close()
	{
		// The isDisposed check stops a repeated close from disposing the image twice.
		if(this.titleImage != null && !this.titleImage.isDisposed()) 
		{
			this.titleImage.dispose();
		}
		
		return super.close();
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		
		// The icon name doubles as a command id for the shell text.
		if(this.iconName!=null && !this.iconName.isEmpty())
		{
			newShell.setText(getCommandName());
		}
	}
	
	/**
	 * Gets the command name.
	 *
	 * @return the command name
	 */
	private String getCommandName() 
	{
	    // Returns the display name of the command whose id is iconName; for an undefined command
	    // getName throws NotDefinedException, and the method returns an empty string.
	    ICommandService commandService = 
	        (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);

	    try 
	    {
	        return commandService.getCommand(this.iconName).getName();
	    } 
	    catch (NotDefinedException e) 
	    {
	        e.printStackTrace();
	    }
	    
	    return new String();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		// Two columns: a right-aligned label, then the combo filling the rest.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginTop = 15;
		gridLayout.marginRight = 100;

		Composite composite  = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label deviceLabel = new Label(composite, SWT.NONE);
		deviceLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		deviceLabel.setText(Messages.CommandHandlerBtImportImage_23);

		this.deviceCombo = new Combo(composite, SWT.READ_ONLY | SWT.BORDER);
		this.deviceCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		List<String> deviceNames = new ArrayList<String>();
		for(Iterator<DeviceInstance> deviceIt = this.devices.iterator() ; deviceIt.hasNext() ; ) 
		{
			DeviceInstance device = deviceIt.next();

			deviceNames.add(device.getName());
		}

		// Items follow list order, so a combo index is also a list index.
		this.deviceCombo.setItems(deviceNames.toArray(new String[0]));
		// Preselects the first device; with an empty list nothing is selected, and okPressed
		// leaves selectedDevice null.
		this.deviceCombo.select(0);

		return composite;
	}
	
	@Override
	protected void okPressed()
	{
		// An index of -1 means no selection, so no device is taken and OK still closes the dialog.
		if(this.deviceCombo.getSelectionIndex() >= 0) 
		{
			this.selectedDevice = this.devices.get(this.deviceCombo.getSelectionIndex());	
		}

		super.okPressed();
	}

	/**
	 * Gets the selected device instance.
	 *
	 * @return the selected device instance
	 */
	public DeviceInstance getDeviceInstance() 
	{
		// Null if the dialog was cancelled or OK was pressed with no selection.
		return this.selectedDevice;
	}
}
