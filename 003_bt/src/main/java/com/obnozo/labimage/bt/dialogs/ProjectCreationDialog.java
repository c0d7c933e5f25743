/*
 * Builds a dialog where the user picks a device and a destination folder and types a project name,
 * then exposes the chosen folder and project name through getters. createDialogArea lays out an
 * image beside a two-column form, fills each read-only combo and then restores its earlier choice
 * from the plugin preference store. The stored keys join getPreferenceKeyPrefix, the value from
 * getStoredPreference and a per-combo suffix, and the selection listeners write back under keys
 * built the same way. Each combo is filled before its restore step runs, because the restore step
 * searches the combo's items. The dialog image is created with each instance and disposed in
 * close.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelProject.Folder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ProjectCreationDialog extends BtFileListDialog{
	
	private Combo folderCombo;
	private Combo deviceCombo;
	/**
	 * Current choices, read by the getters; an empty string means nothing is selected.
	 */
	private String folderName = new String ();
	private String deviceName = new String ();
	private String projectName = new String();		
	/**
	 * Shared by both selection listeners and both restore methods for reading and writing the
	 * remembered choices.
	 */
	private IPreferenceStore preferenceStore = ActivatorBt.getDefault().getPreferenceStore();
	/**
	 * Created when the instance is built, after the static block has filled strings; the dialog
	 * owns this image and frees it in close.
	 */
	private Image dialogImage = AbstractUIPlugin.imageDescriptorFromPlugin(strings[1], strings[0]).createImage();
	/**
	 * Filled once by the static block at the end of the class; entries serve as preference keys,
	 * query arguments and the fallback device id.
	 */
	private static final String[] strings;

	public ProjectCreationDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite (parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		Composite imageComp = new Composite(container, SWT.NONE);
		imageComp.setLayout(new GridLayout());
		Label imageLabel = new Label(imageComp, SWT.NONE); 
		imageLabel.setImage(dialogImage);
		
		Composite composite = new Composite(container, SWT.NONE);
		GridLayout gLayoutComp = new GridLayout(2, false);
		composite.setLayout(gLayoutComp);
		
		Label label = new Label (composite, SWT.NONE);
		label.setText(Messages.CommandHandlerBtImportImage_23);

		deviceCombo = new Combo (composite, SWT.READ_ONLY);
	   	deviceCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	   	deviceCombo.addSelectionListener(new SelectionAdapter() {
			private static final String deviceKeySuffix;

			static {
				// Runs once when this listener class is loaded and yields the suffix that marks
				// the device entry in the stored key.
				deviceKeySuffix = decode("", 38, 80, 39, 101, 53);
			}
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The name is kept for getSelectedDeviceId, which stores the matching device id
				// rather than the visible name; the placeholder item matches no device, so
				// strings[3] is stored.
				deviceName =  ((Combo)e.widget).getText();
				// store selected device id
				String key = getStoredPreference();
				preferenceStore.setValue(getPreferenceKeyPrefix()+""+key+deviceKeySuffix, getSelectedDeviceId());
			}
		});

		// Items must exist before restoreDeviceSelection scans them.
		populateDeviceCombo();

	   	// restore previously selected device if possible
	   	restoreDeviceSelection();
		
	   	GridData projectLabelData = new GridData(GridData.FILL_HORIZONTAL);
	   	// The same GridData goes to both the folder label and the folder combo, so the 20-pixel
	   	// indent lowers that whole row.
	   	projectLabelData.verticalIndent =20;
				
	   	// add a label for folder combo
	   	label = new Label (composite, SWT.NONE);
	   	label.setText(Messages.DialogBtCreateProject_0);
	   	label.setLayoutData(projectLabelData);
	    
	   	folderCombo = new Combo (composite, SWT.READ_ONLY);
	   	folderCombo.setLayoutData(projectLabelData);
	   	folderCombo.addSelectionListener(new SelectionAdapter() {
			private static final String folderKeySuffix;

			static {
				folderKeySuffix = decode("", 38, 109, 43, 70, 37);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				folderName =  ((Combo)e.widget).getText();
				// store selected folder name
				String key = getStoredPreference();
				preferenceStore.setValue(getPreferenceKeyPrefix()+""+key+folderKeySuffix, folderCombo.getText());
			}
		});
	
	   	populateFolderCombo();
	
	   	// restore previously selected folder if possible
	   	restoreFolderSelection();

	   	label = new Label (composite, SWT.NONE);
	   	label.setText(Messages.ProjectCreationBt_3);

		final Text projectText = new Text (composite, SWT.BORDER);
		
		// The template read from the preferences is expanded with the current date; projectName is
		// still the empty initial string here.
		projectText.setText(LIHelperBt.replaceVariables(ActivatorBt.getDefault().getPreferenceStore().
				getString(strings[11]), new Date(), projectName,-1, null ,null, false, false));
		// The modify listener is added only afterwards, so this line is what copies the generated
		// default into projectName.
		projectName = projectText.getText();

		projectText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				projectName = ((Text)e.widget).getText();
			}
		});

		projectText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The superclass adds its own area to the same parent after this form and its result is
		// returned.
		return super.createDialogArea(parent);
	}

	/**
	 * Index 0 is the placeholder message, so each device sits one place after its position in the
	 * device list.
	 */
	private void populateDeviceCombo() {
		// when set, the first element is read without checking hasNext()
		boolean skipCheck = BtFileListDialog.allowDuplicates;
	   	List<String> devices = new ArrayList<String> ();
	   	devices.add(Messages.CommandHandlerBtImportImage_3);
		Iterator<Device> iterator = LIHelperDevices.getDevices(strings[2]).iterator();
		while (skipCheck || iterator.hasNext()) {
			Device d= iterator.next();
			devices.add(d.getName());
			skipCheck = false;
		}
		deviceCombo.setItems(devices.toArray(new String[0]));
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.DialogBtCreateProject_1);
	}

	private void populateFolderCombo() {
		// when set, the first element is read without checking hasNext()
		boolean skipCheck = BtFileListDialog.allowDuplicates;
		// Rows come from one persistence utility filtered on a single column; only Folder rows are
		// kept, each name with every occurrence of strings[2] removed.
		List<?> folders = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[7]).
		getRows(strings[8], strings[5], new String[] {strings[4]}, new Object[] {strings[6]});

	   	List<String> items = new ArrayList<String> ();
	   	
	   	Iterator<?> iterator = folders.iterator();
		while (skipCheck || iterator.hasNext()) {
			Object object= iterator.next();
			skipCheck = false;
			
			if (object instanceof Folder) {
				Folder folder = (Folder)object;
				items.add(folder.getName().replace(strings[2], new String()));
			}
		}

		folderCombo.setItems(items.toArray(new String [0]));
	}

	@Override
	public boolean close() {
		
		// dispose of the dialog image when the dialog closes
		dialogImage.dispose();
		return super.close();		
	}

	public String getProjectName () {
		return projectName;
	}
	
	public String getFolderName () {
		return folderName;
	}
	
	public String getStoredPreference () {
		// Read from the activator's store and used as the middle segment of every
		// remembered-selection key.
		return getActivator().getPreferenceStore().getString(strings[10]);
	}
	
	/**
	 * Linear search by display name; with duplicate names the first device wins, and when nothing
	 * matches strings[3] is returned.
	 */
	public String getSelectedDeviceId () {
		// when set, the first element is read without checking hasNext()
		boolean skipCheck = BtFileListDialog.allowDuplicates;
		Iterator<Device> iterator = LIHelperDevices.getDevices(strings[2]).iterator();

		while (skipCheck || iterator.hasNext()) {
			Device device = iterator.next();
			if (device.getName().equals(deviceName)) {
				return device.getId();
			}
			skipCheck = false;
		}
	    
		return strings[3];
	}
	
	private void restoreDeviceSelection() {
		boolean flag = BtFileListDialog.allowDuplicates;
		int selectedIndex;
	   	String key = getStoredPreference();

	   	// With any items present the default is index 0, the placeholder, so a missing or stale
	   	// stored id still selects something.
	   	selectedIndex = -1;
	   	if (deviceCombo.getItemCount() > 0) {
	   		selectedIndex = 0;
	   	}
	   	
	   	if (key != null) {
			String deviceId = preferenceStore.getString(getPreferenceKeyPrefix()+""+key+strings[12]);
			if (deviceId != null && !deviceId.isEmpty()) {
				// when set, the first index is visited without the bounds check
				boolean skipCheck = flag;
				// The loop does not stop at a match, so the last equal item wins; each pass
				// converts the stored id back to a name, e.g. items [placeholder, A, B] and the
				// stored id of B give index 2 and deviceName "B".
				for (int i = 0; skipCheck || i < deviceCombo.getItems().length; i++) {
					skipCheck = false;
					if (deviceCombo.getItem(i).equals(LIHelperDevices.getDeviceNameFromDeviceId(deviceId))) {
	   					selectedIndex = i;
	   				}
				}
			}
	   	}
	   	
	   	if (selectedIndex > -1) {
	   		deviceCombo.select(selectedIndex);
	   		deviceName =  deviceCombo.getItem(selectedIndex);
	   		if (!flag) {
	   			return;
	   		}
	   	}
	   	deviceCombo.deselectAll();
	   	deviceName = new String ();
	}

	/**
	 * Restores the folder selection stored for the current preference key,
	 * or clears the selection if no matching folder is found.
	 */
	private void restoreFolderSelection() {
		// Unlike the device combo there is no default index: with no stored name or no matching
		// item the combo ends up unselected and folderName empty.
		boolean flag = BtFileListDialog.allowDuplicates;
	   	String category = getStoredPreference();
	   	if (category != null) {
	   		int selectedIndex = -1;
			// This local shadows the field, which is why the field is written through
			// this.folderName below.
			String folderName = preferenceStore.getString(getPreferenceKeyPrefix()+""+category+strings[13]);
			// select the stored folder only if it exists in the combo
			if (folderName != null && !folderName.isEmpty()) {
				// when set, the first index is visited without the bounds check
				boolean skipCheck = flag;
				for (int i = 0; skipCheck || i < folderCombo.getItems().length; i++) {
					skipCheck = false;
					if (folderCombo.getItem(i).equals(folderName)) {
						selectedIndex = i;
					}
				}
			}
			
			if (selectedIndex > -1) {
				folderCombo.select(selectedIndex);
				this.folderName =  folderCombo.getItem(selectedIndex);
				if (!flag) {
					return;
				}
			}
			folderCombo.deselectAll();
			this.folderName = new String ();
	   	}
	}

	protected int getDialogWidthDefault() {
		return 460;
	}

	protected int getDialogHeightDefault() {
		return 240;
	}
	
	/**
	 * First segment of every remembered key; a subclass that returns another prefix keeps its
	 * stored choices apart.
	 */
	protected String getPreferenceKeyPrefix() {
		return strings[9];
	}

	// XOR-decodes an embedded string with a five-value repeating offset
	private static String decode(String text, int offset0, int offset1, int offset2, int offset3, int offset4) {
		char[] data = text.toCharArray();
		for (int i = 0; i < data.length; i++) {
			int offset;
			// The offset depends on position modulo 5, e.g. index 7 uses offset2; XOR with the
			// same offset again gives the original character back.
			switch (i % 5) {
				case 0: offset = offset0; break;
				case 1: offset = offset1; break;
				case 2: offset = offset2; break;
				case 3: offset = offset3; break;
				default: offset = offset4; break;
			}
			data[i] = (char)(data[i] ^ offset);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(data).intern();
	}

	static {
		// Every entry is decoded with the same five offsets, in array order, so strings[i] is the
		// result for encoded[i].
		String[] encoded = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", ""
		};
		String[] source = new String[encoded.length];
		for (int listIndex = 0; listIndex < encoded.length; listIndex++) {
			source[listIndex] = decode(encoded[listIndex], 71, 55, 81, 54, 4);
		}
		strings = source;
	}
}
