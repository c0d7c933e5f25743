/*
 * Shows the stored metadata queries in a two-column name and description table, with Add, Edit and
 * Remove buttons beside it. Each button first checks the user's rights through canEdit and then
 * runs a platform command. Edit and Remove pass the table viewer to their command as a parameter.
 * After any command the viewer is given a fresh input object, which makes it reload its rows from
 * MetadataQueryContentProvider. The title image is created in the constructor and disposed in
 * close, so each dialog instance owns one image.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.db.external.utility.LIHelperDatabase;
import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractTitleAreaDialogSaveBounds;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;

import java.util.HashMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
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
 * Dialog for managing metadata queries.
 */
public class ManageMetadataQueriesDialog extends LIAbstractTitleAreaDialogSaveBounds {

	/**
	 * Created once per dialog and shown in the title area; close releases it so the SWT resource
	 * does not outlive the dialog.
	 */
	private Image titleImage;

	/**
	 * @param parentShell parent shell
	 */
	public ManageMetadataQueriesDialog(Shell parentShell) {
		super(parentShell);
		titleImage = ImageDescriptor.createFromURL(ManageMetadataQueriesDialog.class.getResource(Messages.FirstStartWizard_0)).createImage();
		// Adds SWT.RESIZE to the inherited shell style so the table can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		// Read once here, before the widgets are built; it is only used at the end of this method.
		int mode = MetadataFlags.mode;
		Composite container = new Composite(parent, SWT.NONE);
		// Two columns, with the table on the left and the button panel on the right.
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// TableColumnLayout sizes the table columns by weight, so the columns follow the panel
		// width when the dialog is resized.
		TableColumnLayout layout = new TableColumnLayout();
		Composite tablePanel = new Composite(container, SWT.NONE);
		tablePanel.setLayout(layout);
		tablePanel.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite buttonsPanel = new Composite(container, SWT.NONE);
		buttonsPanel.setLayout(new GridLayout());
		// The panel keeps its natural width and is centred vertically next to the table.
		GridData buttonsGD = new GridData(SWT.RIGHT, SWT.FILL, false, true);
		buttonsGD.verticalAlignment = GridData.CENTER;
		buttonsPanel.setLayoutData(buttonsGD);

		final TableViewer tableViewer = new TableViewer(tablePanel, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.getTable().setLayout(new GridLayout(2, true));
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

		TableViewerColumn col = new TableViewerColumn(tableViewer, SWT.LEFT);
		col.getColumn().setText(com.obnozo.labimage.core.helper.external.Messages.Name.replace("", new String()));//$NON-NLS-1$
		// Name takes 30 and description 70 of the spare width, with minimums of 100 and 300
		// pixels. With 1000 pixels free, that gives about 300 and 700.
		layout.setColumnData(col.getColumn(), new ColumnWeightData(30, 100, true));
		col.getColumn().setResizable(true);

		col = new TableViewerColumn(tableViewer, SWT.LEFT);
		col.getColumn().setText(com.obnozo.labimage.core.helper.external.Messages.Description.replace("", new String()));//$NON-NLS-1$
		layout.setColumnData(col.getColumn(), new ColumnWeightData(70/*100-30*/, 300, true));
		col.getColumn().setResizable(true);

		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.setContentProvider(new MetadataQueryContentProvider());
		tableViewer.setLabelProvider(new QueryLabelProvider());
		
		//Init Table
		Object input = new Object();
		// Setting a new input object makes the viewer ask its content provider for its elements
		// again. Each button handler repeats this to reload the list.
		tableViewer.setInput(input);


		Button addButton = new Button(buttonsPanel, SWT.NONE);
		addButton.setText(com.obnozo.labimage.core.helper.external.Messages.Add);
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// The read-only state is checked only while the dialog is built; the button does not
		// change if that state changes later. The same holds for Edit and Remove.
		addButton.setEnabled(!LIHelperDatabase.isDeviceCalibrationDatabaseReadOnly());

		addButton.addSelectionListener(new SelectionAdapter() {
			// Computed once when the listener class is initialized and interned, so every click
			// reuses the same command ID string.
			private static final String COMMAND_ID;

			static {
				char[] chars = "".toCharArray();
				int index = 0;
				// decode the XOR-obfuscated string in place
				while (index < chars.length) {
					int key;
					switch (index % 5) {
					case 0:
						key = 46;
						break;
					case 1:
						key = 125;
						break;
					case 2:
						key = 100;
						break;
					case 3:
						key = 47;
						break;
					default:
						key = 1;
						break;
					}
					chars[index] = (char) (chars[index] ^ key);
					index++;
				}
				COMMAND_ID = new String(chars).intern();
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Rights are checked on every click, not when the button is created, so a refusal
				// at click time leaves the table as it is.
				if(canEdit()){
					// The add command is run with no parameters. The table is reloaded afterwards
					// whatever the command did.
					LIHelperPlatform.executeCommand(COMMAND_ID, null);
					Object aobjInputModify = new Object();
					tableViewer.setInput(aobjInputModify);
				}
			}
		});

		Button editButton = new Button(buttonsPanel, SWT.NONE);
		editButton.setText(com.obnozo.labimage.core.helper.external.Messages.Edit);
		editButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		editButton.setEnabled(!LIHelperDatabase.isDeviceCalibrationDatabaseReadOnly());
		editButton.addSelectionListener(new SelectionAdapter() {
			// Slot 0 holds the parameter key under which the viewer is passed, and slot 1 holds
			// the ID of the command to run.
			private static final String[] COMMAND_KEYS;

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
							key = 54;
							break;
						case 1:
							key = 19;
							break;
						case 2:
							key = 80;
							break;
						case 3:
							key = 43;
							break;
						default:
							key = 15;
							break;
						}
						chars[index] = (char) (chars[index] ^ key);
						index++;
					}
					decoded[slot] = new String(chars).intern();
				}
				COMMAND_KEYS = decoded;
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				if(canEdit()){
					HashMap<String, Object> mapParams = new HashMap<String, Object>();
					// The table viewer itself is passed to the command under the parameter key.
					mapParams.put(COMMAND_KEYS[0], tableViewer);
					LIHelperPlatform.executeCommand(COMMAND_KEYS[1], mapParams);
					Object input = new Object();
					// Reloads the rows so that changes made by the command are shown.
					tableViewer.setInput(input);
				}
			}
		});

		Button removeButton = new Button(buttonsPanel, SWT.NONE);
		removeButton.setText(com.obnozo.labimage.core.helper.external.Messages.Remove);
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		removeButton.setEnabled(!LIHelperDatabase.isDeviceCalibrationDatabaseReadOnly());
		removeButton
		.addSelectionListener(new SelectionAdapter() {
			// The slot order here is the reverse of the Edit listener: slot 1 is the parameter key
			// and slot 0 is the command ID.
			private static final String[] COMMAND_KEYS;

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
							key = 123;
							break;
						case 1:
							key = 100;
							break;
						case 2:
							key = 21;
							break;
						case 3:
							key = 50;
							break;
						default:
							key = 109;
							break;
						}
						chars[index] = (char) (chars[index] ^ key);
						index++;
					}
					decoded[slot] = new String(chars).intern();
				}
				COMMAND_KEYS = decoded;
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				if(canEdit()){
					HashMap<String, Object> mapParams = new HashMap<String, Object>();
					// As with Edit, the viewer is handed to the command so that it can work with
					// the table.
					mapParams.put(COMMAND_KEYS[1], tableViewer);
					LIHelperPlatform.executeCommand(COMMAND_KEYS[0], mapParams);
					Object input = new Object();
					tableViewer.setInput(input);
				}
			}
		});
		if(mode != 0){LIEditorUtil.toggleFlag = !LIEditorUtil.toggleFlag;}
		return container;
	}

	/**
	 * When user identification is required, editing needs the admin right from LIRightManager.
	 * Otherwise the result of LIHelperPermission.hasWritePermissonWithDialog decides.
	 */
	private boolean canEdit(){
		if(LIHelperLabImage.isUserIdentificationRequired()) {
			//rights exits
			return LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_ADMIN);
		}else {
			return LIHelperPermission.hasWritePermissonWithDialog();
		}
		
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DialogMetadataManageQuerries_0);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only a Close button is created, and it carries CANCEL_ID, so the dialog never returns
		// OK. Changes are made by the commands, not when the dialog closes.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}
	
	@Override
	public void create() {
		super.create();
		setTitle(Messages.DialogMetadataManageQuerries_0);
		// The Add and Edit button labels are bound into the message text, so the text names the
		// buttons as they are labelled.
		setMessage(NLS.bind(Messages.DialogMetadataManageQuerries_1,new String[] { com.obnozo.labimage.core.helper.external.Messages.Add , com.obnozo.labimage.core.helper.external.Messages.Edit }));
		setTitleImage(titleImage);
	}
	
	@Override
	public boolean close() {
		// The null and isDisposed checks keep close from failing when the image was not created or
		// has already been released.
		if((titleImage != null) && !titleImage.isDisposed()) {
			titleImage.dispose();
		}
		return super.close();
	}

	@Override
	protected AbstractUIPlugin getActivator() {
		// Supplies this plug-in's instance to the base dialog class.
		return LabImageDiagramEditorPlugin.getInstance();
	}

	/**
	 * Labels rows of the query table: column 0 shows the query name, column 1 its description, and
	 * no images are shown.
	 */
	class QueryLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof MetadataQuery) {
				MetadataQuery mq = (MetadataQuery) element;
				switch (columnIndex) {
				case 0: //NAME
					return mq.getName();
				case 1: //DESCRIPTION
					return mq.getDescription();
				default:
					break;
				}
			}
			// Any element that is not a MetadataQuery, or any column index other than 0 or 1, gets
			// an empty cell instead of null.
			return new String();
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}
}
