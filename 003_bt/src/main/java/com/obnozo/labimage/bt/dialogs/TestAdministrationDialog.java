/*
 * Shows a table of Test objects with buttons to import tests from files and to remove the selected
 * test. Import and removal both load one stored test container resource and change it inside a
 * progress monitor dialog that runs on a worker thread. After saving, they update the shared tests
 * list that serves as the table's input, then refresh the viewer. Before an imported file is read
 * as XMI, it is checked against a checksum line embedded in it. Column widths are kept in the
 * plug-in preference store and restored when the table is built.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.TestContainer;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.impl.TestImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Adler32;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.teneo.hibernate.resource.HibernateXMLResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

/**
 * TestAdministrationDialog to configure BT Tests.
 * 
 */
public class TestAdministrationDialog extends BtFileListDialog {

	/**
	 * The caller's list, used directly as the viewer input; import appends to it and removal
	 * deletes from it, so the caller sees those changes.
	 */
	final List<Test> tests;

	private final String filterExtension = STRINGS[1];

	/**
	 * A file line counts as the checksum line only when it starts with this prefix and ends with
	 * checksumSuffix.
	 */
	private final String checksumPrefix = STRINGS[3];

	private final String checksumSuffix = STRINGS[5];

	/**
	 * Parallel to columnKeys: index i gives the header text and the preference key of the same
	 * column, so both arrays must keep the same length and order.
	 */
	private final String[] columnTitles = new String[]{
			Messages.TestAdministrationDialog_0, 
			Messages.TestAdministrationDialog_1, 
			Messages.TestAdministrationDialog_2};

	private final String[] columnKeys = new String[]{STRINGS[2],
			STRINGS[0],
			STRINGS[4]};

	private TableViewer tableViewer;

	/**
	 * Data key under which each TableColumn stores its entry from columnKeys, read back when
	 * building preference keys.
	 */
	private static final String columnDataKey = decode("");

	/**
	 * Written on the worker thread and reset for each file, so after the loop it reflects only the
	 * last file processed.
	 */
	boolean importSucceeded;

	/**
	 * Remembered so the error message shown after a failed run can name the file being processed.
	 */
	String currentFileName;

