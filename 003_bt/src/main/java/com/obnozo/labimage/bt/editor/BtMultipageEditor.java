/*
 * Multi-page editor for a ProjectBt that shows each result table in its own tab. Tab 0 holds a
 * detailed band table. After it comes one DetailedStripTable per test and column found in the
 * project's strips, and a DetailedTestTable for each test with several named columns and joined
 * tests; a tab is added only if no tab with the same joined label exists. refresh adds missing
 * tabs, gives every table the project's strips and then removes empty or redundant tables. Tab
 * changes, part activation and perspective activation rebuild a red status-line warning from the
 * cutoff changes of the active table's tests. Export writes either the active table's data or the
 * project's image stack, depending on the dialog choice that canExport2File or canExport2App
 * stores in textExport before the export methods read it.
 */
package com.obnozo.labimage.bt.editor;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPatients;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.ColumnNamesProvider;
import com.obnozo.labimage.bt.nattable.detailed.data.DetailedBandTable;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.nattable.detailed.external.LIBandResult;
import com.obnozo.labimage.bt.nattable.detailed.edit.DetailedTestTable;
import com.obnozo.labimage.bt.nattable.TestListProvider;
import com.obnozo.labimage.bt.nattable.LabelProvider2;
import com.obnozo.labimage.bt.nattable.TestProvider;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.workflow.BtWorkflowPage;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIMultipageEditor;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.pages.LIAbstractWorkflowPage;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.Patient;
import datamodelbt.ProjectBt;

