/*
 * Shows the fields of a metadata template in a four-column table and lets the user add, edit,
 * remove and reorder them. Add creates a new field through a wizard. The other handlers act on the
 * first selected element. Each handler changes the template's field list directly and then
 * refreshes the viewer, which reads that same list through an ArrayContentProvider. The title
 * image is created in the constructor, shown in create and disposed in close.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractTitleAreaDialogSaveBounds;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class MetadataTemplateFieldsDialog extends LIAbstractTitleAreaDialogSaveBounds {
	
	/**
	 * The template whose field list is changed in place, as each button is used.
	 */
	private final MetadataTemplate metadataTemplate;
	
	/**
	 * Created in createDialogArea; the button handlers read its selection and refresh it.
	 */
	private TableViewer fieldsViewer;

	/**
	 * Owned by this dialog: created in the constructor and disposed in close.
	 */
	private Image titleImage;

	public MetadataTemplateFieldsDialog(Shell parentShell, MetadataTemplate metadataTemplate) {
		super(parentShell);

		this.metadataTemplate = metadataTemplate;

		// Builds an SWT image from a bundled resource whose path comes from a message constant.
		// Such images must be disposed explicitly, which close does.
		titleImage = ImageDescriptor.createFromURL(MetadataTemplateFieldsDialog.class.getResource(Messages.FirstStartWizard_0)).createImage();

		// The dialog is resizeable if this is set
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// Title
		newShell.setText(Messages.DialogMetadataTemplateFields_1);
	}

	@Override
	public void create() {
		// super.create() builds the title area and dialog area, so setTitle, setMessage and
		// setTitleImage must come after it.
		super.create();

		// Title
		setTitle(Messages.DialogMetadataTemplateFields_0);

		// Message
		setMessage(NLS.bind(Messages.DialogMetadataTemplateFields_2,
				com.obnozo.labimage.core.helper.external.Messages.Add));

		// Title-Image
		setTitleImage(titleImage);
	}

	/**
	 * Disposes the title image before the shell goes away. The isDisposed check keeps a repeated
	 * close from disposing it twice.
	 */
	public boolean close() {
		// Bild entsorgen
		if (titleImage != null && !titleImage.isDisposed())
			titleImage.dispose();

		return super.close();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// A two-column grid: the table fills the left cell and the button column sits to its
		// right.
		Composite fieldsContainer = new Composite(parent, SWT.NONE);
		fieldsContainer.setLayout(new GridLayout(2, false));
		fieldsContainer.setLayoutData(new GridData(GridData.FILL_BOTH));

		// MULTI lets several rows be selected, but every handler here uses only the first selected
		// element.
		fieldsViewer = new TableViewer(fieldsContainer, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.FULL_SELECTION);
		fieldsViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

		createTableColumns();
		
		fieldsViewer.getTable().setHeaderVisible(true);
		fieldsViewer.getTable().setLinesVisible(true);
		fieldsViewer.setContentProvider(ArrayContentProvider.getInstance());
		fieldsViewer.setLabelProvider(new MetadataFieldLabelProvider());

		// Without a template the table stays empty.
		if (metadataTemplate != null)
			fieldsViewer.setInput(metadataTemplate.getFields());

		Composite buttonsContainer = new Composite(fieldsContainer, SWT.NONE);
		buttonsContainer.setLayout(new GridLayout());
		GridData containerData = new GridData(SWT.END, SWT.FILL, false, true);
		// CENTER replaces the FILL passed to the constructor, so the buttons are centred beside
		// the table.
		containerData.verticalAlignment = GridData.CENTER;
		buttonsContainer.setLayoutData(containerData);

		Button addButton = new Button(buttonsContainer, SWT.NONE);
		addButton.setText(com.obnozo.labimage.core.helper.external.Messages.Add);
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAdd(e);
			}
		});

		Button editButton = new Button(buttonsContainer, SWT.NONE);
		editButton.setText(com.obnozo.labimage.core.helper.external.Messages.Edit);
		editButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onEdit(e);
			}
		});

		Button removeButton = new Button(buttonsContainer, SWT.NONE);
		removeButton.setText(com.obnozo.labimage.core.helper.external.Messages.Remove);
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onRemove(e);
			}
		});

		Button upButton = new Button(buttonsContainer, SWT.NONE);
		upButton.setText(com.obnozo.labimage.core.helper.external.Messages.Up);
		upButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		upButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Moves the selected field one place up. At index 0 the index is kept, so move(0,
				// field) leaves the order unchanged. With [a, b, c] and b selected, b goes to
				// index 0, giving [b, a, c].
				if(fieldsViewer.getSelection() instanceof IStructuredSelection) {
					if( ((IStructuredSelection)fieldsViewer.getSelection()).getFirstElement() instanceof MetadataField) {
						MetadataField mtdf = (MetadataField) ((IStructuredSelection)fieldsViewer.getSelection()).getFirstElement();

						int index = metadataTemplate.getFields().indexOf(mtdf);
						if(index>0) {
							index--;
						}
						metadataTemplate.getFields().move(index, mtdf);

						// The refresh makes the viewer re-read the list and show the new order.
						fieldsViewer.refresh();
					}
				}
			}
		});

		Button downButton = new Button(buttonsContainer, SWT.NONE);
		downButton.setText(com.obnozo.labimage.core.helper.external.Messages.Down);
		downButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		downButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(fieldsViewer.getSelection() instanceof IStructuredSelection) {
					if(((IStructuredSelection)fieldsViewer.getSelection()).getFirstElement() instanceof MetadataField) {
						MetadataField mtdf = (MetadataField) ((IStructuredSelection) fieldsViewer.getSelection()).getFirstElement();

						// Mirrors the up action: the index grows only while it is below the last
						// position. With [a, b, c] and c selected the index stays 2 and nothing
						// moves; selecting a gives [b, a, c].
						int index = metadataTemplate.getFields().indexOf(mtdf);
						if (index < metadataTemplate.getFields().size()-1 ) {
							index++;
						}
						metadataTemplate.getFields().move(index, mtdf);

						fieldsViewer.refresh();
					}
				}
			}
		});

		return fieldsContainer;
	}

	/**
	 * Sets the table's columns in the order name, type, constraints, requirement. The text for
	 * each column index comes from MetadataFieldLabelProvider.
	 */
	private void createTableColumns() {
		TableViewerColumn nameViewerColumn= new TableViewerColumn(fieldsViewer, SWT.NONE);
		nameViewerColumn.getColumn().setWidth(200);
		nameViewerColumn.getColumn().setText(com.obnozo.labimage.core.helper.external.Messages.Name.replace(":", new String()));

		TableViewerColumn typeViewerColumn= new TableViewerColumn(fieldsViewer, SWT.NONE);
		typeViewerColumn.getColumn().setWidth(110);
		typeViewerColumn.getColumn().setText(com.obnozo.labimage.core.helper.external.Messages.Type);

		TableViewerColumn settingsViewerColumn= new TableViewerColumn(fieldsViewer, SWT.NONE);
		settingsViewerColumn.getColumn().setWidth(400);
		settingsViewerColumn.getColumn().setText(com.obnozo.labimage.core.helper.external.Messages.Constraints);

		TableViewerColumn requirementViewerColumn= new TableViewerColumn(fieldsViewer, SWT.NONE);
		requirementViewerColumn.getColumn().setWidth(80);
		requirementViewerColumn.getColumn().setText(com.obnozo.labimage.core.helper.external.Messages.Requirement);
		
	}

	/**
	 * The new field is passed to the wizard and added to the template here only when the wizard
	 * ends with OK.
	 */
	protected void onAdd(SelectionEvent e) {
		MetadataField field = DatamodelMetadataFactory.eINSTANCE.createMetadataField();
		MetadataFieldWizard wz = new MetadataFieldWizard(metadataTemplate, field, Messages.DialogMetadataTemplateFields_9);
		WizardDialog wizardDialog = new WizardDialog(LIHelperPlatform.getDisplay().getActiveShell(), wz);

		if (wizardDialog.open() == WizardDialog.OK) {
			metadataTemplate.getFields().add(field);
			fieldsViewer.refresh();
		}
	}

	/**
	 * Asks for confirmation, showing the field's name, and removes only the first selected field.
	 * If nothing is selected, or the element is not a MetadataField, it returns without asking.
	 */
	protected void onRemove(SelectionEvent e) {
		ISelection selection = fieldsViewer.getSelection();

		if (!(selection instanceof IStructuredSelection) ||
				!(((IStructuredSelection) selection).getFirstElement() instanceof MetadataField))
			return;

		MetadataField field = (MetadataField) ((IStructuredSelection) selection).getFirstElement();

		if (MessageDialog.openQuestion(getShell(), Messages.DialogMetadataQueryFields_4,
				NLS.bind(Messages.DialogMetadataQueryFields_5, field.getName()))) {
			metadataTemplate.getFields().remove(field);
			fieldsViewer.refresh();
		}
	}

	/**
	 * Edits the selected field in place through the same wizard, with an edit title. The table is
	 * refreshed only after OK.
	 */
	protected void onEdit(SelectionEvent e) {
		ISelection selection = fieldsViewer.getSelection();

		if (!(selection instanceof IStructuredSelection) ||
				!(((IStructuredSelection) selection).getFirstElement() instanceof MetadataField))
			return;

		MetadataField field = (MetadataField) ((IStructuredSelection) selection).getFirstElement();

		MetadataFieldWizard wz = new MetadataFieldWizard(metadataTemplate, field, Messages.DialogMetadataTemplateFields_12);
		WizardDialog wizardDialog = new WizardDialog(LIHelperPlatform.getDisplay().getActiveShell(), wz);

		if (wizardDialog.open() == WizardDialog.OK)
			fieldsViewer.refresh();
	}
	
	/**
	 * Supplies the plugin instance that the base dialog class asks its subclasses for.
	 */
	@Override
	protected AbstractUIPlugin getActivator() {
		return LabImageDiagramEditorPlugin.getInstance();
	}
}