	/** Encoded string constants, decoded once when the class is loaded. */
	private static final String[] STRINGS = new String[]{
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")};

	/**
	 * Decodes an encoded string constant by XOR-ing each character with a repeating five-value key.
	 * @param encoded the encoded string.
	 * @return the decoded, interned string.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		// The key cycles by position, for example index 7 gives 7 % 5 = 2 and so key 8; XOR with
		// the same key restores the original character.
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 17;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a new dialog for configuring Tests.
	 * @param parentShell the parentShell of this dialog.
	 * @param tests a list of {@link Test} objects to display in this dialog.
	 */
	public TestAdministrationDialog(final Shell parentShell, final List<Test> tests) {
		super(parentShell);
		this.tests = tests;
	}


	@Override
	protected int getDialogWidthDefault() {
		return 600;
	}


	@Override
	protected int getDialogHeightDefault() {
		return 400;
	}


	/**
	 * Creating the two buttons directly bypasses createButton, which would widen the button bar
	 * grid by one column per button itself, so the grid gets two extra columns here.
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		((GridLayout) parent.getLayout()).numColumns += 2;
		final Button importbutton = new Button(parent, SWT.NONE);
		importbutton.setText(Messages.DialogBtManageTests_4);
		importbutton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				importTests();
			}
		});

		final Button removeButton = new Button(parent, SWT.NONE);
		removeButton.setText(Messages.DialogBtManageTests_1);
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final Object firstElement = ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
				// Acts only when a row is selected and holds a TestImpl; an empty selection yields
				// null and does nothing. The user must confirm before anything is deleted.
				if (firstElement instanceof TestImpl) {
					if (MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DialogBtManageTests_2, 
							Messages.DialogBtManageTests_3 + "\n" + Messages.DialogBtManageTests_5)) { //$NON-NLS-1$
						removeTest((Test) firstElement);
					}
				}
			}
		});
		// The Close button uses OK_ID and is the default button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);

	}


	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DialogBtManageTests_0);
	}


	@Override
	protected Control createDialogArea(final Composite parent) {
		// The table is added to parent before the superclass builds its own area.
		createTable(parent);
		return super.createDialogArea(parent);
	}


	/**
	 * Removes the given {@link Test} in test folder and in list with all tests.
	 * @param test the {@link Test} to be removed.
	 */
	protected void removeTest(final Test test) {
		final String testPath = STRINGS[6];
		final String testFileName = STRINGS[7];
		// The same stored container path is used by importTests.
		final String testFilePath = testPath + testFileName;

		final HibernateXMLResource resource = new HibernateXMLResource(URI.createURI(testFilePath));
		resource.load(java.util.Collections.EMPTY_MAP);

		final ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay()
				.getActiveShell());
		try {
			// fork true runs the change off the UI thread; cancelable false means the user cannot
			// stop it midway.
			monitorDialog.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					monitor.beginTask(Messages.DialogBtManageTests_1, IProgressMonitor.UNKNOWN);

					if (resource.getContents().get(0) instanceof TestContainer) {
						final TestContainer testContainer = (TestContainer) resource.getContents().get(0);
						for (Iterator<Test> iterator = testContainer.getTests().iterator(); iterator.hasNext();) {
							final Test loadedTest = iterator.next();
							// Stored entries match on label and version only, so every stored copy
							// with that pair is removed, whatever its manufacture ID.
							if (loadedTest != null//
									&& loadedTest.getLabel().equals(test.getLabel())//
									&& loadedTest.getVersion().equals(test.getVersion())) {
								iterator.remove();
							}

						}
						// The list removal and the save happen only when the resource's first root
						// is a TestContainer.
						tests.remove(test);
						resource.save(java.util.Collections.EMPTY_MAP);
					}

				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Unloading in finally releases the loaded contents even when the run throws.
			resource.unload();
		}
		tableViewer.refresh();
	}

	/**
	 * Creates the Table to display the given {@link Test} objects.
	 * @param parent the parent {@link Composite} where this table is placed in.
	 */
	private void createTable(final Composite parent) {
		tableViewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
				| SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(columnTitles);

		for (int i = 0; i < columnTitles.length; i++) {
			final TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
			// Tags the column with its preference key so saveColumnWidth and loadColumnWidth can
			// find it from the widget alone.
			tableViewerColumn.getColumn().setData(columnDataKey, columnKeys[i]);
			tableViewerColumn.getColumn().setText(columnTitles[i]);
			tableViewerColumn.getColumn().setWidth(loadColumnWidth(tableViewerColumn.getColumn()));
			// Every resize, including ones the user drags, writes the new width to the preferences
			// immediately.
			tableViewerColumn.getColumn().addControlListener(new ControlAdapter() {
				public void controlResized(final ControlEvent controlevent) {
					saveColumnWidth((TableColumn) controlevent.widget);
				}
			});
		}

		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setLabelProvider(new TestTableLabelProvider());
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.getTable().setVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		// The viewer keeps a reference to the tests list, so later list changes appear after
		// refresh.
		tableViewer.setInput(tests);
	}

	/**
	 * Save the width of the given {@link TableColumn} into the preference store.
	 * @param tableColumn the TableColumn to save the width of.
	 */
	private void saveColumnWidth(final TableColumn tableColumn) {
		// The key is the prefix, the column key and a fixed suffix; loadColumnWidth must build
		// exactly the same key.
		ActivatorBt.getDefault().getPreferenceStore()
				.setValue(getPreferenceKeyPrefix() + tableColumn.getData(columnDataKey) + STRINGS[8],
						tableColumn.getWidth());
	}

