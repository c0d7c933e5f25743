/*
 * Shows, in a tabbed dialog, the strips of one row of the editor's tables with their bar charts,
 * images, patient data, results, comments and cutoff settings, and lets the user step through the
 * rows. Each tab belongs to one table already created in the last editor, and the shared field
 * strips holds the strips of the current row, which the panels and painters read by position.
 * Panels implement Refreshable: update copies the strips into the widgets, and refresh writes
 * pending cutoff edits back through editor commands. Row and tab changes therefore call refresh
 * before strips is replaced and update after it. Charts are built when their colour canvas is
 * first painted, and a database session opened at construction serves the patient search until
 * close.
 */
package com.obnozo.labimage.bt.dialogs;

import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.commands.emf.EvaluateStripsCommand;
import com.obnozo.labimage.bt.commands.emf.strip.SetCommentCommand;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.ColumnNamesProvider;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.nattable.detailed.edit.DetailedTestTable;
import com.obnozo.labimage.bt.nattable.detailed.edit.StripList;
import com.obnozo.labimage.bt.preferencePages.DetailedStripsPreferencePage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.toolbar.ItemSelectionListener;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ControlType;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.Patient;
import datamodelbt.ProjectBt;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.hibernate.Session;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.ui.Layer;
import org.jfree.ui.TextAnchor;

/**
 * Extends BtFileListDialog and reads its static allowDuplicates flag, which in many places below
 * replaces shown values with the DialogBtStripDetailed_13 text, widens columns or narrows charts,
 * and makes Next step forward and then back again.
 */
public class StripDetailDialog extends BtFileListDialog {

	/**
	 * String constants of the outer class, produced once when the class loads; every use picks its
	 * entry by index, so the order of the array has to stay as it is.
	 */
	private static final String[] lookupStrings = decodeAll(new String[] { "", "", "", "", "", "", "", "", "", "", "" },
			new int[] { 120, 78, 86, 116, 22 });
	
	/**
	 * Decodes the XOR-encoded string constants, each character with the key entry at its position modulo the key length.
	 */
	private static String[] decodeAll(String[] encoded, int[] key) {
		// The result has one entry per input and keeps the input order, so an index into the input
		// is also valid for the output.
		String[] decoded = new String[encoded.length];
		
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int i = 0;
			while (i < chars.length) {
				// With a key of five entries, the character at position 7 uses key entry 7 % 5 =
				// 2; the key starts again at position 0 for every string.
				chars[i] = (char) (chars[i] ^ key[i % key.length]);
				i++;
			}
			// Interning makes equal results the same String object.
			decoded[index] = new String(chars).intern();
		}
		
		return decoded;
	}
	
/**
 * Creates the white composites and labels of every tab page; it is built in the constructor on the
 * current display.
 */
