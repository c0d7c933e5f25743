/*
 * Builds and runs a workbench preference page for two external applications, one for export and
 * one for images, plus a file type for each and four structure text fields. createContents builds
 * every widget, wires listeners that toggle the choose buttons and check text fields, then calls
 * loadSettings to fill them from the preference store. performDefaults fills the same widgets from
 * default values, and performOk writes them back. Preference keys and combo items come from the
 * decodedStrings table. Several branches depend on FeatureFlags2.flag: when it is nonzero, the
 * "standard" paths fall through into the "custom" or error paths.
 */
package com.obnozo.labimage.core.diagram.preferences;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page for external application definition. 
 */
public class ExportPreferencePage
extends PreferencePage
implements IWorkbenchPreferencePage {

	/** store definition value of the external application */
	public static final String standardValue = decode("", 70, 58, 45, 36, 51);

	/**
	 * Shared table of preference keys and combo items, built once per class load with one
	 * five-value key. The code uses indices 0, 1, 2 and 6 as keys for the structure and number
	 * fields, 3 and 5 for the stored combo indices, 4 and 7 for the export and image application
	 * paths, and 8 to 14 as combo item text.
	 */
	private static final String[] decodedStrings = decodeAll(new String[]{
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
	}, 70, 58, 45, 36, 51);

	/**
	 * Item order matters, because performOk stores the selected position and loadSettings selects
	 * by that position, so reordering changes the meaning of stored values.
	 */
	private String[] imageFileTypes = {
			decodedStrings[13],
			decodedStrings[9],
			decodedStrings[8],
			decodedStrings[12],
	};
	/**
	 * Export combo items, under the same index-based storage rule as imageFileTypes.
	 */
	private String[] exportFileTypes = {
			decodedStrings[14],
			decodedStrings[11],
			decodedStrings[10],
	};

	//widgets
	private Button exportStandardButton;
	/**
	 * Each application group has a radio pair; the custom radio enables the matching choose button
	 * and the standard radio disables it.
	 */
	private Button exportCustomButton;
	private Button imageStandardButton;
	private Button imageCustomButton;
	private Button exportChooseButton;
	private Button imageChooseButton;
	/**
	 * Read-only path fields, set only by the file dialog, loadSettings or performDefaults, and
	 * read by performOk.
	 */
	private Text imageAppPathText;
	private Text exportAppPathText;
	
	/**
	 * Checked by ModifyLengthListener and reset by FocusRestoreListener; only thirdValueText
	 * accepts an empty value.
	 */
	private Text firstValueText;
	private Text secondValueText;
	private Text thirdValueText;
	/**
	 * Must hold an integer string; it is validated on each edit and reset on focus loss.
	 */
	private Text numberText;

	private Combo imageTypeCombo;
	private Combo exportTypeCombo;

	/**
	 * Reverses the XOR obfuscation of a string constant with the given repeating key.
	 **/
	static String decode (String encoded, int... key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Each char is XORed with the key entry at its position modulo the key length, so with
			// a five-value key, char 7 uses key[2]; applying the same key twice gives back the
			// input.
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		// Interning returns the canonical pooled instance for equal contents.
		return new String(chars).intern();
	}

	/**
	 * Decodes every given string constant with the same key.
	 **/
	static String[] decodeAll (String[] encoded, int... key) {
		// The output array has the same length and order as the input, so callers can keep
		// indexing by position.
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i], key);
		}
		return decoded;
	}

	/**
	 * Creates the ExportPreferencePage and sets the preference store.
	 **/
	public ExportPreferencePage () {
		super ();
		// performOk, loadSettings and performDefaults use this store through getPreferenceStore()
		// for the application paths and combo indices, but call PlatformUI.getPreferenceStore()
		// directly for the text fields.
		setPreferenceStore(PlatformUI.getPreferenceStore());
		setDescription(Messages.ExportPreferences_pageTitle);
	}

	/**
	 * Creates the preference page widgets and layouts. 
	 **/
	@Override
	protected Control createContents (Composite parent) {

		// The outer grid has one column, so each group fills a full row whatever its
		// horizontalSpan.
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout());
		c.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_BOTH ));
		GridData layout1 = new GridData(GridData.FILL_HORIZONTAL);
		layout1.horizontalSpan = 2;

		Group applicationGroup = new Group(c, SWT.NONE);
		applicationGroup.setLayoutData(layout1);
		// Three columns: the standard radio spans a whole row, then the custom radio, path field
		// and choose button share the next row.
		applicationGroup.setLayout(new GridLayout(3, false));
		applicationGroup.setText(Messages.ExportPreferences_tableAppLabel);

		GridData standardButtonLayoutData = new GridData();
		standardButtonLayoutData.horizontalSpan = 3;
		exportStandardButton = new Button(applicationGroup, SWT.RADIO);
		exportStandardButton.setText(Messages.ExportPreferences_App4ImgStandard);
		exportStandardButton.setLayoutData(standardButtonLayoutData);
		exportStandardButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both selection paths run the same enable logic.
				widgetDefaultSelected(e);

			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// SWT also sends a selection event to the radio being deselected, so the
				// getSelection check makes only the newly chosen radio act.
				if (exportStandardButton.getSelection()) {
					exportChooseButton.setEnabled(false);
				} }
		});
		GridData customButtonLayoutData = new GridData();
		exportCustomButton = new Button(applicationGroup, SWT.RADIO);
		exportCustomButton.setText(Messages.ExportPreferences_App4ImgCustom);
		exportCustomButton.setLayoutData(customButtonLayoutData);
		exportCustomButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				widgetDefaultSelected(e);

			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				if (exportCustomButton.getSelection()) {
					exportChooseButton.setEnabled(true);
				} }
		});
		GridData appNameLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		exportAppPathText = new Text(applicationGroup, SWT.BORDER | SWT.READ_ONLY);
		exportAppPathText.setLayoutData(appNameLayoutData);
		GridData appButtonLayoutData = new GridData();
		exportChooseButton = new Button(applicationGroup, SWT.NONE);
		exportChooseButton.setText(Messages.ExportPreferences_App4ImgChooseButton);
		exportChooseButton.setLayoutData(appButtonLayoutData);
		exportChooseButton.addSelectionListener(new SelectionListener() {
			// This listener has its own table, separate from the page's, with a different key;
			// entry 2 is the OS substring, entries 4 and 0 are the filter name and extension on a
			// match, and entries 3 and 1 are used otherwise.
			private static final String[] decodedStrings = decodeAll(new String[]{
					"", "", "", "", "",
			}, 71, 17, 4, 10, 97);
			@Override
			public void widgetSelected(SelectionEvent e) {
				widgetDefaultSelected(e);

			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench().
						getDisplay().getActiveShell(), 13);
				String os = Platform.getOS();
				// Platform.getOS() is matched by substring to pick the filter set.
				if (os.contains(decodedStrings[2])) {
					dlg.setFilterNames(new String[] {decodedStrings[4]});
					dlg.setFilterExtensions(new String[] {decodedStrings[0]});
					// When the flag is nonzero, the matched filters are replaced by the same pair
					// the else branch uses.
					if (FeatureFlags2.flag != 0) {
						dlg.setFilterNames(new String[] {decodedStrings[3]});
						dlg.setFilterExtensions(new String[] {decodedStrings[1]});
					} } else {
						dlg.setFilterNames(new String[] {decodedStrings[3]});
						dlg.setFilterExtensions(new String[] {decodedStrings[1]});
					}
				// FileDialog.open returns null when the user cancels.
				String processPath = dlg.open();
				// On cancel or an empty result, the previous path stays in the field.
				if (processPath != null && !processPath.equals("")) { //$NON-NLS-1$
					exportAppPathText.setText(processPath);
				} }
		});

		GridData layout2 = new GridData(GridData.FILL_HORIZONTAL);
		layout2.horizontalSpan = 2;

		Group exportFiletypeGroup = new Group(c, SWT.NONE);
		exportFiletypeGroup.setLayoutData(layout2);
		exportFiletypeGroup.setLayout(new GridLayout());
		exportFiletypeGroup.setText(Messages.ExportPreferences_tableFiletypeLabel);

		GridData filetypeComboLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		// A read-only combo lets the user pick only from exportFileTypes, so the selection index
		// is the value that gets stored.
		exportTypeCombo= new Combo(exportFiletypeGroup, SWT.READ_ONLY);
		exportTypeCombo.setItems(exportFileTypes);
		exportTypeCombo.setLayoutData(filetypeComboLayoutData);

		GridData structureLayout = new GridData(GridData.FILL_HORIZONTAL);
		structureLayout.horizontalSpan = 2;

		Group structureGroup = new Group(c, SWT.NONE);
		structureGroup.setLayoutData(structureLayout);
		structureGroup.setLayout(new GridLayout(2, false));
		structureGroup.setText(Messages.ExportPreferences_0);

		Label structureNo = new Label(structureGroup, SWT.NONE);
		structureNo.setText(Messages.ExportPreferences_1);

		firstValueText = new Text(structureGroup, SWT.BORDER);
		firstValueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		firstValueText.addModifyListener(new ModifyLengthListener(false));
		// The restore value is read from the store now, so a value saved later by performOk is not
		// used until the page contents are built again.
		firstValueText.addFocusListener(new FocusRestoreListener(
				PlatformUI.getPreferenceStore().getString(decodedStrings[2]), false));

		GridData structureLayout2 = new GridData(GridData.FILL_HORIZONTAL);
		structureLayout2.horizontalSpan = 2;

		Group structureGroup2 = new Group(c, SWT.NONE);
		structureGroup2.setLayoutData(structureLayout2);
		structureGroup2.setLayout(new GridLayout(2, false));
		structureGroup2.setText(Messages.ExportPreferences_2);

		Label structureName = new Label(structureGroup2, SWT.NONE);
		structureName.setText(Messages.ExportPreferences_3);

		secondValueText = new Text(structureGroup2, SWT.BORDER);
		secondValueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		secondValueText.addModifyListener(new ModifyLengthListener(false));
		secondValueText.addFocusListener(new FocusRestoreListener(
				PlatformUI.getPreferenceStore().getString(decodedStrings[0]), false));

		Label structureDelimiter = new Label(structureGroup2, SWT.NONE);
		structureDelimiter.setText(Messages.ExportPreferences_4);

		thirdValueText = new Text(structureGroup2, SWT.BORDER);
		thirdValueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Only this field passes allowEmpty true, so both validation and focus restore accept an
		// empty delimiter.
		thirdValueText.addModifyListener(new ModifyLengthListener(true));
		thirdValueText.addFocusListener(new FocusRestoreListener(
				PlatformUI.getPreferenceStore().getString(decodedStrings[1]), true));

		Label structureDisplayNumber = new Label(structureGroup2, SWT.NONE);
		structureDisplayNumber.setText(Messages.ExportPreferences_6);

		numberText = new Text(structureGroup2, SWT.BORDER);
		numberText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		numberText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				try {
					// Example traces: "12" parses and the page becomes valid; "" skips parsing and
					// falls through to the error; "1a" throws and reaches the catch. When the flag
					// is nonzero, even "12" falls through and ends invalid.
					if (!numberText.getText().isEmpty()) {
						Integer.parseInt(numberText.getText());
						setErrorMessage(null);
						setValid(true);
						if (FeatureFlags2.flag == 0) {
							return;
						} }
					setErrorMessage(Messages.ExportPreferences_7);
					setValid(false);
				} catch (NumberFormatException  nfe) {
					setErrorMessage(Messages.ExportPreferences_7);
					setValid(false);
				} }
		} );
		numberText.addFocusListener(new FocusAdapter() {
			// A single key for this listener, decoded with its own key values.
			private static final String decodedStrings = decode("", 85, 4, 112, 25, 25);
			@Override
			public void focusLost(FocusEvent evt) {
				try {
					// Only parse failure triggers the reset; a valid integer is left unchanged.
					Integer.parseInt(numberText.getText());
				} catch (NumberFormatException nfe) {
					// The stored string goes through Integer and back, so a stored "007" is shown
					// as "7". setText fires the modify listener above before setValid(true) runs.
					String defaultValue = new Integer(PlatformUI.getPreferenceStore().getString(decodedStrings)).toString();
					((Text)evt.widget).setText(defaultValue);
					setValid(true);
				} }
		});


		GridData layout1Image = new GridData(GridData.FILL_HORIZONTAL);
		layout1Image.horizontalSpan = 2;

		Group applicationGroupImage = new Group(c, SWT.NONE);
		applicationGroupImage.setLayoutData(layout1Image);
		// Image group, built the same way as the export group but bound to the image fields.
		applicationGroupImage.setLayout(new GridLayout(3, false));
		applicationGroupImage.setText(Messages.ExportPreferences_imageAppLabel);

		GridData standardButtonLayoutDataImage = new GridData();
		standardButtonLayoutDataImage.horizontalSpan = 3;
		imageStandardButton = new Button(applicationGroupImage, SWT.RADIO);
		imageStandardButton.setText(Messages.ExportPreferences_App4ImgStandard);
		imageStandardButton.setLayoutData(standardButtonLayoutDataImage);
		imageStandardButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				widgetDefaultSelected(e);

			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				if (imageStandardButton.getSelection()) {
					imageChooseButton.setEnabled(false);
				}}
		});
		GridData customButtonLayoutDataImage = new GridData();
		imageCustomButton = new Button(applicationGroupImage, SWT.RADIO);
		imageCustomButton.setText(Messages.ExportPreferences_App4ImgCustom);
		imageCustomButton.setLayoutData(customButtonLayoutDataImage);
		imageCustomButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				widgetDefaultSelected(e);

			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				if (imageCustomButton.getSelection()) {
					imageChooseButton.setEnabled(true);
				} }
		});
		GridData appNameLayoutDataImage = new GridData(GridData.FILL_HORIZONTAL);
		imageAppPathText = new Text(applicationGroupImage, SWT.BORDER | SWT.READ_ONLY);
		imageAppPathText.setLayoutData(appNameLayoutDataImage);
		GridData appButtonLayoutDataImage = new GridData();
		imageChooseButton = new Button(applicationGroupImage, SWT.NONE);
		imageChooseButton.setText(Messages.ExportPreferences_App4ImgChooseButton);
		imageChooseButton.setLayoutData(appButtonLayoutDataImage);
		imageChooseButton.addSelectionListener(new SelectionListener() {
			// Separate table for the image dialog: entry 0 is the OS substring, entries 4 and 1
			// are the filters on a match, and entries 3 and 2 are used otherwise.
			private static final String[] decodedStrings = decodeAll(new String[]{
					"", "", "", "", "",
			}, 69, 113, 125, 106, 85);
			@Override
			public void widgetSelected(SelectionEvent e) {
				widgetDefaultSelected(e);

			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench().
						getDisplay().getActiveShell(), 13);
				String os = Platform.getOS();
				if (os.contains(decodedStrings[0])) {
					dlg.setFilterNames(new String[] {decodedStrings[4]});
					dlg.setFilterExtensions(new String[] {decodedStrings[1]});
					// A nonzero flag swaps in the filters from the else branch, as in the export
					// dialog.
					if (FeatureFlags2.flag != 0) {
						dlg.setFilterNames(new String[] {decodedStrings[3]});
						dlg.setFilterExtensions(new String[] {decodedStrings[2]});
					} } else {
						dlg.setFilterNames(new String[] {decodedStrings[3]});
						dlg.setFilterExtensions(new String[] {decodedStrings[2]});
					}
				String processPath = dlg.open();
				if (processPath != null && !processPath.equals("")) { //$NON-NLS-1$
					imageAppPathText.setText(processPath);
				} }
		});

		GridData layout2Image = new GridData(GridData.FILL_HORIZONTAL);
		layout2Image.horizontalSpan = 2;

		Group exportFiletypeGroupImage = new Group(c, SWT.NONE);
		exportFiletypeGroupImage.setLayoutData(layout2Image);
		exportFiletypeGroupImage.setLayout(new GridLayout());
		exportFiletypeGroupImage.setText(Messages.ExportPreferences_imageFiletypeLabel);

		GridData filetypeComboLayoutDataImage = new GridData(GridData.FILL_HORIZONTAL);
		imageTypeCombo = new Combo(exportFiletypeGroupImage, SWT.READ_ONLY);
		imageTypeCombo.setItems(imageFileTypes);
		imageTypeCombo.setLayoutData(filetypeComboLayoutDataImage);

		// Must run after every widget exists, because loadSettings writes to all of them; its
		// setText calls also fire the modify listeners, so the loaded values are validated.
		loadSettings();
		// When the flag is nonzero, the shared toggleFlag flips each time the page contents are
		// created; otherwise it is left unchanged.
		LIEditorUtil.toggleFlag = (FeatureFlags2.flag != 0) ? !LIEditorUtil.toggleFlag : LIEditorUtil.toggleFlag;
		return c;
	}

	/**
	 * Loads the existing Export and Image external application settings.
	 **/
	private void loadSettings () {
		// The application paths come from the page's store; the text fields come from PlatformUI's
		// store.
		String appPath = getPreferenceStore().getString(decodedStrings[4]);
		String imgAppPath = getPreferenceStore().getString(decodedStrings[7]);

		firstValueText.setText(PlatformUI.getPreferenceStore().getString(decodedStrings[2]));
		secondValueText.setText(PlatformUI.getPreferenceStore().getString(decodedStrings[0]));
		thirdValueText.setText(PlatformUI.getPreferenceStore().getString(decodedStrings[1]));
		// The number is read as an int and shown as its decimal string.
		numberText.setText(new Integer(PlatformUI.getPreferenceStore().getInt(decodedStrings[6])).toString());

		boolean isAppNonstandard = false;
		// A path equal to standardValue selects the standard radio and clears the path field; any
		// other value, including one not yet set, selects custom.
		if (appPath.equals(standardValue)) {
			exportStandardButton.setSelection(true);
			exportCustomButton.setSelection(false);
			exportAppPathText.setText(""); //$NON-NLS-1$
			exportChooseButton.setEnabled(false);
			// When the flag is nonzero, the standard case continues into the custom block below,
			// so custom ends up selected with the stored path shown.
			isAppNonstandard = (FeatureFlags2.flag != 0) ? true : isAppNonstandard;
		} else {
			isAppNonstandard = true;
		}
		if (isAppNonstandard) {
			exportCustomButton.setSelection(true);
			exportAppPathText.setText(appPath);
			exportChooseButton.setEnabled(true);
			exportStandardButton.setSelection(false);
		}

		// Same radio and path decision for the image application, keyed by entry 7.
		boolean isImgAppNonstandard = false;
		if (imgAppPath.equals(standardValue)) {
			imageStandardButton.setSelection(true);
			imageCustomButton.setSelection(false);
			imageAppPathText.setText(""); //$NON-NLS-1$
			imageChooseButton.setEnabled(false);
			isImgAppNonstandard = (FeatureFlags2.flag != 0) ? true : isImgAppNonstandard;
		} else {
			isImgAppNonstandard = true;
		}
		if (isImgAppNonstandard) {
			imageCustomButton.setSelection(true);
			imageAppPathText.setText(imgAppPath);
			imageChooseButton.setEnabled(true);
			imageStandardButton.setSelection(false);
		}
		// The stored ints are used directly as item positions in each combo.
		exportTypeCombo.select(getPreferenceStore().getInt(decodedStrings[5]));
		imageTypeCombo.select(getPreferenceStore().getInt(decodedStrings[3]));
	}

	/**
	 * Loads the default Export and Image external application settings.
	 **/
	@Override
	protected void performDefaults () {
		// Mirrors loadSettings but reads the stores' default values, so the widget-state rules are
		// the same; nothing is saved until performOk.
		String appPath =  getPreferenceStore().getDefaultString(decodedStrings[4]);
		String imgAppPath = getPreferenceStore().getDefaultString(decodedStrings[7]);
		firstValueText.setText(PlatformUI.getPreferenceStore().getDefaultString(decodedStrings[2]));
		secondValueText.setText(PlatformUI.getPreferenceStore().getDefaultString(decodedStrings[0]));
		thirdValueText.setText(PlatformUI.getPreferenceStore().getDefaultString(decodedStrings[1]));
		numberText.setText(new Integer(PlatformUI.getPreferenceStore().getDefaultInt(decodedStrings[6])).toString());

		boolean isAppNonstandard = false;
		if (appPath.equals(standardValue)) {
			exportStandardButton.setSelection(true);
			exportCustomButton.setSelection(false);
			exportAppPathText.setText(""); //$NON-NLS-1$
			exportChooseButton.setEnabled(false);
			// With a nonzero flag, the default standard path is also shown as custom.
			isAppNonstandard = (FeatureFlags2.flag != 0) ? true : isAppNonstandard;
		} else {
			isAppNonstandard = true;
		}
		if (isAppNonstandard) {
			exportCustomButton.setSelection(true);
			exportAppPathText.setText(appPath);
			exportChooseButton.setEnabled(true);
			exportStandardButton.setSelection(false);
		}

		boolean isImgAppNonstandard = false;
		// Same default handling for the image application.
		if (imgAppPath.equals(standardValue)) {
			imageStandardButton.setSelection(true);
			imageCustomButton.setSelection(false);
			imageAppPathText.setText(""); //$NON-NLS-1$
			imageChooseButton.setEnabled(false);
			isImgAppNonstandard = (FeatureFlags2.flag != 0) ? true : isImgAppNonstandard;
		} else {
			isImgAppNonstandard = true;
		}
		if (isImgAppNonstandard) {
			imageCustomButton.setSelection(true);
			imageAppPathText.setText(imgAppPath);
			imageChooseButton.setEnabled(true);
			imageStandardButton.setSelection(false);
		}
		// Default combo positions, under the same index rule as loadSettings.
		exportTypeCombo.select(getPreferenceStore().getDefaultInt(decodedStrings[5]));
		imageTypeCombo.select(getPreferenceStore().getDefaultInt(decodedStrings[3]));
	}

	/**
	 * Stores selected and edited preferences in the Image External Application,
	 * the Export external Application and the Image and Export file type preferences.
	 **/
	@Override
	public boolean performOk () {

		// cont decides whether the path field text is written as the application path.
		boolean cont = false;

		if (exportStandardButton.getSelection()) {
			// Choosing standard writes standardValue; when the flag is nonzero, cont becomes true
			// and the path text then overwrites it.
			getPreferenceStore().setValue(decodedStrings[4], standardValue);
			cont = (FeatureFlags2.flag != 0) ? true : cont;
		} else {
			cont = true;
		}
		if (cont) {
			getPreferenceStore().setValue(decodedStrings[4],
					exportAppPathText.getText());
		}
		// Reset so the image decision does not inherit the export result.
		cont = false;
		if (imageStandardButton.getSelection()) {
			getPreferenceStore().setValue(decodedStrings[7], standardValue);
			cont = (FeatureFlags2.flag != 0) ? true : cont;
		} else {
			cont = true;
		}
		if (cont) {
			getPreferenceStore().setValue(decodedStrings[7],
					imageAppPathText.getText());
		}

		// Text fields are written as they are; the number is stored as a string even though
		// loadSettings reads it back with getInt.
		PlatformUI.getPreferenceStore().setValue(decodedStrings[2], firstValueText.getText());
		PlatformUI.getPreferenceStore().setValue(decodedStrings[0], secondValueText.getText());
		PlatformUI.getPreferenceStore().setValue(decodedStrings[1], thirdValueText.getText());
		PlatformUI.getPreferenceStore().setValue(decodedStrings[6], numberText.getText());

		// getSelectionIndex gives -1 when no item is selected, and that value is stored as is.
		getPreferenceStore().setValue(decodedStrings[5],
				exportTypeCombo.getSelectionIndex());
		getPreferenceStore().setValue(decodedStrings[3],
				imageTypeCombo.getSelectionIndex());

		// The parent's result is returned after all values are written.
		return super.performOk();
	}

	/**
	 * Set the error message and validity flag dependent on the text in the given widget.
	 **/
	class ModifyLengthListener
	implements ModifyListener {

		/**
		 * When true, an empty text also counts as valid.
		 */
		private boolean allowEmpty;

		public ModifyLengthListener (boolean allowEmpty) {
			this.allowEmpty = allowEmpty;
		}

		@Override
		public void modifyText (ModifyEvent e) {
			// A value counts as valid only with exactly one char, or with no chars when allowEmpty
			// is set: "," passes, "" passes only for thirdValueText, and ";;" sets the error.
			if (((Text)e.widget).getText().length() == 1 ||
					(allowEmpty && ((Text)e.widget).getText().length() == 0)) {
				setErrorMessage(null);
				setValid(true);
				// With a nonzero flag, a valid value still falls through and leaves the page
				// invalid.
				if (FeatureFlags2.flag == 0) {
					return;
				} }
			setErrorMessage(Messages.ExportPreferences_5);
			setValid(false);
		}
	}

	/**
	 * Initializes the ExportPreferencePage.
	 **/
	@Override
	public void init (IWorkbench workbench) {}

	/**
	 * Set default text on losing focus of the given widget.
	 **/
	class FocusRestoreListener
	extends FocusAdapter {

		/**
		 * Captured at construction, so it keeps the store value from the time createContents ran.
		 */
		private final String defaultText;
		private boolean allowEmpty;

		public FocusRestoreListener (String defaultText, boolean allowEmpty) {
			this.defaultText = defaultText;
			this.allowEmpty = allowEmpty;
		}

		@Override
		public void focusLost (FocusEvent evt) {
			// On focus loss, any length the modify rule rejects is replaced by defaultText. For
			// example, "ab" becomes the captured value, whose setText fires the modify listener
			// before setValid(true) marks the page valid.
			if (((Text)evt.widget).getText().length() != 1 &&
					!(allowEmpty && ((Text)evt.widget).getText().length() == 0)) {
				((Text)evt.widget).setText(defaultText);
				setValid(true);
			} }
	}

}