	/**
	 * Load the width of the given {@link TableColumn} from the preference store.
	 * @param tableColumn the {@link TableColumn} to load the width for.
	 * @return the width of the given TableColumn.
	 */
	private int loadColumnWidth(final TableColumn tableColumn) {
		int width = ActivatorBt.getDefault().getPreferenceStore()
				.getInt(getPreferenceKeyPrefix() + tableColumn.getData(columnDataKey) + STRINGS[8]);
		// A width below 1, such as the store default of 0 for an unset key, falls back to a width
		// based on the title. For example, an average char width of 7 gives 9 per char, and a
		// 10-char title gives 9 * 10 + 15 = 105.
		if (width < 1) {
			final GC gc = new GC(tableColumn.getDisplay());
			width = gc.getFontMetrics().getAverageCharWidth() + 2;
			width = width * tableColumn.getText().length() + 15;
			gc.dispose();
		}
		return width;
	}

	/**
	 * Returns the key prefix for the preferences.
	 * @return a preference key prefix.
	 */
	protected String getPreferenceKeyPrefix() {
		// Subclasses can override this to keep their column widths separate.
		return STRINGS[9];
	}

	/**
	 * Imports {@link Test} objects from file to Test folder.
	 */
	private void importTests() {

		final FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.MULTI);
		fileDialog.setFilterExtensions(new String[]{filterExtension});
		fileDialog.open();
		final String fileDir = fileDialog.getFilterPath();
		// All selected files share one directory, taken from the dialog's filter path.
		final String[] fileNames = fileDialog.getFileNames();
		final String testPath = STRINGS[6];
		final String testFileName = STRINGS[7];
		final String testFilePath = testPath + testFileName;

		final HibernateXMLResource resource = new HibernateXMLResource(URI.createURI(testFilePath));
		resource.load(java.util.Collections.EMPTY_MAP);

		// An empty store gets a fresh container, so the loop can assume a first root.
		if (resource.getContents().isEmpty()) {
			resource.getContents().add(DatamodelbttestFactory.eINSTANCE.createTestContainer());
		}

