/*
 * Lets the user pick one device instance from a supplied list plus a date range, then hands the
 * choices back through getters after the dialog closes. The combo is filled in list order, so
 * okPressed can map its selection index straight back into the list. Selection listeners on the
 * two date pickers write into Calendar fields. Those fields start at midnight three months back
 * and at the last millisecond of today. The getters read plain fields, not widgets, so they stay
 * usable after close has disposed the controls. getFrom and getTo need createDialogArea to have
 * run, because only it creates the Calendars.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * The Class DeviceInstanceDateRangeDialog.
 */
public class DeviceInstanceDateRangeDialog extends TitleAreaDialog 
{
	/** The device combo. */
	private Combo deviceCombo;

	/** The from date. */
	private Calendar fromDate;
	
	/** The to date. */
	private Calendar toDate;

	/** The devices. */
	private List<DeviceInstance> devices;

	/** The selected device. */
	private DeviceInstance selectedDevice;

	/** The title image. */
	private Image titleImage;

	/** The icon name. */
	private String iconName;

	/**
	 * Instantiates a new device instance date range dialog.
	 *
	 * @param devices
	 *            the devices
	 * @param iconName
	 *            the icon name
	 */
	public DeviceInstanceDateRangeDialog(List<DeviceInstance> devices, String iconName) 
	{
		// The dialog is parented to whichever shell is active when the constructor runs, not when
		// open is called.
		super(LIHelperPlatform.getDisplay().getActiveShell());

		// The list is held by reference, and okPressed indexes into it by combo position, so its
		// order must not change while the dialog is open.
		this.devices = devices;
		this.iconName = iconName;
	}

	@Override
	public void create() 
	{
		// super.create builds the shell, calling configureShell on the way, and builds the title
		// area; setTitle, setMessage and setTitleImage need that area, so they must come after it.
		super.create();

		setTitle(Messages.DialogBtSelectDeviceInstanceDynablot_0);
		setMessage(Messages.DialogBtSelectDeviceInstanceDynablot_1);

		if(this.iconName != null && !this.iconName.isEmpty()) 
		{
			// The image is only loaded when an icon name is given; a null result leaves the
			// default title image in place.
			this.titleImage = LIHelperGui.getIconImage(this.iconName);
		}

		if(titleImage != null) 
		{
			setTitleImage(titleImage);
		}
	}

	@Override
	public boolean close() 
	{
		// The isDisposed check keeps a repeated close from disposing the image twice; disposing
		// here ties the image's lifetime to this dialog.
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

		// The icon name doubles as a command id; without one the shell keeps whatever text the
		// superclass gave it.
		if(this.iconName != null && !this.iconName.isEmpty()) 
		{
			newShell.setText(getCommandName());
		}
	}

	@Override
	protected void okPressed() 
	{
		// The combo items were added in list order, so its selection index is also the device's
		// list index; it is read here because the combo is disposed once the dialog closes.
		this.selectedDevice = this.devices.get(deviceCombo.getSelectionIndex());

		super.okPressed();
	}