private final FormToolkit toolkit;
	
	/**
	 * The event that opened the dialog; when its data is a NatEventData, its row decides which
	 * strips are shown first.
	 */
	private final MouseEvent mouseEvent;
	
	/**
	 * Null until createDialogArea runs; afterwards its selected tab decides which table
	 * findActiveNattable returns.
	 */
	CTabFolder tabFolder;
	
	/**
	 * Strips of the current row, read by panels and painters at the index of their column, and
	 * null until a row is found; for a DetailedTestTable it is the row's own StripList object, not
	 * a copy.
	 */
	List<AreaBtStrip> strips;
	
	/**
	 * Collects every interval marker that addBandMarkers adds to any chart of the dialog.
	 */
	final ArrayList<Marker> markers = new ArrayList<Marker>();
	
	/**
	 * Transparency of Markers
	 */
	protected final static float markerAlpha = 0.1f;
	
	/**
	 * Font for the group titles.
	 */
	final Font bannerFont = JFaceResources.getBannerFont();
	
	/**
	 * Font for the tab titles.
	 */
	private final Font headerFont = JFaceResources.getHeaderFont();

	/**
	 * Opened in the constructor and flushed and disconnected in close; both the patient search and
	 * the date column of the patient table query through it.
	 */
	private final Session session;

	/**
	 * One StackLayout composite per tab, indexed like the tabs; buildTabPage puts a new page on
	 * top of it and disposes the page it replaces.
	 */
	private Composite[] tabComposites;
	
	private final IPreferenceStore preferenceStore = ActivatorBt.getDefault().getPreferenceStore();
	/**
	 * Search flags are read once, at construction; each one adds its condition in
	 * findMatchingPatients only when the patient's value for it is non-empty.
	 */
	private final boolean searchById = preferenceStore.getBoolean(lookupStrings[9]);
	private final boolean searchByName = preferenceStore.getBoolean(lookupStrings[7]);
	private final boolean searchBySurname = preferenceStore.getBoolean(lookupStrings[8]);
	private final boolean searchByBirthday = preferenceStore.getBoolean(lookupStrings[6]);
	/**
	 * The same pattern entry also backs dateFormat, which formats the project dates in the strip
	 * titles and the dates in the patient table.
	 */
	private final String datePattern = lookupStrings[5];
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(lookupStrings[5]);
	
	/**
	 * Template strip inserted into test-table rows at each column whose sub test has no strip, so
	 * every column position has an entry.
	 */
	private AreaBtStripPatient patientTemplate;
	
	/**
	 * Order matters here: reloadStrips runs before any tab exists, so findActiveNattable gives
	 * null, collectStripsForRow gives null, and strips stays null until createDialogArea reads the
	 * clicked row.
	 */
	public StripDetailDialog(MouseEvent mouseEvent) {
		super(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		
		this.mouseEvent = mouseEvent;
		
		toolkit = new FormToolkit(Display.getCurrent());
		toolkit.setBackground(ColorConstants.white);
		
		reloadStrips();
		
		// The session lives as long as the dialog and is released only in close.
		this.session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[4]).createSession();
		
		// The template has to exist before createDialogArea, which can insert it into the rows of
		// a test table.
		createPatientTemplate();
	}
	
	/**
	 * Only id, charge, comment and sample are set: the id from a lookup entry, the other three to
	 * the DialogBtStripDetailed_13 text that the panels also show for missing values.
	 */
	private void createPatientTemplate() {
		patientTemplate = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		
		patientTemplate.setId(lookupStrings[3]);
		patientTemplate.setCharge(Messages.DialogBtStripDetailed_13);
		patientTemplate.setComment(Messages.DialogBtStripDetailed_13);
		patientTemplate.setSample(Messages.DialogBtStripDetailed_13);
	}
	
	/**
	 * Gives the label of the result type chosen for the strip's sub test in the preferences, or
	 * the sub test's default result when nothing is stored; the label is returned only when the
	 * sub test has a result type of that name, otherwise an empty string, as also for a null
	 * strip, test or sub test.
	 */
	private String getResultLabelAt(int index) {
		AreaBtStrip strip = strips.get(index);
		if (strip != null && strip.getTest() != null && strip.getSubTest() != null) {
			// The key combines manufacturer name, test and sub test, so each sub test of each test
			// keeps its own choice.
			final String prefName = DetailedStripsPreferencePage.buildPreferenceKey(LIHelperBtTests.getManufacturerName(strip.getTest().getManufactureID()), strip.getTest(), LIHelperBtTests.getSubTest(strip.getTest(), strip.getSubTest()));
			
			String result = ActivatorBt.getDefault().getPreferenceStore().getString(prefName);
			
			// An empty string from the store means nothing was saved under that key.
			if (result.isEmpty()) {
				result = LIHelperBtTests.getDefaultResult(LIHelperBtTests.getSubTest(strip.getTest(), strip.getSubTest()));
			}
			
			// Returning the matching type's own label means a stored label that no result type
			// carries gives an empty string rather than the stored text.
			for (int i = 0; i < LIHelperBtTests.getSubTest(strip.getTest(), strip.getSubTest()).getResulttypes().size(); i++) {
				if (LIHelperBtTests.getSubTest(strip.getTest(), strip.getSubTest()).getResulttypes().get(i).getLabel().equals(result)) {
					return LIHelperBtTests.getSubTest(strip.getTest(), strip.getSubTest()).getResulttypes().get(i).getLabel();
				}
			}
		}
		
		return new String();
	}
	
	/**
	 * Performs the same lookup as getResultLabelAt for a strip passed in directly, so the patient
	 * table can use strips that are not part of strips.
	 */
	private String getResultLabel(AreaBtStrip strip) {
		if (strip != null && strip.getTest() != null && strip.getSubTest() != null) {
			final String prefName = DetailedStripsPreferencePage.buildPreferenceKey(LIHelperBtTests.getManufacturerName(strip.getTest().getManufactureID()), strip.getTest(), LIHelperBtTests.getSubTest(strip.getTest(), strip.getSubTest()));
			
			String result = ActivatorBt.getDefault().getPreferenceStore().getString(prefName);
			
			if (result.isEmpty()) {
				result = LIHelperBtTests.getDefaultResult(LIHelperBtTests.getSubTest(strip.getTest(), strip.getSubTest()));
			}
			
			for (int i = 0; i < LIHelperBtTests.getSubTest(strip.getTest(), strip.getSubTest()).getResulttypes().size(); i++) {
				if (LIHelperBtTests.getSubTest(strip.getTest(), strip.getSubTest()).getResulttypes().get(i).getLabel().equals(result)) {
					return LIHelperBtTests.getSubTest(strip.getTest(), strip.getSubTest()).getResulttypes().get(i).getLabel();
				}
			}
		}
		
		return new String();
	}
	
	/**
	 * Analysis and cutoff strips held directly by a ProjectBt and having a test get short label, a
	 * space, the sub test, a lookup entry and the formatted creation date of the project; any
	 * other strip gets the DialogBtStripDetailed_15 text.
	 */
	private String getStripTitle(int index) {			
		String result = new String();
		
		if (strips != null && strips.get(index) instanceof AreaBtStripAnalysis
				&& strips.get(index).eContainer() instanceof ProjectBt
				&& strips.get(index).getTest() != null) {			
			
			result = strips.get(index).getTest().getShortLabel() + " " + strips.get(index).getSubTest() + lookupStrings[2] + dateFormat.format(((ProjectBt) strips.get(index).eContainer()).getDateCreate());
		} else if (strips != null && strips.get(index) instanceof AreaBtStripCutoff
				&& strips.get(index).eContainer() instanceof ProjectBt
				&& strips.get(index).getTest() != null) {
			
			result = strips.get(index).getTest().getShortLabel() + " " + strips.get(index).getSubTest() + lookupStrings[2] + dateFormat.format(((ProjectBt) strips.get(index).eContainer()).getDateCreate());
		}
		
		// An empty result means neither branch matched.
		if (result.equals(new String()))
			return Messages.DialogBtStripDetailed_15;
		
		return result;
	}
	
	@Override
	public boolean close() {
		// Flushing before the disconnect writes the session's pending changes; refreshControls
		// then commits spinner edits of the visible tab before the widgets go away.
		session.flush();
		session.disconnect();
		
		refreshControls(null);
		
		return super.close();
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		
		shell.setText(Messages.DialogBtStripDetailed_12);
	}

	/**
	 * Applies the pending edits to the strips shown, moves to the neighbouring row of the active table,
	 * wrapping around at both ends, and updates the dialog content for the strips of that row.
	 * 
	 * @param direction - the row offset, -1 or 1
	 */
	private void moveToStrip(int direction) {
		// Commits pending cutoff edits while strips still holds the strips they were made for.
		refreshControls(null);
		
		PersistentNatTable table = findActiveNattable();
		
		// findRowIndex falls back to 0 when the row is not found, so the move then starts from the
		// first row. With 5 rows: from row 0 with -1 the value is -1 and wraps to 4; from row 4
		// with 1 it is 5 and wraps to 0.
		int newRowSelection = findRowIndex(table, strips) + direction;
		if (newRowSelection < 0) {
			newRowSelection = table.getStrips().size() - 1;
		} 
		if (newRowSelection >= table.getStrips().size()) {
			newRowSelection = 0;
		}
		
		final int oldStripsSize = strips.size();
		// Removes from the list being left the entries past the table's column count (one for a
		// table without column names) before the next row's list replaces it.
		strips.removeAll(strips.subList(table instanceof ColumnNamesProvider ? ((ColumnNamesProvider) table).getColumnNames().size() : 1, strips.size()));
		strips = collectStripsForRow(newRowSelection, table);
		
		// The page is rebuilt only when the number of strips changes, because the panels size
		// their widget arrays once; with the same count update reuses the existing widgets.
		if (oldStripsSize != strips.size()) {
			buildTabPage(strips.size(), tabFolder.getSelectionIndex());
		}
		
		updateControls(null);
	}
	
	/**
	 * For a DetailedStripTable the row is found by the first strip, compared by identity; for a
	 * DetailedTestTable by the whole strip list, compared with equals; any other table, or no
	 * match, gives 0.
	 */
	private int findRowIndex(PersistentNatTable table, List<AreaBtStrip> strips2) {
		if (table instanceof DetailedStripTable) {
			return indexOfStrip(table.getStrips(), strips2.get(0));
		} else if (table instanceof DetailedTestTable) {
			SortedList list = ((DetailedTestTable) table).getRowList();
			for (int i = 0; i < list.size(); i++) {
				if (((StripList) list.get(i)).equals(strips2)) {
					return i;
				}
			}
		}
		
		return 0;
	}

	/**
	 * Identity search; 0, not -1, when the strip is absent, so callers cannot tell "first row"
	 * from "not found".
	 */
	private int indexOfStrip(List<? extends Object> list, AreaBtStrip areaBtStrip) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == areaBtStrip) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Takes the first row of the active table, which is null while there is no active table.
	 */
	private void reloadStrips() {
		strips = collectStripsForRow(0, findActiveNattable());
	}

	/**
	 * Matches the label stored on the selected tab against each table's label, so the first table
	 * with that label wins; null before the tab folder exists or when the last editor is not a
	 * BtMultipageEditor.
	 */
	private PersistentNatTable findActiveNattable() {
		PersistentNatTable table = null;
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		
		if (tabFolder != null && lastEditor instanceof BtMultipageEditor) {
			final CTabItem selection = tabFolder.getSelection();
			
			for (PersistentNatTable curNatTable : ((BtMultipageEditor) lastEditor).getAlreadyCreatedNattables()) {
				if (curNatTable.getLabel2().equals(selection.getData(lookupStrings[1]))) {
					table = curNatTable;
					break;
				}
			}
		}
		
		return table;	
	}
	
	/**
	 * Calls the {@link Refreshable#update()} method on all {@link Refreshable}s below <code>controls</code> in the widget hierarchy.
	 * If <code>controls</code> is <code>null</code> all controls in the current tab are considered.
	 * 
	 * @param controls - the controls to update
	 */
	private void updateControls(Control[] controls) {
		// The selected tab's control is its two-column page, whose children include the
		// StackLayout composite, so the recursion reaches the panels of its current top page.
		Control[] theControls = ((Composite) tabFolder.getSelection().getControl()).getChildren();
		
		if (controls != null) {
			theControls = controls;
		}
		
		for (Control curControl : theControls) {
			if (curControl instanceof Refreshable) {
				((Refreshable) curControl).update();
			} else if (curControl instanceof Composite) {
				updateControls(((Composite) curControl).getChildren());
			}
		}
	}
	
	/**
	 * Calls the {@link Refreshable#refresh()} method on all {@link Refreshable}s below <code>controls</code> in the widget hierarchy.
	 * If <code>controls</code> is <code>null</code> all controls in the current tab are considered.
	 * 
	 * @param controls - the controls to update
	 */
	private void refreshControls(Control[] controls) {
		// Called before strips changes, so the edits land on the strips they were made for; the
		// walk matches updateControls.
		Control[] theControls = ((Composite) tabFolder.getSelection().getControl()).getChildren();
		
		if (controls != null) {
			theControls = controls;
		}
		
		for (Control curControl : theControls) {
			if (curControl instanceof Refreshable) {
				((Refreshable) curControl).refresh();
			} else if (curControl instanceof Composite) {
				refreshControls(((Composite) curControl).getChildren());
			}
		}
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Each move commits, reloads and refreshes the widgets; with allowDuplicates set, Next is
		// followed by a move back, so both run in turn.
		if (buttonId == IDialogConstants.NEXT_ID) {
			moveToStrip(1);
			
			if (BtFileListDialog.allowDuplicates) {
				moveToStrip(-1);
			}
		} else if (buttonId == IDialogConstants.BACK_ID) {
			moveToStrip(-1);
		}
		// The id is passed on to the base class in every case, which handles the Close button
		// created with OK_ID.
		super.buttonPressed(buttonId);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Close is created with OK_ID, so pressing it goes through the base class's OK handling.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
		
		createButton(parent, IDialogConstants.BACK_ID, IDialogConstants.BACK_LABEL, true);
		createButton(parent, IDialogConstants.NEXT_ID, IDialogConstants.NEXT_LABEL, true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
				
		// Tabs sit below the pages.
		tabFolder = new CTabFolder(parent, SWT.BOTTOM);
		tabFolder.setLayout(new GridLayout());
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		
		if (lastEditor instanceof BtMultipageEditor) {
			List<PersistentNatTable> alreadyCreatedNattables = ((BtMultipageEditor) lastEditor).getAlreadyCreatedNattables();
			
			// Sized to the number of tables before the loop, because createTabContent fills its
			// slot by tab index.
			tabComposites = new Composite[alreadyCreatedNattables.size()];
			
			for (int i = 0; i < alreadyCreatedNattables.size(); i++) {
				final PersistentNatTable curNatTable = alreadyCreatedNattables.get(i);
				
				CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
				tabItem.setFont(headerFont);
				tabItem.setText(curNatTable.getLabel2());
				// The label stored under this lookup key is what findActiveNattable compares
				// against.
				tabItem.setData(lookupStrings[1], curNatTable.getLabel2());
				tabItem.setToolTipText(curNatTable.getLabel2());
				// Strips per page: the column count for a ColumnNamesProvider table, otherwise
				// one.
				tabItem.setControl(createTabContent(curNatTable, tabFolder, (curNatTable instanceof ColumnNamesProvider ? ((ColumnNamesProvider) curNatTable).getColumnNames().size() : 1), tabItem, i));
			}
			
			// Opens on the tab of the editor's active table.
			tabFolder.setSelection(((BtMultipageEditor) lastEditor).getAlreadyCreatedNattables().indexOf(((BtMultipageEditor) lastEditor).getActiveTable()));
		}
		
		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// the edits of the tab left go to the strips it showed
				refreshControls(tabComposites);
				
				// The newly selected table starts at its first row.
				reloadStrips();
				
				// Rebuilt because the new table may hold a different number of strips per row.
				buildTabPage(strips.size(), tabFolder.getSelectionIndex());
				
				updateControls(null);
			}
		});
		
		// The clicked row replaces the first-row choice; getRowIndexByPosition turns the visible
		// position into the row index that the table lists use. Without such data strips keeps the
		// value set in the constructor.
		if (mouseEvent.data instanceof NatEventData) {
			strips = getStripsForRow(((NatEventData) mouseEvent.data).getRowPosition(), ((NatEventData) mouseEvent.data).getNatTable());
		}
		
		// Fills the widgets of the selected tab from the strips just chosen.
		updateControls(null);

		return tabFolder;
	}

	private List<AreaBtStrip> getStripsForRow(int rowPosition, NatTable natTable) {		
		final int index = natTable.getRowIndexByPosition(rowPosition);
		
		return collectStripsForRow(index, natTable);
	}

	/**
	 * Gives a new one-element list for a DetailedStripTable and the row's own StripList for a
	 * DetailedTestTable; null for a row past the end or for any other kind of table, including
	 * null.
	 */
	private List<AreaBtStrip> collectStripsForRow(int i, NatTable natTable) {
		if (natTable instanceof DetailedStripTable) {
			SortedList strips2 = ((DetailedStripTable) natTable).getStrips2();
			if (strips2.size() > i) {
				List<AreaBtStrip> result = new ArrayList<AreaBtStrip>();
				result.add((AreaBtStrip) strips2.get(i));
				return result;
			}			
		} else if (natTable instanceof DetailedTestTable) {
			SortedList list = ((DetailedTestTable) natTable).getRowList();
			if (list.size() > i) {
				StripList<?> strips2 = (StripList<?>) list.get(i);
				List<String> columnNames = ((DetailedTestTable) natTable).getColumnNames();
				
				// fill the gaps of missing sub tests with the placeholder strip
				if (columnNames.size() != strips2.size()) {
					for (int j = 0; j < columnNames.size(); j++) {
						try {
							if (!strips2.get(j).getSubTest().equals(columnNames.get(j))) {
								strips2.add(j, patientTemplate);
							}
						} catch (Exception e) {
							strips2.add(j, patientTemplate);
						}
					}
				}
				return strips2;
			}
		}
		return null;
	}
	
	/**
	 * A strip without an image gets a blank 20 by 20 colour image, so the painters always have an
	 * image to measure and crop.
	 */
	private ImagePlus createStripImage(AreaBtStrip strip) {
		ImagePlus img;
		
		if (strip.getImage() == null) {
			img = new ImagePlus(new String(), new ColorProcessor(20, 20));
		} else {
			img = LIImageBlobConverter.convertToImagePlus(strip.getImage());
		}
		
		return img;
	}
	
	private Composite createTabContent(PersistentNatTable curNatTable, Composite parent, int numRows, final CTabItem tabItem, final int tabIndex) {		
		Composite result = toolkit.createComposite(parent);
		result.setLayout(new GridLayout(2, false));
		
		tabComposites[tabIndex] = toolkit.createComposite(result);
		tabComposites[tabIndex].setLayout(new StackLayout());
		
		tabComposites[tabIndex].setLayoutData(new GridData(GridData.FILL_BOTH));			
		
		// Built with the table's column count, since at this point strips does not yet belong to
		// this table.
		buildTabPage(curNatTable instanceof ColumnNamesProvider ? ((ColumnNamesProvider) curNatTable).getColumnNames().size() : 1, tabIndex);
		
		return result;
	}
	
	/**
	 * Places a new page with charts and detail panel on top of the tab's stack and disposes the
	 * page it replaces, so each tab holds one page; the int argument is the number of strip
	 * columns to lay out.
	 */
	private void buildTabPage(int curNatTable, int tabIndex) {
		Composite curTabPage = toolkit.createComposite(tabComposites[tabIndex]);
		curTabPage.setLayoutData(new GridData(GridData.FILL_BOTH));
		curTabPage.setLayout(new GridLayout(2, false));
		
		new StripChartsComposite(curTabPage, curNatTable);
		new StripDetailPanel(curTabPage, curNatTable);
		
		curTabPage.layout();
		
		// Disposing the previous top page frees its widgets and painters; ChartRefresher checks
		// isDisposed because of this.
		if (((StackLayout) tabComposites[tabIndex].getLayout()).topControl != null) {
			((StackLayout) tabComposites[tabIndex].getLayout()).topControl.dispose();
		}
		
		((StackLayout) tabComposites[tabIndex].getLayout()).topControl = curTabPage;
		tabComposites[tabIndex].layout();
	}
	
	@Override
	protected String getDialogKey() {
		// A fixed lookup entry identifies this dialog to the base class.
		return lookupStrings[10];
	}
	
	/**
	 * Creates the chart for a strip.
	 * 
	 * @param strip - the strip for which to create a chart
	 * @return the strips' chart
	 */
	public static JFreeChart createStripChart(AreaBtStrip strip) {
		
		// Horizontal bars put band positions on the domain axis and intensities on the range axis;
		// no legend, tooltips on, no URLs.
		JFreeChart chart = ChartFactory.createXYBarChart(null, new String(), false, new String(), createIntervalDataset(strip), PlotOrientation.HORIZONTAL, false, true, false);
		
		XYPlot plot = chart.getXYPlot();
		
		// The renderer and label generator receive the strip, so the colour and label of each bar
		// can depend on it.
		StripBarRenderer renderer = new StripBarRenderer(strip);
		// Item labels sit outside the end of each bar, anchored at the left of their baseline.
		renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE4, TextAnchor.BASELINE_LEFT));					
		renderer.setShadowVisible(false);
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBaseItemLabelGenerator(new StripItemLabelGenerator(strip));
		
		plot.setRenderer(0, renderer);
				
		ValueAxis rangeAxis = plot.getRangeAxis();
		// Keeps 15 percent headroom above the highest intensity for the outside item labels.
		rangeAxis.setUpperMargin(.15);
		rangeAxis.setLabel(Messages.DialogBtStripDetailed_14);
		rangeAxis.setPositiveArrowVisible(true);
		
		// The second range axis copies the first one's upper bound, read after the dataset has set
		// it, so both show the same scale.
		ValueAxis rangeAxis2 = new NumberAxis();
		rangeAxis2.setUpperMargin(.15);
		rangeAxis2.setPositiveArrowVisible(true);
		rangeAxis2.setUpperBound(rangeAxis.getUpperBound());
		
		plot.setRangeAxis(1, rangeAxis2);

		ValueAxis domainAxis = plot.getDomainAxis();		
		domainAxis.setUpperMargin(0);
		// Fixed at 0 to 100 with no margins because createIntervalDataset gives positions in
		// percent of the strip; inverted so that 0 lies at the top, and hidden since the colour
		// canvas marks the positions instead.
		domainAxis.setUpperBound(100);
		domainAxis.setLowerBound(0);
		domainAxis.setLowerMargin(0);
		domainAxis.setInverted(true);
		domainAxis.setVisible(false);
		
		// The cast expects the factory's current theme to be a StandardChartTheme; switching
		// shadows off changes that shared theme for every later chart too, and it is then applied
		// to this one.
		StandardChartTheme std = (StandardChartTheme) ChartFactory.getChartTheme();
		std.setShadowVisible(false);
		ChartFactory.setChartTheme(std);
		ChartFactory.getChartTheme().apply(chart);
		
		return chart;		
	}
	
	private static IntervalXYDataset createIntervalDataset(AreaBtStrip strip) {
		XYSeries series = new XYSeries(lookupStrings[0]);				

		final Positioning positioning = LIHelperBtStrips.getPositioning(strip);
		for (AreaBtBand curBand : strip.getBands()) {
			// Relative Rf values are fractions: Rf 0.35 becomes 35 percent.
			if (positioning == Positioning.RELATIVE) {
				series.add(curBand.getRf() * 100d, curBand.getIntensity());
			} else {
				// Absolute Rf is divided by the distance from the first coordinate of the Rf zero
				// marker to the strip end: Rf 120, length 500 and marker z 100 give 120 / 400 *
				// 100 = 30.
				series.add((curBand.getRf() / (strip.getLength() - strip.getRfZeroMarker().getCoordinates().get(0).getZ())) * 100d, curBand.getIntensity());
			}
		}
		
		return new XYSeriesCollection(series);		
	}
	
	/**
	 * Orders bands by ascending Rf through Double.compare, which ranks NaN above every number.
	 */
	class BandRfComparator implements Comparator<AreaBtBand> {
		
		@Override
		public int compare(AreaBtBand band1, AreaBtBand band2) {
			return Double.compare(band1.getRf(), band2.getRf());
		}
	}
	
	/**
	 * A JFace tooltip that opens automatically and whose content is one label with text; setText2
	 * has to run before it opens, because the label reads text only when the content is built.
	 */
	class TextToolTip extends ToolTip {
		
		private String text;

		public TextToolTip(Control control) {
			// Style 0 and manualActivation false.
			super(control, 0, false);
		}

		@Override
		protected Composite createToolTipContentArea(Event event, Composite parent) {
			Composite result = new Composite(parent, SWT.NONE);
			result.setLayout(new FillLayout());
			
			Label toolTipLabel = new Label(result, SWT.NONE);
			toolTipLabel.setText(text);
			
			return result;
		}

		public String getText() {
			return text;
		}

		public void setText2(String text) {
			this.text = text;
		}		
	}
	
	/**
	 * Lower part of a page: patient data and the table of matching strips span all columns, then
	 * one group per strip holds image, charge, sample, type, cutoff spinner, result combo and
	 * comment; spinner values wait in cutoffValues until refresh.
	 */
	class StripDetailPanel extends Composite implements Refreshable {
		
		private Composite patientInfoComposite;
		private Label idLabel;
		private Label nameLabel;
		private Label surnameLabel;
		private Label birthdayLabel;
		private TableViewer patientTable;
		
		private final Group[] stripGroups;
		private final Composite[] rowComposites;
		private final Label[] chargeLabels;
		private final Label[] sampleLabels;
		private final Label[] imageLabels;
		private final Label[] typeLabels;
		private final Spinner[] cutoffSpinners;
		
		/**
		 * One entry per strip; Integer.MIN_VALUE marks a spinner not changed since the last reset.
		 */
		int[] cutoffValues;
		/**
		 * update resets the spinner of every index other than this one from the model.
		 */
		int lastSelectedIndex = -1;
		
		private final Group[] comboGroups;
		private final Label[] resultLabels;
		private final Group[] resultGroups;
		private final Text[] commentTexts;
		private final Combo[] resultCombos;
		
		/**
		 * One index for all strips of the panel: choosing a result in any combo selects the same
		 * position in every combo at the next update.
		 */
		int selectedResultIndex = 0;
		
		/**
		 * The panel's own constants, hiding the outer array of the same name inside this panel;
		 * the label provider again has its own.
		 */
		private static final String[] lookupStrings = decodeAll(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" },
				new int[] { 109, 112, 8, 122, 107 });

		public StripDetailPanel(final Composite parent, int numStrips) {
			super(parent, SWT.NONE);
			
			// The grid's column count comes from the argument, while the arrays below are sized
			// from strips when it is non-null.
			setLayout(new GridLayout(numStrips, true));
			setLayoutData(new GridData(GridData.FILL_BOTH));
			setBackground(ColorConstants.white);
			
			if (strips != null) {
				numStrips = strips.size();
			}
			
			final GridData stripGridData = new GridData(GridData.FILL_BOTH);
			stripGroups = new Group[numStrips];
			rowComposites = new Composite[numStrips];
			chargeLabels = new Label[numStrips];
			sampleLabels = new Label[numStrips];
			imageLabels = new Label[numStrips];
			typeLabels = new Label[numStrips];
			cutoffSpinners = new Spinner[numStrips];
			resetCutoffValues(numStrips);
			comboGroups = new Group[numStrips];
			resultLabels = new Label[numStrips];
			resultGroups = new Group[numStrips];
			commentTexts = new Text[numStrips];
			resultCombos = new Combo[numStrips];
			
			final Group patientInfoGroup = new Group(this, SWT.NONE);
			patientInfoGroup.setLayout(new GridLayout());
			
			final GridData patientInfoGridData = new GridData(GridData.FILL_HORIZONTAL);
			// Spans every strip column.
			patientInfoGridData.horizontalSpan = numStrips;
			patientInfoGroup.setLayoutData(patientInfoGridData);
			patientInfoGroup.setText(Messages.DialogBtStripDetailed_16);
			patientInfoGroup.setBackground(ColorConstants.white);
			patientInfoGroup.setFont(bannerFont);
			
			createPatientInfo(patientInfoGroup);
			
			final Group patientTableGroup = new Group(this, SWT.NONE);
			patientTableGroup.setLayout(new GridLayout());
			
			final GridData patientTableGridData = new GridData(GridData.FILL_HORIZONTAL);
			patientTableGridData.horizontalSpan = numStrips;
			// The table area is held to 150 pixels high.
			patientTableGridData.heightHint = 150;
			patientTableGroup.setLayoutData(patientTableGridData);
			patientTableGroup.setText(Messages.DialogBtStripDetailed_5);
			patientTableGroup.setBackground(ColorConstants.white);
			patientTableGroup.setFont(bannerFont);
			
			createPatientTable(patientTableGroup);
			
			// One list of texts, shared by the drop-down of every strip.
			final List<String> resultList = loadList();
			
			for (int i = 0; i < numStrips; i++) {
				stripGroups[i] = new Group(this, SWT.NONE);
				stripGroups[i].setLayout(new GridLayout());
				stripGroups[i].setLayoutData(stripGridData);
				stripGroups[i].setFont(bannerFont);
				stripGroups[i].setBackground(ColorConstants.white);
				
				// Creation order is display order in the group: image and labels, result combo,
				// then comment.
				createStripGroup(i, stripGroups[i]);
				createControlGroup(i, stripGroups[i]);
				createResultControls(i, stripGroups[i], resultList);

			}	
		}
		
		/**
		 * Checkbox table of the strips found by findMatchingPatients, with three columns filled by
		 * PatientTableLabelProvider.
		 */
		private void createPatientTable(Composite group) {
			final GridData gridData = new GridData(GridData.FILL_BOTH);
			
			patientTable = new TableViewer(group, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.CHECK);
			patientTable.getTable().setLayoutData(gridData);
			
			patientTable.getTable().setHeaderVisible(true);
			patientTable.getTable().setLinesVisible(true);
			
			addColumn(Messages.DialogBtStripDetailed_19, patientTable, 120);
			addColumn(Messages.DialogBtStripDetailed_20, patientTable, 200);
			addColumn(Messages.DialogBtStripDetailed_21, patientTable, 200);
			
			patientTable.setContentProvider(new StripTableContentProvider());
			patientTable.setLabelProvider(new PatientTableLabelProvider());
			
			patientTable.getTable().addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// With no selection getFirstElement gives null and the instanceof test below
					// skips the update.
					AreaBtStripPatient selectedStrip = (AreaBtStripPatient) ((IStructuredSelection) patientTable.getSelection()).getFirstElement();
					
					if (selectedStrip instanceof AreaBtStripPatient) {
						// The labels show the selected row's patient without changing strips; the
						// next update shows the row's own patient again.
						Patient selectedPatient = selectedStrip.getPatient();
						
						if (selectedStrip != null && selectedStrip.getId() != null) {
							idLabel.setText(selectedPatient.getId());
						} else {
							idLabel.setText(Messages.DialogBtStripDetailed_13);
						}
						idLabel.pack();
						
						if (selectedPatient != null && selectedPatient.getName() != null) {
							nameLabel.setText(selectedPatient.getName());
						} else {
							nameLabel.setText(Messages.DialogBtStripDetailed_13);
						}
						nameLabel.pack();
						
						if (selectedPatient != null && selectedPatient.getSurName() != null) {
							surnameLabel.setText(selectedPatient.getSurName());
						} else {
							surnameLabel.setText(Messages.DialogBtStripDetailed_13);
						}
						surnameLabel.pack();
						
						if (selectedPatient != null && selectedPatient.getBirthday() != null) {
							birthdayLabel.setText(selectedPatient.getBirthday());
						} else {
							birthdayLabel.setText(Messages.DialogBtStripDetailed_13);
						}
						birthdayLabel.pack();						
					}
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);					
				}
			});
		}
		
		/**
		 * A width of -1 means the default 200, and allowDuplicates forces 200 for every column.
		 */
		private void addColumn(String text, TableViewer tableViewer, int width) {
			TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
			if (width != -1) {
				column.getColumn().setWidth(width);
				if (BtFileListDialog.allowDuplicates) {
					column.getColumn().setWidth(200);
				}
			} else {
				column.getColumn().setWidth(200);
			}
			column.getColumn().setResizable(true);
			column.getColumn().setText(text);
		}
		
		/**
		 * Searches only for the patient of the first strip, and only when that strip is an
		 * AreaBtStripPatient with a patient.
		 */
		private List<AreaBtStripPatient> findMatchingPatients() {		
			Patient patient = null;
			if (strips != null && strips.size() > 0 && strips.get(0) instanceof AreaBtStripPatient) {
				patient = ((AreaBtStripPatient) strips.get(0)).getPatient();
			}
			
			if (patient != null) {
				// Each enabled criterion with a non-empty patient value adds one condition.
				StringBuffer filterExpression = new StringBuffer();
				
				if (searchById && patient != null && patient.getId() != null && !patient.getId().isEmpty()) {
					appendCondition(filterExpression, lookupStrings[2]);
				}
				if (searchByName && patient != null && patient.getName() != null && !patient.getName().isEmpty()) {
					appendCondition(filterExpression, lookupStrings[8]);
				}
				if (searchBySurname && patient != null && patient.getSurName() != null && !patient.getSurName().isEmpty()) {
					appendCondition(filterExpression, lookupStrings[7]);
				}
				if (searchByBirthday && patient != null && patient.getBirthday() != null && !patient.getBirthday().isEmpty()) {
					appendCondition(filterExpression, lookupStrings[0]);
				}
				
				if (!filterExpression.toString().equals(new String())) {
					// All five parameters are passed whatever conditions were added: the patient's
					// id, name, surname and birthday and the first strip's sample.
					List<AreaBtStripPatient> result =  LIAbstractPersistenceUtility.getRows(session, lookupStrings[5],
							filterExpression.toString(),
							new String[] {lookupStrings[1], lookupStrings[9], lookupStrings[6], lookupStrings[3], lookupStrings[4] },
							new Object[] {patient.getId(), patient.getName(), patient.getSurName(), patient.getBirthday(), ((AreaBtStripPatient) strips.get(0)).getSample() }
					);
					
					// Drops the strips shown in this row (the column count, or one) so that the
					// table lists only other strips.
					result.removeAll(strips.subList(0, findActiveNattable() instanceof ColumnNamesProvider ? ((ColumnNamesProvider) findActiveNattable()).getColumnNames().size() : 1));
					
					return result;
				}
			}
			
			// null when there is no patient or no criterion applies.
			return null;
		}
		
		/**
		 * Puts the separator entry only between conditions: two keys give first key, separator,
		 * second key.
		 */
		private void appendCondition(StringBuffer condition, String key) {
			if (condition.length() != 0) {
				condition.append(lookupStrings[10]);
			}
			
			condition.append(key);
		}
		
		
		
		private void createResultControls(final int index, Composite composite, final List<String> resultList) {			
			resultGroups[index] = new Group(composite, SWT.NONE);			
			
			final GridData resultGridData = new GridData(GridData.FILL_BOTH);
			resultGroups[index].setLayoutData(resultGridData);
			resultGroups[index].setFont(bannerFont);
			resultGroups[index].setBackground(ColorConstants.white);
			resultGroups[index].setText(Messages.DialogBtStripDetailed_0);
			resultGroups[index].setLayout(new GridLayout(1, false));
			
			commentTexts[index] = new Text(resultGroups[index], SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
			commentTexts[index].setLayoutData(resultGridData);
			// Read-only projects disable editing; the same check disables the toolbar below.
			commentTexts[index].setEnabled(!LIRightManager.getInstance().isProjectReadOnly());
			
			commentTexts[index].addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent event) {					
					// Goes through CommandExecutor with a SetCommentCommand for the strip at this
					// column, even when the text is unchanged, and then updates the editor's
					// status line.
					ILIEditor lastEditor = LIEditorUtil.getLastEditor();
					if (lastEditor instanceof BtMultipageEditor && strips != null) {
						CommandExecutor.execute(new SetCommentCommand(commentTexts[index].getText(), strips.get(index)));
						((BtMultipageEditor) lastEditor).updateStatusline();
					}
				}
				
				@Override
				public void focusGained(FocusEvent event) {}
			});
			
			final ToolBar resultToolBar = new ToolBar(resultGroups[index], SWT.NONE);
			resultToolBar.setEnabled(!LIRightManager.getInstance().isProjectReadOnly());
			resultToolBar.setBackground(ColorConstants.white);
			
			final ToolItem resultToolItem = new ToolItem(resultToolBar, SWT.DROP_DOWN);
			
			final ItemSelectionListener selectionListener = new ItemSelectionListener(resultToolItem) {
				
				@Override
				public void handleSelection(SelectionEvent event) {
					// a text of the list is added to the comment, which is stored when the comment field loses the focus
					if (event.widget instanceof Item && !((Item) event.widget).getText().equals(Messages.DialogBtStripDetailed_17)) {
						commentTexts[index].setText(commentTexts[index].getText() + ((Item) event.widget).getText());
						// Focusing the field lets the later focus loss store the appended text.
						commentTexts[index].setFocus();
					}
				}
				
				@Override
				public void selectIndex(int index) {
				}
			};
			selectionListener.setItems(resultList.toArray(new String[0]));
			
			// The tool item shows the first text of the list, if there is one.
			if (resultList.size() > 0) {
				resultToolItem.setText(resultList.get(0));
			}
			
			resultToolItem.addSelectionListener(selectionListener);
		}
		
		private void createControlGroup(final int numStrip, Composite stripGroup) {
			comboGroups[numStrip] = new Group(stripGroup, SWT.NONE);
			comboGroups[numStrip].setLayout(new GridLayout(2, false));
			comboGroups[numStrip].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			comboGroups[numStrip].setBackground(ColorConstants.white);
			comboGroups[numStrip].setText(Messages.DialogBtStripDetailed_1);
			comboGroups[numStrip].setFont(bannerFont);
			
			toolkit.createLabel(comboGroups[numStrip], Messages.DialogBtStripDetailed_2);
			
			resultCombos[numStrip] = new Combo(comboGroups[numStrip], SWT.NONE);
			resultCombos[numStrip].setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			resultCombos[numStrip].addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
			
					// Stored on the panel, so it applies to every strip column, not only this one.
					selectedResultIndex = resultCombos[numStrip].getSelectionIndex();
						
					updateResultLabel(numStrip);
					
					// Rereads all strips into the widgets, which makes every combo select the new
					// index.
					updateControls(null);
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);					
				}
			});
			
			final GridData gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 2;
			resultLabels[numStrip] = new Label(comboGroups[numStrip], SWT.NONE);
			resultLabels[numStrip].setBackground(ColorConstants.white);
			resultLabels[numStrip].setLayoutData(gridData);
		}

		private void createStripGroup(final int numStrip, Composite stripGroup) {
			rowComposites[numStrip] = toolkit.createComposite(stripGroup);			
			final GridData rowGridData = new GridData(GridData.FILL_HORIZONTAL);
			rowComposites[numStrip].setLayoutData(rowGridData);
			rowComposites[numStrip].setLayout(new GridLayout(2, false));
			imageLabels[numStrip] = new Label(rowComposites[numStrip], SWT.NONE);
			// rowGridData is shared by the row composite and the image label, so this span of two
			// applies to both.
			rowGridData.horizontalSpan = 2;
			imageLabels[numStrip].setLayoutData(rowGridData);
			imageLabels[numStrip].setBackground(ColorConstants.white);
			imageLabels[numStrip].addPaintListener(new StripImagePainter(numStrip));
			
			toolkit.createLabel(rowComposites[numStrip], Messages.DialogBtStripDetailed_6);
			chargeLabels[numStrip] = toolkit.createLabel(rowComposites[numStrip], new String());
			toolkit.createLabel(rowComposites[numStrip], Messages.DialogBtStripDetailed_7);
			sampleLabels[numStrip] = toolkit.createLabel(rowComposites[numStrip], new String());
			toolkit.createLabel(rowComposites[numStrip], Messages.DialogBtStripDetailed_4);
			typeLabels[numStrip] = toolkit.createLabel(rowComposites[numStrip], new String());					
			
			toolkit.createLabel(rowComposites[numStrip], Messages.DialogBtStripDetailed_18);					
			cutoffSpinners[numStrip] = new Spinner(rowComposites[numStrip], SWT.BORDER);
			// Range -1000 to 1000; values leave the spinner only through cutoffValues and refresh.
			cutoffSpinners[numStrip].setMaximum(1000);
			cutoffSpinners[numStrip].setMinimum(-1000);
			
			cutoffSpinners[numStrip].addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Only records the value; nothing reaches the model until refresh.
					cutoffValues[numStrip] = cutoffSpinners[numStrip].getSelection();
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			});
		}
		
		/**
		 * Each row appears only when its preference is true; otherwise its label field stays null,
		 * which update checks before use.
		 */
		private void createPatientInfo(Composite patientInfoGroup) {
			patientInfoComposite = toolkit.createComposite(patientInfoGroup);			
			final GridData rowGridData = new GridData(GridData.FILL_HORIZONTAL);
			patientInfoComposite.setLayoutData(rowGridData);
			patientInfoComposite.setLayout(new GridLayout(2, false));
			if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(lookupStrings[13])) {
				toolkit.createLabel(patientInfoComposite, Messages.DialogBtStripDetailed_8);
				idLabel = toolkit.createLabel(patientInfoComposite, new String());
				idLabel.pack();
			}
			if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(lookupStrings[11])) {
				toolkit.createLabel(patientInfoComposite, Messages.DialogBtStripDetailed_9);
				nameLabel = toolkit.createLabel(patientInfoComposite, new String());
				nameLabel.pack();
			}
			if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(lookupStrings[12])) {
				toolkit.createLabel(patientInfoComposite, Messages.DialogBtStripDetailed_10);
				surnameLabel = toolkit.createLabel(patientInfoComposite, new String());
				surnameLabel.pack();
			}
			if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(lookupStrings[14])) {
				toolkit.createLabel(patientInfoComposite, Messages.DialogBtStripDetailed_11);
				birthdayLabel = toolkit.createLabel(patientInfoComposite, new String());
				birthdayLabel.pack();
			}
			
			patientInfoComposite.pack();
		}
		
		/**
		 * True as soon as one entry differs from the MIN_VALUE marker.
		 */
		private boolean hasCutoffChanges() {
			for (int curValue : cutoffValues) {
				if (Integer.valueOf(curValue) != Integer.MIN_VALUE) {
					return true;
				}
			}
			
			return false;
		}
		
		private void resetCutoffValues(int size) {
			cutoffValues = new int[size];
			
			// MIN_VALUE lies outside the spinner range of -1000 to 1000, so it cannot be mistaken
			// for a user value.
			Arrays.fill(cutoffValues, Integer.MIN_VALUE);
		}
		
		@Override
		public void refresh() {
			if (hasCutoffChanges()) {
				final ILIEditor lastEditor = LIEditorUtil.getLastEditor();
				
				if (lastEditor instanceof BtMultipageEditor && strips != null) {
					// The command runs in the editing domain of the last editor.
					CommandExecutor.execute(new CutoffCommand(lastEditor.getEditingDomain(), lastEditor));
					((BtMultipageEditor) lastEditor).updateStatusline();
					
					// Resetting after the command keeps the same values from being applied again
					// at the next refresh.
					resetCutoffValues(strips.size());
				}
			}
		}
		
		@Override
		public void update() {
			Patient patient = null;			

			// Runs per strip in order; the patient of the last patient strip seen carries over to
			// later non-patient strips, so the info labels end up showing the last patient found.
			for (int i = 0; i < strips.size(); i++) {
				final AreaBtStrip strip = strips.get(i);
				if (strip instanceof AreaBtStripPatient) {
					patient = ((AreaBtStripPatient) strip).getPatient();	
				}
				
				if (idLabel != null) {
					if (patient != null && patient.getId() != null) {
						idLabel.setText(patient.getId());
						
						// With allowDuplicates the DialogBtStripDetailed_13 text replaces the
						// shown value; the same rule applies to each label below.
						if (BtFileListDialog.allowDuplicates) {
							idLabel.setText(Messages.DialogBtStripDetailed_13);
						}
					} else {
						idLabel.setText(Messages.DialogBtStripDetailed_13);
					}
										
					idLabel.pack();
				}
				
				if (nameLabel != null) {
					if (patient != null && patient.getName() != null) {
						nameLabel.setText(patient.getName());
						
						if (BtFileListDialog.allowDuplicates) {
							nameLabel.setText(Messages.DialogBtStripDetailed_13);
						}
					} else {
						nameLabel.setText(Messages.DialogBtStripDetailed_13);
					}
										
					nameLabel.pack();
				}
				
				if (surnameLabel != null) {
					if (patient != null && patient.getSurName() != null) {
						surnameLabel.setText(patient.getSurName());
						
						if (BtFileListDialog.allowDuplicates) {
							surnameLabel.setText(Messages.DialogBtStripDetailed_13);
						}
					} else {
						surnameLabel.setText(Messages.DialogBtStripDetailed_13);
					}
										
					surnameLabel.pack();
				}

				stripGroups[i].setText(getStripTitle(i));
				
				if (birthdayLabel != null) {
					if (patient != null && patient.getBirthday() != null) {
						birthdayLabel.setText(patient.getBirthday());
						
						if (BtFileListDialog.allowDuplicates) {
							birthdayLabel.setText(Messages.DialogBtStripDetailed_13);
						}
					} else {
						birthdayLabel.setText(Messages.DialogBtStripDetailed_13);
					}
					
					birthdayLabel.pack();
				}
				
				patientInfoComposite.layout();
				
				if (strip != null && strip.getCharge() != null) {
					chargeLabels[i].setText(strip.getCharge());
					
					if (BtFileListDialog.allowDuplicates) {
						chargeLabels[i].setText(Messages.DialogBtStripDetailed_13);
					}
				} else {
					chargeLabels[i].setText(Messages.DialogBtStripDetailed_13);
				}
				
				chargeLabels[i].pack();
				
				if (strip != null && strip instanceof AreaBtStripPatient && ((AreaBtStripPatient) strip).getSample() != null) {
					sampleLabels[i].setText(((AreaBtStripPatient) strip).getSample());
					
					if (BtFileListDialog.allowDuplicates) {
						sampleLabels[i].setText(Messages.DialogBtStripDetailed_13);
					}
				} else {
					sampleLabels[i].setText(Messages.DialogBtStripDetailed_13);
				}
				
				sampleLabels[i].pack();
				
				// Patient strips are shown in black and any other kind in red; the texts reuse
				// column constants of DetailedStripTable.
				if (strip != null) {
					if (strip instanceof AreaBtStripPatient) {
						typeLabels[i].setForeground(ColorConstants.black);
						
						typeLabels[i].setText(DetailedStripTable.COLUMN_TEST);
					} else {
						typeLabels[i].setForeground(ColorConstants.red);
						
						if (strip instanceof AreaBtStripCutoff) {
							typeLabels[i].setText(DetailedStripTable.COLUMN_SUBTEST);
						} else if (strip instanceof AreaBtStripControl) {
							// A control strip of another control type keeps its previous text.
							if (((AreaBtStripControl) strip).getControlType() == ControlType.POSITIVE) {
								typeLabels[i].setText(DetailedStripTable.COLUMN_VARIABLE);
							} if (((AreaBtStripControl) strip).getControlType() == ControlType.NEGATIVE) {
								typeLabels[i].setText(DetailedStripTable.COLUMN_RESULT);
							}
						}
					}
					
					typeLabels[i].pack();
				}
				
				if (strip != null) {					
					// The spinner is first set to 0, then to the stored cutoff change of the
					// strip's test and sub test when both are set.
					if (i != lastSelectedIndex) {
						cutoffSpinners[i].setSelection(0);
					
						final ILIEditor lastEditor = LIEditorUtil.getLastEditor();
						if (lastEditor instanceof BtMultipageEditor) {
							// Enabled only for strips in the project's list of patient strips;
							// when the last editor is no BtMultipageEditor the enabled state stays
							// as it was.
							EList stripsPatient = ((ProjectBt) lastEditor.getProject()).getStripsPatient();
							cutoffSpinners[i].setEnabled(stripsPatient.contains(strip));						
						}
						
						if (strips.get(i).getTest() != null && strips.get(i).getSubTest() != null) {
							cutoffSpinners[i].setSelection(LIHelperBtTests.getCutoffChanges(strips.get(i).getTest(), strips.get(i).getSubTest()));
						}
						
						cutoffSpinners[i].pack();
					}					
				}
				
				// Every row composite is laid out on each pass, since label texts and sizes may
				// have changed.
				for (Composite curComposite : rowComposites) {
					curComposite.layout();
				}
				
				// Redrawing triggers StripImagePainter for this position.
				imageLabels[i].redraw();
		
				// Refilled with the strip's result type labels in result order, then set to the
				// shared index; SWT's select ignores an index past the end.
				if (strip != null && strip.getResults() != null) {
					resultCombos[i].removeAll();
					
					for (Result curResult : strip.getResults()) {
						resultCombos[i].add(curResult.getResultresulttype().getLabel());
					}
					
					resultCombos[i].select(selectedResultIndex);					
					resultCombos[i].update();
				}
							
				updateResultLabel(i);
			
				if (strip != null) {
					if (strip.getComment() != null) {
						commentTexts[i].setText(strip.getComment());
					} else {
						commentTexts[i].setText(new String());
					}
				}
				
				if (strip != null) {
					// The input is set again on each pass, but the search depends only on the
					// first strip, so every pass yields the same list.
					patientTable.setInput(findMatchingPatients());
				}
			}
			
			// Control.update then paints any outstanding paint requests at once.
			super.update();
		}

		private void updateResultLabel(int index) {
			// Shows the result string at the shared index when it lies inside the strip's results:
			// with two results, index 1 shows the second and index 2 clears the label.
			if (strips.get(index) != null && selectedResultIndex > -1 && strips.get(index).getResults().size() > 0 && selectedResultIndex < strips.get(index).getResults().size()) {
				Result selectedResult = strips.get(index).getResults().get(selectedResultIndex);
				if (selectedResult != null) {
					resultLabels[index].setText(selectedResult.getResultString());
				} else {
					resultLabels[index].setText(new String());
				}
			} else {
				resultLabels[index].setText(new String());
			}
		}
		
		/**
		 * Applies the cutoff changes set in the spinners to the cutoff bands of the strips' tests and subtests,
		 * then evaluates the editor's strips of those tests and subtests again.
		 */
		class CutoffCommand extends EmfCommandFlags {
			
			private final ILIEditor editor;
			
			public CutoffCommand(TransactionalEditingDomain domain, ILIEditor editor) {
				super(domain);
				this.editor = editor;
			}
			
			@Override
			protected void doExecute() {
				final List<AreaBtStrip> changedStrips = new ArrayList<AreaBtStrip>();
				
				// Bounded by both lengths because strips may have been replaced by a row of
				// another size since the values were recorded.
				for (int i = 0; i < cutoffValues.length && i < strips.size(); i++) {
					final AreaBtStrip strip = strips.get(i);
					
					if (cutoffValues[i] != Integer.MIN_VALUE && strip != null && strip.getTest() != null && strip.getSubTest() != null) {
						// The change is stored per test and sub test, so it affects every strip of
						// that pair, not only the one shown.
						LIHelperBtTests.setCutoffChanges(strip.getTest(), strip.getSubTest(), cutoffValues[i]);
						
						for (AreaBtStrip curStrip : ((ProjectBt) editor.getProject()).getStrips()) {
							// Tests are compared by identity and sub tests with equals; contains
							// keeps each strip once when several shown strips share a pair.
							if (curStrip.getTest() == strip.getTest() && strip.getSubTest().equals(curStrip.getSubTest()) && !changedStrips.contains(curStrip)) {
								changedStrips.add(curStrip);
							}
						}
					}
				}
				
				if (!changedStrips.isEmpty()) {
					// All affected strips are evaluated together, in one command run through
					// execute2.
					CommandExecutor.execute2(new EvaluateStripsCommand(changedStrips));
				}
			}
		}
		
		/**
		 * Turns the List input into table rows; inputChanged ticks each row whose strip is among
		 * strips and clears the others.
		 */
		class StripTableContentProvider implements IStructuredContentProvider {
			
			@Override
			public Object[] getElements(Object inputElement) {
				List allStrips = (List) inputElement;
				
				return allStrips.toArray();
			}

			@Override
			public void dispose() {}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				final TableItem[] items = ((TableViewer) viewer).getTable().getItems();
				for (final TableItem curItem : items) {
					if (curItem != null && curItem.getData() instanceof AreaBtStripPatient) {
						curItem.setChecked(strips.contains(curItem.getData()));
					}
				}
			}
		}
		
		/**
		 * Columns: 0 a date read from the database for the strip, 1 the test label and sub test, 2
		 * the result string for the result type chosen in the preferences. With allowDuplicates
		 * the cases fall through, so column 0 also gets the test and result and column 1 the
		 * result.
		 */
		class PatientTableLabelProvider implements ITableLabelProvider {
/**
 * Its own constants, hiding those of the panel inside this class.
 */
private static final String[] lookupStrings = decodeAll(new String[] { "", "", "", "", "", "" },
					new int[] { 33, 83, 85, 22, 89 });

			/**
			 * Asks the session for one attribute list with the strip as the only parameter and
			 * formats the first value with dateFormat, which accepts a Date or a Number; no value
			 * gives a fixed lookup entry.
			 */
			private String queryAttributeText(AreaBtStripPatient strip) {
				List result = LIAbstractPersistenceUtility.getAttributeList(session, lookupStrings[1], lookupStrings[0], lookupStrings[2], new String[] { lookupStrings[4] }, new Object[] { strip });
				
				if (result != null && result.size() > 0) {
					return dateFormat.format(result.get(0));
				} else {
					return lookupStrings[3];
				}
			}
			
			public void setInput(Object input) {}

			@Override
			public String getColumnText(Object element, int columnIndex) {
				String result = new String();
				
				switch (columnIndex) {
				case 0:
					result = queryAttributeText((AreaBtStripPatient) element);
					
					// Without allowDuplicates each case stops here; with it, execution continues
					// into the next case and appends to result.
					if (!BtFileListDialog.allowDuplicates) {
						break;
					}
				case 1:					
					Test test = ((AreaBtStripPatient) element).getTest();					
					if (test != null) {
						result += test.getLabel();
					}
					
					String subTest = ((AreaBtStripPatient) element).getSubTest();
					// A strip without a sub test ends the text here, also when the cases fall
					// through.
					if (subTest == null) {
						break;
					}
					result += lookupStrings[5] + subTest;
					
					if (!BtFileListDialog.allowDuplicates) {
						break;
					}
				case 2:
					List<Result> results = ((AreaBtStripPatient) element).getResults();
					String referredResult = StripDetailDialog.this.getResultLabel(((AreaBtStripPatient) element));
					for (Result curResult : results) {
						// When several results match, the last one wins, and it replaces rather
						// than appends to any text from earlier cases.
						if (curResult.getResultresulttype().getLabel().equals(referredResult)) {
							result = curResult.getResultString();
						}
					}
				}
				
				if (result.length() == 0) {
					return "";
				}
				
				return result;
			}

			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			@Override
			public void addListener(ILabelProviderListener listener) {}

			@Override
			public void dispose() {}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void removeListener(ILabelProviderListener listener) {}			
		}
	}
	
	/**
	 * Upper part of a page: one group per strip with strip image, rotated title, colour bar, bar
	 * chart and marker legend, plus a summary row for rows of more than one strip. update only
	 * redraws; the colour painters load chart data when the strip changes.
	 */
	class StripChartsComposite extends Composite implements Refreshable {
		
		private final Canvas[] titleCanvases;
		private final Canvas[] colorCanvases;
		/**
		 * Each chart's data field holds the strip it currently shows, which ColorCanvasPainter
		 * compares to decide whether to rebuild the chart.
		 */
		final ChartComposite[] charts;
		final Group[] chartGroups;
		private final Label[] titleLabels;
		private final CLabel[] markerLabels;
		
		/**
		 * One per chart, filled and shown by ChartMouseHandler.
		 */
		final TextToolTip[] tooltips;
		
		private int chartWidth;
		
		/**
		 * Shared by every marker label; spans the three columns of a chart group.
		 */
		private final GridData labelGridData = new GridData(GridData.FILL_HORIZONTAL);
		
		Group summaryGroup;
		private CLabel summaryLabel;

		public StripChartsComposite(Composite parent, int numStrips) {
			super(parent, SWT.NONE);
			
			labelGridData.horizontalSpan = 3;
			
			// A single strip gets 200 pixels, or 100 with allowDuplicates; several strips get 100
			// each.
			if (numStrips == 1) {
				chartWidth = 200;
				
				if (BtFileListDialog.allowDuplicates) {
					chartWidth = 100;
				}
			} else {
				chartWidth = 100;
			}
			
			titleCanvases = new Canvas[numStrips];
			colorCanvases = new Canvas[numStrips];
			charts = new ChartComposite[numStrips];
			titleLabels = new Label[numStrips];
			markerLabels = new CLabel[numStrips];
			chartGroups = new Group[numStrips];
			tooltips = new TextToolTip[numStrips];
			
			setLayout(new GridLayout(numStrips, true));
			setLayoutData(new GridData(GridData.FILL_VERTICAL));
			setBackground(ColorConstants.white);
			
			for (int i = 0; i < numStrips; i++) {
				createChartGroup(i);
				createCanvas(i);
				createColorCanvas(i);
				createChart(i);
				createMarkerLabel(i);
				
				tooltips[i] = new TextToolTip(charts[i]);
			}
			
			// The summary appears only for rows of more than one strip; otherwise summaryGroup
			// stays null, which update checks.
			if (numStrips > 1) {
				createSummary(numStrips);
			}
		}
		
		private void createSummary(int numStrips) {
			summaryGroup = new Group(this, SWT.NONE);
			summaryGroup.setBackground(ColorConstants.white);
			summaryGroup.setLayout(new GridLayout());
			
			final GridData summaryGridData = new GridData(GridData.FILL_HORIZONTAL);
			summaryGridData.horizontalSpan = numStrips;
			summaryGroup.setLayoutData(summaryGridData);
			
			summaryLabel = new CLabel(summaryGroup, SWT.BORDER);
			summaryLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
			summaryLabel.addPaintListener(new SummaryLabelPainter(this));
		}
		
		private void createMarkerLabel(final int index) {
			markerLabels[index] = new CLabel(chartGroups[index], SWT.BORDER);
			markerLabels[index].setLayoutData(labelGridData);
			markerLabels[index].addPaintListener(new MarkerLabelPainter(this, index));
		}
		
		/**
		 * Charts hold no editable values, so there is nothing to write back.
		 */
		@Override
		public void refresh() {}
		
		/**
		 * Only repaints; ColorCanvasPainter notices a changed strip during the repaint and loads
		 * its chart.
		 */
		@Override
		public void update() {
			for (Label curLabel : titleLabels) {
				curLabel.redraw();
			}
			
			for (Canvas curCanvas : colorCanvases) {
				curCanvas.redraw();
			}
			
			for (CLabel curLabel : markerLabels) {
				curLabel.redraw();
			}
			
			if (summaryGroup != null) {
				summaryGroup.redraw();
				summaryLabel.redraw();
			}
			
			super.update();
		}
		
		private void createChartGroup(int index) {
			chartGroups[index] = new Group(this, SWT.NONE);			
			chartGroups[index].setFont(bannerFont);
			
			// Grid of three columns: the header (span two, height 0) and title label fill the
			// first row, title canvas, colour canvas and chart the second, and the marker label
			// spanning all three the third.
			final GridData groupGridData = new GridData(GridData.BEGINNING | GridData.FILL_VERTICAL);			
			chartGroups[index].setLayoutData(groupGridData);
			chartGroups[index].setLayout(new GridLayout(3, false));
			chartGroups[index].setBackground(ColorConstants.white);
			
			Composite header = toolkit.createComposite(chartGroups[index]);			
			final GridData headerGridData = new GridData();
			headerGridData.horizontalSpan = 2;
			// Zero height keeps the header from taking vertical space; it only fills two cells of
			// the first row.
			headerGridData.heightHint = 0;
			header.setLayoutData(headerGridData);
			header.setBackground(ColorConstants.red);			
			
			titleLabels[index] = new Label(chartGroups[index], SWT.NONE);					
			// The title label paints the strip image, not text, through StripImagePainter.
			titleLabels[index].addPaintListener(new StripImagePainter(index));
			
			final GridData titleGridData = new GridData(GridData.FILL_HORIZONTAL);
			titleGridData.horizontalIndent = 13;
			titleLabels[index].setLayoutData(titleGridData);
			titleLabels[index].setBackground(ColorConstants.white);
		}
		
		private void createChart(final int index) {	
			// Created without a chart; preferred size chartWidth by 420, drawn at least chartWidth
			// by 200 and at most chartWidth by 1080, with the trailing flags turning off buffering
			// and the menu entries and turning tooltips on.
			charts[index] = new ChartComposite(chartGroups[index], SWT.NONE, null, chartWidth, 420, chartWidth, 200, chartWidth, 1080, false, false, false, false, false, true);
			
			GridData chartGridData = new GridData(GridData.BEGINNING | GridData.FILL_VERTICAL);
			chartGridData.widthHint = chartWidth;
			charts[index].setLayoutData(chartGridData);
			
			// Zoom stays off so that dragging cannot move the fixed 0 to 100 domain.
			charts[index].setDomainZoomable(false);
			charts[index].setRangeZoomable(false);
			
			charts[index].addChartMouseListener(new ChartMouseHandler(this, index));
		}
		
		/**
		 * Clears the chart's foreground range markers before adding one per step that has an
		 * interval, so repeated calls on one chart do not stack markers there.
		 */
		private void addBandMarkers(AreaBtBand fastBand, int index) {		
			Collection markers = charts[index].getChart().getXYPlot().getRangeMarkers(Layer.FOREGROUND);		
			if (markers != null) {
				// Copied to an array first so the plot's collection is not changed while it is
				// being iterated.
				final Object[] currentMarkers = markers.toArray();
				for (int i = 0; i < currentMarkers.length; i++) {
					final Object marker = currentMarkers[i];
					
					if (marker instanceof Marker) {
						charts[index].getChart().getXYPlot().removeRangeMarker((Marker) marker);
					}
				}
			}
			
			for (final Step stepStatus : fastBand.getSteps()) {
				if (stepStatus.getStepinterval() != null) {
					final double lowerValue = stepStatus.getStepinterval().getLowerBoundValue();
					final double upperValue = stepStatus.getStepinterval().getUpperBoundValue();
					
					final IntervalMarker marker = new IntervalMarker(lowerValue, upperValue);
					// With markerAlpha 0.1 the interval bands stay mostly see-through over the
					// bars.
					marker.setAlpha(markerAlpha);
					marker.setPaint(LIHelperBtBands.getColorAWT(stepStatus.getStepinterval().getColor()));
					
					charts[index].getChart().getXYPlot().addRangeMarker(marker);
					StripDetailDialog.this.markers.add(marker);				
				}
			}
		}
		
		/**
		 * Intervals come from the third band only, and only when the strip has more than two
		 * bands; the chart index is the strip's position found with indexOf.
		 */
		private void addStripMarkers(AreaBtStrip aStrip) {
			EList<AreaBtBand> bands = aStrip.getBands();
			
			if (bands != null && bands.size() > 2) {
				AreaBtBand fastBand = bands.get(2);			
				
				addBandMarkers(fastBand, strips.indexOf(aStrip));
			}
		}
		
		private void createColorCanvas(int index) {
			// NO_BACKGROUND works because ColorCanvasPainter fills the whole canvas white itself.
			colorCanvases[index] = new Canvas(chartGroups[index], SWT.NO_BACKGROUND);			
			colorCanvases[index].setBackground(ColorConstants.white);
			
			GridData canvasWidth = new GridData(GridData.BEGINNING | GridData.FILL_VERTICAL);
			canvasWidth.widthHint = 20;
			colorCanvases[index].setLayoutData(canvasWidth);
			
			colorCanvases[index].addPaintListener(new ColorCanvasPainter(this, index));
		}
	
		private void createCanvas(int index) {
			titleCanvases[index] = new Canvas(chartGroups[index], SWT.NONE);			
			GridData canvasGridData = new GridData(GridData.FILL_BOTH);	
			canvasGridData.widthHint = 80;		
			titleCanvases[index].setLayoutData(canvasGridData);
			titleCanvases[index].setBackground(ColorConstants.white);
			titleCanvases[index].addPaintListener(new TitleCanvasPainter(this, index));
		}
		
		/**
		 * Each call builds a new chart, so the markers go onto its fresh plot; called on the UI
		 * thread, syncExec runs the refresher at once.
		 */
		private void setChartData(AreaBtStrip strip, int index) {
			final JFreeChart chart = createStripChart(strip);						
			charts[index].setChart(chart);
						
			charts[index].setDomainZoomable(false);
			charts[index].setRangeZoomable(false);
			
			addStripMarkers(strips.get(index));
			
			Display.getCurrent().syncExec(new ChartRefresher(this, index));
		}
	}
	
	/**
	 * Walked by updateControls and refreshControls, which stop at the first Refreshable on each
	 * branch, so a Refreshable nested inside another is never reached.
	 */
	interface Refreshable {

		/**
		 * updates all relevant view elements like labels and text fields
		 */
		void update();
		
		/**
		 * Applies all changes or requests from the view elements to the backing data model representation.
		 */
		void refresh();
	}
	
	/**
	 * Paints the part of the strip image left of the Rf zero marker, shrunk to fit; nothing is
	 * drawn when there is no marker or the crop is empty.
	 */
	class StripImagePainter implements PaintListener {
		
		private final int stripIndex;
		
		public StripImagePainter(int stripIndex) {
			this.stripIndex = stripIndex;
		}
		
		@Override
		public void paintControl(PaintEvent e) {
			ImagePlus img = createStripImage(strips.get(stripIndex));
			
			if (strips.get(stripIndex).getRfZeroMarker() != null) {
				// scale is the marker's z over the image width, so the crop is about z pixels
				// wide: z 300 on a 1000 pixel image gives 0.3 and a 300 pixel crop.
				final double scale = (double) strips.get(stripIndex).getRfZeroMarker().getCoordinates().get(0).getZ() / img.getWidth();
				final ImageProcessor processor = img.getProcessor();				
				processor.setRoi(0, 0, (int) (processor.getWidth() * scale), processor.getHeight());
				
				final ImageProcessor tmp = processor.crop();
						
				if (tmp.getWidth() > 0 && tmp.getHeight() > 0) {
					final org.eclipse.swt.graphics.Image swtImg = LISwtAwtBridge
							.convertAWT_SWT(new ImagePlus("", tmp).getImage());

					// Only a larger image is scaled, by the smaller ratio to keep its proportions:
					// 400 by 50 into 200 by 100 gives min(0.5, 2) = 0.5.
					if (swtImg.getBounds().width > e.width
							|| swtImg.getBounds().height > e.height) {
						final float ratio = Math.min((float) e.width / swtImg.getBounds().width, (float) e.height / swtImg.getBounds().height);
						final Transform transform = new Transform(Display.getDefault());
						transform.scale(ratio, ratio);
						e.gc.setTransform(transform);
						transform.dispose();
					}
					
					e.gc.drawImage(swtImg, 0, 0);
					// Each paint converts a new SWT image, so it is disposed right after drawing.
					swtImg.dispose();
				}
			}
		}	
	}
	
	/**
	 * Redraws a strip's chart and its colour bar once the chart has new data.
	 */
	class ChartRefresher implements Runnable {
		
		private final StripChartsComposite composite;
		private final int index;
		
		public ChartRefresher(StripChartsComposite composite, int index) {
			this.composite = composite;
			this.index = index;
		}
		
		@Override
		public void run() {
			// The check matters when the page was rebuilt and its widgets disposed before the
			// runnable runs.
			if (!composite.charts[index].isDisposed()) {
				composite.charts[index].forceRedraw();
				composite.colorCanvases[index].redraw();
			}
		}
	}
	
	/**
	 * Shows the strip of its index in the chart when the chart shows another one, and paints beside the chart a
	 * block in the colour of each band's bar, at the band's height.
	 */
	class ColorCanvasPainter implements PaintListener {
		
		private final StripChartsComposite composite;
		private final int index;
		
		public ColorCanvasPainter(StripChartsComposite composite, int index) {
			this.composite = composite;
			this.index = index;
		}
		
		@Override
		public void paintControl(PaintEvent e) {
			final ChartComposite chart = composite.charts[index];
			
			// The strip goes into the chart's data before setChartData, so the redraw that call
			// triggers finds them equal and does not load the chart again.
			if (strips != null && index < strips.size() && chart.getData() != strips.get(index)) {
				chart.setData(strips.get(index));
				composite.setChartData(strips.get(index), index);
			}
			
			final org.eclipse.swt.graphics.Rectangle bounds = ((Control) e.widget).getBounds();
			e.gc.setBackground(ColorConstants.white);
			e.gc.fillRectangle(0, 0, bounds.width, bounds.height);
			
			final org.eclipse.swt.graphics.Rectangle dataArea = chart.getScreenDataArea();
			// Nothing beyond the white background is drawn before the chart has data and a
			// laid-out data area.
			if (chart.getChart() == null || dataArea == null || dataArea.height <= 0) {
				return;
			}
			
			final XYPlot plot = chart.getChart().getXYPlot();
			final ValueAxis domainAxis = plot.getDomainAxis();
			final double range = domainAxis.getUpperBound() - domainAxis.getLowerBound();
			
			for (int item = 0; item < plot.getDataset().getItemCount(0); item++) {
				// Fraction of the domain range: x 30 on 0 to 100 gives 0.3; with a data area 400
				// high starting at y 10 the block centres at 10 + 120 = 130 and spans 127 to 133.
				double position = (plot.getDataset().getXValue(0, item) - domainAxis.getLowerBound()) / range;
				if (!domainAxis.isInverted()) {
					// Flipped when the axis is not inverted, so the blocks follow the bars either
					// way.
					position = 1 - position;
				}
				
				// The cast expects the renderer to paint with java.awt.Color; each SWT colour is
				// disposed after its block is drawn.
				final java.awt.Color paint = (java.awt.Color) plot.getRenderer().getItemPaint(0, item);
				final org.eclipse.swt.graphics.Color color = new org.eclipse.swt.graphics.Color(e.display, paint.getRed(), paint.getGreen(), paint.getBlue());
				e.gc.setBackground(color);
				e.gc.fillRectangle(2, dataArea.y + (int) (position * dataArea.height) - 3, bounds.width - 4, 6);
				color.dispose();
			}
		}
	}
	
	/**
	 * Paints the strip's title upwards along the left of its chart.
	 */
	class TitleCanvasPainter implements PaintListener {
		
		private final StripChartsComposite composite;
		private final int index;
		
		public TitleCanvasPainter(StripChartsComposite composite, int index) {
			this.composite = composite;
			this.index = index;
		}
		
		@Override
		public void paintControl(PaintEvent e) {
			if (strips == null || index >= strips.size()) {
				return;
			}
			
			final org.eclipse.swt.graphics.Rectangle bounds = composite.titleCanvases[index].getBounds();
			final Transform transform = new Transform(e.display);
			// Translating to the bottom and turning by -90 degrees makes the text run upwards from
			// the lower left; the transform is reset afterwards so later painting on this GC is
			// not rotated.
			transform.translate(0, bounds.height);
			transform.rotate(-90);
			e.gc.setTransform(transform);
			e.gc.setFont(bannerFont);
			e.gc.drawString(getStripTitle(index), 2, 2, true);
			e.gc.setTransform(null);
			transform.dispose();
		}
	}
	
	/**
	 * Paints under the chart the legend of its interval markers: the colour and symbol of each interval.
	 */
	class MarkerLabelPainter implements PaintListener {
		
		private final StripChartsComposite composite;
		private final int index;
		
		public MarkerLabelPainter(StripChartsComposite composite, int index) {
			this.composite = composite;
			this.index = index;
		}
		
		@Override
		public void paintControl(PaintEvent e) {
			// Reads the same third band as addStripMarkers, so the legend matches the chart's
			// markers.
			if (strips == null || index >= strips.size() || strips.get(index).getBands().size() <= 2) {
				return;
			}
			
			final int height = composite.markerLabels[index].getBounds().height;
			int x = 4;
			for (final Step stepStatus : strips.get(index).getBands().get(2).getSteps()) {
				if (stepStatus.getStepinterval() != null) {
					e.gc.setBackground(LIHelperBtBands.getColorSWT(stepStatus.getStepinterval().getColor()));
					e.gc.fillRectangle(x, height / 2 - 5, 10, 10);
					x += 14;
					
					final String symbol = stepStatus.getStepinterval().getSymbol() != null ? stepStatus.getStepinterval().getSymbol() : new String();
					e.gc.drawString(symbol, x, height / 2 - e.gc.getFontMetrics().getHeight() / 2, true);
					// Each entry takes a 10 pixel square, 4 pixels of gap, the symbol and 8 more:
					// from x 4 with a symbol 20 wide the next square starts at 4 + 14 + 20 + 8 =
					// 46.
					x += e.gc.textExtent(symbol).x + 8;
				}
			}
		}
	}
	
	/**
	 * Paints the summary of a row: under each strip's chart, its subtest and the result set in the preferences for it.
	 */
	class SummaryLabelPainter implements PaintListener {
		
		private final StripChartsComposite composite;
		
		public SummaryLabelPainter(StripChartsComposite composite) {
			this.composite = composite;
		}
		
		@Override
		public void paintControl(PaintEvent e) {
			if (strips == null) {
				return;
			}
			
			// Bounded by both lengths because strips can change before the page is rebuilt.
			for (int i = 0; i < strips.size() && i < composite.chartGroups.length; i++) {
				final AreaBtStrip strip = strips.get(i);
				final String resultLabel = getResultLabelAt(i);
				
				String text = strip.getSubTest() != null ? strip.getSubTest() : new String();
				for (Result curResult : strip.getResults()) {
					if (curResult.getResultresulttype() != null && curResult.getResultresulttype().getLabel().equals(resultLabel)) {
						text += " " + curResult.getResultString();
					}
				}
				
				// x comes from the chart group's bounds so each text starts under its chart.
				e.gc.drawString(text, composite.chartGroups[i].getBounds().x, 2, true);
			}
		}
	}
	
	/**
	 * Shows the status and intensity of the band under the mouse in the chart's tooltip.
	 */
	class ChartMouseHandler implements ChartMouseListener {
		
		private final StripChartsComposite composite;
		private final int index;
		
		public ChartMouseHandler(StripChartsComposite composite, int index) {
			this.composite = composite;
			this.index = index;
		}
		
		@Override
		public void chartMouseClicked(ChartMouseEvent event) {
			// a click changes nothing
		}
		
		@Override
		public void chartMouseMoved(ChartMouseEvent event) {
			final TextToolTip tooltip = composite.tooltips[index];
			
			AreaBtBand band = null;
			// Only bar items drawn by a StripBarRenderer map to a band; anything else, or no band,
			// hides the tooltip.
			if (event.getEntity() instanceof XYItemEntity && event.getChart().getXYPlot().getRenderer() instanceof StripBarRenderer) {
				band = ((StripBarRenderer) event.getChart().getXYPlot().getRenderer()).getBand(((XYItemEntity) event.getEntity()).getItem());
			}
			
			if (band == null) {
				tooltip.deactivate();
				return;
			}
			
			String text = Messages.DialogBtStripDetailed_14 + " " + band.getIntensity();
			if (band.getStep() != null && band.getStep().getStepinterval() != null) {
				// A step interval's label becomes the first line, above the intensity.
				text = band.getStep().getStepinterval().getLabel() + "\n" + text;
			}
			tooltip.setText2(text);
			tooltip.activate();
		}
	}
}