		final ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay()
				.getActiveShell());
		try {
			monitorDialog.run(true, false, new IRunnableWithProgress() {
				public void run(final IProgressMonitor monitor) {
					monitor.beginTask(Messages.ImportTestCommandHandler_4, IProgressMonitor.UNKNOWN);

					for (final String fileName : fileNames) {
						// The flag is cleared before each file, so a failure on a later file hides
						// an earlier success.
						importSucceeded = false;
						// A null or empty name ends the whole run, skipping any names after it.
						if (fileName == null || fileName == "") { //$NON-NLS-1$
							return;
						}
						currentFileName = fileName;
						final String fileString = fileDir + File.separator + fileName;
						final File file = new File(fileString);
						// A bad checksum reports the file through the UI thread and moves on to
						// the next file.
						if (!isChecksumValid(file)) {
							showImportError(file);
						} else {
							final ResourceSet resourceSet = new ResourceSetImpl();
							// Mapping "*" makes the XMI factory handle the file whatever its
							// extension.
							resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
									.put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
							final Resource mdResource = resourceSet.getResource(URI.createFileURI(file.getPath()), true);

							if (resource.getContents().get(0) instanceof TestContainer) {
								final TestContainer testContainer = (TestContainer) resource.getContents().get(0);
								if (mdResource.getContents().get(0) instanceof Test) {
									final Test test = (Test) mdResource.getContents().get(0);
									// A test counts as present when manufacture ID, label and
									// version all match a stored one.
									if (!containsTest(testContainer, test)) {
										testContainer.getTests().add(test);
										// The container is saved after each added test, so tests
										// added before a later failure stay stored.
										resource.save(java.util.Collections.EMPTY_MAP);
										importSucceeded = true;
										tests.add(test);
									}
								}

							}
						}
					}
				}
			});
		} catch (InvocationTargetException e) {
			// Any failure in the run counts as an unsuccessful import and is reported with the
			// name of the file last being processed.
			importSucceeded = false;
			MessageDialog.openError(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ImportTestCommandHandler_0, 
					Messages.ImportTestCommandHandler_1 + currentFileName + Messages.ImportTestCommandHandler_2
							+ "\n" + Messages.ImportTestCommandHandler_3); //$NON-NLS-1$
			e.printStackTrace();
		} catch (InterruptedException e) {
			importSucceeded = false;
			MessageDialog.openError(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ImportTestCommandHandler_0, 
					Messages.ImportTestCommandHandler_1 + currentFileName + Messages.ImportTestCommandHandler_2
							+ "\n" + Messages.ImportTestCommandHandler_3); //$NON-NLS-1$
			e.printStackTrace();
		} finally {
			resource.unload();
		}
		// The success message appears only when the last file processed was actually added.
		if (importSucceeded) {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					Messages.ImportTestCommandHandler_6, Messages.ImportTestCommandHandler_7);
		}
		tableViewer.refresh();

	}

	/**
	 * Linear scan of the container; returns at the first entry equal on all three fields.
	 */
	final boolean containsTest(final TestContainer testContainer, final Test test) {
		for (final Test testElement : testContainer.getTests()) {
			if (testElement.getManufactureID().equals(test.getManufactureID())
					&& testElement.getLabel().equals(test.getLabel())
					&& testElement.getVersion().equals(test.getVersion()))
				return true;
		}
		return false;
	}

	protected void showImportError(final File file) {
		// The call comes from the forked worker thread, so the dialog is posted to the UI thread
		// with asyncExec; the worker does not wait for it.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(
						PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						Messages.ImportTestCommandHandler_0,
						NLS.bind(Messages.DialogBtManageTests_6, file.getName()));
			}
		});
	}


	/**
	 * Splits the file into a checksum line and the remaining content, hashes the content and
	 * compares the result with the number stored in the checksum line.
	 */
	private boolean isChecksumValid(final File file) {
		FileReader fileReader = null;
		BufferedReader reader = null;
		String checksumStr = "";
		StringBuffer lines = null;
		try {
			fileReader = new FileReader(file);
			reader = new BufferedReader(fileReader);
			String line = null;
			lines = new StringBuffer();
			try {
				while ((line = reader.readLine()) != null) {
					// If several lines match, the last one wins; matching lines are left out of
					// the hashed content.
					if (line.startsWith(checksumPrefix) && line.endsWith(checksumSuffix)) {
						checksumStr = line;
					} else {
						// Lines are rejoined with "\n", so the result does not depend on the
						// file's original line endings.
						lines.append(line + "\n"); //$NON-NLS-1$
					}
				}
				fileReader.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
				MessageDialog.openError(
						PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						Messages.DialogBtManageTests_7,
						NLS.bind(Messages.DialogBtManageTests_8, file.getName()));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MessageDialog.openError(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					Messages.DialogBtManageTests_7,
					NLS.bind(Messages.DialogBtManageTests_10, file.getName()));
		}
		final Adler32 adler32 = new Adler32();
		// update(int) feeds only the low eight bits of the String hash code. For example, a hash
		// ending in byte 205 gives a = 1 + 205 = 206 and b = 206, so the value is 206 * 65536 +
		// 206 = 13500622.
		adler32.update(lines.toString().hashCode());
		long checkSum = adler32.getValue();
		// replace removes every occurrence of the prefix and suffix, not only those at the ends,
		// leaving the number to parse.
		final String checksumFileStr = checksumStr.replace(checksumPrefix, "").replace(checksumSuffix, ""); //$NON-NLS-1$
		try {
			// A missing checksum line leaves an empty string, which fails to parse and so returns
			// false, like a mismatch does.
			if (checkSum != Long.parseLong(checksumFileStr)) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
}