	/**
	 * Gets the command name.
	 *
	 * @return the command name
	 */
	private String getCommandName() 
	{
		// Looks up the workbench command whose id equals iconName and returns its display name, or
		// an empty string if that command is not defined.
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench()
				.getService(ICommandService.class);

		try 
		{
			// getCommand hands back a command object even for an unknown id; getName then throws
			// NotDefinedException, which leads to the empty-string return below.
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
		// Two columns, so each row is a right-aligned label followed by its input control.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginTop = 15;
		gridLayout.marginRight = 100;
		
		Composite contentComposite = new Composite(parent, SWT.NONE);
		contentComposite.setLayout(gridLayout);
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label deviceLabel = new Label(contentComposite, SWT.NONE);
		deviceLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		deviceLabel.setText(Messages.CommandHandlerBtImportImage_23);

		this.deviceCombo = new Combo(contentComposite, SWT.READ_ONLY | SWT.BORDER);
		this.deviceCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		List<String> deviceNames = new ArrayList<String>();
		for(Iterator<DeviceInstance> deviceIt = this.devices.iterator() ; deviceIt.hasNext() ; ) 
		{
			DeviceInstance device = deviceIt.next();

			deviceNames.add(device.getName());
		}

		this.deviceCombo.setItems(deviceNames.toArray(new String[0]));
		// Preselects the first device so that OK works without the user touching the combo.
		this.deviceCombo.select(0);
		
		//From
		Label fromLabel = new Label(contentComposite, SWT.NONE);
		fromLabel.setText(Messages.DBQueryFilterCompositeProvider_from);
		fromLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		
		this.fromDate = getStartOfToday();
		// Calendar.add clamps the day to the target month, so a start of 31 May becomes 28 or 29
		// February.
		this.fromDate.add(Calendar.MONTH, -3);
		DateTime fromDateTime = new DateTime(contentComposite, SWT.BORDER | SWT.DATE | SWT.DROP_DOWN);
		fromDateTime.setDate(fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));
		
		fromDateTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fromDateTime.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// DateTime months are zero-based like Calendar's, so the values pass straight
				// through; set changes only the date fields, so fromDate keeps its midnight time.
				fromDate.set(((DateTime)e.widget).getYear(), ((DateTime)e.widget).getMonth(), ((DateTime)e.widget).getDay());

			}
		});
		
		//To
		Label toLabel = new Label(contentComposite, SWT.NONE);
		toLabel.setText(Messages.DBQueryFilterCompositeProvider_to);
		toLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		
		// Defaults to 23:59:59.999 today, so the whole of today lies inside the range.
		this.toDate = getStartOfTomorrow();
		
		DateTime toDateTime = new DateTime(contentComposite, SWT.BORDER | SWT.DATE | SWT.DROP_DOWN);
		toDateTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		toDateTime.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// Only year, month and day change, so toDate keeps 23:59:59.999 and covers the
				// whole chosen day; it changes only when the user picks a date here.
				toDate.set(((DateTime)e.widget).getYear(), ((DateTime)e.widget).getMonth(), ((DateTime)e.widget).getDay());
			}
		});

		return contentComposite;
	}

	/**
	 * Gets the start of today.
	 *
	 * @return the start of today
	 */
	private Calendar getStartOfToday() 
	{
		Calendar startOfToday = Calendar.getInstance();
		// Adds up the time already elapsed today. At 14:30:05.250 the offset is 250 + 5,000 +
		// 1,800,000 + 50,400,000 = 52,205,250 ms, and subtracting it gives 00:00:00.000 today.
		long offset = startOfToday.get(Calendar.MILLISECOND);
		offset += startOfToday.get(Calendar.SECOND) * 1000;
		offset += startOfToday.get(Calendar.MINUTE) * 60 * 1000;
		offset += startOfToday.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;

		startOfToday.setTimeInMillis(startOfToday.getTimeInMillis() - offset);

		return startOfToday;
	}

	/**
	 * Gets the last millisecond before the start of tomorrow.
	 *
	 * @return the end of today
	 */
	private Calendar getStartOfTomorrow() 
	{
		Calendar startOfTomorrow = Calendar.getInstance();
		// Moves one day ahead, then strips that day's time plus one extra millisecond. At
		// 14:30:05.250 the offset is 52,205,251 ms, which lands on 23:59:59.999 today.
		startOfTomorrow.add(Calendar.DAY_OF_YEAR, 1);
		long offset = startOfTomorrow.get(Calendar.MILLISECOND) + 1;
		offset += startOfTomorrow.get(Calendar.SECOND) * 1000;
		offset += startOfTomorrow.get(Calendar.MINUTE) * 60 * 1000;
		offset += startOfTomorrow.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;

		startOfTomorrow.setTimeInMillis(startOfTomorrow.getTimeInMillis() - offset);

		return startOfTomorrow;
	}

	/**
	 * Gets the time instance of 'from date'.
	 *
	 * @return the time instance of 'from date'
	 */
	public long getFrom() 
	{
		// Returns epoch milliseconds of the chosen start; it works after close because it reads
		// the Calendar, not the widget.
		return this.fromDate.getTimeInMillis();	
	}

	/**
	 * Gets the time instance of 'to date'.
	 *
	 * @return the time instance of 'to date'
	 */
	public long getTo() 
	{
		return this.toDate.getTimeInMillis();	
	}

	/**
	 * Gets the device instance.
	 *
	 * @return the device instance
	 */
	public DeviceInstance getDeviceInstance() 
	{
		// Null unless OK was pressed.
		return this.selectedDevice;
	}
}
