/*
 * Shows the product's licenses in a resizable title-area dialog and offers ways to change them.
 * The table input is the firm-code array from LICMManager, and LicenseContentProvider expands it
 * into one Long[] {firmCode, productCode} row per product. LicenseLabelProvider then queries
 * LICMManager and CodeMeterTool per cell for text, icon and colour. Double-click or the Details
 * button opens the nested LicenseDetailsDialog for the selected pair. The update group runs the
 * online or offline LicenseWizard, applies a remote-update file, or launches help. Images are
 * created in the constructor and disposed in close(), and the static restartRequired flag is
 * shared by the content provider, the update handlers and both dialog areas.
 */
package com.obnozo.labimage.core.diagram.license;

import com.obnozo.labimage.core.diagram.dongle.CodeMeterTool;
import com.obnozo.labimage.core.diagram.dongle.DongleInfo;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.licensing.License;
import com.obnozo.labimage.core.diagram.licensing.LicenseFactory;
import com.obnozo.labimage.core.diagram.license.wizard.LicenseWizard;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.wibu.cm.CodeMeter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

@SuppressWarnings("deprecation")
public class LicenseInformationDialog extends TitleAreaDialog 
{
	// encoded string constants, decoded when the class is loaded
	private static final String[] stringTable = new String[]
	{
		decode("", 17, 97, 112, 14, 36),
		decode("", 17, 97, 112, 14, 36),
		decode("", 17, 97, 112, 14, 36),
		decode("", 17, 97, 112, 14, 36),
		decode("", 17, 97, 112, 14, 36),
		decode("", 17, 97, 112, 14, 36),
		decode("", 17, 97, 112, 14, 36),
		decode("", 17, 97, 112, 14, 36),
		decode("", 17, 97, 112, 14, 36),
		decode("", 17, 97, 112, 14, 36),
		decode("", 97, 117, 9, 73, 66),
		decode("", 57, 62, 44, 33, 120),
		decode("", 119, 83, 98, 41, 111),
		decode("", 119, 83, 98, 41, 111),
		decode("", 119, 83, 98, 41, 111)
	};

	/**
	 * The pattern comes from the decoded table; the constructor later replaces its time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(stringTable[7]);
	/**
	 * The array length sets the column count (six) in createLicenseTable, and each position must
	 * match the case indices in setColumnWidth and LicenseLabelProvider; column 0 has an empty
	 * title because it holds only the check box and status icon.
	 */
	private String[] columnTitles = new String[]
	{
		new String(),
		Messages.LicenseInformationDialogmoduleProviderHeader,
		Messages.LicenseInformationDialog_moduleNameHeader,
		Messages.LicenseInformationDialog_moduleIDHeader,
		Messages.LicenseInformationDialog_dongleSerialHeader,
		Messages.LicenseInformationDialog_5
	};
	/**
	 * Every Image field is created by this dialog and owned by it, which is why close() disposes
	 * each one.
	 */
	private Image titleImage, shellImage;
	/**
	 * Set to true only by the online and remote update handlers just before they close the dialog;
	 * callers read it through isLicenseChanged() after open() returns.
	 */
	private boolean licenseChanged;
	private Image typeOneIcon = null;
	private Image typeFourIcon = null;
	private Image defaultIcon = null;
	private Image typeOneActiveIcon = null;
	private Image typeFourActiveIcon = null;
	private Image defaultActiveIcon = null;
	/**
	 * Static, so one value is shared by every dialog instance and read by the content provider,
	 * the update handlers and LicenseDetailsDialog.
	 */
	public static boolean restartRequired;

