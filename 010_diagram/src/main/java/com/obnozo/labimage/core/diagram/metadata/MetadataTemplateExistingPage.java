/*
 * Wizard page offering two radio choices: an "existing" mode, or picking one entry from a list of
 * all metadata templates. The list starts disabled and is enabled only while the load button is
 * selected. Choosing load with nothing selected in the list sets an error that blocks completion
 * until an item is clicked. getSelectedTemplate returns null in existing mode, and otherwise the
 * last template clicked.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperMetadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class MetadataTemplateExistingPage extends WizardPage {
	/**
	 * Starts true to match the radio button that is selected when the page is built.
	 */
	private boolean existingSelected = true;
	private MetadataTemplate selectedTemplate = null;

	protected MetadataTemplateExistingPage(ImageDescriptor titleImage) {
		super(MetadataTemplateExistingPage.class.getName(), Messages.WizardPageMetadataTemplateExisting_0, titleImage);
		setDescription(Messages.WizardPageMetadataTemplateExisting_1);
	}

	public void createControl(Composite parent) {
		Composite page = new Composite(parent, SWT.NULL);
		page.setLayout(new GridLayout());
		page.setLayoutData(new GridData(GridData.FILL_BOTH));

		final Button existingButton = new Button(page, SWT.RADIO);
		existingButton.setText(Messages.WizardPageMetadataTemplateExisting_2); 
		existingButton.setSelection(true);
		existingButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT sends selection events to a radio button both when it becomes selected and
				// when it is deselected, so this flag tracks the mode either way.
				existingSelected = ((Button)e.widget).getSelection();
				// Returning to existing mode clears any load-mode error, since no list choice is
				// needed.
				setErrorMessage(null);
				setPageComplete(true);
			}
		});
		final Button loadButton = new Button(page, SWT.RADIO);
		loadButton.setText(Messages.WizardPageMetadataTemplateExisting_3);

		final ListViewer listExistingTemplates = new ListViewer(page, SWT.BORDER | SWT.V_SCROLL);
		listExistingTemplates.getList().setLayoutData(new GridData(GridData.FILL_BOTH));
		listExistingTemplates.getList().setEnabled(false);
		listExistingTemplates.getList().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setErrorMessage(null);
				setPageComplete(true);
				if (listExistingTemplates.getSelection() instanceof IStructuredSelection) {
					if (((IStructuredSelection)listExistingTemplates.getSelection()).getFirstElement() instanceof MetadataTemplate){
						// The last clicked template is kept across mode switches;
						// getSelectedTemplate hides it while existing mode is on.
						selectedTemplate = (MetadataTemplate)((IStructuredSelection)listExistingTemplates.getSelection()).getFirstElement();
					}
				}
			}
		});

		listExistingTemplates.setContentProvider(new ArrayContentProvider());
		listExistingTemplates.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof MetadataTemplate){
					return ((MetadataTemplate)element).getName();
				}
				return super.getText(element);
			}
		});

		loadButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				listExistingTemplates.getList().setEnabled(((Button)e.widget).getSelection());
				// Only an empty list selection raises the error, so an earlier pick lets the page
				// stay complete when load mode is chosen again.
				if (listExistingTemplates.getList().getSelectionCount() == 0){
					setErrorMessage(Messages.WizardPageMetadataTemplateExisting_4);
					setPageComplete(false);
				}
			}
		});
		// ArrayContentProvider shows every element of the returned templates as one list entry.
		listExistingTemplates.setInput(LIHelperMetadata.getAllMetadataTemplates());
		setControl(page);
	}

	public boolean isPageComplete() {
		// In existing mode an error message does not block completion.
		return super.isPageComplete() && (existingSelected || getErrorMessage() == null);
	}

	public MetadataTemplate getSelectedTemplate() {
		// Null signals existing mode, and otherwise the result is the last list pick, which is
		// also null if nothing was clicked.
		return existingSelected ? null : selectedTemplate;
	}
}
