/*
 * Wizard page that lists metadata fields held by templates and copies the chosen field's name,
 * requirement and type, plus its containing template, into the owning MetadataFieldWizard2.
 * createControl builds a two-column table. Its content provider fetches all fields through a
 * persistence utility and keeps those whose container is a MetadataTemplate but not a
 * MetadataQuery. If the wizard's field already has a name, the matching row is preselected and the
 * table is disabled. validatePage sets an error while nothing is selected, and isPageComplete also
 * requires that no error message is set.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class MetadataQueryTemplateFieldPage extends WizardPage {

	// key of the persistence utility that loads the metadata fields
	private static final String UTILITY_KEY = decode("");
	// first argument of the query for all metadata fields
	private static final String QUERY_KEY = decode("");

	private TableViewer tableViewer;

	protected MetadataQueryTemplateFieldPage(ImageDescriptor titleImage) {
		super(MetadataQueryTemplateFieldPage.class.getName(), Messages.WizardPageMetadataQueryTemplateField_0, titleImage);
		setDescription(Messages.WizardPageMetadataQueryTemplateField_1);
	}

	// decodes an obfuscated string constant
	private static String decode(String encoded) {
		// XORs each character with a key picked by its position modulo 5, then interns the result,
		// so applying it twice returns the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * getWizard() must return a MetadataFieldWizard2, since both the selection listener and the
	 * preselection cast to it.
	 */
	public void createControl(Composite parent) {
		// create GUI components
		Composite page = new Composite(parent, SWT.NULL);
		// TableColumnLayout sizes columns from per-column data. Both columns get weight 50 with a
		// 200-pixel minimum, so they split the width evenly.
		page.setLayout(new TableColumnLayout());
		page.setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer = new TableViewer(page, SWT.FULL_SELECTION | SWT.BORDER);
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
		TableViewerColumn nameColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		nameColumn.getColumn().setText(Messages.WizardPageMetadataQueryTemplateField_2);
		((TableColumnLayout) page.getLayout()).setColumnData(nameColumn.getColumn(), new ColumnWeightData(50,200));
		TableViewerColumn templateColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		templateColumn.getColumn().setText(Messages.Metadata_Template);
		((TableColumnLayout) page.getLayout()).setColumnData(templateColumn.getColumn(), new ColumnWeightData(50,200));
		
		tableViewer.setContentProvider(new MetadataFieldContentProvider());
		tableViewer.setLabelProvider(new MetadataFieldLabelProvider());
		// The input is a placeholder; getElements ignores it and queries persistence, so each
		// refresh reloads the fields.
		tableViewer.setInput(new Object());
		tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MetadataField currentField = (MetadataField)((IStructuredSelection)(tableViewer.getSelection())).getFirstElement();
				((MetadataFieldWizard2)getWizard()).getField().setName(currentField.getName());
				((MetadataFieldWizard2)getWizard()).getField().setRequirement(currentField.isRequirement());
				((MetadataFieldWizard2)getWizard()).getField().setType(currentField.getType());
				((MetadataFieldWizard2)getWizard()).setTemplate((MetadataTemplate)currentField.eContainer());
				validatePage();
			}
		});
		// When the wizard's field is already named, its row is found by comparing column 0 text.
		// The first match is selected and stands as the template.
		if (((MetadataFieldWizard2)getWizard()).getField().getName() != null) {
			for(TableItem item : tableViewer.getTable().getItems()) {
				if (item.getText(0).equals(((MetadataFieldWizard2)getWizard()).getField().getName())) {
					tableViewer.getTable().setSelection(item);
					((MetadataFieldWizard2)getWizard()).setTemplate((MetadataTemplate)((MetadataField)((IStructuredSelection)(tableViewer.getSelection())).getFirstElement()).eContainer());
					
					break;
				}
			}
			// The table is locked even if no row matched. In that case the selection stays empty
			// and validatePage reports the missing-selection error.
			tableViewer.getTable().setEnabled(false);
		}
		// Runs before setControl so the page starts incomplete when nothing is selected.
		validatePage();
		// set the composite as the page control
		setControl(page);
	}

	public boolean isPageComplete() {
		// Also requires a null error message, so an error left by validatePage blocks completion
		// even if the complete flag was set elsewhere.
		return super.isPageComplete() && getErrorMessage() == null;
	}

	private void validatePage() {
		StringBuffer message = new StringBuffer();
		if (tableViewer.getSelection().isEmpty()) {
			message.append(Messages.WizardPageMetadataQueryTemplateField_4);
		}
		// An empty buffer becomes a null error message, which clears any earlier error.
		setErrorMessage(message.length() == 0 ? null : message.toString());
		setPageComplete(getErrorMessage() == null);
	}

	class MetadataFieldContentProvider implements IStructuredContentProvider {

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public Object[] getElements(Object inputElement) {
			// Loads all fields on each call, then filters them here.
			List<?> allMetadataFields = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(UTILITY_KEY).getAll(QUERY_KEY, null, null);
			List<MetadataField> onlyTemplates = new ArrayList<MetadataField>();
			for(Object next : allMetadataFields) {
				// Keeps only MetadataField objects contained in a MetadataTemplate, excluding
				// those whose container is a MetadataQuery.
				if (next instanceof MetadataField && ((MetadataField)next).eContainer() instanceof MetadataTemplate && !(((MetadataField)next).eContainer() instanceof MetadataQuery)) {
					onlyTemplates.add((MetadataField)next);
				}
			}
			return onlyTemplates.toArray();
		}
	}

	class MetadataFieldLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 shows the field name and column 1 its template's name; anything that is not a
		 * field, or any other column, gets null.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (!(element instanceof MetadataField)) {
				return null;
			}
			switch (columnIndex) {
			case 0:
				return ((MetadataField)element).getName();
				
			case 1:
				// The cast relies on the content provider's filter, which only admits fields
				// contained in a template.
				return ((MetadataTemplate)((MetadataField)element).eContainer()).getName();

			default:
				break;
			}
			return null;
		}
	}
}