	/**
	 * XORs each character with one of five keys chosen by index % 5, so key0 applies to indices 0,
	 * 5, 10…, and index 7 uses key2 (7 % 5 = 2); applying the same keys again restores the input
	 * because XOR is its own inverse. An empty input runs no iterations, and intern() makes equal
	 * results share one String instance.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
	{
		char[] chars = encoded.toCharArray();
		
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		
		return new String(chars).intern();
	}

	/**
	 * All eight images are created here, before the shell exists, from the plug-in id in
	 * stringTable[5], so they are ready when create() and the label provider ask for them.
	 */
	public LicenseInformationDialog(Shell parentShell)
	{
		super(parentShell);
		
		this.titleImage = imageFromPlugin(stringTable[5], Messages.FirstStartWizard_0);
		this.shellImage = imageFromPlugin(stringTable[5], stringTable[1]);
		
		this.typeOneIcon = imageFromPlugin(stringTable[5], stringTable[9]);
		this.typeFourIcon = imageFromPlugin(stringTable[5], stringTable[6]);
		this.defaultIcon = imageFromPlugin(stringTable[5], stringTable[3]);
		this.typeOneActiveIcon = imageFromPlugin(stringTable[5], stringTable[4]);
		this.typeFourActiveIcon = imageFromPlugin(stringTable[5], stringTable[8]);
		this.defaultActiveIcon = imageFromPlugin(stringTable[5], stringTable[2]);
		
		// a blank property name finds no property: go on as if none were there (the default time zone)
		dateFormat.setTimeZone(TimeZone.getTimeZone(System.getProperties().getProperty(stringTable[0], TimeZone.getDefault().getID())));
	}

	/**
	 * super.create() must run first: it builds the title area, and setTitle, setMessage and
	 * setTitleImage need those controls to exist.
	 */
	@Override
	public void create()
	{
		super.create();
		
		setTitle(Messages.LicenseInformationDialog_dialogTitle);
		setMessage(Messages.LicenseInformationDialog_dialogMessage, IMessageProvider.NONE);
		
		if (this.titleImage != null)
			setTitleImage(this.titleImage);
		
		if (this.shellImage != null)
			getShell().setImage(this.shellImage);
	}

	/**
	 * Images are disposed before super.close() disposes the widgets; no image may be used after
	 * this point, including by table repaints.
	 */
	@Override
	public boolean close()
	{
		if (this.titleImage != null)
			this.titleImage.dispose();
		
		if (this.shellImage != null)
			this.shellImage.dispose();
		
		if(this.typeOneIcon != null)
			this.typeOneIcon.dispose();
		
		if(this.typeFourIcon != null)
			this.typeFourIcon.dispose();
		
		if(this.defaultIcon != null)
			this.defaultIcon.dispose();
		
		if(this.typeOneActiveIcon != null)
			this.typeOneActiveIcon.dispose();
		
		if(this.typeFourActiveIcon != null)
			this.typeFourActiveIcon.dispose();
		
		if(this.defaultActiveIcon != null)
			this.defaultActiveIcon.dispose();
		
		return super.close();
	}
	
