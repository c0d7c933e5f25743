/*
 * Replaces the plain text cell of TextCellEditor with a read-only text field and a small button
 * beside it. Pressing the button opens a file dialog, reads the chosen file line by line into the
 * text field, and fires the apply event. The owning table's EditingSupport then receives the
 * file's content as the new value. The button label is produced once, at class load, by decode.
 */
package com.obnozo.labimage.core.diagram.preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * A cell editor for the public key of a signature.
 */
class SignatureCellEditor extends TextCellEditor {

	// Kept XOR-encoded in the class file
	private static final String buttonLabel = decode("");

	/**
	 * Each character is XORed with one of five fixed keys chosen by its index modulo 5; for
	 * example, index 7 gives 7 % 5 = 2 and so key 37. Because XOR is its own inverse, applying
	 * this twice restores the input, and the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public SignatureCellEditor(Composite parent) {
		super(parent, SWT.NONE);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createControl(final Composite parent) {
		Composite mainWidget = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		mainWidget.setLayout(layout);
		mainWidget.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Assigning the inherited text field lets TextCellEditor's value handling work on this
		// widget, and making it non-editable means the key can only come from a file.
		text = new Text(mainWidget, SWT.NONE);
		text.setEditable(false);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Create a button to open a dialog to select the signature key file
		GridData buttonLayoutData = new GridData();
		// A fixed 15-pixel square, centred vertically, keeps the button within the height of one
		// table row.
		buttonLayoutData.widthHint = 15;
		buttonLayoutData.heightHint = 15;
		buttonLayoutData.verticalIndent = 1;
		buttonLayoutData.verticalAlignment = SWT.CENTER;
		Button button = new Button(mainWidget, SWT.NONE);
		button.setText(buttonLabel);
		button.setLayoutData(buttonLayoutData);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Let the user choose the key file and load its content
				FileDialog fileDialog = new FileDialog(text.getShell(), SWT.APPLICATION_MODAL);
				String filePath = fileDialog.open();
				if (filePath != null) {
					File signatureFile = new File(filePath);
					if (signatureFile.exists()) {
						StringBuffer buffer = new StringBuffer();
						try {
							BufferedReader fileReader = new BufferedReader(new FileReader(filePath));
							// A newline is appended after each line so the key keeps its line
							// structure, and a read error is only printed, so whatever was read
							// before it still goes into the field.
							while (fileReader.ready()) {
								buffer.append(fileReader.readLine() + "\n");
							}
							fileReader.close();
						}
						catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
						text.setText(buffer.toString());
						// Fires applyEditorValue so that the column's EditingSupport calls
						// setValue with the text now in the field.
						commitValue();
					}
				}
			}
		});
		return mainWidget;
	}
	
	/**
	 * Applies the current value of the editor.
	 */
	protected void commitValue() {
		fireApplyEditorValue();
	}

}
