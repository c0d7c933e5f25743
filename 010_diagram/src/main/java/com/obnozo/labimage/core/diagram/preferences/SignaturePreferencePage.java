/*
 * Shows image signatures in an editable two-column table of owner and public key, with buttons and
 * the Delete key to add and remove rows, plus a FileFieldEditor holding a file path.
 * createContents fills the table from LIHelperDevices.readSignatures and fills the file field from
 * the plugin preference store under decodedStrings[0]. Edits live only in the table items until
 * performOk, which first serialises every row through saveSignatures and then writes the file path
 * through storeFileValue; nothing is written before that call.
 */
package com.obnozo.labimage.core.diagram.preferences;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SignaturePreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	private TableViewer signatureViewer;
	private Button addButton, removeButton;

	/**
	 * This works because decodedStrings is static and is therefore filled at class load, before
	 * this instance field is initialised, so index 1 already exists here.
	 */
	private String[] fileExtensions = {decodedStrings[1]};

	private FileFieldEditor fileEditor;

	// Strings are kept XOR-encoded in the class file
	private static final String[] decodedStrings = { decode(""), decode("") };

	/**
	 * Uses the same index-modulo-5 XOR scheme as SignatureCellEditor but with this class's own
	 * five keys; for example, index 4 uses key 6.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean performOk() {
		// The signatures are saved before the file path, and super.performOk runs only after both
		// writes have been made; its result is returned as this page's result.
		saveSignatures();
		storeFileValue();
		return super.performOk();
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Control createContents(final Composite parent) {
		// Main container
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(new GridLayout());
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
		//Signatures
		Group group = new Group(mainComposite, SWT.NONE);
		group.setText(Messages.PreferencePagePlatformGLP_0);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Create a Table to show the saved signatures
		signatureViewer = new TableViewer(group, SWT.FULL_SELECTION | SWT.BORDER| SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		signatureViewer.getTable().setHeaderVisible(true);
		signatureViewer.getTable().setLinesVisible(true);
		signatureViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
				
		TableViewerColumn signatureColumn1 = new TableViewerColumn(signatureViewer, SWT.NONE);
		signatureColumn1.getColumn().setWidth(200);
		signatureColumn1.getColumn().setResizable(true);
		signatureColumn1.getColumn().setText(Messages.PreferencePagePlatformGLP_1);
		signatureColumn1.setEditingSupport(new EditingSupport(signatureViewer) {
			@Override
			protected void setValue(Object element, Object value) {
				// Values that are not strings are ignored. An empty owner marks the signature as
				// default and any other text clears that flag, after which update redraws only
				// this row.
				if ((element instanceof ImageSignature) && (value instanceof String)) {
					//Signature owner has changed
					((ImageSignature)element).setOwner(value.toString());
					
					if (value.toString().equals(new String())) {
						((ImageSignature)element).setDefaultSignature(true);
					} else {
						((ImageSignature)element).setDefaultSignature(false);
					}
					//Update the table
					signatureViewer.update(element, null);
				}
			}
			
			@Override
			protected Object getValue(Object element) {
				if (element instanceof ImageSignature) {
					return ((ImageSignature)element).getOwner();
				}
				return null;
			}
			
			@Override
			protected CellEditor getCellEditor(Object element) {
				// Each edit session gets a new TextCellEditor placed on the table itself.
				return new TextCellEditor(signatureViewer.getTable());
			}
			
			@Override
			protected boolean canEdit(Object element) {
				return true;
			}
		});
		
		TableViewerColumn signatureColumn2 = new TableViewerColumn(signatureViewer, SWT.NONE);
		signatureColumn2.getColumn().setWidth(400);
		signatureColumn2.getColumn().setResizable(true);
		signatureColumn2.getColumn().setText(Messages.PreferencePagePlatformGLP_2);
		signatureColumn2.setEditingSupport(new EditingSupport(signatureViewer) {
			@Override
			protected CellEditor getCellEditor(Object element) {
				// SignatureCellEditor keeps the key read-only in the cell, so the value changes
				// only when a file is picked and its content is applied.
				return new SignatureCellEditor(signatureViewer.getTable());
			}
			
			@Override
			protected Object getValue(Object element) {
				if (element instanceof ImageSignature) {
					return ((ImageSignature)element).getPublicKeyString();
				}
				return null;
			}
			
			@Override
			protected void setValue(Object element, Object value) {
				// The key column follows the same rule as the owner column: an empty key sets the
				// default flag and any other key clears it.
				if ((element instanceof ImageSignature) && (value instanceof String)) {
					//Public key has changed
					((ImageSignature)element).setPublicKeyString(value.toString());
					//Set the flag true if the value is empty
					if (value.toString().equals(new String())) {
						((ImageSignature)element).setDefaultSignature(true);
					} else {
						((ImageSignature)element).setDefaultSignature(false);
					}
					//Update the table
					signatureViewer.update(element, null);
				}
			}
			
			@Override
			protected boolean canEdit(Object element) {
				return true;
			}
		});
		
		signatureViewer.setContentProvider(new ImageSignatureContentProvider());
		signatureViewer.setLabelProvider(new ImageSignatureLabelProvider());
		
		Composite addRemoveButtonComposite = new Composite(group, SWT.NONE);
		addRemoveButtonComposite.setLayout(new GridLayout());
		
		// The Add button
		addButton = new Button(addRemoveButtonComposite, SWT.NONE);
		addButton.setText(Messages.PreferencePagePlatformGLP_3);
		addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Add a new signature to the list
				ImageSignature imageSignature = DatamodelDevicesFactory.eINSTANCE.createImageSignature();
				// A new row takes the column titles as placeholder owner and key, and it exists
				// only in the viewer until performOk saves the whole table.
				imageSignature.setOwner(Messages.PreferencePagePlatformGLP_1);
				imageSignature.setPublicKeyString(Messages.PreferencePagePlatformGLP_2);
				signatureViewer.add(imageSignature);
			}
		});
		
		// Remove button
		removeButton = new Button(addRemoveButtonComposite, SWT.NONE);
		removeButton.setText(Messages.PreferencePagePlatformGLP_6);
		removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The selected rows are removed from the viewer only; the removal is stored when
				// performOk rewrites the full list from the rows that remain.
				if (signatureViewer.getSelection() != null) {
					signatureViewer.remove(((StructuredSelection) signatureViewer.getSelection()).toArray());
				}
			}
		});
		
		signatureViewer.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent event) {
				// The Delete key removes the selected rows in the same way as the Remove button.
				if (event.keyCode == SWT.DEL) {
					if (signatureViewer.getSelection() != null) {
						signatureViewer.remove(((StructuredSelection) signatureViewer.getSelection()).toArray());
					}
				}
			}
		});
		
		// Read the stored signatures and show it in the table
		signatureViewer.setInput(LIHelperDevices.readSignatures());
		
		// Enables the table and both buttons; within this class the method is only ever called
		// with true.
		setControlsEnabled(true);
		
		//Group signature file
		Group groupSignatureFile = new Group(mainComposite, SWT.NONE);
		groupSignatureFile.setLayout(new GridLayout());
		groupSignatureFile.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		groupSignatureFile.setText(Messages.PreferencePagePlatformGLP_4);
		
		// No preference store is attached to this editor here, so its value is loaded below by
		// hand and written back by storeFileValue instead of through the editor's own load and
		// store.
		fileEditor = new FileFieldEditor(decodedStrings[0], Messages.PreferencePagePlatformGLP_5, groupSignatureFile);
		fileEditor.setFileExtensions(fileExtensions);
		fileEditor.setStringValue(LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().getString(decodedStrings[0]));

		return mainComposite;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void init(IWorkbench workbench) {}
	
	/**
	 * Set the enablement state of the table and buttons.
	 * 
	 * @param enabled
	 */
	private void setControlsEnabled(boolean enabled) {
		// Assumes createContents has already built the viewer and both buttons, because these
		// fields are null before that call.
		signatureViewer.getTable().setEnabled(enabled);
		addButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
	}
	
	/**
	 * Converts the entries of the key table to a string
	 * and stores it.
	 */
	private void saveSignatures() {
		StringBuffer resultStringBuffer = new StringBuffer();
		// Rows are read in table order from each item's data, and each is cast to ImageSignature.
		// The owner, key and default flag of every row are appended in turn, and the whole result
		// goes to LIHelperDevices.storeSignatures in a single call.
		for(int i = 0; i < signatureViewer.getTable().getItemCount(); i++) {
			ImageSignature signature = (ImageSignature) signatureViewer.getTable().getItem(i).getData();
			resultStringBuffer.append(signature.getOwner() + "");
			resultStringBuffer.append(signature.getPublicKeyString() + "");
			resultStringBuffer.append(signature.isDefaultSignature() + "");
		}
		// Store signatures
		LIHelperDevices.storeSignatures(resultStringBuffer.toString());
	}
	
	private void storeFileValue() {
		String fileValue = fileEditor.getStringValue();
		// A null value is replaced by an empty string so that setValue always receives a non-null
		// string.
		if (fileValue == null || fileValue.isEmpty()) {
			//Save empty string
			fileValue = new String();
		}
		LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().setValue(decodedStrings[0], fileValue);
	}
}
