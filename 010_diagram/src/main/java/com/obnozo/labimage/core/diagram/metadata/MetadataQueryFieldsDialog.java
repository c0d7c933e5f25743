/*
 * Edits the list of metadata fields of one metadata query. The table's input is the query's own
 * field list, so the Add, Edit and Remove handlers change that list or its elements directly and
 * then refresh the viewer. Add and Edit open a MetadataFieldWizard2. On OK, the wizard's name and
 * description are stored as two settings on the field, keyed by settingNames. Remove asks for
 * confirmation before taking the selected field out of the query. No separate save step exists:
 * changes go into the model as soon as each action finishes.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractTitleAreaDialogSaveBounds;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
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

/**
 * Dialog for modifying metadata field in metadata query.
 */
public class MetadataQueryFieldsDialog extends LIAbstractTitleAreaDialogSaveBounds {

	/**
	 * Metadata query we edit.
	 */
	private final MetadataQuery query;

	/**
	 * Created in createDialogArea. The add, edit and remove handlers use it, so they can only run
	 * once the dialog area exists.
	 */
	private TableViewer fieldsViewer;
	
	private Image titleImage;
	
	/**
	 * Setting keys filled once when the class loads: slot 0 is the key for the field name and slot
	 * 1 the key for the description. Add and Edit always write the settings in this order.
	 */
	private final static String[] settingNames;

	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int slot = 0; slot < encoded.length; slot++) {
			char[] chars = encoded[slot].toCharArray();
			int index = 0;
			// decode the XOR-obfuscated string in place
			while (index < chars.length) {
				int key;
				switch (index % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 71;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			decoded[slot] = new String(chars).intern();
		}
		settingNames = decoded;
	}
	
	/**
	 * Construct.
	 *
	 * @param parentShell
	 *            The parent shell.
	 * @param query
	 *            Metadata query we edit.
	 */
	public MetadataQueryFieldsDialog(Shell parentShell, MetadataQuery query) {
		super(parentShell);

		// May be null; the table then gets no input.
		this.query = query;

		titleImage = ImageDescriptor.createFromURL(MetadataQueryFieldsDialog.class.getResource(Messages.FirstStartWizard_0))
				.createImage();
		
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only a Close button (CANCEL_ID) is offered, because every change has already been
		// applied to the query by the time the dialog closes.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DialogMetadataQueryFields_1);
	}

	@Override
	public void create() {
		super.create();
		setTitle(Messages.DialogMetadataQueryFields_1);
		setMessage(Messages.DialogMetadataQueryFields_2);
		setTitleImage(titleImage);
	}
	
	@Override
	public boolean close() {
		// Releases the image made in the constructor, once, before the shell closes.
		if((titleImage != null) && !titleImage.isDisposed()) {
			titleImage.dispose();
		}
		return super.close();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// MULTI allows several rows to be selected, but Edit and Remove act only on the first
		// selected element.
		fieldsViewer = new TableViewer(container, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		fieldsViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		createColumns();

		fieldsViewer.getTable().setHeaderVisible(true);
		fieldsViewer.getTable().setLinesVisible(true);
		// ArrayContentProvider shows the query's field list itself, so the later refresh calls are
		// enough to show changes made to that list.
		fieldsViewer.setContentProvider(ArrayContentProvider.getInstance());
		fieldsViewer.setLabelProvider(new MetadataFieldLabelProvider());
		// Without a query the table stays empty.
		if (query != null) {
			fieldsViewer.setInput(query.getFields());
		}
		
		Composite buttonsPanel = new Composite(container, SWT.NONE);
		buttonsPanel.setLayout(new GridLayout());
		GridData buttonsGD = new GridData(SWT.RIGHT, SWT.FILL, false, true);
		buttonsGD.verticalAlignment = GridData.CENTER;
		buttonsPanel.setLayoutData(buttonsGD);

		Button addButton = new Button(buttonsPanel, SWT.NONE);
		addButton.setText(com.obnozo.labimage.core.helper.external.Messages.Add);
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addField(e);
			}
		});

		Button editButton = new Button(buttonsPanel, SWT.NONE);
		editButton.setText(com.obnozo.labimage.core.helper.external.Messages.Edit);
		editButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				editField(e);
			}
		});

		Button removeButton = new Button(buttonsPanel, SWT.NONE);
		removeButton.setText(com.obnozo.labimage.core.helper.external.Messages.Remove);
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeField(e);
			}
		});

		return container;
	}
	

	private void createColumns() {
		TableViewerColumn col = new TableViewerColumn(fieldsViewer, SWT.NONE);
		// Fixed pixel widths; unlike the query list dialog, these columns do not follow the dialog
		// size.
		col.getColumn().setWidth(200);
		col.getColumn().setText(com.obnozo.labimage.core.helper.external.Messages.Field);

		col = new TableViewerColumn(fieldsViewer, SWT.NONE);
		col.getColumn().setWidth(400);
		col.getColumn().setText(com.obnozo.labimage.core.helper.external.Messages.Requirements);
	}

	private void addField(SelectionEvent e2) {
		// The field is created before the wizard opens so that the wizard can work on it. If the
		// wizard is cancelled, the field is never added to the query.
		MetadataField field = DatamodelMetadataFactory.eINSTANCE.createMetadataField();

		MetadataFieldWizard2 wizard = new MetadataFieldWizard2(field,Messages.DialogMetadataQueryFields_3);
		// The wizard is parented to the display's active shell, not to this dialog's shell
		// directly.
		WizardDialog dialog = new WizardDialog(LIHelperPlatform.getDisplay().getActiveShell(), wizard);
		if (dialog.open() == Window.OK) {
			// copy values from wizard and create field in query
			field.getSettings().add(LIHelperBasics.createSettingAndSettingValue(settingNames[0], wizard.getName()));
			field.getSettings().add(LIHelperBasics.createSettingAndSettingValue(settingNames[1], wizard.getDescription()));
			// Adding to the query's list updates the model; refresh then shows the new row.
			query.getFields().add(field);
			fieldsViewer.refresh();
		}
	}

	private void removeField(SelectionEvent e2) {
		ISelection selection = fieldsViewer.getSelection();
		// Does nothing when there is no selection or the first selected element is not a
		// MetadataField.
		if (selection instanceof IStructuredSelection) {
			Object el = ((IStructuredSelection) selection).getFirstElement();
			if (el instanceof MetadataField) {
				MetadataField mF = (MetadataField) el;
				// The field's name is bound into the question, and the field is removed only if
				// the user answers yes.
				if (MessageDialog.openQuestion(getShell(), Messages.DialogMetadataQueryFields_4, NLS.bind(Messages.DialogMetadataQueryFields_5, mF.getName()))) {
					// remove field
					query.getFields().remove(mF);
					fieldsViewer.refresh();
				}
			}
		}
	}

	private void editField(SelectionEvent e2) {
		ISelection selection = fieldsViewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			Object el = ((IStructuredSelection) selection).getFirstElement();
			if (el instanceof MetadataField) {
				MetadataField mF = (MetadataField) el;

				// open dialog to modify
				MetadataFieldWizard2 wizard = new MetadataFieldWizard2(mF,Messages.DialogMetadataQueryFields_6);
				WizardDialog dialog = new WizardDialog(LIHelperPlatform.getDisplay().getActiveShell(), wizard);
				if (dialog.open() == Window.OK) {
					// replace the field settings with the values from the wizard
					mF.getSettings().clear(); 
					mF.getSettings().add(LIHelperBasics.createSettingAndSettingValue(settingNames[0], wizard.getName()));
					mF.getSettings().add(LIHelperBasics.createSettingAndSettingValue(settingNames[1], wizard.getDescription()));
					// The field stays the same object in the list, so refresh only redraws its
					// labels.
					fieldsViewer.refresh();
				}
			}
		}
	}

	@Override
	protected AbstractUIPlugin getActivator() {
		// Supplies this plug-in's instance to the base dialog class, as in the query list dialog.
		return LabImageDiagramEditorPlugin.getInstance();
	}
}
