package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.ILIManufacturer;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The Class DeviceImportPreferencePage. Shows the preferences for the automatic device import
 * functionality.
 */
public class DeviceImportPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/** Key for the detection option in the manufacturer preference store. */
	public static final String DETECTION_OPTION_KEY = decode("");

	public static final String SCALE_KEY = decode("");

	/**
	 * Key part used in the preference key if the device instance has no device. This key is
	 * concatenated with other keys and ids.
	 */
	public static final String NO_DEVICE_KEY = decode("");

	/**
	 * Key part for the import directory of a manufacturer. This key is concatenated with other keys
	 * and ids.
	 */
	public static final String DIRECTORY_KEY = decode("");

	/**
	 * Key part for the cavity type of a device instance. This key is concatenated with other keys
	 * and ids.
	 */
	public static final String CAVITY_TYPE_KEY = decode("");

	/** The Constant PREFERENCE_KEY_PREFIX. This key prefix is for each preference page option. */
	public static final String PREFERENCE_KEY_PREFIX = decode("");

	/** The Constant KEY_SEPARATOR to separate the key elements for a preference key. */
	public static final String KEY_SEPARATOR = decode("");

	/**
	 * Column titles of the device instance table.
	 */
	private String[] manufacturerNames = { Messages.PreferencePageDevices_0, Messages.PreferencePageDevices_1 };

	/** Tab folder for the different device manufacturers. */
	private TabFolder tabFolder;

	/**
	 * Instantiates a new device import preference page.
	 */
	public DeviceImportPreferencePage() {
		super();
		this.setPreferenceStore(ActivatorBt.getDefault().getPreferenceStore());
	}

	/**
	 * Decodes an obfuscated string constant.
	 * @param s - the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 39;
					break;
				default:
					mask = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		tabFolder = new TabFolder(parent, SWT.BOTTOM);
		tabFolder.setLayout(new GridLayout());
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
			 * )
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (getSelectedPageComposite() != null) {
					// display the info page
					showPlaceholderPage();
				}
			}
		});

		// create a tabitem for each manufacturer
		for (ILIManufacturer manufacturer : LIHelperBtTests.getManufactures()) {
			addManufacturerTab(manufacturer);
		}

		showPlaceholderPage();

		return tabFolder;
	}

	/**
	 * Adds a tab item for a manufacturer.
	 * @param manufacturer - The manufacturer for the tab.
	 */
	private void addManufacturerTab(ILIManufacturer manufacturer) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(manufacturer.getName());
		tabItem.setData(new ManufacturerTab(tabItem, manufacturer));
	}

	/**
	 * Show the placeholder page for the content area. This page will be shown if an info page has
	 * to be displayed (e.g. the import settings page if no device instance is selected).
	 */
	private void showPlaceholderPage() {
		Composite placeholder = new Composite(getSelectedPageComposite(), SWT.NONE);
		placeholder.setLayout(new GridLayout());
		new Label(placeholder, SWT.NONE).setText(com.obnozo.labimage.bt.external.Messages.PreferencePageBtImageImport_0);
		((StackLayout) getSelectedPageComposite().getLayout()).topControl = placeholder;
		placeholder.getParent().layout();
	}

	/**
	 * Sets the table column width.
	 * 
	 * @param tableLayout - the table layout
	 * @param tableViewerColumn - the column
	 * @param ColumnNo - the column number
	 */
	private void setColumnWeight(TableColumnLayout tableLayout, TableViewerColumn tableViewerColumn, int ColumnNo) {
		switch (ColumnNo) {
			case 0:
				tableLayout.setColumnData(tableViewerColumn.getColumn(), new ColumnWeightData(30, 150, true));
				break;
			case 1:
				tableLayout.setColumnData(tableViewerColumn.getColumn(), new ColumnWeightData(70, 150, true));
				break;
			default:
				break;
		}
	}

	/**
	 * Creates the content for a device instance. This is only the import options page for import
	 * images from the app.
	 * 
	 * @param selectedDeviceInstance - The selected device instance.
	 */
	private void createDeviceInstancePage(final DeviceInstance selectedDeviceInstance) {
		Composite contentComposite = new Composite(getSelectedPageComposite(), SWT.NONE);
		if (selectedDeviceInstance.eContainer() instanceof Device) {
			contentComposite.setLayout(new GridLayout(2, false));
			new Label(contentComposite, SWT.NONE).setText(com.obnozo.labimage.bt.external.Messages.PreferencePageBtImageImport_1 + " "); //$NON-NLS-1$
			Button deviceSettingsButton = new Button(contentComposite, SWT.NONE);
			deviceSettingsButton.setText(com.obnozo.labimage.bt.external.Messages.PreferencePageBtImageImport_2);
			deviceSettingsButton.addSelectionListener(new DeviceSettingsListener(this, selectedDeviceInstance));
		} else {
			contentComposite.setLayout(new GridLayout(2, false));

			// add a button for selecting the import directory
			new Label(contentComposite, SWT.NONE).setText(com.obnozo.labimage.bt.external.Messages.PreferencePageBtImageImport_23);
			Composite buttonComposite = new Composite(contentComposite, SWT.NONE);
			GridLayout bcLayout = new GridLayout(2, false);
			bcLayout.marginWidth = 0;
			buttonComposite.setLayout(bcLayout);
			buttonComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			final Text text = new Text(buttonComposite, SWT.BORDER);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			text.setText(loadDirectory());
			Button selectDirectoryButton = new Button(buttonComposite, SWT.NONE);
			selectDirectoryButton.setText(JFaceResources.getString(lookupKeys[0]));
			selectDirectoryButton.addSelectionListener(new SelectionAdapter() {
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
				 * )
				 */
				@Override
				public void widgetSelected(SelectionEvent e) {
					String dialogString = new DirectoryDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()).open();

					if (dialogString != null && !dialogString.equals(new String())) {
						text.setText(dialogString);
						saveDirectory(dialogString);
					}

					super.widgetSelected(e);
				}
			});
		}

		// add the controls for the auto detection
		createDetectionControls(contentComposite);

		((StackLayout) getSelectedPageComposite().getLayout()).topControl = contentComposite;
		getSelectedPageComposite().layout();
	}

	/**
	 * Creates and add the controls for the automatic detection preference.
	 * 
	 * @param contentComposite - The parent composite.
	 */
	private void createDetectionControls(final Composite contentComposite) {
		// add the controls for strip detection
		// cavity type
		new Label(contentComposite, SWT.NONE).setText(com.obnozo.labimage.bt.external.Messages.PreferencePageBtImageImport_6);
		Composite buttonComposite = new Composite(contentComposite, SWT.NONE);
		GridLayout bcLayout = new GridLayout(2, false);
		bcLayout.marginWidth = 0;
		buttonComposite.setLayout(bcLayout);

		final Combo cavityTypeCombo = new Combo(buttonComposite, SWT.NONE);
		cavityTypeCombo.setItems(new String[] { com.obnozo.labimage.bt.external.Messages.PreferencePageBt_2,
				com.obnozo.labimage.bt.external.Messages.PreferencePageBt_4, com.obnozo.labimage.bt.external.Messages.PreferencePageBt_6,
				com.obnozo.labimage.bt.external.Messages.PreferencePageBt_8 });
		cavityTypeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.widget;
				saveCavityType(combo.getSelectionIndex());
				super.widgetSelected(e);
			}
		});

		if (loadCavityType() != -1) {
			cavityTypeCombo.select(loadCavityType());
		}
		
		final Button detectionButton = new Button(buttonComposite, SWT.CHECK);
		detectionButton.setText(com.obnozo.labimage.bt.external.Messages.PreferencePageBtImageImport_34);
		detectionButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveDetectionOption(((Button) e.widget).getSelection());
				super.widgetSelected(e);
			}
		});
		detectionButton.setSelection(loadDetectionOption());
		
		Composite detectionComposite = new Composite(contentComposite, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		detectionComposite.setLayout(layout);
		GridData gData = new GridData(GridData.FILL_HORIZONTAL);
		gData.horizontalSpan = 2;
		detectionComposite.setLayoutData(gData);
		
		// detection option button
		
		final Button enableDetectionButton = new Button(detectionComposite, SWT.CHECK);
		enableDetectionButton.setSelection(isDetectionEnabled());

		// Info label for enabling the detection function
		new Label(detectionComposite, SWT.NONE).setText(com.obnozo.labimage.bt.external.Messages.PreferencePageBtCheckStripDetection_4);

		// cavity type label
		final Label typeLabel = new Label(contentComposite, SWT.NONE);
		typeLabel.setText(com.obnozo.labimage.bt.external.Messages.PreferencePageBtCheckStripDetection_5);

		final Combo typeCombo = new Combo(contentComposite, SWT.NONE);
		typeCombo.setItems(getCavityTypeNames());
		typeCombo.select(getCavityType());

		// toleranze slider
		// toleranze row
		Composite sliderComposite = new Composite(contentComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 0;
		sliderComposite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		sliderComposite.setLayoutData(gridData);

		// toleranze slider
		final Label similarityLabel = new Label(sliderComposite, SWT.NONE);
		similarityLabel.setText(com.obnozo.labimage.bt.external.Messages.PreferencePageBtCheckStripDetection_1);
		final Scale scale = new Scale(sliderComposite, SWT.NONE);
		scale.setMinimum(0);
		scale.setMaximum(150);
		scale.setIncrement(1);
		scale.setPageIncrement(10);
		scale.setSelection(getSimilarityThreshold());

		// toleranze value
		final Label similarityValue = new Label(sliderComposite, SWT.NONE);
		updateSimilarityLabel(similarityValue, getSimilarityThreshold());

		// add listener
		scale.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				Scale s = (Scale) e.widget;
				updateSimilarityLabel(similarityValue, s.getSelection());
				setSimilarityThreshold(scale.getSelection());

				super.widgetSelected(e);
			}
		});

		// add listener
		enableDetectionButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button b = (Button) e.widget;
				setDetectionControlsEnabled(similarityLabel, scale, typeLabel, typeCombo, contentComposite, b.getSelection());
				// save the value.
				setDetectionEnabled(enableDetectionButton.getSelection());
			}
		});

		// add listener
		typeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// save the current combo selection.
				setCavityType(typeCombo.getSelectionIndex());
			}
		});

		setDetectionControlsEnabled(similarityLabel, scale, typeLabel, typeCombo, contentComposite, isDetectionEnabled());
	}

	/**
	 * Gets the cavity type names.
	 * @return the cavity type names
	 */
	private String[] getCavityTypeNames() {
		IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().getConfigurationElementsFor(lookupKeys[8],
				lookupKeys[6]);
		List<String> cavityTypeNames = new ArrayList<String>();
		for (IConfigurationElement iConfigurationElement : configurationElements) {
			if (iConfigurationElement.getName().equals(lookupKeys[7])) {
				String name = iConfigurationElement.getAttribute(lookupKeys[5]);
				if (name != null && !name.isEmpty()) {
					cavityTypeNames.add(name);
				}
			}
		}
		return cavityTypeNames.toArray(new String[0]);
	}

	/**
	 * Sets the detection controls enabled.
	 * @param similarityLabel the similarity label
	 * @param scale the scale
	 * @param typeLabel the cavity type label
	 * @param typeCombo the type combo
	 * @param contentComposite the composite to lay out
	 * @param enabled the Enable / Disable value.
	 */
	final void setDetectionControlsEnabled(Label similarityLabel, Scale scale, Label typeLabel, Combo typeCombo, Composite contentComposite,
			boolean enabled) {
		similarityLabel.setEnabled(enabled);
		scale.setEnabled(enabled);
		typeLabel.setEnabled(enabled);
		typeCombo.setEnabled(enabled);
		contentComposite.layout();
	}

	/**
	 * Update similarity label.
	 * @param label the label
	 * @param value the value
	 */
	final void updateSimilarityLabel(Label label, int value) {
		if (label != null) {
			label.setText(Integer.valueOf(value).toString());
			label.getParent().layout();
		}
	}

	/**
	 * Builds the preference key for storing and getting the preferences.
	 * @param optionKey - The option key for the preference store.
	 * @param selectedDeviceInstance - the DeviceInstance selected in the import manufacturer tab.
	 * @param manufacturerId - the ID of the manufacturer for the import.
	 * @return The generated preference key for this options an device.
	 */
	public static String buildPreferenceKey(String optionKey, DeviceInstance selectedDeviceInstance, String manufacturerId) {
		// the diviceinstance can be null.
		if (manufacturerId != null && selectedDeviceInstance != null) {
			// check if the container is not the non device instance.
			if (selectedDeviceInstance.eContainer() instanceof Device) {
				return PREFERENCE_KEY_PREFIX + manufacturerId + "" + selectedDeviceInstance.getId() + DeviceImportPreferencePage.KEY_SEPARATOR + "" + optionKey;
			} else {
				return PREFERENCE_KEY_PREFIX + manufacturerId + NO_DEVICE_KEY + DeviceImportPreferencePage.KEY_SEPARATOR + "" + optionKey;
			}
		}
		return null;
	}
	
	private boolean isDetectionEnabled() {
		DeviceInstance deviceInstance = getSelectedDeviceInstance();
		String manufacturerId = getSelectedManufacturerId();
		String key = DeviceImportPreferencePage.buildPreferenceKey(lookupKeys[1], deviceInstance, manufacturerId);
		
		// get the current device instance detection option
		if (key != null) {
			return getPreferenceStore().getBoolean(key);
		}
		
		return false;
	}

	private int getSimilarityThreshold() {
		DeviceInstance deviceInstance = getSelectedDeviceInstance();
		String manufacturerId = getSelectedManufacturerId();
		String key = DeviceImportPreferencePage.buildPreferenceKey(lookupKeys[3], deviceInstance, manufacturerId);
		// get the current similarity value
		if (key != null) {
			return getPreferenceStore().getInt(key);
		}
		return 100;
	}
	
	private int getCavityType() {
		DeviceInstance selectedDeviceInstance = getSelectedDeviceInstance();
		String manufacturerId = getSelectedManufacturerId();
		String key = DeviceImportPreferencePage.buildPreferenceKey(lookupKeys[4], selectedDeviceInstance, manufacturerId);
		if (key != null) {
			return getPreferenceStore().getInt(key);
		}
		return 0;
	}
	
	private void setDetectionEnabled(boolean enabled) {
		DeviceInstance deviceInstance = getSelectedDeviceInstance();
		String manufacturerId = getSelectedManufacturerId();
		String key = DeviceImportPreferencePage.buildPreferenceKey(DeviceImportPreferencePage.lookupKeys[1], deviceInstance, manufacturerId);
		
		if (key != null) {
			getPreferenceStore().setValue(key, enabled);
		}
	}

	private void setCavityType(int cavityType) {
		DeviceInstance selectedDeviceInstance = getSelectedDeviceInstance();
		String manufacturerId = getSelectedManufacturerId();
		String key = DeviceImportPreferencePage.buildPreferenceKey(lookupKeys[4], selectedDeviceInstance, manufacturerId);
		if (key != null) {
			getPreferenceStore().setValue(key, cavityType);
		}
	}
	
	private void setSimilarityThreshold(int threashold) {
		DeviceInstance deviceInstance = getSelectedDeviceInstance();
		String manufacturerId = getSelectedManufacturerId();
		String key = DeviceImportPreferencePage.buildPreferenceKey(lookupKeys[3], deviceInstance, manufacturerId);
		if(key != null) {
			getPreferenceStore().setValue(key, threashold);
		}
	}

	/**
	 * Saves the Detection option in the manufacturer preference store.
	 * @param value - true if the auto detection option is enabled.
	 */
	private void saveDetectionOption(boolean value) {
		DeviceInstance selectedDeviceInstance = getSelectedDeviceInstance();
		String manufacturerId = getSelectedManufacturerId();
		// save the value
		if (manufacturerId != null && selectedDeviceInstance != null) {
			if (selectedDeviceInstance.eContainer() instanceof Device) {
				getPreferenceStore().setValue(
						DeviceImportPreferencePage.PREFERENCE_KEY_PREFIX + manufacturerId + "" + selectedDeviceInstance.getId() + DeviceImportPreferencePage.DETECTION_OPTION_KEY,
						value);
			} else {
				getPreferenceStore().setValue(
						DeviceImportPreferencePage.PREFERENCE_KEY_PREFIX + manufacturerId + NO_DEVICE_KEY + DETECTION_OPTION_KEY,
						value);
			}
		}
	}

	/**
	 * Loads the Detection option from the manufacturer preference store.
	 * @return The detection option value for the selected manufacturer and selected device.
	 */
	private boolean loadDetectionOption() {
		DeviceInstance selectedDeviceInstance = getSelectedDeviceInstance();
		String manufacturerId = getSelectedManufacturerId();
		if (manufacturerId != null && selectedDeviceInstance != null) {
			if (selectedDeviceInstance.eContainer() instanceof Device) {
				return getPreferenceStore().getBoolean(
						DeviceImportPreferencePage.PREFERENCE_KEY_PREFIX + manufacturerId + "" + selectedDeviceInstance.getId() + DeviceImportPreferencePage.DETECTION_OPTION_KEY);
			} else {
				return getPreferenceStore().getBoolean(
						DeviceImportPreferencePage.PREFERENCE_KEY_PREFIX + manufacturerId + NO_DEVICE_KEY + DeviceImportPreferencePage.DETECTION_OPTION_KEY);
			}
		}
		return false;
	}

	/**
	 * Saves the cavity type option to the manufacturer preference store.
	 * @param selectionIndex the selection index of the combo.
	 */
	final void saveCavityType(int selectionIndex) {
		DeviceInstance selectedDeviceInstance = getSelectedDeviceInstance();
		String manufacturerId = getSelectedManufacturerId();
		if (manufacturerId != null && selectedDeviceInstance != null) {
			if (selectedDeviceInstance.eContainer() instanceof Device) {
				getPreferenceStore().setValue(PREFERENCE_KEY_PREFIX + manufacturerId + "" + selectedDeviceInstance.getId() + CAVITY_TYPE_KEY, selectionIndex);
			} else {
				getPreferenceStore().setValue(PREFERENCE_KEY_PREFIX + manufacturerId + NO_DEVICE_KEY + CAVITY_TYPE_KEY, selectionIndex);
			}
		}
	}

	/**
	 * Load cavity type.
	 * @return the index selection of the cavity type.
	 */
	private int loadCavityType() {
		DeviceInstance selectedDeviceInstance = getSelectedDeviceInstance();
		String manufacturerId = getSelectedManufacturerId();
		if (manufacturerId != null && selectedDeviceInstance != null) {
			if (selectedDeviceInstance.eContainer() instanceof Device) {
				return getPreferenceStore().getInt(PREFERENCE_KEY_PREFIX + manufacturerId + "" + selectedDeviceInstance.getId() + CAVITY_TYPE_KEY);
			} else {
				return getPreferenceStore().getInt(PREFERENCE_KEY_PREFIX + manufacturerId + NO_DEVICE_KEY + CAVITY_TYPE_KEY);
			}
		}
		return -1;
	}

	/**
	 * Saves the selected directory for the current selected manufacturer. There is only one
	 * directory for each manufacturer.
	 * @param directory - the directory to save
	 */
	private void saveDirectory(String directory) {
		if (getSelectedManufacturerId() != null) {
			getPreferenceStore().setValue(PREFERENCE_KEY_PREFIX + getSelectedManufacturerId() + NO_DEVICE_KEY + DIRECTORY_KEY, directory);
		}
	}

	/**
	 * Loads the directory for the current selected manufacturer. There is only one directory for
	 * each manufacturer.
	 * @return The import directory for the current selected manufacturer.
	 */
	private String loadDirectory() {
		return getPreferenceStore().getString(PREFERENCE_KEY_PREFIX + getSelectedManufacturerId() + NO_DEVICE_KEY + DIRECTORY_KEY);
	}

	/**
	 * @return The selected manufacturer id.
	 */
	private String getSelectedManufacturerId() {
		if (tabFolder == null || tabFolder.getSelectionIndex() == -1 || !(tabFolder.getSelection()[0].getData() instanceof ManufacturerTab)) {
			return null;
		}

		return ((ManufacturerTab) tabFolder.getSelection()[0].getData()).getManufacturer().getId();
	}

	/**
	 * Gets the selected tab table viewer.
	 * @return the selected tab table viewer
	 */
	private TableViewer getSelectedTableViewer() {
		if (tabFolder == null || tabFolder.getSelectionIndex() == -1 || !(tabFolder.getSelection()[0].getData() instanceof ManufacturerTab)) {
			return null;
		}

		return ((ManufacturerTab) tabFolder.getSelection()[0].getData()).getTableViewer();

	}

	/**
	 * Gets the selected tab page composite.
	 * @return the selected tab page composite
	 */
	private Composite getSelectedPageComposite() {
		if (tabFolder == null || tabFolder.getSelectionIndex() == -1 || !(tabFolder.getSelection()[0].getData() instanceof ManufacturerTab)) {
			return null;
		}

		return ((ManufacturerTab) tabFolder.getSelection()[0].getData()).getContentComposite();
	}

	/**
	 * Gets the selected device instance.
	 * @return the DeviceInstance of the selected row; <code>null</code> if no device instance is
	 *         selected.
	 */
	final DeviceInstance getSelectedDeviceInstance() {
		if (getSelectedTableViewer().getTable().getSelection().length > 0) {
			Object selected = getSelectedTableViewer().getTable().getSelection()[0].getData();
			if (selected instanceof DeviceInstance) {
				return (DeviceInstance) selected;
			}
		}

		return null;
	}

	/**
	 * Get all deviceInstances that are valid for this application.
	 * 
	 * @return returns a list with device instance widthout default instance.
	 */
	private List<DeviceInstance> getDeviceInstancesForApp() {
		List<DeviceInstance> devInstances = new ArrayList<DeviceInstance>();
		for (DeviceInstance instance : LIHelperDevices.getDeviceInstances()) {
			if (instance.getApp().equals(lookupKeys[2])) {
				devInstances.add(instance);
			}
		}

		return devInstances;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
	}

	private static final String[] lookupKeys = { decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("") };

	/**
	 * Class to store a page (content composite) for each a manufacturers.
	 */
	class ManufacturerTab {
		private final TabItem tabItem;
		private final ILIManufacturer manufacturer;

		private Composite contentComposite;
		private TableViewer tableViewer;

		/**
		 * Instantiates a new manufacturer tab.
		 * @param manufacturer - The manufacturer for the related tab.
		 */
		public ManufacturerTab(TabItem tabItem, ILIManufacturer manufacturer) {
			this.tabItem = tabItem;
			this.manufacturer = manufacturer;
			createTabContents();
		}

		/**
		 * Creates the table content.
		 */
		private void createTabContents() {
			// create the content for the tab.
			Composite composite = new Composite(tabFolder, SWT.NONE);
			composite.setLayout(new GridLayout());
			composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

			// create the table viewer
			// setup the layout
			TableColumnLayout columnsLayout = new TableColumnLayout();
			Composite comp = new Composite(composite, SWT.NONE);
			comp.setLayout(columnsLayout);
			comp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

			tableViewer = new TableViewer(comp, SWT.BORDER | SWT.READ_ONLY | SWT.FULL_SELECTION);

			tableViewer.getTable().setLayout(new GridLayout());
			tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			tableViewer.getTable().setLinesVisible(true);
			tableViewer.getTable().setHeaderVisible(true);

			tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
				/*
				 * (non-Javadoc)
				 * 
				 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events
				 * .SelectionEvent)
				 */
				@Override
				public void widgetSelected(SelectionEvent e) {
					DeviceInstance selectedDeviceInstance = getSelectedDeviceInstance();
					if (selectedDeviceInstance != null) {
						// Get the content composite for this table viewer and build the import
						// content page.
						createDeviceInstancePage(selectedDeviceInstance);
					}
				}

			});

			// create the table columns.
			for (int i = 0; i < manufacturerNames.length; i++) {
				TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
				tableViewerColumn.getColumn().setText(manufacturerNames[i]);
				setColumnWeight(columnsLayout, tableViewerColumn, i);
				tableViewerColumn.getColumn().setResizable(true);
			}

			tableViewer.setContentProvider(new ArrayContentProvider());
			tableViewer.setLabelProvider(new DeviceInstanceLabelProvider());

			// add a new unknownDeviceInstance to the diviceinstance list
			List<DeviceInstance> list = getDeviceInstancesForApp();
			// no device By default
			list.add(0, LIHelperDevices.createDeviceInstance());
			// set the data
			tableViewer.setInput(list);

			// create the composite for manufacturer
			contentComposite = new Composite(composite, SWT.NONE);
			contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			StackLayout stackLayout = new StackLayout();
			stackLayout.marginHeight = 0;
			stackLayout.marginWidth = 0;
			contentComposite.setLayout(stackLayout);

			tabItem.setControl(composite);
		}

		/**
		 * Gets the manufacturer.
		 * @return the manufacturer
		 */
		public ILIManufacturer getManufacturer() {
			return manufacturer;
		}

		/**
		 * Gets the content composite.
		 * @return the content composite
		 */
		public Composite getContentComposite() {
			return contentComposite;
		}

		/**
		 * Gets the table viewer.
		 * @return the table viewer
		 */
		public TableViewer getTableViewer() {
			return tableViewer;
		}
	}

	/**
	 * Label provider for the table viewer.
	 */
	class DeviceInstanceLabelProvider extends LabelProvider implements ITableLabelProvider {
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
		 * int)
		 */
		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof DeviceInstance) {
				switch (columnIndex) {
				case 0:
					if (((DeviceInstance) element).eContainer() instanceof Device) {
						return ((Device) ((DeviceInstance) element).eContainer()).getName();
					} else {
						return com.obnozo.labimage.bt.external.Messages.CommandHandlerBtImportImage_3;
					}
				case 1:
					return ((DeviceInstance) element).getName();
				default:
					break;
				}
			}
			return new String();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
		 * int)
		 */
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

	}
}
