package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.dialogs.BtFileListDialog;
import com.obnozo.labimage.bt.nattable.BtColumnPropertyAccessor;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransferType;

import datamodelbt.DatamodelbtFactory;
import datamodelbt.IEMapping;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.BinaryResourceImpl;
import org.eclipse.emf.teneo.hibernate.resource.HibernateXMLResource;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.hibernate.Session;

public abstract class AbstractPreferencePageBtLims extends PreferencePage
		implements IWorkbenchPreferencePage {

	/**
	 * Description text of the page.
	 */
	public final static String pageDescription = Messages.PreferencePageBtImportLims_29;

	/**
	 * 
	 * Label of the default mode.
	 * Use when there is no script and no substitution.
	 * 
	 */
	public final static String defaultModeLabel = Messages.PreferencePageBtImportLims_0;

	/**
	 * 
	 * Label of the string substitution mode.
	 * Use when there is no script but substitution(s).
	 * 
	 */
	public final static String substitutionModeLabel = Messages.PreferencePageBtImportLims_1;
	
	/**
	 * 
	 * Label of the script mode.
	 * Use when there is a script.
	 * 
	 */
	public final static String scriptModeLabel = Messages.PreferencePageBtImportLims_2;

	/**
	 * Viewer showing the entry mappings.
	 */
	protected TableViewer entryViewer;

	/**
	 * The mapping between the lims entries and the labimage fields.
	 */
	protected IEMapping mapping;

	/**
	 * The default constructor.
	 * It instantiates a new import page.
	 */
	public AbstractPreferencePageBtLims() {
		super();
		setPreferenceStore(ActivatorBt.getDefault().getPreferenceStore());
	}

	/**
	 * Initialize the import mappings.
	 * Load all mappings if existing or create the initial default ones.
	 */
	public void init(IWorkbench workbench) {
		HibernateXMLResource importMappingResource;
		IEMapping importMapping;
		IEMapping exportMapping;

		importMappingResource = new HibernateXMLResource(URI.createURI(decodedStrings[1] + decodedStrings[2]));

		try {
			importMappingResource.load(Collections.EMPTY_MAP);

			if (importMappingResource.getContents().isEmpty()) {

				// create the default mapping
				importMapping = DatamodelbtFactory.eINSTANCE.createIEMapping();
				importMapping.setType(LimsTransferType.IMPORT);
				importMappingResource.getContents().add(importMapping);
				initDefaultMappings(importMapping);

				// create an empty export mapping
				exportMapping = DatamodelbtFactory.eINSTANCE.createIEMapping();
				exportMapping.setType(LimsTransferType.EXPORT);
				importMappingResource.getContents().add(exportMapping);
				importMappingResource.save(Collections.EMPTY_MAP);
			}
		}
		finally {
			importMappingResource.unload();
		}
	}

	/**
	 * Set the LIMS entry names.
	 *
	 * @param entryNames the entry names
	 */
	protected abstract void setEntryNames(List<String> entryNames);

	/**
	 * Get the display name for a given API field.
	 * If no mapping for this field is found, the field's name is returned.
	 *
	 * @param mapping the lims entry mapping
	 * @return the display name
	 */
	protected String getDisplayName(LimsEntryMapping mapping) {

		String apiEntryId = mapping.getEntryApp().getId();
		int index = BtColumnPropertyAccessor.secondaryProperties.indexOf(apiEntryId);
		if (index > -1 && index < BtColumnPropertyAccessor.detailedProperties.size()) {

			// return a mapped name
			return BtColumnPropertyAccessor.detailedProperties.get(index);
		}
		// return the API name
		return mapping.getEntryApp().getName();
	}

	/**
	 * Find the mapping where the named LIMS entry is being used.
	 *
	 * @param limsName The named LIMS entry
	 * @return The found mapping or null
	 */
	protected LimsEntryMapping findMappingByLimsName(String limsName) {

		for (LimsEntryMapping currentMapping : mapping.getLimsEntryMappings()) {
			if ( (currentMapping.getEntryLims().getName() != null) && currentMapping.getEntryLims().getName().equals(limsName) ) return currentMapping;
		}

		// Logical fallthrough (no mapping found)
		return null;
	}

	/**
	 * Create a new mapping of the given type.
	 *
	 * @param mappingType The type of the mapping (either import or export)
	 * @param number The index of the entry
	 * @param name The name of the entry
	 * @param id The ID of the entry
	 * @return The new mapping.
	 */
	protected LimsEntryMapping createMapping(LimsTransferType mappingType, int number, String name, String id) {

		LimsEntryMapping newMapping;
		LimsEntry entry;

		newMapping = DatamodelBasicsFactory.eINSTANCE.createLimsEntryMapping();
		entry = DatamodelBasicsFactory.eINSTANCE.createLimsEntry();
		entry.setIndex(number);
		entry.setName(name);
		entry.setId(id);
		if (mappingType == LimsTransferType.IMPORT) {
			newMapping.setEntryApp(entry);
			newMapping.setEntryLims(DatamodelBasicsFactory.eINSTANCE.createLimsEntry());
		}
		if (mappingType == LimsTransferType.EXPORT) {
			newMapping.setEntryLims(entry);
			newMapping.setEntryApp(DatamodelBasicsFactory.eINSTANCE.createLimsEntry());
		}
		return newMapping;
	}

	/**
	 * Initialize the default mappings for an import mapping.
	 *
	 * @param importMapping The mapping to be filled.
	 */
	private void initDefaultMappings(IEMapping importMapping) {
		importMapping.getLimsEntryMappings().clear();
		for (int i = 0; i < BtColumnPropertyAccessor.detailedProperties.size(); i++) {
			if ( !BtColumnPropertyAccessor.secondaryProperties.get(i).equals(decodedStrings[0])) {
				importMapping.getLimsEntryMappings().add(createMapping(importMapping.getType(), i, BtColumnPropertyAccessor.detailedProperties.get(i), BtColumnPropertyAccessor.secondaryProperties.get(i)));
			}
		}
	}

	/**
	 * Initialize and add all needed controls to the preference page.
	 */
	@Override
	protected abstract Control createContents(Composite parent);

	@Override
	public boolean performOk() {

		Session session = PersistenceSessionManager.getInstance().getSession();

		if (session != null && session.isConnected() && session.isOpen()) {
			LIAbstractPersistenceUtility.save(session, entryViewer.getInput());
		}

		return super.performOk();
	}

	@Override
	public void dispose() {
		PersistenceSessionManager.getInstance().close();
		super.dispose();
	}

	/**
	 * Create the entry table.
	 * 
	 * @param parent The parent component in which the table is created
	 * @return The generated table
	 */
	protected TableViewer createEntryTable(Composite parent) {

		Composite entryComposite;
		Composite buttonComposite;

		// create table with the parent as the parent
		entryComposite = new Composite(parent, SWT.NONE);
		entryComposite.setLayout(new GridLayout(2, false));
		entryComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		entryViewer = new TableViewer(entryComposite, SWT.BORDER | SWT.FULL_SELECTION);
		entryViewer.getTable().setHeaderVisible(true);
		entryViewer.getTable().setLinesVisible(true);
		entryViewer.getTable().setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// create composite for the buttons
		buttonComposite = new Composite(entryComposite, SWT.NONE);
		buttonComposite.setLayout(new GridLayout());
		GridData buttonLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		buttonLayoutData.verticalAlignment = GridData.CENTER;
		buttonComposite.setLayoutData(buttonLayoutData);

		// generate font for the buttons
		FontData buttonFontData = buttonComposite.getFont().getFontData()[0];
		buttonFontData.height = 8;
		Font buttonFont = new Font(Display.getDefault(), buttonFontData);

		// create buttons for import and edit
		Button importEntryNamesButton = new Button(buttonComposite, SWT.NONE);
		importEntryNamesButton.setFont(buttonFont);
		importEntryNamesButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		importEntryNamesButton.setText(Messages.PreferencePageBtImportLims_6);
		importEntryNamesButton.addSelectionListener(new ImportEntryNamesAction(this));

		Button editEntryNamesButton = new Button(buttonComposite, SWT.NONE);
		editEntryNamesButton.setFont(buttonFont);
		editEntryNamesButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		editEntryNamesButton.setText(Messages.PreferencePageBtImportLims_18);
		editEntryNamesButton.addSelectionListener(new EditEntryNamesAction(this));

		// create buttons for export and import
		Button exportMappingsButton = new Button(buttonComposite, SWT.NONE);		
		exportMappingsButton.setFont(buttonFont);
		exportMappingsButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		exportMappingsButton.setText(Messages.PreferencePageBtImportLims_25);
		exportMappingsButton.addSelectionListener(new ExportMappingsAction(this));

		Button importMappingsButton = new Button(buttonComposite, SWT.NONE);
		importMappingsButton.setFont(buttonFont);
		importMappingsButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		importMappingsButton.setText(Messages.PreferencePageBtImportLims_26);
		importMappingsButton.addSelectionListener(new ImportMappingsAction(this));

		return entryViewer;
	}

	/**
	 * Checks if the given array of strings contains no duplicate entries.
	 * 
	 * @param entryNames The array of entries.
	 * @return TRUE if there are no duplicates or false if there are.
	 */
	boolean hasUniqueEntries(String[] entryNames) {

		String[] sortedEntryNames = Arrays.copyOf(entryNames, entryNames.length);
		Arrays.sort(sortedEntryNames);

		String previousEntry = new String();
		for (String currentEntry : sortedEntryNames) {

			if (previousEntry.equals(currentEntry)) return false;
			previousEntry = currentEntry;
		}
		return true;
	}

	/**
	 * Action for import mappings button.
	 */
	final void importMappings() {

		FileDialog fileDialog = new FileDialog(this.getShell(), SWT.OPEN);
		if ( (mapping != null) && mapping.getType() == LimsTransferType.IMPORT) {

			fileDialog.setFilterExtensions(new String[] {
				decodedStrings[3]
			});
		}
		if ( (mapping != null) && mapping.getType() == LimsTransferType.EXPORT) {

			fileDialog.setFilterExtensions(new String[] {
				decodedStrings[4]
			});
		}

		String importPath = fileDialog.open();
		if (importPath != null && !importPath.equals(new String()) && (new File(importPath)).exists()) {

			try {
				FileInputStream fileResource = new FileInputStream(importPath);
				BinaryResourceImpl importMappingResource = new BinaryResourceImpl();
				importMappingResource.load(fileResource, Collections.EMPTY_MAP);

				EList resourceObjects = importMappingResource.getContents();
				if (resourceObjects != null && resourceObjects.size() > 0 && resourceObjects.get(0) instanceof IEMapping) {

					IEMapping importMapping = (IEMapping) resourceObjects.get(0);

					// take over path, separator and type
					mapping.setPath(importMapping.getPath());
					mapping.setSeparator(importMapping.getSeparator());
					mapping.setType(importMapping.getType());

					// set the mappings from the imported mapping
					mapping.getLimsEntryMappings().clear();
					mapping.getLimsEntryMappings().addAll(importMapping.getLimsEntryMappings());

					// set the entry names from the imported mapping
					mapping.getLimsEntryNames().clear();
					mapping.getLimsEntryNames().addAll(importMapping.getLimsEntryNames());

					// set the bandMappings from the imported mapping
					mapping.getBandMappings().clear();
					mapping.getBandMappings().addAll(importMapping.getBandMappings());

					this.entryViewer.refresh();
				}
				fileResource.close();
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Action for export mappings button.
	 */
	final void exportMappings() {

		FileDialog fileDialog = new FileDialog(this.getShell(), SWT.SAVE);
		if ( (mapping != null) && mapping.getType() == LimsTransferType.IMPORT) {

			fileDialog.setFilterExtensions(new String[] {
				decodedStrings[3]
			});
		}
		if ( (mapping != null) && mapping.getType() == LimsTransferType.EXPORT) {

			fileDialog.setFilterExtensions(new String[] {
				decodedStrings[4]
			});
		}
		String importPath = fileDialog.open();

		if (importPath != null && !importPath.equals(new String())) {
			try {
				FileOutputStream fileOutput = new FileOutputStream(importPath);
				BinaryResourceImpl importMappingResource = new BinaryResourceImpl();
				importMappingResource.getContents().add(mapping);
				importMappingResource.save(fileOutput, Collections.EMPTY_MAP);

				fileOutput.flush();
				fileOutput.close();
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The dialog to configure the mode, the substitutions or the script of a LIMS entry mapping.
	 */
	class ScriptDialog extends BtFileListDialog {

		private LimsEntryMapping entryMapping;
		private StackLayout stackLayout;
		private Text scriptText;

		private Composite stackComposite;
		private Composite substitutionsComposite;
		private Composite emptyComposite;

		// The title of the Dialog
		private final String dialogTitle = decode("", new int[] { 120, 22, 12, 52, 100 });

		/**
		 * The constructor.
		 * 
		 * @param shell The underlying shell of the superclass.
		 */
		protected ScriptDialog(Shell shell, LimsEntryMapping entryMapping) {
			super(shell);
			this.entryMapping = entryMapping;
		}

		@Override
		protected int getDialogWidthDefault() {
			return 420;
		}

		@Override
		protected int getDialogHeightDefault() {
			return 455;
		}

		@Override
		protected Control createDialogArea(Composite parent) {

			Composite parentComposite;
			parentComposite = new Composite(parent, SWT.NONE);
			parentComposite.setLayout(new GridLayout(3, false));
			parentComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			stackComposite = new Composite(parent, SWT.NONE);
			stackComposite.setLayout(stackLayout = new StackLayout());
			stackComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			emptyComposite = new Composite(stackComposite, SWT.BORDER);
			emptyComposite.setLayout(new GridLayout());
			emptyComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			Label infoLabel = new Label(emptyComposite, SWT.NONE);
			GridData infoLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
			infoLayoutData.verticalAlignment = SWT.CENTER;
			infoLayoutData.horizontalAlignment = SWT.CENTER;
			infoLabel.setLayoutData(infoLayoutData);
			infoLabel.setText(Messages.PreferencePageBtImportLims_7);

			substitutionsComposite = new Composite(stackComposite, SWT.NONE);
			substitutionsComposite.setLayout(new GridLayout(2, false));
			substitutionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));			

			TableViewer tableViewerSubstitutions = new TableViewer(substitutionsComposite, SWT.BORDER | SWT.FULL_SELECTION);
			tableViewerSubstitutions.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			tableViewerSubstitutions.getTable().setHeaderVisible(true);
			tableViewerSubstitutions.getTable().setLinesVisible(true);

			// create the first column
			TableViewerColumn valueColumn = new TableViewerColumn(tableViewerSubstitutions, SWT.NONE);
			valueColumn.getColumn().setText(Messages.PreferencePageBtImportLims_8);
			valueColumn.getColumn().setWidth(150);
			valueColumn.setEditingSupport(new SubstitutionEditingSupport(tableViewerSubstitutions, 0));

			// create the second column
			TableViewerColumn substituteColumn = new TableViewerColumn(tableViewerSubstitutions, SWT.NONE);
			substituteColumn.getColumn().setText(Messages.PreferencePageBtImportLims_9);
			substituteColumn.getColumn().setWidth(150);
			substituteColumn.setEditingSupport(new SubstitutionEditingSupport(tableViewerSubstitutions, 1));

			// the providers, labels, and content
			tableViewerSubstitutions.setContentProvider(new SubstitutionContentProvider());
			tableViewerSubstitutions.setLabelProvider(new SubstitutionLabelProvider());
			tableViewerSubstitutions.setInput(entryMapping);

			// create the script control
			scriptText = new Text(stackComposite, SWT.MULTI | SWT.BORDER);

			// pre-set the current script
			ISelection selection = entryViewer.getSelection();
			if (selection instanceof StructuredSelection) {
				Object selectedLimsEntry = ((StructuredSelection) selection).getFirstElement();

				if (selectedLimsEntry instanceof LimsEntryMapping) {

					if ( ( ((LimsEntryMapping) selectedLimsEntry).getScript() != null) ) {
						scriptText.setText(((LimsEntryMapping) selectedLimsEntry).getScript());
					}
				}
			}
			scriptText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			scriptText.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent event) {
					ISelection selection = entryViewer.getSelection();
					if (selection instanceof StructuredSelection) {
						Object selectedLimsEntry = ((StructuredSelection) selection).getFirstElement();

						if (selectedLimsEntry instanceof LimsEntryMapping) {
							((LimsEntryMapping) selectedLimsEntry).setScript(new String(((Text) event.widget).getText()));
						}
					}
				}
			});

			Label modeLabel = new Label(parentComposite, SWT.NONE);
			modeLabel.setText(Messages.PreferencePageBtImportLims_10);
			GridData labelLayoutData = new GridData();
			labelLayoutData.horizontalSpan = 3;
			modeLabel.setLayoutData(labelLayoutData);

			// add the mode button
			Button defaultButton = new Button(parentComposite, SWT.RADIO);
			defaultButton.setText(defaultModeLabel);
			updateModeSelection(defaultButton);
			defaultButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent arg0) {	

					if (entryMapping != null) {
						// clear the script and substitutions
						entryMapping.setScript(null);
						entryMapping.getSubstitutions().clear();

						// switch and update the layout
						stackLayout.topControl = emptyComposite;
						stackComposite.layout();
					}
				}
			});

			// add the mode button
			Button substitutionButton = new Button(parentComposite, SWT.RADIO);
			substitutionButton.setText(substitutionModeLabel);
			updateModeSelection(substitutionButton);
			substitutionButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent arg0) {	

					if (entryMapping != null) {
						// clear the script
						entryMapping.setScript(null);

						// switch and update the layout
						stackLayout.topControl = substitutionsComposite;
						tableViewerSubstitutions.refresh();
						stackComposite.layout();
					}
				}
			});

			// add the mode button
			Button scriptButton = new Button(parentComposite, SWT.RADIO);
			scriptButton.setText(scriptModeLabel);
			updateModeSelection(scriptButton);
			scriptButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent arg0) {	

					if (entryMapping != null) {
						// clear the substitutions
						entryMapping.getSubstitutions().clear();

						// switch and update the layout
						stackLayout.topControl = scriptText;
						stackComposite.layout();
					}
				}
			});

			// add buttons
			Composite buttonComposite;
			buttonComposite = new Composite(substitutionsComposite, SWT.NONE);
			buttonComposite.setLayout(new GridLayout());

			Button addButton = new Button(buttonComposite, SWT.NONE);
			addButton.setText(Messages.PreferencePageBtImportLims_11);
			addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent arg0) {	

					// add the new list element
					LimsEntryTextSubstitution newLimsEntryTextSubstitution = DatamodelBasicsFactory.eINSTANCE.createLimsEntryTextSubstitution();
					newLimsEntryTextSubstitution.setTerm(Messages.PreferencePageBtImportLims_12);
					newLimsEntryTextSubstitution.setSubstitute(Messages.PreferencePageBtImportLims_13);
					entryMapping.getSubstitutions().add(newLimsEntryTextSubstitution);
					tableViewerSubstitutions.refresh();			
				}
			});

			Button removeButton = new Button(buttonComposite, SWT.NONE);
			removeButton.setText(Messages.PreferencePageBtImportLims_14);
			removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			removeButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent arg0) {	

					// remove the selected list element
					ISelection selection = tableViewerSubstitutions.getSelection();
					if (selection instanceof StructuredSelection && !( (StructuredSelection) selection).isEmpty()) {
						Object selectedElement = ( (StructuredSelection) selection).getFirstElement();
						entryMapping.getSubstitutions().remove(selectedElement);
					}
					tableViewerSubstitutions.refresh();
				}
			});

			return parent;
		}

		/**
		 * Update the selected mode button.
		 * Check the current state of the mapping and select the correct mode accordingly.
		 * 
		 * @param modeButton The button with the mode label
		 */
		private void updateModeSelection(Button modeButton) {

			if (entryMapping != null) {
				if (modeButton.getText().equals(defaultModeLabel)) {
					if ( (entryMapping.getScript() == null) && entryMapping.getSubstitutions().isEmpty()) {

						modeButton.setSelection(true);
						stackLayout.topControl = emptyComposite;
					}
					else modeButton.setSelection(false);
				}
				if (modeButton.getText().equals(substitutionModeLabel)) {
					if (entryMapping.getSubstitutions().isEmpty()) modeButton.setSelection(false);
					else {
						modeButton.setSelection(true);
						stackLayout.topControl = substitutionsComposite;
					}
				}
				if (modeButton.getText().equals(scriptModeLabel)) {
					if (entryMapping.getScript() == null) modeButton.setSelection(false);
					else {
						modeButton.setSelection(true);
						stackLayout.topControl = scriptText;
					}
				}
				stackComposite.layout();
			}
		}

		@Override
		protected void configureShell(Shell shell) {

			super.configureShell(shell);
			shell.setText(Messages.PreferencePageBtImportLims_15);
		}

		@Override
		protected String getDialogKey() {
			return dialogTitle;
		}
	}

	/**
	 * This class is the cell editor for the script entry in the mapping table.
	 */
	class ScriptCellEditor extends CellEditor {

		private Label label;

		private LimsEntryMapping entryMapping;

		/**
		 * The constructor.
		 * 
		 * @param parent The table to which the editor applies.
		 */
		public ScriptCellEditor(Composite parent, Object editableElement) {
			super(parent);
			if (editableElement instanceof LimsEntryMapping) {
				entryMapping = (LimsEntryMapping) editableElement;
			}
		}

		@Override
		protected Control createControl(Composite parent) {

			label = new Label(parent, SWT.NONE);

			label.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseUp(MouseEvent arg0) {

					new ScriptDialog(getShell(), entryMapping).open();
				}
			});
			return label;
		}

		@Override
		protected Object doGetValue() {
			return (label != null) ? label.getText() : defaultModeLabel;
		}

		@Override
		protected void doSetFocus() {
			if (label != null) {
				label.setFocus();
			}

		}
		@Override
		protected void doSetValue(Object value) {
			if ( (label != null) && (value != null) ){
				label.setText(value.toString());
			}
		}
	}

	/**
	 * This class is the EditingSupport for the mode of an entry in the mapping table.
	 */
	class ValueEditingSupport extends EditingSupport {

		/**
		 * @param viewer The viewer that is edited.
		 */
		public ValueEditingSupport(ColumnViewer viewer) {
			super(viewer);
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return new ScriptCellEditor(entryViewer.getTable(), element);
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {

			if (((LimsEntryMapping) element).getScript() != null) {
				return scriptModeLabel;
			}
			else if (((LimsEntryMapping) element).getSubstitutions() != null && ((LimsEntryMapping) element).getSubstitutions().size() > 0) {
				return substitutionModeLabel;
			}

			return defaultModeLabel;
		}

		@Override
		protected void setValue(Object element, Object value) {

			this.getViewer().update(element, null);
		}
	}

	/**
	 * This class is the content provider for a list value substitution table.
	 */
	class SubstitutionContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer inputViewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getElements(Object inputElement) {

			if (inputElement instanceof LimsEntryMapping) {
				return ((LimsEntryMapping) inputElement).getSubstitutions().toArray();
			}
			else {
				return null;
			}
		}
	}

	/**
	 * This class is the content provider for the mapping table.
	 */
	class MappingContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer inputViewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getElements(Object inputElement) {

			if (inputElement instanceof IEMapping) {
				return ((IEMapping) inputElement).getLimsEntryMappings().toArray();
			}
			else {
				return null;
			}
		}
	}

	public static int controlFlag;

	private static final int[] STRING_KEY = { 43, 15, 116, 73, 24 };

	private static final String[] decodedStrings = new String[] {
		decode("", STRING_KEY),
		decode("", STRING_KEY),
		decode("", STRING_KEY),
		decode("", STRING_KEY),
		decode("", STRING_KEY)
	};

	/**
	 * Decode a string by combining each character with the key by XOR.
	 *
	 * @param encoded The encoded string
	 * @param key The key values, used cyclically
	 * @return The decoded string
	 */
	static String decode(String encoded, int[] key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