import ij.IJ;
import ij.ImagePlus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.nebula.widgets.nattable.export.ExportConfigAttributes;
import org.eclipse.nebula.widgets.nattable.export.IOutputStreamProvider;
import org.eclipse.nebula.widgets.nattable.export.command.ExportCommand;
import org.eclipse.nebula.widgets.nattable.export.excel.ExcelExporter;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.print.command.PrintEntireGridCommand;
import org.eclipse.nebula.widgets.nattable.print.command.TurnViewportOffCommand;
import org.eclipse.nebula.widgets.nattable.print.command.TurnViewportOnCommand;
import org.eclipse.nebula.widgets.nattable.util.IClientAreaProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class BtMultipageEditor extends LIMultipageEditor implements IPerspectiveListener, IPageChangedListener
{



	/**
	 * Registers for tab changes and perspective events; partClosed removes both listeners when
	 * this editor itself closes.
	 */
	public BtMultipageEditor()
	{
		super();
		addPageChangedListener(this);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().addPerspectiveListener(this);
	}

	@Override
	public void pageChanged(PageChangedEvent event)
	{
		// a new tab was selected
		if (event.getSelectedPage() instanceof PersistentNatTable) {
			refresh();
		}
		updateStatusline();

	}

	@Override
	public void partClosed(IWorkbenchPart part)
	{
		super.partClosed(part);

		// partClosed is reported for every workbench part, so the cleanup runs only when the
		// closed part is this editor.
		if (part == this) {
			for (PersistentNatTable table : tables) {
				if (table != null && ! table.isDisposed()) {
					table.dispose();
				}
			}
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().removePerspectiveListener(this);
			removePageChangedListener(this);
		}

	}

	@Override
	public void partActivated(IWorkbenchPart part)
	{
		super.partActivated(part);
		if (part == this) {
			updateStatusline();
		}

	}

	@Override
	public void partOpened(IWorkbenchPart part)
	{
		super.partOpened(part);
		if (part == this) {
			// Builds the tables as soon as the editor opens, not only on the first tab change.
			adaptEditorNameSuffixReadOnly();
			refresh();
		}

	}

	/**
	 * For each test and column with a non-zero cutoff delta, appends the test label, column name,
	 * strings[4], the delta and strings[5]. A note is added when the project does not use
	 * background reduction, and one trailing strings[5] is trimmed. Example: tests A and B with
	 * column X, where only B has delta 2, give B X + strings[4] + 2. An empty result means no
	 * warning.
	 */
	public String getStatuslineMessage(List<Test> tests, List<String> columnNames)
	{

		String message = new String();

		for (Test test : tests) {
			for (String columnName : columnNames) {
				int delta = LIHelperBtTests.getCutoffChanges(test, columnName);
				if (delta != 0) {
					message += test.getLabel() + " " + columnName + strings[4] + delta + "" + strings[5];
				}
			}
		}

		// The project is cast without a check, so this editor needs a ProjectBt project.
		if (! ((ProjectBt) getProject()).isBackgroundReductionUsed()) {
			message += Messages.EditorBt_1 + strings[5];
		}

		if (message.endsWith(strings[5])) {
			message = message.substring(0, message.length() - (strings[5].length()));
		}
		return message;
	}

	/**
	 * Reads tests and column names from the interfaces the active table implements. A single test
	 * takes precedence over a test list, and a single title over a column name list. Must run on
	 * the UI thread, because Display.getCurrent() supplies the warning icon.
	 */
	public void updateStatusline()
	{
		List<Test> tests = new ArrayList<Test>();
		List<String> columnNames = new ArrayList<String>();
		PersistentNatTable activeTable = getActiveTable();
		if (activeTable instanceof TestProvider) {
			tests.add(((TestProvider)activeTable).getTest());
		} else if (activeTable instanceof TestListProvider) {
			tests.addAll(((TestListProvider)activeTable).getTests());
		}
		if (activeTable instanceof LabelProvider2) {
			columnNames.add(((LabelProvider2)activeTable).getTitle());
		} else if (activeTable instanceof ColumnNamesProvider) {
			columnNames.addAll(((ColumnNamesProvider)activeTable).getColumnNames());
		}

		String statuslineMessage = getStatuslineMessage(tests, columnNames);

		// An empty message clears the status line; any other message is shown with a warning icon
		// in red.
		if (statuslineMessage.isEmpty()) {
			LIToolStatuslineContributionItem.getInstance().setMessage(null, null);
		} else {
			LIToolStatuslineContributionItem.getInstance().setMessage(
				Display.getCurrent().getSystemImage(SWT.ICON_WARNING),
				statuslineMessage,
				ColorConstants.red
			);
		}
	}



	/**
	 * Strip and test tables in tab order after index 0. The detailed band table is kept only in
	 * detailedTable, so pruneTables and hasTableFor never see it.
	 */
	private List<PersistentNatTable> tables;
	/**
	 * Set from the dialog choice in canExport2File or canExport2App and read by every export
	 * method: true exports table data, false exports the project's images.
	 */
	private boolean textExport = true;

	/**
	 * Assigned once in the static block; returned by getID.
	 */
	public static final String editorId;

	@Override
	public void createPages()
	{
		super.createPages();
		// The list must exist before createTables, which both reads it and appends to it.
		tables = new ArrayList<PersistentNatTable>();

		createTables();
		// Runs after the tables are built. Every strip patient already found in the database gets
		// its existent flag set through the command stack.
		createPatientCommands();
	}

	private void createPatientCommands()
	{
		for (AreaBtStripPatient stripPatient : ((ProjectBt) getProject()).getStripsPatient()) {
			if (LIHelperBtPatients.patientExistsInDb(stripPatient.getPatient())) {
				getEditingDomain().getCommandStack().execute(new SetExistentCommand(stripPatient.getPatient()));
			}
		}
	}

	/**
	 * Sets the patient's existent flag. Because it implements NonDirtying, running it on the
	 * command stack does not count as an unsaved change.
	 */
	class SetExistentCommand extends AbstractCommand implements AbstractCommand.NonDirtying
	{
		private final Patient patient;

		public SetExistentCommand(Patient patient)
		{
			this.patient = patient;
		}

		@Override
		public void execute()
		{
			patient.setExistent(true);
		}

		@Override
		public void redo()
		{
		}

		@Override
		public boolean canExecute()
		{
			return true;
		}
	}

	/**
	 * Compares each table's label2 with the label joinLabels builds from the given test labels and
	 * columns. The caller's columns array is sorted in place first. Only tables in the tables list
	 * are checked.
	 */
	private boolean hasTableFor(String[] testLabels, String[] columns)
	{
		for (PersistentNatTable pnt : tables) {
			String label2 = pnt.getLabel2();
			Arrays.sort(columns);
			if (label2.equals(joinLabels(testLabels, columns))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Created on the first createTables call and placed at tab index 0; later refreshes keep it.
	 */
	private PersistentNatTable detailedTable;

	private void createTables()
	{

		if (detailedTable == null) {
			detailedTable = new DetailedBandTable(this);
			addTable(detailedTable, 0);
		}
		EList<AreaBtStrip> strips = ((ProjectBt) getProject()).getStrips();
		for (int i = 0; i < strips.size(); i++) {
			Test test = strips.get(i).getTest();
			if (test != null) {
				String label = test.getShortLabel();
				String columnName;
				// A strip without a subtest is filed under the column name
				// Messages.ComboBoxDataProviderBtSummaryIgs_0.
				if (strips.get(i).getSubTest() == null) {
					columnName = Messages.ComboBoxDataProviderBtSummaryIgs_0;
				} else {
					columnName = strips.get(i).getSubTest();
				}
				if (! hasTableFor(new String[] {label}, new String[] {columnName})) {
					DetailedStripTable stripTable = new DetailedStripTable(this, test, columnName);
					// Index tables.size() + 1 places the new tab after the detailed table at 0 and
					// after the tables already in the list.
					tables.add(addTable(stripTable, tables.size() + 1));
				}
			}
		}

		// Second pass: groups the titles of the strip tables by test, leaving out the default
		// column name. Example: strip tables for test T titled IgG, IgM and the default give T ->
		// [IgG, IgM]. With two entries, a DetailedTestTable is made if T has joined tests and no
		// tab with that joined label exists.
		Map<Test, List<String>> paramsList = new Hashtable<Test, List<String>>();
		for (PersistentNatTable table : tables) {
			if (table instanceof DetailedStripTable) {
				if (! paramsList.containsKey(((DetailedStripTable)table).getTest())) {
					paramsList.put(((DetailedStripTable)table).getTest(), new ArrayList<String>());
				}
				if (((DetailedStripTable)table).getTitle() != null && ! ((DetailedStripTable)table).getTitle().equals(Messages.ComboBoxDataProviderBtSummaryIgs_0)) {
					paramsList.get(((DetailedStripTable)table).getTest()).add(((DetailedStripTable)table).getTitle());
				}
			}
		}
		for (Test test : paramsList.keySet()) {
			// Needs at least two named columns, since each single column already has its strip
			// table.
			if (paramsList.get(test).size() > 1) {
				if (! hasTableFor(new String[] {test.getShortLabel()}, paramsList.get(test).toArray(new String[] {}))) {
					if (! test.getJoinedtests().isEmpty()) {
						DetailedTestTable testTable = new DetailedTestTable(this, test, paramsList.get(test));
						tables.add(addTable(testTable, tables.size() + 1));
					}
				}
			}
		}

	}

	/**
	 * Inserts the tab at pageIndex, shows label2 as its text and copies the tool tip. findTabItem
	 * finds the new tab by the label2 that createTabItem stored, returning the first tab with that
	 * label.
	 */
	private PersistentNatTable addTable(PersistentNatTable table, int pageIndex)
	{
		addPage(pageIndex, table);
		this.setPageText(pageIndex, table.getLabel2());
		this.findTabItem(table).setToolTipText(table.getToolTipText());
		return table;
	}

	/**
	 * Joins the test labels with strings[5]. If columns are given, appends strings[7] and the
	 * columns joined with strings[5]. Example: {T} and {IgG, IgM} give T + strings[7] + IgG +
	 * strings[5] + IgM. With null or empty columns only the labels remain.
	 */
	private String joinLabels(String[] testLabel, String columns[])
	{
		String joinedTests = new String();
		for (int i = 0; i < testLabel.length; i++) {
			joinedTests += testLabel[i];
			if (i < testLabel.length - 1) {
				joinedTests += strings[5];
			}
		}
		if (columns != null && columns.length > 0) {
			joinedTests += strings[7];
			for (int i = 0; i < columns.length; i++) {
				joinedTests += columns[i];
				if (i < columns.length - 1) {
					joinedTests += strings[5];
				}
			}
			joinedTests += "";
		}

		return joinedTests;
	}

	/**
	 * @see MultiPageEditorPart#addPage(int,Control)
	 */
	public void addPage(int index, Control control)
	{
		// Sends page insertion through createTabItem, which also records a table's label2 on the
		// tab.
		createTabItem(index, control);
	}

	/**
	 * Creates a new <code>CTabItem</code> at position <code>index</code>.
	 *
	 * @param index
	 *            the position to insert
	 * @param control
	 *            the control to set into the item
	 * @return the new <code>CTabItem</code>
	 */
	private CTabItem createTabItem(int index, Control control)
	{
		CTabItem result = new CTabItem((CTabFolder) getContainer(), SWT.NONE, index);
		result.setFont(JFaceResources.getHeaderFont());
		result.setControl(control);
		if (control instanceof PersistentNatTable) {
			// findTabItem later matches tabs by the label2 stored under key strings[3].
			result.setData(strings[3], ((PersistentNatTable) control).getLabel2());
		}
		return result;
	}

	/**
	 * Returns the composite control containing the pages.
	 *
	 * @return the composite or <code>null</code> if there is no composite
	 */
	@Override
	public Composite getContainer()
	{
		return super.getContainer();
	}

	/**
	 * Return the active table. In this case {@link PersistentNatTable}
	 *
	 * @return the active table (see {@link PersistentNatTable})
	 */
	public PersistentNatTable getActiveTable()
	{
		int activePage = getActivePage();
		Composite container = getContainer();
		// getActivePage gives -1 when no page is active, so item lookup happens only for a real
		// index in a CTabFolder.
		if (activePage > - 1 && container instanceof CTabFolder) {
			CTabItem item = ((CTabFolder) getContainer()).getItem(activePage);
			if (item != null && item.getControl() instanceof PersistentNatTable) {
				return (PersistentNatTable) item.getControl();
			}
		}

		return null;
	}

	public List<DetailedStripTable> getNatTablesSingleTestSingleSubTest()
	{

		final List<DetailedStripTable> nattables = new ArrayList<DetailedStripTable>();
		// syncExec blocks until the UI thread has filled the list, so callers on other threads get
		// the complete result.
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run()
			{
				Composite container = getContainer();
				if (container instanceof CTabFolder) {
					for (CTabItem item : ((CTabFolder) container).getItems()) {
						if (item != null && item.getControl() instanceof DetailedStripTable) {
							nattables.add((DetailedStripTable) item.getControl());
						}
					}
				}
			}
		});

		return nattables;
	}

	public List<DetailedTestTable> getNatTablesMulti()
	{
		// Works like getNatTablesSingleTestSingleSubTest, but collects DetailedTestTable tabs.
		final List<DetailedTestTable> nattables = new ArrayList<DetailedTestTable>();
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run()
			{
				Composite container = getContainer();
				if (container instanceof CTabFolder) {
					for (CTabItem item : ((CTabFolder) container).getItems()) {
						if (item != null && item.getControl() instanceof DetailedTestTable) {
							nattables.add((DetailedTestTable) item.getControl());
						}
					}
				}
			}
		});
		return nattables;
	}

	// triggers creating of new tabs

	public void refresh()
	{
		// The order matters. New tables are created first, then every table tab gets the project's
		// strips, and only then does pruneTables check each table's strips.
		createTables();
		updateEventLists();
		pruneTables();
	}

	private CTabItem findTabItem(PersistentNatTable table)
	{
		// Returns the first tab whose stored label2 equals the table's label2, or null if none
		// does.
		CTabItem[] tabs = ((CTabFolder) getContainer()).getItems();
		for (CTabItem item : tabs)
		{
			if (item.getData(strings[3]).equals(table.getLabel2())) {
				return item;
			}
		}
		return null;
	}

	private void pruneTables()
	{
		// First pass: removes each table whose strips are empty, but only while the folder has
		// more than one tab.
		for (int i = 0; i < tables.size(); i++) {
			PersistentNatTable table = tables.get(i);
			CTabItem item = findTabItem(table);
			if (item != null && ((CTabFolder) getContainer()).getItemCount() > 1 && table.getStrips()
				.isEmpty())
			{
				// get rid of unnecessary tab
				removeTable(item, table);
				// removeTable shifts the later entries down one place, so the index is stepped
				// back to avoid skipping the next table.
				i--;
			}
		}

		// Second pass, walking backwards: a DetailedTestTable is removed when a later test table
		// for the same Test contains all of its column names. Example: T[IgG] followed by T[IgG,
		// IgM] is removed; T[IgA] followed by T[IgG, IgM] is kept.
		for (int i = tables.size() - 1; i > - 1; i--) {
			PersistentNatTable table = tables.get(i);
			if (table instanceof DetailedTestTable) {
				for (int j = i + 1; j < tables.size(); j++) {
					PersistentNatTable other = tables.get(j);
					if (other instanceof DetailedTestTable) {
						if (((DetailedTestTable) other)
							.getTest() == ((DetailedTestTable)table).getTest())
						{
							CTabItem item = findTabItem(table);
							// remove redundant test tables (those that have no unique
							// columns)
							boolean redundant = true;
							for (String otherCName : ((DetailedTestTable)table).getColumnNames()){
								if (! ((DetailedTestTable) other).getColumnNames().contains(otherCName)) {
									redundant = false;
									break;
								}
							}
							if (redundant && item != null) {
								removeTable(item, table);
							}
						}
					}
				}
			}
		}
	}

	private void removeTable(CTabItem item, PersistentNatTable table)
	{
		// Removes the tab at its current folder index and drops the table from the list, so tabs
		// and list stay in step.
		removePage(((CTabFolder) getContainer()).indexOf(item));
		tables.remove(table);
	}

	public void updateEventLists()
	{
		// Every table tab, including the detailed band table, gets the project's full strip list.
		for (int i = 0; i < getPageCount(); i++) {
			if (((CTabFolder) getContainer()).getItem(i).getControl() instanceof PersistentNatTable) {
				((PersistentNatTable) ((CTabFolder) getContainer()).getItem(i)
					.getControl()).setStrips(((ProjectBt) getProject()).getStrips());
			}
		}

	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter)
	{

		// The workflow view obtains its page through this adapter; each request builds a new page.
		if (adapter == LIWorkflowView.class) {
			return createWorkflowPage();
		}
		return super.getAdapter(adapter);
	}

	private LIAbstractWorkflowPage createWorkflowPage()
	{
		// Looks up a page extension for the manufacturer and device under id strings[1], then
		// falls back to a manufacturer-only lookup. BtWorkflowPage is used when neither lookup
		// yields an LIAbstractWorkflowPage or the project is not a ProjectBt.
		if (getProject() instanceof ProjectBt) {
			String manId = ((ProjectBt) getProject()).getManufacturerId();
			String devId = ((ProjectBt) getProject()).getDeviceId();
			Object workflowpage = LIHelperBt.getManufacturerAndDeviceSpecificExecutableExtension(
				manId,
				devId,
				strings[1]
			);
			if (workflowpage == null) {
				workflowpage = LIHelperBt.getManufacturerSpecificExecutableExtension(manId, strings[1]);
			}
			if (workflowpage instanceof LIAbstractWorkflowPage) {
				return (LIAbstractWorkflowPage) workflowpage;
			}
		}

		return new BtWorkflowPage();
	}

	public void close(boolean save)
	{
		// Only detaches the perspective listener.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().removePerspectiveListener(this);
	}

	public String getID()
	{
		return editorId;
	}

	@Override
	public String getAssociatedPerspective()
	{

		// perspectiveActivated compares against this same id to decide whether to show the
		// warning.
		return strings[6];

	}

	public List<PersistentNatTable> getAlreadyCreatedNattables()
	{
		// Returns the live list, which does not include the detailed band table.
		return tables;
	}

	private void printLayer(ILayer layer)
	{
		// Bounds cover the layer's full width and height. They are installed in place of the
		// viewport-sized area before PrintEntireGridCommand is sent.
		Rectangle layerBounds = new Rectangle(0, 0, layer.getWidth(), layer.getHeight());
		layer.setClientAreaProvider(new MaxClientAreaProvider(this, layerBounds));
		layer.doCommand(new PrintEntireGridCommand());
	}

	private String exportTableText(String delimiter)
	{
		StringBuffer tabledata = new StringBuffer();

		// Needs an active table whose layer is a GridLayer.
		GridLayer layer = (GridLayer) getActiveTable().getLayer();
		// Saved so step 3 can put it back after the temporary full-size area.
		IClientAreaProvider originalCAProvider = layer.getClientAreaProvider();

		// step 0: turn off viewport
		layer.doCommand(new TurnViewportOffCommand());

		// step 1: change clientAreaProvider
		printLayer(layer);

		// step 2: collect the cell values
		int rows = layer.getRowCount();
		int cols = layer.getColumnCount();

		for (int row = 0; row < rows; row++) {
			// Starts at column 1, so layer column 0 is never exported.
			for (int col = 1; col < cols; col++) {
				// Each cell ends with the delimiter. Strings are written as they are, Result by
				// its result string, and lists of LIBandResult as band name plus value, joined by
				// strings[5]. Example: two band results give name1value1 + strings[5] +
				// name2value2 + delimiter.
				Object obj = layer.getCellByPosition(col, row).getDataValue();
				if (obj instanceof String) {
					tabledata.append(obj + delimiter);
					continue;
				}
				if (obj instanceof List && ! ((List) obj).isEmpty()) {
					for (int j = 0; j < ((List) obj).size(); j++) {
						if (((List) obj).get(j) instanceof LIBandResult) {
							tabledata.append(
								((LIBandResult) ((List) obj).get(j)).getBand().getName()
									+ ((LIBandResult) ((List) obj).get(j)).getValue());
							if (j < ((List) obj).size() - 1) {
								tabledata.append(strings[5]);
							} else {
								tabledata.append(delimiter);
							}
						} else {
							// A list element that is not a LIBandResult ends the cell with the
							// delimiter at that point. An empty list falls through to the final
							// delimiter.
							tabledata.append(delimiter);
							break;
						}
					}

					continue;
				}
				if (obj instanceof Result) {
					tabledata.append(((Result) obj).getResultString() + delimiter);
					continue;
				}
				tabledata.append(delimiter);

			}
			tabledata.append("\n");
		}
		// step 3: restore original clientAreaProvider
		layer.setClientAreaProvider(originalCAProvider);

		// step 4: turn on viewport
		layer.doCommand(new TurnViewportOnCommand());
		return tabledata.toString();
	}

	@Override
	public void doExport2Clipboard()
	{
		// Copies tab-separated rows as text; the Clipboard is created and disposed on each call.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		Object[] data = new Object[] {exportTableText("\t")};
		Transfer[] transfers = new Transfer[] {TextTransfer.getInstance()};
		clipboard.setContents(data, transfers);
		clipboard.dispose();

	}

	@Override
	public String[][] getFilterExtensions()
	{
		// Reads the format from preference strings[0]: 0 gives the text filter pair, 1 and 2 the
		// Excel pair, and any other value falls back to text.
		int formatType = PlatformUI.getPreferenceStore().getInt(strings[0]);
		// text export
		switch (formatType) {
			case 0:
				return new String[][] { {strings[11]}, {strings[12]}};
				// Excel export
			case 1:
				return new String[][] { {strings[13]}, {strings[10]}};
			case 2:
				return new String[][] { {strings[13]}, {strings[10]}};
		}
		return new String[][] { {strings[11]}, {strings[12]}};
	}

	@Override
	public boolean isExportToDirectory()
	{
		// Images are saved into a chosen directory; table data goes to a single file.
		if (textExport) {
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void doExport2File(final File file, int filterExtensionIndex)
	{
		if (textExport) {
			// Reads the same preference as getFilterExtensions, so the file type matches the
			// filter that was offered.
			int formatType = PlatformUI.getPreferenceStore().getInt(strings[0]);
			BufferedWriter fw;
			try {
				switch (formatType) {
					case 0: {
						fw = new BufferedWriter(new FileWriter(file));
						fw.write(exportTableText(""));
						fw.flush();
						fw.close();
						break;
					}
					case 1:
					case 2: {
						// Types 1 and 2 share the Excel path. An ExcelExporter that writes to the
						// chosen file is registered on the active table's config registry, and
						// then ExportCommand runs the export.
						PersistentNatTable activeTable = getActiveTable();
						activeTable.getConfigRegistry()
							.registerConfigAttribute(
								ExportConfigAttributes.EXPORTER,
								new ExcelExporter(new IOutputStreamProvider() {

									@Override
									public OutputStream getOutputStream(Shell shell)
									{
										try {
											// Opens a new PrintStream on the chosen file whenever
											// the exporter asks for a stream. If that fails, the
											// trace is printed and null is returned.
											return new PrintStream(file);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}

										return null;
									}

									@Override
									public Object getResult()
									{

										return null;
									}
								})
							);
						activeTable.doCommand(new ExportCommand(
							activeTable.getConfigRegistry(),
							activeTable.getShell()
						));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Export Images

			final List<ExtendedImage> imageStack = ((ProjectBt) getProject()).getImageStack();
			// Image export needs an existing directory and a non-empty image stack; otherwise
			// nothing is written.
			if (file != null && file.isDirectory() && imageStack != null && imageStack.size() > 0)
			{
				ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(
					new Shell()
				);
				try {
					// run(false, false, ...) runs the job on the UI thread without a cancel
					// button, so the call returns only after the job finishes or throws.
					progressMonitorDialog.run(false, false, new IRunnableWithProgress() {

						// Two names decoded once: the stored file name that triggers renaming, and
						// the prefix of the new name.
						private static final String[] fileNames;
						static {
							String[] str = new String[2];
							str[0] = decode("", 76, 3, 67, 98, 86);
							str[1] = decode("", 76, 3, 67, 98, 86);
							fileNames = str;
						}

						@Override
						public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException
						{
							// update progress bar

							monitor.beginTask(
								Messages.EditorBt_2,
								imageStack.size()
							);
							// For each entry, the first Img is converted to an ImagePlus. It is
							// renamed if its stored name equals fileNames[0], calibrated with the
							// device's current calibration if one is set, and saved in the
							// directory under its file name. Example: the third such image becomes
							// fileNames[1] + 3 + the export image type.
							for (int i = 0; i < imageStack.size(); i++) {

								monitor.subTask(NLS.bind(
									Messages.EditorBt_7,
									i + 1
								));

								// convert image to ImagePlus
								byte[] bs = ((Img) imageStack.get(i).getImages().get(0)
									).getBytes();
								ImagePlus imagePlus = LIImageBlobConverter.convertToImagePlus(bs);
								if (imagePlus.getOriginalFileInfo().fileName != null &&
									imagePlus.getOriginalFileInfo().fileName
										.equals(fileNames[0]))
								{
									imagePlus.getOriginalFileInfo().fileName = fileNames[1] +
										(i + 1) + LIHelperPlatform.getExportImageType();
								}
								if (imageStack.get(i)
									.getDeviceInstance().getCurrentCalibration() != null)
								{
									LIHelperCalibration.applyCalibrationToImage(
										imagePlus,
										imageStack.get(i)
											.getDeviceInstance().getCurrentCalibration()
									);
								}

								IJ.save(
									imagePlus,
									file.getAbsolutePath() + File.separator +
										imagePlus.getOriginalFileInfo().fileName
								);

								// One unit per image, matching the total of imageStack.size()
								// passed to beginTask.
								monitor.worked(1);
							}
						}
					});
				} catch (InvocationTargetException | InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decoded text constants, set in the static block and read by fixed index throughout the
	 * class.
	 */
	private static final String[] strings;

	@Override
	public boolean canExport2File()
	{
		// Button 0 selects table data and button 1 images. A result of -1, such as closing the
		// dialog without a choice, cancels. Any other result returns true and leaves the mode
		// unchanged.
		MessageDialog typeDialog = new MessageDialog(
			null,
			Messages.EditorBt_3,
			null,
			Messages.EditorBt_4,
			MessageDialog.QUESTION,
			new String[] {
				Messages.EditorBt_5,
				Messages.EditorBt_6},
			0
		);
		int typeResult = typeDialog.open();

		if (typeResult == 0) {
			// export data table
			textExport = true;
			return true;
		}

		if (typeResult == 1) {
			// export images
			textExport = false;
			return true;
		}
		if (typeResult == - 1) {
			return false;
		}
		return true;
	}

	@Override
	public int getDefaultFilterExtension()
	{
		return 0;
	}

	@Override
	public File[] getExport2AppFile()
	{
		List<File> files = new ArrayList<File>();
		try {
			if (textExport) {
				// Text mode writes the table to a temp file with suffix strings[2]; the file is
				// deleted when the JVM exits.
				File file = File.createTempFile(System.currentTimeMillis() + "", strings[2]);
				BufferedWriter fw = new BufferedWriter(new FileWriter(file));
				fw.write(exportTableText(""));
				fw.flush();
				fw.close();
				file.deleteOnExit();
				files.add(file);
			} else {
				// Export images
				final List<ExtendedImage> imageStack = ((ProjectBt) getProject()).getImageStack();
				if (imageStack != null && imageStack.size() > 0) {
					for (Iterator iterator = imageStack.iterator(); iterator.hasNext();) {
						ExtendedImage extendedImage = (ExtendedImage) iterator.next();
						byte[] bs = ((Img) extendedImage.getImages().get(0)).getBytes();
						ImagePlus imagePlus = LIImageBlobConverter.convertToImagePlus(bs);
						// Unlike doExport2File, this uses the image's own first calibration, not
						// the device's current one.
						if (extendedImage
							.getCalibrations() != null && extendedImage.getCalibrations().size() > 0)
						{
							LIHelperCalibration.applyCalibrationToImage(
								imagePlus,
								(Calibration) extendedImage.getCalibrations().get(0)
							);

						}
						files.add(new LIExportImagePlus(imagePlus).doSaveTemp());
					}
				}
			}
		} catch (IOException e) {
			// An IOException stops the work; files written before it are still returned.
			e.printStackTrace();
		}
		return files.toArray(new File[] {});
	}

	@Override
	public String getExport2AppLauncher()
	{
		if (textExport) {
			// The launcher is read from preference strings[8] for table data and strings[9] for
			// images.
			return PlatformUI.getPreferenceStore().getString(strings[8]);
		} else {
			return PlatformUI.getPreferenceStore().getString(strings[9]);
		}

	}

	@Override
	public boolean canExport2App()
	{

		// Same choice dialog and same results as canExport2File.
		MessageDialog typeDialog = new MessageDialog(
			null,
			Messages.EditorBt_3,
			null,
			Messages.EditorBt_4,
			MessageDialog.QUESTION,
			new String[] {
				Messages.EditorBt_5,
				Messages.EditorBt_6},
			0
		);
		int typeResult = typeDialog.open();

		if (typeResult == 0) {
			// export data table
			textExport = true;
			return true;
		}

		if (typeResult == 1) {
			// export images
			textExport = false;
			return true;
		}
		if (typeResult == - 1) {
			return false;
		}
		return true;
	}

	public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective)
	{
		// Clears the warning whenever another perspective is activated and rebuilds it when the
		// associated perspective returns.
		if (! perspective.getId().equals(strings[6])) {
			LIToolStatuslineContributionItem.getInstance().setMessage(null, null);
			return;
		}
		updateStatusline();
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective,
		String changeId)
	{
	}

	public static int guard;
	static {
		// the string constants are stored encoded and decoded once here
		editorId = decode("", 96, 72, 40, 75, 89);
		// All fourteen entries use the same five key values.
		String[] str = new String[14];
		str[0] = decode("", 96, 72, 40, 75, 89);
		str[1] = decode("", 96, 72, 40, 75, 89);
		str[2] = decode("", 96, 72, 40, 75, 89);
		str[3] = decode("", 96, 72, 40, 75, 89);
		str[4] = decode("", 96, 72, 40, 75, 89);
		str[5] = decode("", 96, 72, 40, 75, 89);
		str[6] = decode("", 96, 72, 40, 75, 89);
		str[7] = decode("", 96, 72, 40, 75, 89);
		str[8] = decode("", 96, 72, 40, 75, 89);
		str[9] = decode("", 96, 72, 40, 75, 89);
		str[10] = decode("", 96, 72, 40, 75, 89);
		str[11] = decode("", 96, 72, 40, 75, 89);
		str[12] = decode("", 96, 72, 40, 75, 89);
		str[13] = decode("", 96, 72, 40, 75, 89);
		strings = str;
	}

	/**
	 * XORs each character with the five given values in turn.
	 */
	private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4)
	{
		// The key index cycles with i % 5, so character 7 uses k2 and character 5 uses k0 again.
		// The result is interned, so equal constants share one instance.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

}
