/*
 * Builds a wizard page where the user picks a root folder, sees the database folders found under
 * it, and can create new ones there. The page is preset from a path in the platform preference
 * store; when a row is selected, the chosen folder's path is written back under the same key.
 * refreshDatabaseList scans the root with DatabaseFolderFilter, strips the suffix from each name
 * and calls updateItemStatus to fill the status column. The status colour then decides validity: a
 * dark green second column is what isReadyToValidate and validateInput accept. Every listener
 * calls host.notifyPathChanged after it changes the page, so the host can query the page again.
 */
package com.obnozo.labimage.core.db.dialogs.name;

import com.obnozo.labimage.core.db.external.LIDbKeyContainer;
import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.Messages;
import com.obnozo.labimage.core.db.internal.h2.DbFolderNames;
import com.obnozo.labimage.core.db.path.PathNormalizer;
import com.obnozo.labimage.core.db.project.ProjectDbConfigurator;

import java.io.File;
import java.io.IOException;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class FirstStartWizardPage implements DBConfigurationPage {

	/**
	 * Read-only field holding the root folder; it changes only in the constructor and the
	 * directory dialog listener, and every reader normalizes its trimmed text again.
	 */
	private Text pathText;

	private UadmAwareDBConfiguration host;
	/**
	 * Used only by updateItemStatus for the connection check.
	 */
	private ProjectDbConfigurator connector = new ProjectDbConfigurator();

	private Table databaseTable;

	public static int selectedIndex = 0;

	/**
	 * By use below, index 0 is the folder-name suffix used to build and strip names, index 1 is
	 * the preference key for the project path, and index 2 is appended to the database file name.
	 */
	private static final String[] lookupStrings = {
			decode("", 92, 110, 57, 42, 65), //$NON-NLS-1$
			decode("", 92, 110, 57, 42, 65), //$NON-NLS-1$
			decode("", 92, 110, 57, 42, 65) //$NON-NLS-1$
	};

	/**
	 * Decodes an XOR-encoded string constant with a repeating five-value key.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public FirstStartWizardPage(Composite composite, UadmAwareDBConfiguration host) {
		int flowFlag = UadmAwareDBConfiguration.flowFlag;

		this.host = host;
		composite.setLayout(new GridLayout(3, false));
		GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
		composite.setLayoutData(data);

		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		data.widthHint = 150;
		data.horizontalSpan = 3;
		Label welcomeLabel = new Label(composite, SWT.WRAP);
		welcomeLabel.setLayoutData(data);
		welcomeLabel.setText(Messages.H2EFirstartConfigurationNOGLP_0);

		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		data.verticalAlignment = SWT.CENTER;
		data.widthHint = 175;
		data.verticalIndent = 20;
		Label infoLabel = new Label(composite, SWT.RIGHT);
		infoLabel.setLayoutData(data);
		infoLabel.setText(Messages.H2EFirstStartWizardDBConfiguration_6);

		data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalIndent = 20;
		pathText = new Text(composite, SWT.BORDER);
		pathText.setLayoutData(data);
		pathText.setEditable(false);

		// Reads the project path last stored by saveSelectedPath or updateItemStatus; an empty
		// value falls back to the default home.
		String prefPath = PlatformUI.getPreferenceStore().getString(lookupStrings[1]);
		// Leaving the labelled block early shows the default home unchanged. Otherwise the path is
		// cut to its parent: a stored root plus separator plus a project folder shows just the
		// root.
		defaultPath: {
			if (prefPath.isEmpty() || prefPath == null) {
				prefPath = LIDbKeyContainer.DATABASE_DEFAULT_HOME;
				if (flowFlag == 0)
					break defaultPath;
				PathNormalizer.flowCounter++;
			}

			/**
			 * set parent folder of last used project database as default path
			 */
			int indexLastFolder = prefPath.lastIndexOf(File.separator);
			// A path without a separator has no parent, so the root field is left empty.
			if (indexLastFolder == -1) {
				prefPath = new String();
				if (flowFlag != 0)
					prefPath = prefPath.substring(0, indexLastFolder);
			}
			else
				prefPath = prefPath.substring(0, indexLastFolder);
		}
		pathText.setText(PathNormalizer.normalizePath(prefPath));
		
		data = new GridData();
		data.verticalIndent = 20;
		Button chooseDirectory = new Button(composite, SWT.PUSH);
		chooseDirectory.setText(Messages.DBConfiguration_ChooseDirectoryButton);
		chooseDirectory.setLayoutData(data);

		chooseDirectory.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
				String selectedPath = dialog.open();

				if (selectedPath != null) {
					pathText.setText(PathNormalizer.normalizePath(selectedPath));
					// The list is refreshed before the host is notified, so the host sees the rows
					// and selection for the new root.
					refreshDatabaseList();

					FirstStartWizardPage.this.host.notifyPathChanged();
				}
			}
		});


		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		data.verticalAlignment = SWT.TOP;
		data.widthHint = 175;
		Label databaseLabel = new Label(composite, SWT.RIGHT);
		databaseLabel.setLayoutData(data);
		databaseLabel.setText(Messages.H2EFirstStartWizardDBConfiguration_8);

		TableColumnLayout tableLayout = new TableColumnLayout();

		Composite tableComposite = new Composite(composite, SWT.NONE);
		tableComposite.setLayout(tableLayout);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_CYAN));

		databaseTable = new Table(tableComposite, SWT.FULL_SELECTION | SWT.BORDER);
		databaseTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// On a row click the host is notified first, then the clicked row's folder path is stored
		// in preferences.
		databaseTable.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				FirstStartWizardPage.this.host.notifyPathChanged();
				saveSelectedPath();
			}
		});

		String[] columnNames = new String[] {
				Messages.H2EFirstStartWizardDBConfiguration_9,
				Messages.H2EFirstStartWizardDBConfiguration_10 };
		
		// Creates the name column and the status column; configureColumn gives each weight 50,
		// minimum width 160 and makes it resizable.
		for (int index = 0; index < columnNames.length; index++)
		{
			TableColumn column = new TableColumn(databaseTable, SWT.LEFT);
			column.setText(columnNames[index]);
			configureColumn(tableLayout, column, index);
		}

		databaseTable.setHeaderVisible(true);

		data = new GridData();
		data.verticalAlignment = SWT.TOP;
		Composite buttonComposite = new Composite(composite, SWT.NONE);
		buttonComposite.setLayout(new FillLayout(SWT.VERTICAL));
		buttonComposite.setLayoutData(data);

		Button addDatabaseButton = new Button(buttonComposite, SWT.PUSH);
		addDatabaseButton.setText(Messages.H2EFirstStartWizardDBConfiguration_11);
		addDatabaseButton.addSelectionListener(new SelectionAdapter() {

			// Index 0 is the suffix for the temporary write-test file; index 1 is appended to the
			// entered name to form the new database folder.
			private final String lookupStrings[] = {
					decode("", 6, 10, 16, 110, 52), //$NON-NLS-1$
					decode("", 6, 10, 16, 110, 52) //$NON-NLS-1$
			};

			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				
				// Trimmed and normalized the same way as in refreshDatabaseList, so the folder
				// tested here is the one later scanned.
				String homePath = PathNormalizer.normalizePath(pathText.getText().trim());

				File newDb = new File(homePath);
				// If the folder is missing, creation is attempted. If it still does not exist
				// afterwards, createNewFile below throws an IOException and the same error is
				// shown.
				if (!newDb.exists()) {
					/*
					 * try to create given path, if it was never created before
					 */
					try {
                        newDb.mkdirs();
                    }
					catch (Exception e1) {
						
						MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.H2EFirstStartWizardDBConfiguration_12, 
								Messages.H2EFirstStartWizardDBConfiguration_13+homePath);
						FirstStartWizardPage.this.host.notifyPathChanged();
						return;
                    }
				}
				
				/*
				 * test if database root path is writable:
				 * create and delete temp file at given path
				 */

				String timestamp = String.valueOf(System.currentTimeMillis()/1000);
				// The test file is named from the current time in seconds plus the suffix.
				File test = new File(newDb,timestamp+lookupStrings[0]);
				try {
					// createNewFile returns false when a file with that name already exists, which
					// is reported the same way as an unwritable folder; on success the file is
					// deleted at once.
					if(!test.createNewFile())
					{
						MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.H2EFirstStartWizardDBConfiguration_12, 
								Messages.H2EFirstStartWizardDBConfiguration_15+homePath);
						FirstStartWizardPage.this.host.notifyPathChanged();
						return;
					}
					else
						test.delete();
				}
				catch (IOException e1) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.H2EFirstStartWizardDBConfiguration_12, 
							Messages.H2EFirstStartWizardDBConfiguration_15+homePath);
					FirstStartWizardPage.this.host.notifyPathChanged();
					return;
				}
				
				TableItem[] items = databaseTable.getItems();
				DatabaseNameDialog databaseNameDialog = new DatabaseNameDialog(Display.getCurrent().getActiveShell(), items);
				if (databaseNameDialog.open() == Window.OK) {
					// The new folder is root, separator, entered name and suffix, so the filter
					// will list it and refreshDatabaseList will strip it back to the entered name.
					File newProject = new File(homePath + File.separator + databaseNameDialog.getEnteredName() + lookupStrings[1]);
                    newProject.mkdirs();
					refreshDatabaseList();

					// refreshDatabaseList has already selected and saved row 0; this loop replaces
					// that selection with the row matching the entered name and saves it again.
					items = databaseTable.getItems();
					for (TableItem item : items) {
						if (item.getText().equals(databaseNameDialog.getEnteredName())) {
							databaseTable.setSelection(item);
							saveSelectedPath();
						}
					}
					FirstStartWizardPage.this.host.notifyPathChanged();
				}
			}
		});

		Button refreshButton = new Button(buttonComposite, SWT.PUSH);
		refreshButton.setText(Messages.H2EFirstStartWizardDBConfiguration_18);
		refreshButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				refreshDatabaseList();
				FirstStartWizardPage.this.host.notifyPathChanged();
			}});


		// Fills the table once for the initial root.
		refreshDatabaseList();
	}

	/**
	 * Every column ends up with the same weight data; for index 0 the fall-through only sets
	 * identical data a second time.
	 */
	private void configureColumn(TableColumnLayout tableLayout, TableColumn column, int columnIndex) {

		switch (columnIndex) {
			case 0:
				tableLayout.setColumnData(column, new ColumnWeightData(50, 160, true));
				if (UadmAwareDBConfiguration.flowFlag == 0)
					return;
				// falls through

			case 1:
				tableLayout.setColumnData(column, new ColumnWeightData(50, 160, true));
				break;

			default:
				break;
		}

	}

	/**
	 * Rebuilds the table from the folders under the root. When matches exist, each becomes a row
	 * with its status, row 0 is selected and its path saved. When there are none, or the root
	 * cannot be listed and list returns null, a single disabled placeholder row is shown instead,
	 * which hasValidSelection rejects.
	 */
	private void refreshDatabaseList() 
	{
		int flowFlag = UadmAwareDBConfiguration.flowFlag;
		String rootPath = PathNormalizer.normalizePath(pathText.getText().trim());
		File root = new File(rootPath);

		String[] names = root.list(new DatabaseFolderFilter(this));
		if (names != null && names.length != 0) 
		{
			databaseTable.removeAll();
			for (int index = 0; index < names.length; index++)
			{
				// The filter guarantees the name ends with the suffix, so indexOf is never -1. The
				// cut happens at the first occurrence: a hypothetical "aXb" plus suffix "X" would
				// become "a".
				int truncateIndex = names[index].indexOf(FirstStartWizardPage.lookupStrings[0]);
				names[index] = names[index].substring(0, truncateIndex);
	
				TableItem item = new TableItem(databaseTable, SWT.NONE);
				item.setText(0, names[index]);
				item.setText(1, ""); //$NON-NLS-1$
				updateItemStatus(item);
			}
			// A row must be selected before saveSelectedPath runs, because it reads
			// getSelection()[0].
			databaseTable.select(0);
			databaseTable.setEnabled(true);
			host.notifyPathChanged();
			saveSelectedPath();
			// With flowFlag 0 the filled list is kept; otherwise execution continues and the list
			// is replaced by the placeholder.
			if (flowFlag == 0)
				return;
		}

		databaseTable.removeAll();
		TableItem item = new TableItem(databaseTable, SWT.NONE);
		item.setText(0, Messages.H2EFirstStartWizardDBConfiguration_0);
		item.setText(1, ""); //$NON-NLS-1$
		databaseTable.setEnabled(false);

	}

	/**
	 * Checks whether the project database folder of the given item is
	 * writable and can be connected to, and shows the result in the
	 * second column of the item.
	 */
	private void updateItemStatus(TableItem item) 
	{
		int flowFlag = UadmAwareDBConfiguration.flowFlag;
		String rootPath = PathNormalizer.normalizePath(pathText.getText().trim());
		// Built the same way as in saveSelectedPath, so the status shown belongs to the folder
		// that selecting this row would store.
		String projectPath = rootPath + File.separator + item.getText(0) + FirstStartWizardPage.lookupStrings[0];
		File databaseFile = new File(projectPath + File.separator + DbFolderNames.DATABASE_NAME
				+ FirstStartWizardPage.lookupStrings[2]);

		// The folder must be writable, and the database file must either not exist yet or be
		// writable too.
		if (new File(projectPath).canWrite() && (!databaseFile.exists() || databaseFile.canWrite()))
		{
			// The preference is written before the connection check, and that check takes no
			// argument. During a refresh the key therefore ends up holding the last scanned item's
			// path until saveSelectedPath sets it back to the selected row.
			PlatformUI.getPreferenceStore().setValue(FirstStartWizardPage.lookupStrings[1], projectPath);

			/*
			 * check database connection state
			 */
			switch (connector.canConnectToProjectDB()) {

			case DATABASE_CONNECTION_OK:
				item.setText(1, Messages.H2EFirstStartWizardDBConfiguration_2);
				item.setForeground(0, ColorConstants.black);
				item.setForeground(1, ColorConstants.darkGreen);
				if (flowFlag == 0)
					break;
				// falls through

			case DATABASE_ALREADY_OPEN:
				item.setText(1, Messages.H2EFirstStartWizardDBConfiguration_3);
				item.setForeground(0, ColorConstants.gray);
				item.setForeground(1, ColorConstants.red);
				if (flowFlag == 0)
					break;
				// falls through

			case DATABASE_NOT_FOUND:
				item.setText(1, Messages.H2EFirstStartWizardDBConfiguration_4);
				item.setForeground(0, ColorConstants.black);
				item.setForeground(1, ColorConstants.darkGreen);
				if (flowFlag == 0)
					break;
				// falls through

			default:
				item.setText(1, Messages.H2EFirstStartWizardDBConfiguration_5);
				item.setForeground(0, ColorConstants.gray);
				item.setForeground(1, ColorConstants.red);
				break;
			}
		}
		else
		{
			item.setText(1, Messages.H2EFirstStartWizardDBConfiguration_1);
			item.setForeground(0, ColorConstants.gray);
			item.setForeground(1, ColorConstants.red);
		}

	}

	/**
	 * Valid only when the table exists, is enabled, has a selection, and the selected row's status
	 * column is dark green; the disabled placeholder row never qualifies.
	 */
	private boolean hasValidSelection() {

		if (databaseTable == null || databaseTable.getSelection().length == 0 ||
				!databaseTable.getEnabled())
			return false;

		TableItem selection = databaseTable.getSelection()[0];				

		if (selection.getForeground(1).equals(ColorConstants.darkGreen))
			return true;

		return false;
	}

	/**
	 * Maps the colour-based check to one of two states, so no finer error reason is passed back.
	 */
	@Override
	public LIDbStateType validateInput() {

		if (hasValidSelection())
			return LIDbStateType.DATABASE_CONNECTION_OK;
		else
			return LIDbStateType.SOME_DATABASE_ERROR;
	}

	/**
	 * Stores the selected row's path again, so the preference holds the final choice even if
	 * updateItemStatus last wrote another item's path.
	 */
	@Override
	public void performfinish() {
		saveSelectedPath();
	}

	/**
	 * Precondition: a row is selected, otherwise getSelection()[0] throws. getText() reads column
	 * 0, the stripped folder name, and the suffix is appended back.
	 */
	protected void saveSelectedPath() {

		String rootPath = PathNormalizer.normalizePath(pathText.getText().trim());

		String projectPath = rootPath + File.separator + databaseTable.getSelection()[0].getText() + FirstStartWizardPage.lookupStrings[0];
		PlatformUI.getPreferenceStore().setValue(FirstStartWizardPage.lookupStrings[1], projectPath);
	}

	/**
	 * Uses the same test as hasValidSelection: an enabled table with a selected row whose status
	 * column is dark green.
	 */
	@Override
	public boolean isReadyToValidate() {

		if (databaseTable == null || databaseTable.getSelection().length == 0 ||
				!databaseTable.getEnabled())
			return false;
		
		TableItem selection = databaseTable.getSelection()[0];				
		
		if (selection.getForeground(1).equals(ColorConstants.darkGreen))
			return true;

		return false;
	}
}
