/*
 * Shows a dialog for managing a directory of template files, each holding a serialized map from
 * the three field keys to text values. The left list shows the files in a storage directory read
 * from the plug-in preferences. Selecting a file enables the right-hand text fields and fills them
 * from that file, and every key release in a field writes all field values back to the selected
 * file. The buttons create an empty file from a typed name or delete the selected file, then
 * refresh the list. Static methods let other code list entries, load a named template, and count
 * numeric pieces without opening the dialog.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class StripTemplateDialog extends BtFileListDialog {
	
	private TableViewer tableViewer;
	
	/**
	 * Each key labels one row in the edit group and is a key in the saved map; the array order
	 * sets the row order, and loadValues uses these keys to fill a map when a file holds no
	 * readable values.
	 */
	public static final String[] fieldKeys = new String[] {
		DetailedStripTable.COLUMN_SUBTEST, 
		DetailedStripTable.COLUMN_VARIABLE,
		DetailedStripTable.COLUMN_RESULT 
	};

	public static final String FILE_SUFFIX = decode("", 110, 91, 1, 100, 106);
	/**
	 * Each key maps to a two-element list built by addField, with the Label at index 0 and the
	 * Text at index 1; saveValues and the selection listener both depend on that order.
	 */
	private Map<String, List<Control>> fieldControls = new HashMap<String, List<Control>>();
	
	/**
	 * Parents the dialog on the workbench display's active shell.
	 */
	protected StripTemplateDialog() {
		super(PlatformUI.getWorkbench().getDisplay()
				.getActiveShell());
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);		
		newShell.setText(Messages.DialogBtCheckStripDetection_7);
	}
	
	// width of dialog
	protected int getDialogWidthDefault() {
		return 325;
	}
	
	// height of dialog
	protected int getDialogHeightDefault() {
		return 210;
	}

	protected Control createDialogArea(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, true));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Group listGroup = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		listGroup.setLayoutData(gridData);
		listGroup.setLayout(new GridLayout());
		listGroup.setText(Messages.DialogBtEditControlStripTemplate_3);
		
		tableViewer = new TableViewer(listGroup);
		tableViewer.getTable().setLayoutData(gridData);
		tableViewer.setContentProvider(new FileContentProvider());
		tableViewer.setLabelProvider(new FileNameLabelProvider());
		tableViewer.setInput(getStorageDirectory());
		// Fields whose key is absent from the loaded map keep the text they already had, so stale
		// values from a previously selected file can remain visible.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if(event.getSelection() instanceof StructuredSelection) {
					Object selectedFile = ((StructuredSelection)event.getSelection()).getFirstElement();
					if(selectedFile instanceof File) {
						setFieldsEnabled(true);
						Map<String, String> values = loadValues((File) selectedFile);
						for(String key : values.keySet()) {
							List<Control> controls = fieldControls.get(key);
							if(controls != null && controls.size() == 2 && controls.get(1) instanceof Text) {
								((Text)controls.get(1)).setText(values.get(key));
							}
						}
					}
				} else {
					setFieldsEnabled(false);
				}
			}
		});
		
		Group editGroup = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_BOTH);
		editGroup.setText(Messages.DialogBtEditControlStripTemplate_6);
		editGroup.setLayoutData(gridData);
		editGroup.setLayout(new GridLayout(2, false));
		// Rows are created before setFieldsEnabled(false) runs, so every label and text starts
		// disabled until a file is selected.
		for (String key : fieldKeys) {
			addField(key, editGroup);
		}
		
		setFieldsEnabled(false);
		
		return composite;
	}
	
	private void addField(String fieldName, Composite parent) {
		// create a label for the field
		Label label = new Label(parent, SWT.NONE);
		label.setText(fieldName);		
		label.setToolTipText(Messages.DialogBtEditControlStripTemplate_5);
		
		// create a text field
		Text field = new Text(parent, SWT.BORDER);
		// Every keystroke rewrites the whole selected file, so no separate save step exists and
		// the Finish button only closes the dialog.
		field.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				saveValues();
			}
		});
		field.setToolTipText(Messages.DialogBtEditControlStripTemplate_5);
		
		List<Control> controls = new ArrayList<Control>();
		controls.add(label);
		controls.add(field);
		
		fieldControls.put(fieldName, controls);
	}
	
	/**
	 * Returns the stored map, or a fallback. A missing file yields an empty map. A freshly created
	 * empty file makes the ObjectInputStream constructor throw EOFException, an IOException,
	 * giving a map of all three keys to empty strings.
	 */
	private static Map<String, String> loadValues(File f) {
		Map<String, String> values = new HashMap<String, String>();
		try {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f))) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String className = desc.getName();
					// Only HashMap and String may be resolved. Any other class in the stream
					// raises InvalidClassException, which is an IOException, so such a file also
					// produces the empty-string map.
					if (!HashMap.class.getName().equals(className) && !String.class.getName().equals(className)) {
						throw new InvalidClassException(className, "unexpected class in template file"); //$NON-NLS-1$
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("unexpected proxy class in template file"); //$NON-NLS-1$
				}
			};
			// The values variable is reassigned only after a successful read, so a failure leaves
			// the empty map that the catch blocks start from.
			values = (Map<String, String>)in.readObject();
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// The file does not contain saved values, so make them empty
			for (String key : fieldKeys) {
				values.put(key, ""); //$NON-NLS-1$
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return values;
	}
	
	/**
	 * Builds a fresh map from every Text in fieldControls and overwrites the selected file with
	 * it; nothing is written when no File is selected.
	 */
	final void saveValues() {
		try {
			if (tableViewer.getSelection() != null && tableViewer.getSelection() instanceof StructuredSelection) {
				Object selectedFile = ((StructuredSelection)tableViewer.getSelection()).getFirstElement();
				if(selectedFile instanceof File) {
					Map<String, String> values = new HashMap<String, String>();
					for (String key : fieldControls.keySet()) {
						values.put(key, ((Text)fieldControls.get(key).get(1)).getText());
					}
					
					ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream((File) ((StructuredSelection)tableViewer.getSelection()).getFirstElement())));
					out.writeObject(values);
					out.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setFieldsEnabled(boolean enabled) {
		for (String key : fieldControls.keySet()) {
			for (Control c : fieldControls.get(key)) {
				c.setEnabled(enabled);
			}
		}
	}
	
	/**
	 * Deletes only when the first selected element is a File. The boolean result of delete is
	 * ignored, so a failed deletion is silent apart from the file remaining after refresh.
	 */
	private void deleteSelectedFile(ISelection selection) {
		if(selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof File) {
			File fileToDelete = (File) ((StructuredSelection) selection).getFirstElement();
			
			// Run the garbage collector so that unreferenced streams on the file
			// are released before the file is deleted.
			System.gc();
			fileToDelete.delete();
		}
	}
	
	protected void createButtonsForButtonBar(Composite parent) {		
		Button addKryptonBtn = createButton(parent, -1, Messages.DialogBtEditControlStripTemplate_0, false);
		addKryptonBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addKryptonBtn.setToolTipText(Messages.DialogBtEditControlStripTemplate_7);
		
		addKryptonBtn.addSelectionListener(new SelectionAdapter() {
			// Decoded once when the anonymous listener class initializes, then appended to the
			// name the user types.
			private static final String suffix = decode("", 74, 107, 79, 125, 85);
			public void widgetSelected(SelectionEvent e) {
				InputDialog inputDialog = new InputDialog(getShell(), Messages.DialogBtEditControlStripTemplate_1, Messages.DialogBtEditControlStripTemplate_2, "", null); //$NON-NLS-1$
				
				if(inputDialog.open() == IDialogConstants.OK_ID) {
					File storageDirectory = getStorageDirectory();
					File newFile = new File(storageDirectory.getAbsolutePath() 
							+ File.separator 
							+ inputDialog.getValue()
							+ suffix);
					try {
						// createNewFile leaves an existing file of the same name untouched and
						// returns false, so typing an existing name just reselects that template.
						newFile.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					tableViewer.refresh();
					// Selecting the new file triggers the selection listener, which loads the
					// empty file and fills the fields with empty strings.
					tableViewer.setSelection(new StructuredSelection(newFile));
				}
			}			
		});
		
		Button deleteKryptonBtn = createButton(parent, -1, Messages.DialogBtEditControlStripTemplate_4, false);		
		deleteKryptonBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		deleteKryptonBtn.setToolTipText(Messages.DialogBtEditControlStripTemplate_8);
		
		deleteKryptonBtn.addSelectionListener(new SelectionAdapter() {			
			public void widgetSelected(SelectionEvent e) {
				deleteSelectedFile(tableViewer.getSelection()); 
				tableViewer.refresh();
			}			
		});
		
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.FINISH_LABEL,
				true);
    }

	/**
	 * Returns the directory where the templates are stored, creating it if it does not exist
	 * 
	 * @return The current storage directory for the templates
	 */	
	private static File getStorageDirectory() {
		// The directory path is the preference stored under the first decoded constant; missing
		// directories, including parents, are created on each call.
		String keysDirectoryName = ActivatorBt.getDefault().getPreferenceStore().getString(constants[0]);
		File keysDirectory = new File(keysDirectoryName);
		if(!keysDirectory.exists()) {
			keysDirectory.mkdirs();
		}
		return keysDirectory;
	}
	
	public static String[] listEntryNames() {
		// Names come from the files the suffix filter accepts; each name is then cut at the last
		// index of the search string.
		String[] fileNames = getStorageDirectory().list(new SuffixFileFilter());
		for (int i = 0; i < fileNames.length; i++) {
			fileNames[i] = fileNames[i].substring(0, fileNames[i].lastIndexOf("")); //$NON-NLS-1$
		}
		return fileNames;
	}
	
	public static Map<String, String> loadValuesByName(String name) {
		// Needs an exact match of name plus FILE_SUFFIX; with no match, the caller gets a new
		// empty map and no file is read.
		for (File f : getStorageDirectory().listFiles(new SuffixFileFilter())) {
			if (f.getName().equals(name + FILE_SUFFIX)) {
				return loadValues(f);
			}
		}
		return new HashMap<String, String>();
	}
	
	public static int countNumericValues(String entryName) {
		Map<String, String> values = loadValuesByName(entryName);
		int result = 0;
		// Every piece produced by the split that Integer.parseInt accepts adds one to the count; a
		// piece that fails to parse is skipped without error.
		for (String s : values.values()) {
			for (String substring : s.split("")) { //$NON-NLS-1$
				try {
					// Count every substring that can be parsed as a number
					Integer.parseInt(substring);
					result++;
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	protected String getFileSuffix() {
		// Returns the second constant, which is decoded from the same arguments as FILE_SUFFIX.
		return constants[1];
	}
	
	/**
	 * Static fields initialize in textual order. This array is read only inside methods, so it is
	 * already set whenever one of them runs.
	 */
	private static final String[] constants = new String[]{
			decode("", 110, 91, 1, 100, 106),
			decode("", 110, 91, 1, 100, 106)};
	
	// XORs each character with the key, cycling through the key values
	private static String decode(String encoded, int... key) {
		// For a non-empty input, the key needs at least one value, since i % 0 would throw
		// ArithmeticException.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		// Interning lets equal decoded results share one String instance.
		return new String(chars).intern();
	}
	
}