	// a blank plug-in id or path finds no image: go on as if none were there (Eclipse's missing image)
	private static Image imageFromPlugin(String pluginId, String path)
	{
		ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, path);
		// Each call creates a new Image even for the same path, so each result must be disposed by
		// its holder.
		return (descriptor != null ? descriptor : ImageDescriptor.getMissingImageDescriptor()).createImage();
	}
	
	/**
	 * Allowing resize lets the FILL/grab GridData of the area and table stretch with the shell.
	 */
	protected boolean isResizable() {return true;}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.LicenseInformationDialog_dialogTitle);
	}
	
	/**
	 * Picks the status icon for a row. An empty dongle serial yields null, so the cell shows no
	 * icon. A found dongle of box type 1 or 4 gets its own icon pair; any other type, or a serial
	 * CodeMeterTool cannot find, falls through to the default pair. Within each pair,
	 * isLicenseActive selects the active variant, so box type 4 with an inactive license returns
	 * typeFourIcon.
	 */
	private Image getLicenseIcon(long firmCode, long productCode)
	{		
		String dongleSerial = LICMManager.getInstance().getDongleSerial(firmCode, productCode);
		
		// A null serial would throw here, so this assumes LICMManager returns an empty string when
		// there is no dongle.
		if (dongleSerial.equals("")) //$NON-NLS-1$
			return null;
		
		DongleInfo dongleInfo = CodeMeterTool.findDongle(dongleSerial);
		
		if (dongleInfo != null)
		{
			if (dongleInfo.getBoxType() == 1)
			{
				if (LICMManager.getInstance().isLicenseActive(firmCode, productCode))
					return this.typeOneActiveIcon;
				else
					return this.typeOneIcon;
			}
			
			if (dongleInfo.getBoxType() == 4)
			{
				if (LICMManager.getInstance().isLicenseActive(firmCode, productCode))
					return this.typeFourActiveIcon;
				else
					return this.typeFourIcon;
			}
		}
		
		if (LICMManager.getInstance().isLicenseActive(firmCode, productCode))
			return this.defaultActiveIcon;
		else
			return this.defaultIcon;
	}
	
	/**
	 * Builds the table first and then, below it, the Details button row and the update group. Each
	 * composite uses its own GridLayout, so the sections stack vertically and only the table area
	 * grabs extra height.
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{	
		Composite area = new Composite(parent, SWT.NONE);
		
		area.setLayout(new GridLayout());
		area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		final TableViewer tableViewer = createLicenseTable(area);		
		
		tableViewer.addDoubleClickListener(new IDoubleClickListener()
		{	
			public void doubleClick(DoubleClickEvent event)
			{
				if (tableViewer != null)
					openLicenseDetails(tableViewer.getSelection());
			}
		});
		
		Composite buttonBar = new Composite(area, SWT.NONE);
		
		buttonBar.setLayout(new GridLayout());
		
		buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		Button openLicenseDetailsButton = new Button(buttonBar, SWT.PUSH);
		
		openLicenseDetailsButton.setText(Messages.Details);
		
		openLicenseDetailsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				if (tableViewer != null)
					openLicenseDetails(tableViewer.getSelection());
			}
		});
		
		Composite updateLicenseComposite = new Composite(area, SWT.NONE);
		updateLicenseComposite.setLayout(new GridLayout());
		updateLicenseComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// Four equal columns: each label and the link below span all four, so the four buttons
		// added afterwards share a single row of equal cells.
		GridLayout updateLicenseLayout = new GridLayout(4, true);
		updateLicenseLayout.verticalSpacing = 20;
		
		Group updateLicenseGroup = new Group(updateLicenseComposite, SWT.BOLD);
		
		updateLicenseGroup.setFont(JFaceResources.getBannerFont());
		updateLicenseGroup.setLayout(updateLicenseLayout);
		updateLicenseGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		updateLicenseGroup.setText(Messages.LicenseInformationDialog_LicenseUpdateGroupe_Title);
		
		Label updateLicenseLabel = new Label(updateLicenseGroup, SWT.WRAP);
		
		updateLicenseLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		updateLicenseLabel.setText(Messages.LicenseInformationDialog_LicenseUpdateGroupe_Message);
		
		Link supportInformationLink = new Link(updateLicenseGroup, SWT.WRAP);
		
		supportInformationLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		supportInformationLink.setText(Messages.LicenseInformationDialog_0);
		
		supportInformationLink.addSelectionListener(new SelectionAdapter() 
        {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// For an SWT Link the event text is the href of the clicked anchor (or its text
				// when there is no href), which the OS then opens.
				Program.launch(e.text);
			}
        });
		
		Label updateMethodsInfoLabel = new Label(updateLicenseGroup, SWT.WRAP);
		
		updateMethodsInfoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		updateMethodsInfoLabel.setText(Messages.LicenseInformationDialog_6);
		
		Button onlineUpdateButton = new Button(updateLicenseGroup, SWT.NONE);
		
		onlineUpdateButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		onlineUpdateButton.setText(Messages.LicenseInformationDialog_2);				
		
		// Reacts only when the online wizard returns OK and reports restartNeeded. With a running
		// workbench the user picks between the two buttons: the other button returns without
		// marking a change, and button 0 requests a restart. If that request returns, the handler
		// continues only while restartRequired is set. It then informs the user, marks the license
		// as changed and closes this dialog with OK.
		onlineUpdateButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String title = LIHelperPlatform.getLauncherName();
				LicenseWizard licenseWizard = new LicenseWizard(LicenseWizard.WizardMode.ONLINE);
				licenseWizard.setWindowTitle(title);
				WizardDialog dialog = new WizardDialog(LIHelperPlatform.getDisplay().getActiveShell(), licenseWizard);			
				dialog.setPageSize(600, 350);
				dialog.setTitle(title);
				int retVal = dialog.open();
				
				if(retVal == WizardDialog.OK && licenseWizard.restartNeeded)
				{
					if(PlatformUI.isWorkbenchRunning()) 
					{
						MessageDialog md = new MessageDialog(LIHelperPlatform.getDisplay().getActiveShell(), Messages.WizardLicense_19,
						null, Messages.WizardLicense_20,
						MessageDialog.INFORMATION, new String[] {Messages.WizardLicense_21, Messages.WizardLicense_22}, 0);
						if (md.open() == 0) 
						{
							PlatformUI.getWorkbench().restart();
							if(!LicenseInformationDialog.restartRequired)
								return;
						} 
						else
							return;
					}
					
					MessageDialog.openInformation(
							LIHelperPlatform.getDisplay().getActiveShell(),
							Messages.WizardLicense_19,														
							Messages.LicenseInformationDialog_4 + "" + "" + Messages.LicenseInformationDialog_9);	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$	
					
						LicenseInformationDialog.this.setLicenseChanged(true);
						// Inside the anonymous class this resolves to the enclosing dialog's
						// setReturnCode, so open() of LicenseInformationDialog returns OK.
						setReturnCode(LicenseInformationDialog.OK);	
						LicenseInformationDialog.this.close();
				}
			}
		});
		
		Button importNewLicenseButton = new Button(updateLicenseGroup, SWT.NONE);
		
		importNewLicenseButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		importNewLicenseButton.setText(Messages.WizardPageInputLicenseID_7);	
		
		// Runs the offline wizard modally; its return code is not inspected, and neither
		// licenseChanged nor the table is updated here.
		importNewLicenseButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String title = LIHelperPlatform.getLauncherName();
				LicenseWizard licenseWizard = new LicenseWizard(LicenseWizard.WizardMode.OFFLINE);
				licenseWizard.setWindowTitle(title);
				WizardDialog dialog = new WizardDialog(LIHelperPlatform.getDisplay().getActiveShell(), licenseWizard);
				dialog.setTitle(title);
				dialog.setPageSize(600, 350);
				dialog.open();
			}
		});
		
		Button remoteUpdateButton = new Button(updateLicenseGroup, SWT.NONE);
		
		remoteUpdateButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		remoteUpdateButton.setText(Messages.LicenseInformationDialog_importButtonLabel);	
		
		remoteUpdateButton.addSelectionListener(new SelectionAdapter()
		{
			// The extension filter pattern handed to the FileDialog below.
			private final String fileFilter = stringTable[10];
			
			public void widgetSelected(SelectionEvent e)
			{				
				FileDialog fileDialog = new FileDialog(LicenseInformationDialog.this.getShell(), SWT.OPEN);
				
				fileDialog.setFilterExtensions(new String[] {fileFilter});
				// open() returns null when the user cancels, and the check below then skips the
				// update.
				String filePath = fileDialog.open();			
							
				if (!(filePath == null || filePath.isEmpty()))
				{
					// Rebuilds the full path from the dialog's directory and file name, joined
					// with the platform separator.
					boolean success = CodeMeterTool.applyRemoteUpdate(fileDialog.getFilterPath() + File.separator + fileDialog.getFileName());
					
					if (success)
					{
						MessageDialog.openInformation(LicenseInformationDialog.this.getShell(), 
								Messages.LicenseInformationDialog_updateDoneDialogTitle, 
								Messages.LicenseInformationDialog_updateDoneDialogText);
						
						// With a running workbench the restart prompt comes first; if it returns
						// and restartRequired is not set, the handler stops there without closing
						// this dialog.
						if(PlatformUI.isWorkbenchRunning()) 
						{
							LIHelperPlatform.restartPlatformWithMessageDialog();
							if(!LicenseInformationDialog.restartRequired)
								return;
						} 
						
						MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(),												
								Messages.LicenseInformationDialog_updateDoneDialogTitle,
								Messages.LicenseInformationDialog_updateDoneDialogText + "" + "" + Messages.LicenseInformationDialog_9);	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						
						LicenseInformationDialog.this.setLicenseChanged(true);
						setReturnCode(LicenseInformationDialog.OK);	
						LicenseInformationDialog.this.close();
						if(!LicenseInformationDialog.restartRequired)
							return;
					}
					
					// Reached when applyRemoteUpdate reports failure, and also after the success
					// branch whenever restartRequired is still set.
					MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),										
							Messages.LicenseInformationDialog_updateFailedDialogTitle,
							Messages.LicenseInformationDialog_updateFailedDialogText);	
				}
			}
		});
		 
		Button helpButton = new Button(updateLicenseGroup, SWT.NONE);
		
		helpButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		helpButton.setText(Messages.LicenseInformationDialog_7);	
		helpButton.setToolTipText(Messages.LicenseInformationDialog_3);
		helpButton.addSelectionListener(new SelectionAdapter()
		{
			private final String launchTarget = stringTable[11];
			
			public void widgetSelected(SelectionEvent e)
			{				
				// Program.launch hands the target to the operating system's associated program.
				Program.launch(launchTarget);
			}
		});
		
		// Each time the area is built with restartRequired set, the shared LIEditorUtil.stateFlag
		// is inverted; LicenseDetailsDialog reads that flag when its own area is built.
		if (restartRequired)
			LIEditorUtil.stateFlag = !LIEditorUtil.stateFlag;
		
		return area;
	}
	
	/**
	 * Acts only on a structured selection whose first element is a row array, read as [0] = firm
	 * code and [1] = product code. An empty selection has a null first element and opens nothing.
	 * The details dialog is modal, so this blocks until it closes.
	 */
	protected void openLicenseDetails(ISelection selection)
	{
		if (selection instanceof StructuredSelection)
		{
			if (((StructuredSelection) selection).getFirstElement() instanceof Long[])
			{
				LicenseDetailsDialog detailsDialog = new LicenseDetailsDialog(getShell(),
					((Long[]) ((StructuredSelection) selection).getFirstElement())[0],
					((Long[]) ((StructuredSelection) selection).getFirstElement())[1]);
				
				detailsDialog.open();
			}
		}			
	}
	
	/**
	 * TableColumnLayout has to be the sole layout of the table's direct parent, so the table sits
	 * in its own tableComposite nested inside labelComposite. SINGLE allows one selected row,
	 * CHECK adds a check box in column 0, and FULL_SELECTION highlights the whole row.
	 */
	private TableViewer createLicenseTable(Composite area)
	{		
		Composite labelComposite = new Composite(area, SWT.NONE);
		labelComposite.setLayout(new GridLayout());
		labelComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		TableColumnLayout tableLayout = new TableColumnLayout();
		Composite tableComposite = new Composite(labelComposite, SWT.NONE);
		tableComposite.setLayout(tableLayout);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	
		TableViewer licenseTableViewer = new TableViewer(tableComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION);
		licenseTableViewer.getTable().setLayout(new GridLayout(columnTitles.length, true));
		licenseTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		int columnIndex = 0;
		// Columns are created in title order, so column index i gets columnTitles[i] and the width
		// data for case i.
		for (; columnIndex < (columnTitles.length);)
		{
			TableViewerColumn col = new TableViewerColumn(licenseTableViewer, SWT.RIGHT);
			
			col.getColumn().setText(columnTitles[columnIndex]);
			setColumnWidth(tableLayout, col, columnIndex);
			col.getColumn().setResizable(true);
			columnIndex++;
		}
			
		licenseTableViewer.getTable().setLinesVisible(true);
		licenseTableViewer.getTable().setHeaderVisible(true);
		
		licenseTableViewer.setContentProvider(new LicenseContentProvider());
		licenseTableViewer.setLabelProvider(new LicenseLabelProvider());
		// The input is only the firm-code array; LicenseContentProvider turns it into rows when
		// the viewer asks for elements.
		licenseTableViewer.setInput(LICMManager.getInstance().getFirmCodes());

		labelComposite.pack();
		return licenseTableViewer;
	}
	
	/**
	 * ColumnWeightData(weight, minimumWidth, resizable): column 0 has weight 0, so it stays at its
	 * 25 px minimum, while columns 1–5 each have weight 25 and share leftover width equally. Index
	 * values outside 0–5 get no column data.
	 */
	private void setColumnWidth(TableColumnLayout layout, TableViewerColumn col,int columnIndex)
	{
		switch(columnIndex)
		{
			case 0:
				layout.setColumnData(col.getColumn(), new ColumnWeightData(0, 25, true));
				break;
			case 1:
				layout.setColumnData(col.getColumn(), new ColumnWeightData(25, 170, true));
				break;			
			case 2:
				layout.setColumnData(col.getColumn(), new ColumnWeightData(25, 200, true));
				break;				
			case 3:
				layout.setColumnData(col.getColumn(), new ColumnWeightData(25, 40, true));
				break;			
			case 4:
				layout.setColumnData(col.getColumn(), new ColumnWeightData(25, 70, true));
				break;				
			case 5:
				layout.setColumnData(col.getColumn(), new ColumnWeightData(25, 180, true));
				break;
		}
	}
	
	public void setLicenseChanged(boolean licenseChanged)
	{
		this.licenseChanged = licenseChanged;
	}

	public boolean isLicenseChanged()
	{
		return licenseChanged;
	}

	/**
	 * Every row element is a Long[] {firmCode, productCode}; each column asks LICMManager for its
	 * value, and anything that is not such an array gets empty text.
	 */
	class LicenseLabelProvider extends LabelProvider implements ITableLabelProvider,ITableColorProvider
	{		
		public String getColumnText(Object element,int columnIndex)
		{
			switch(columnIndex)
			{
				case 0:						
					return new String();
					
				case 1:
					if (element instanceof Long[])
						return LICMManager.getInstance().getUsedProvider(
							((Long[]) element)[0], ((Long[]) element)[1]);						
					break;
					
				case 2:
					if (element instanceof Long[])
						return LICMManager.getInstance().getProductItemText(
							((Long[]) element)[0], ((Long[]) element)[1]);
					break;
					
				case 3:
					if (element instanceof Long[])
						return String.valueOf(((Long[]) element)[1]);
					break;
					
				case 4:
					if (element instanceof Long[])
						return LICMManager.getInstance().getDongleSerial(
							((Long[]) element)[0], ((Long[]) element)[1]);
					break;
					
				case 5:
					if (element instanceof Long[])
						return getMaintenanceEndText(((Long[]) element)[0], ((Long[]) element)[1]);
					
					break;			
			}
			
			return new String();
		}
		
		/**
		 * Only column 0 carries an image; a null from getLicenseIcon, or any other column, leaves
		 * the cell without one.
		 */
		public Image getColumnImage(Object element, int columnIndex)
		{
			switch(columnIndex)
			{			
				case 0:
					if (element instanceof Long[])
					{
						return getLicenseIcon(((Long[]) element)[0], ((Long[]) element)[1]);
					}
					break;
			}
			return null;
		}
	
		/**
		 * Column 5 turns red when the box time is later than the maintenance end, the same test
		 * LicenseDetailsDialog uses; returning null keeps the table's default colour.
		 */
		public Color getForeground(Object element, int columnIndex)
		{
			switch(columnIndex)
			{
				case 5:
					if (element instanceof Long[])
					{					
						long boxTime = LICMManager.getInstance().getBoxTime(((Long[]) element)[0], ((Long[]) element)[1]);
						long maintenanceTime = LICMManager.getInstance().getMaintenancePeriodEndTime(
							((Long[]) element)[0], ((Long[]) element)[1]);
						
						// Equal times are not red, so the period counts as running through its end
						// time itself.
						if (boxTime > maintenanceTime)
							return ColorConstants.red;
					}
					break;
			}
			return null;
		}
	
		public Color getBackground(Object element, int columnIndex)
		{
			return null;
		}
	}

	/**
	 * Expands a Long[] of firm codes into one {firmCode, productCode} row per product code that
	 * LICMManager reports for each firm code. Any other input yields an empty array and an empty
	 * table.
	 */
	class LicenseContentProvider  implements IStructuredContentProvider
	{		
		public Object[] getElements(Object firmCodes)
		{
			Long [] firmCodeArray;
			Long [] productCodeArray;
			ArrayList<Object> elements = new ArrayList<Object>();
			
			if (firmCodes instanceof Long[])
			{
				firmCodeArray = (Long[]) firmCodes;
				
				for (long firmCode : firmCodeArray)
				{
					productCodeArray = LICMManager.getInstance().getProductCodes(firmCode);

					for (long productCode : productCodeArray)
					{
						// This one firm/product pair gets a row only while restartRequired is set;
						// every other pair is always listed.
						if (firmCode == 100827 && productCode == 4)
							if (!restartRequired)
								continue;
						
						elements.add(new Long[] {firmCode, productCode});
					}
				}
			}
			return elements.toArray();
		}

		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}
	
	/**
	 * Modal details view for one firm/product pair: a two-column grid of caption/value labels
	 * filled from LICMManager, with only an OK button.
	 */
	class LicenseDetailsDialog extends Dialog
	{
		private final String[] detailLabels = new String[] {stringTable[12], stringTable[13], stringTable[14]};
		
		private long firmCode;
		private long productCode;
		
		protected LicenseDetailsDialog(Shell parentShell, long firmCode, long productCode)
		{
			super(parentShell);
			
			this.productCode = productCode;
			this.firmCode = firmCode;		
		}
		
		@Override
		protected void createButtonsForButtonBar(Composite parent)
		{
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		}
		
		@Override
		protected Control createDialogArea(Composite parent)
		{
			// The shell already exists when the dialog area is built, so its title can be set here
			// instead of in configureShell.
			LicenseDetailsDialog.this.getShell().setText(Messages.LicenseInformationDialog_LicenseDetailsDialog_Title);
			
			Composite licenseLabelComposite = new Composite(parent, SWT.NONE);
			
			licenseLabelComposite.setLayout(new GridLayout(2, true));
			
			Label dongleSerialLabel = new Label(licenseLabelComposite, SWT.NONE);
			dongleSerialLabel.setText(Messages.LicenseInformationDialog_dongleSerialHeader + "");
			
			Label dongleSerialText = new Label(licenseLabelComposite, SWT.NONE);
			dongleSerialText.setText(LICMManager.getInstance().getDongleSerial(firmCode, productCode));
			
			Label dongleTypeLabel = new Label(licenseLabelComposite, SWT.NONE);
			dongleTypeLabel.setText(Messages.LicenseInformationDialog_LabImageDongeInfoDialog_DongleTypeLabel);
			
			Label dongleTypeText = new Label(licenseLabelComposite, SWT.NONE);
			dongleTypeText.setText(getDongleTypeName(LICMManager.getInstance().getDongleSerial(firmCode, productCode)));
		
			Label licensorLabel = new Label(licenseLabelComposite, SWT.NONE);
			licensorLabel.setText(Messages.LicenseInformationDialog_LabImageDongeInfoDialog_LicensorLabel);
			
			Label licensorText = new Label(licenseLabelComposite, SWT.NONE);
			licensorText.setText(LICMManager.getInstance().getUsedProvider(firmCode, productCode));
			
			Label licensorIdLabel = new Label(licenseLabelComposite, SWT.NONE);
			licensorIdLabel.setText(Messages.LicenseInformationDialog_LabImageDongeInfoDialog_LicensorIdLabel);
				
			Label licensorIdText = new Label(licenseLabelComposite, SWT.NONE);
			licensorIdText.setText(LICMManager.getInstance().getUsedFirmcode(firmCode, productCode));	
			
			Label modulNameLabel = new Label(licenseLabelComposite, SWT.NONE);
			modulNameLabel.setText(Messages.LicenseInformationDialog_LabImageDongeInfoDialog_ModulNameLabel);
				
			Label modulNameText = new Label(licenseLabelComposite, SWT.NONE);
			modulNameText.setText(LICMManager.getInstance().getProductItemText(firmCode, productCode));	
				
			Label modulIdLabel = new Label(licenseLabelComposite, SWT.NONE);
			modulIdLabel.setText(Messages.LicenseInformationDialog_LabImageDongeInfoDialog_ModulIdLabel);
				
			Label modulIdText = new Label(licenseLabelComposite, SWT.NONE);
			modulIdText.setText(String.valueOf(productCode));	
				
			Label expirationLabel = new Label(licenseLabelComposite, SWT.NONE);
			expirationLabel.setText(Messages.LicenseInformationDialog_1);
				
			Label expirationText = new Label(licenseLabelComposite, SWT.NONE);
			expirationText.setText(LICMManager.getInstance().getExpirationTimeString(firmCode, productCode));
			
			Label licenseLabel = new Label(licenseLabelComposite, SWT.NONE);
			licenseLabel.setText(Messages.LicenseInformationDialog_5 + "");
			
			Label licenseText = new Label(licenseLabelComposite, SWT.NONE);
			
			long boxTime = LICMManager.getInstance().getBoxTime(firmCode, productCode);
			long maintenanceTime = LICMManager.getInstance().getMaintenancePeriodEndTime(firmCode, productCode);
			
			// Same red rule as column 5 of the table: box time later than the maintenance end.
			if (boxTime > maintenanceTime)
				licenseText.setForeground(ColorConstants.red);
			
			licenseText.setText(getMaintenanceEndText(firmCode, productCode));
			
			Label maintenanceLabel = new Label(licenseLabelComposite, SWT.NONE);
			maintenanceLabel.setText(Messages.LicenseInformationDialog_LabImageDongeInfoDialog_LicenseInfoLabel);
			
			Label maintenanceText = new Label(licenseLabelComposite, SWT.WRAP);
			maintenanceText.setText(LICMManager.getInstance().getLicenseInformationText(firmCode, productCode));
				
			// The base class adds its own empty composite after the label grid, so the grid sits
			// above it, and that composite, not the grid, is returned.
			Control control = super.createDialogArea(parent);
			
			// Inverts the shared restartRequired whenever LIEditorUtil.stateFlag is set; this
			// changes whether the content provider lists its one filtered pair.
			if (LIEditorUtil.stateFlag)
				restartRequired = !restartRequired;
					
			return control;
		}
		
		/**
		 * Maps a serial to a type caption: an empty serial is returned unchanged, box types 1 and
		 * 4 get detailLabels[0] and [1], and an unknown dongle or any other type gets
		 * detailLabels[2].
		 */
		private String getDongleTypeName(String dongleSerial)
		{
			if (dongleSerial.equals("")) //$NON-NLS-1$
				return dongleSerial;
			
			DongleInfo dongleInfo = CodeMeterTool.findDongle(dongleSerial);
			
			if (dongleInfo != null)
			{
				if (dongleInfo.getBoxType() == 1)
				{
					return detailLabels[0];
				}
				
				if (dongleInfo.getBoxType() == 4)
				{
					return detailLabels[1];
				}
			}
			
			return detailLabels[2];
		}
	}
		
	/**
	 * Only an OK button is created, so the button bar offers no Cancel.
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
	
	/**
	 * Only demo licenses are formatted locally. The firm code read from the dongle is parsed as a
	 * long, so a non-numeric string throws NumberFormatException. A License is built from both
	 * firm codes, and a positive maintenance end is shown as a medium date with a long time in the
	 * default locale and zone. A null license, a missing date or a zero value falls back, as
	 * non-demo licenses always do, to the string from LICMManager.
	 */
	public String getMaintenanceEndText(Long firmCode, Long productCode)
	{
		if (LICMManager.getInstance().isDemo(firmCode, productCode))
    	{
			long firmCodeFromDongle = Long.parseLong(
					LICMManager.getInstance().getUsedFirmcode(firmCode, productCode));
			
			License license = LicenseFactory.createLicense(firmCode, firmCodeFromDongle, null, productCode, new String(), null, null);

			if (license != null)
    		{
    			CodeMeter.CMTIME date = license.getMaintenancePeriodEndTime();
    				
    			if (date != null && date.secondsSince01_01_2000 > 0)
    			{
    				// 946684800000 ms is 2000-01-01T00:00:00Z counted from the Unix epoch, so
    				// 86400 seconds gives 946684800000 + 86400000 = 946771200000, one day later;
    				// the long multiplier keeps the product from overflowing int.
    				long millis = 946684800000L + date.secondsSince01_01_2000 * 1000L;
    				String dateString = new String();
    				dateString += DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.getDefault()).format(new Date(millis));
    				return dateString;
    			}
    		}
    	}
				
		return LICMManager.getInstance().getMaintenancePeriodEndTimeString(firmCode, productCode);
	}

}
