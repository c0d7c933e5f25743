/*
 * Builds a NatTable grid of strip rows for one test, read through a Glazed Lists SortedList, with
 * columns supplied by a StripColumnAccessor. The constructor sorts the column names, builds the
 * layer stack and its configurations in initLayers, and then restores saved settings. When the
 * added configurations are applied, the label configuration gives each data column index a config
 * label and binds editable rules, painters and styles to those labels. Cell edits are sent to a
 * StripEditCommandHandler. The sorted column names also make up the state file path, the tab label
 * and the tooltip.
 */
package com.obnozo.labimage.bt.nattable.detailed.edit;

import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.helper.StripEventList;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.nattable.BtColumnPropertyAccessor;
import com.obnozo.labimage.bt.nattable.ColumnNamesProvider;
import com.obnozo.labimage.bt.nattable.EditableGridLayer;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.StripCellPainter;
import com.obnozo.labimage.bt.nattable.BandLabelPainter;
import com.obnozo.labimage.bt.nattable.ResultColorPainter;
import com.obnozo.labimage.bt.nattable.RestorableColumnReorderLayer;
import com.obnozo.labimage.bt.nattable.TestProvider;
import com.obnozo.labimage.bt.nattable.detailed.StripCornerConfiguration;
import com.obnozo.labimage.bt.nattable.detailed.ColumnSortConfiguration;
import com.obnozo.labimage.bt.nattable.detailed.RowResizeConfiguration;
import com.obnozo.labimage.bt.nattable.detailed.LabelConfiguration;
import com.obnozo.labimage.bt.nattable.detailed.DetailedColumnUtils;
import com.obnozo.labimage.bt.nattable.detailed.columns.ResizeHandleMatcher;
import com.obnozo.labimage.bt.nattable.detailed.columns.BandDialogAction;
import com.obnozo.labimage.bt.nattable.detailed.columns.BandHitMatcher;
import com.obnozo.labimage.bt.nattable.detailed.columns.DoubleClickLabelMatcher;
import com.obnozo.labimage.bt.nattable.detailed.columns.PatientOpenMouseAction;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import datamodelbt.AreaBtStrip;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.nebula.widgets.nattable.columnChooser.command.DisplayColumnChooserCommandHandler;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.config.DefaultSortConfiguration;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.style.VerticalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

/**
 * NatTable showing the strips of one test with label, result and property columns.
 */
public class DetailedTestTable extends PersistentNatTable implements TestProvider, ColumnNamesProvider {

	/**
	 * Source list of strip rows. GlazedListsEventLayer listens to this list, while the data
	 * provider reads the sorted view built on top of it.
	 */
	private StripEventList dataList;
	/**
	 * Sorted view over dataList. Row indices in the table and in getStrips follow this order, not
	 * the order of dataList.
	 */
	private SortedList<StripList<AreaBtStrip>> sortedRows;
	protected int[] columnIndexes;
	/**
	 * Maps data column indices to config labels. It is empty until the label configuration is
	 * applied, and that step fills indices 0 to 3 first.
	 */
	private ColumnOverrideLabelAccumulator labelAccumulator;
	private DataLayer dataLayer;
	private DefaultColumnHeaderDataLayer columnHeaderDataLayer;
	/**
	 * Gets entries only from addLabelColumns, so only the label columns carry a matching label in
	 * the header region.
	 */
	private ColumnOverrideLabelAccumulator headerLabelAccumulator;
	/**
	 * May be null. Every column registration method except registerDefaultColumns and
	 * setColumnsEditable then returns without adding columns.
	 */
	private final Test test;
	/**
	 * The list the caller passed, sorted in place by the constructor. The caller's list is
	 * therefore reordered too.
	 */
	private final List<String> labels;
	/**
	 * Filled once in the static block. Its entries are passed to the config registry, used as
	 * parts of labels and used as the state file suffix.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			// Each entry is decoded on its own, so STRINGS[k] always comes from encoded[k].
			STRINGS[index] = decode(encoded[index]);
		}
	}

	// Reverses the XOR encoding of the string table
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys, picked by its position modulo 5, so
		// positions 0, 5 and 10 share a key. The result is interned, so equal entries share one
		// String instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 24;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public DetailedTestTable(BtMultipageEditor editor, Test test, List<String> labels) {
		super(editor.getContainer());
		this.test = test;
		// Sorting makes the state file path, label and tooltip independent of the order the caller
		// used; for example [B, A] and [A, B] give the same state file.
		Collections.sort(labels);
		this.labels = labels;
		initLayers(editor);
		// Runs after initLayers, so the layers that saved settings may apply to already exist.
		restoreSettings();
	}

	private void initLayers(BtMultipageEditor editor) {
		// Create a StripEventList and a SortedList
		dataList = new StripEventList(editor, this);
		// GlazedListsSortModel, built further down, changes this list's comparator when a header
		// is clicked for sorting.
		sortedRows = new SortedList(dataList);

		IConfigRegistry configRegistry = getConfigRegistry();

		// One accessor reads cell values for ListDataProvider and also supplies the header labels
		// and the sort model's columns, so all three share one column numbering.
		StripColumnAccessor columnAccessor = new StripColumnAccessor();
		columnAccessor.addSubTestColumns(this);
		columnAccessor.addPropertyColumns(this);
		columnAccessor.addJoinedTestColumns(this);
		columnAccessor.addResultTypeColumns(this);
		ListDataProvider dataProvider = new ListDataProvider(sortedRows, columnAccessor);
		dataLayer = new DataLayer(dataProvider);
		registerCommandHandlers(dataLayer);

		// The event layer listens to the unsorted dataList, so changes made through StripEventList
		// reach the grid as layer events.
		GlazedListsEventLayer eventLayer = new GlazedListsEventLayer(dataLayer, dataList);
		// Body stack from bottom to top: data, events, reorder, hide/show, selection, viewport.
		// Reordering and hiding work on positions above the data layer, so the label accumulators,
		// which are keyed by data index, keep following a column after it moves.
		RestorableColumnReorderLayer reorderLayer = new RestorableColumnReorderLayer(eventLayer);
		ColumnHideShowLayer hideShowLayer = new ColumnHideShowLayer(reorderLayer);
		SelectionLayer selectionLayer = new SelectionLayer(hideShowLayer);
		ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);

		DefaultColumnHeaderDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(
				(String[]) columnAccessor.getColumnLabels().toArray(new String[0]));
		columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);
		columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		// Header rows are 60 pixels high. initLabelsAndStyles gives header cells left and top
		// alignment.
		columnHeaderDataLayer.setDefaultRowHeight(60);
		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(columnHeaderDataLayer, viewportLayer, selectionLayer);

		GlazedListsSortModel sortModel = new GlazedListsSortModel(sortedRows, columnAccessor, configRegistry, columnHeaderDataLayer);
		// false skips the layer's default sort configuration. DefaultSortConfiguration is added
		// explicitly below instead.
		SortHeaderLayer sortHeaderLayer = new SortHeaderLayer(columnHeaderLayer, sortModel, false);

		DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(dataProvider);
		DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, viewportLayer, selectionLayer);

		DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(columnHeaderDataProvider,
				rowHeaderDataProvider);
		DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, sortHeaderLayer);

		setLayer(new EditableGridLayer(viewportLayer, sortHeaderLayer, rowHeaderLayer, cornerLayer));

		// This replaces nothing on dataLayer. For the header data layer, the next two lines
		// replace the ColumnLabelAccumulator set earlier, so header labels then come from
		// headerLabelAccumulator.
		labelAccumulator = new ColumnOverrideLabelAccumulator(dataLayer);
		dataLayer.setConfigLabelAccumulator(labelAccumulator);
		headerLabelAccumulator = new ColumnOverrideLabelAccumulator(columnHeaderDataLayer);
		columnHeaderDataLayer.setConfigLabelAccumulator(headerLabelAccumulator);
		// The two null arguments are the column group header layer and the column group model, so
		// the column chooser works without column groups.
		columnHeaderDataLayer.registerCommandHandler(
				new DisplayColumnChooserCommandHandler(selectionLayer, hideShowLayer, columnHeaderLayer, 
						columnHeaderDataLayer, null, null));

		// The configurations are applied in the order they are added, so the later ones can
		// register attributes for the same labels after the defaults do.
		addConfiguration(new DefaultNatTableStyleConfiguration());
		addConfiguration(new DetailedStripTable(this));
		addConfiguration(new DefaultSortConfiguration());
		addConfiguration(createLabelConfiguration(labelAccumulator));
		addConfiguration(new LabelConfiguration(labelAccumulator));
		addConfiguration(new ColumnSortConfiguration(labelAccumulator));
		addConfiguration(new StripCornerConfiguration(this));
		addConfiguration(new RowResizeConfiguration());

		// Called at the end of initLayers, so dataLayer and both accumulators exist before
		// configureRegistry runs.
		configure();
	}

	/**
	 * The step order inside matters. Indices 0 to 3 are claimed first, and each later step starts
	 * its search at the current override count, so columns are numbered in the order of the calls.
	 */
	private IConfiguration createLabelConfiguration(final ColumnOverrideLabelAccumulator accumulator) {
		return new AbstractRegistryConfiguration() {
			@Override
			public void configureRegistry(IConfigRegistry configRegistry) {
				registerDefaultColumns(accumulator);
				setColumnsEditable();
				// Runs while the registry is being configured, after dataLayer has been created
				// and given its handlers in initLayers.
				replaceUpdateHandler();
				addLabelColumns(accumulator);
				addLabels(accumulator);
				addJoinedTestColumns(accumulator);
				removeLabels(accumulator);
			}

		};
	}

	@Override
	public void configure() {
		// Mouse-down bindings for resize handles, bands and double-clicks on labels. They are
		// registered before super.configure applies the added configurations.
		getUiBindingRegistry().registerMouseDownBinding(new ResizeHandleMatcher(), new DetailedColumnUtils());
		getUiBindingRegistry().registerMouseDownBinding(new BandHitMatcher(), new BandDialogAction());
		getUiBindingRegistry().registerMouseDownBinding(new DoubleClickLabelMatcher(), new PatientOpenMouseAction());
		initLabelsAndStyles();
		configureColumnWidths();
		super.configure();
	}

	private void initLabelsAndStyles() {
		Style headerStyle = new Style();
		headerStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
		headerStyle.setAttributeValue(CellStyleAttributes.VERTICAL_ALIGNMENT, VerticalAlignmentEnum.TOP);
		// Applies only in NORMAL mode and only to cells labelled with the column header region.
		getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, headerStyle,
				DisplayMode.NORMAL, GridRegion.COLUMN_HEADER);
	}

	private void configureColumnWidths() {
		dataLayer.setColumnsResizableByDefault(true);
	}

	/**
	 * Adds one read-only column per column name, with a header label, a StripCellPainter, and left
	 * and top alignment. Labels that are already registered are skipped.
	 */
	final void addLabelColumns(ColumnOverrideLabelAccumulator accumulator) {
		if (this.test == null) {
			return;
		}

		// Labels
		int columnIndex = accumulator.getOverrides().size();
		for (int i = 0; i < labels.size(); i++) {
			
			String label = joinLabel(getTest().getLabel(), labels.get(i));
			if (!containsInAnyList(accumulator.getOverrides().values(), label)) {
				// Searches upward from columnIndex + i for the first index that has no override.
				// With labels [A, B] after the defaults, A gets index 4 and B gets index 5. The
				// loop always ends, because the override map holds only a finite number of keys.
				for (int j = columnIndex + i; true; j++) {
					if (!accumulator.getOverrides().containsKey(j)) {
						accumulator.registerColumnOverrides(j, label);
						// Registering the same index on the header accumulator gives header and
						// body cells of this column the same label.
						this.headerLabelAccumulator.registerColumnOverrides(j, label);
						this.getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
								IEditableRule.NEVER_EDITABLE, STRINGS[3], label);
						this.getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
								new StripCellPainter(this, true), STRINGS[8], label);
						Style cellStyle = new Style();
						cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
						cellStyle.setAttributeValue(CellStyleAttributes.VERTICAL_ALIGNMENT, VerticalAlignmentEnum.TOP);
						this.getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle,
								STRINGS[8], label);
						break;
					}
				}
			}
		}
	}

	/**
	 * Used with the test label and a column name to build the labels that addLabelColumns
	 * registers.
	 */
	public String joinLabel(String columnMapping, String label) {
		return new StringBuilder(STRINGS[2]).append(columnMapping).append("").append(label).toString();
	}

	final void addJoinedTestColumns(ColumnOverrideLabelAccumulator accumulator) {
		if (test != null) {
			Iterator<JoinedTest> iterator;

			// Computed once for all joined tests, while i starts again at 0 for each one. A later
			// joined test therefore begins probing at the same index and steps past the indices
			// already taken; with a start of 6, the first test takes 6 and 7, and the second
			// test's first result probes 6 and 7 and lands on 8.
			int columnIndex = accumulator.getOverrides().size();
			for (iterator = test.getJoinedtests().iterator(); iterator.hasNext();) {
				JoinedTest jointest = iterator.next();

				EList<ResultType> restypes = jointest.getResulttypes();
				for (int i = 0; i < restypes.size(); i++) {
					String label = LIHelperBtTests.generateResultColumnLabel(test.getLabel(),
							((ResultType) restypes.get(i)).getLabel());

					if (!containsInAnyList(accumulator.getOverrides().values(), label)) {
						for (int j = columnIndex + i; true; j++) {
							if (!accumulator.getOverrides().containsKey(j)) {
								accumulator.registerColumnOverrides(j, label);
								break;
							}
						}
					}

					// Registered even when the label was already present, so a repeated label has
					// its read-only rule and its ResultColorPainter registered again.
					this.getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
							IEditableRule.NEVER_EDITABLE, STRINGS[3], label);
					this.getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
							new ResultColorPainter(), STRINGS[8], label);
				}
			}
		}
	}

	@Override
	public void removeLabels(ColumnOverrideLabelAccumulator accumulator) {
		Style labelStyle = new Style();
		labelStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
		// The style is built before this check, but it is only used when a test is present.
		if (this.test == null) {
			return;
		}

		for (String header : getColumnNames()) {
			// Recomputed for each column name, so each name's property columns start their search
			// after all the columns registered so far.
			int columnIndex = accumulator.getOverrides().size();
			for (int i = 0; i < BtColumnPropertyAccessor.primaryProperties.size(); i++) {
				String label = BtColumnPropertyAccessor.primaryProperties.get(i) + "" + header; //$NON-NLS-1$

				if (!containsInAnyList(accumulator.getOverrides().values(), label)) {
					for (int j = columnIndex + i; true; j++) {
						if (!accumulator.getOverrides().containsKey(j)) {
							accumulator.registerColumnOverrides(j, label);
							break;
						}
					}
				}

				this.getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
						IEditableRule.NEVER_EDITABLE, STRINGS[3], label);
				this.getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new BandLabelPainter(),
						STRINGS[8], label);
				this.getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, labelStyle, STRINGS[8],
						label);
			}
		}
	}

	/**
	 * Claims indices 0 to 3 before any other step, regardless of whether a test is set.
	 */
	final void registerDefaultColumns(ColumnOverrideLabelAccumulator accumulator) {
		accumulator.registerColumnOverrides(0, STRINGS[5]);
		accumulator.registerColumnOverrides(1, STRINGS[7]);
		accumulator.registerColumnOverrides(2, STRINGS[4]);
		accumulator.registerColumnOverrides(3, STRINGS[6]);
	}

	final void setColumnsEditable() {
		// Only these four default columns are made always editable. Every column added later is
		// registered as never editable.
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE,
				STRINGS[3], STRINGS[5]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE,
				STRINGS[3], STRINGS[7]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE,
				STRINGS[3], STRINGS[4]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE,
				STRINGS[3], STRINGS[6]);
	}

	/**
	 * Removing the default handler first means an UpdateDataCommand raised by a cell editor
	 * reaches StripEditCommandHandler and is not also handled by the default handler.
	 */
	final void replaceUpdateHandler() {
		dataLayer.unregisterCommandHandler(UpdateDataCommand.class);
		dataLayer.registerCommandHandler(new StripEditCommandHandler(this));
	}

	/**
	 * Returns the sorted view that the table displays, not the source list.
	 */
	public SortedList<StripList<AreaBtStrip>> getRowList() {
		return sortedRows;
	}

	public StripEventList getDataSource() {
		return dataList;
	}

	@Override
	protected String getStateFilePath() {
		// The path is built from the test label and all column names
		String easy2parse = getTest().getLabel();
		for (String s : getColumnNames()) {
			easy2parse += "" + s; //$NON-NLS-1$
		}
		// For test label T and columns [A, B], the path is the workspace path, then T, A and B in
		// order, then the STRINGS[9] suffix.
		return new StringBuilder(String.valueOf(getWorkspacePath()))
				.append(easy2parse)
				.append(STRINGS[9])
				.toString();
	}

	@Override
	public void addLabels(ColumnOverrideLabelAccumulator accumulator) {
		if (this.test == null) {
			return;
		}

		int columnIndex = accumulator.getOverrides().size();
		for (Iterator<String> iterator = getColumnNames().iterator(); iterator.hasNext();) {
			String columnName = iterator.next();
			SubTest subTest = LIHelperBtTests.getSubTest(this.test, columnName);
			// Column names without a matching sub-test add no columns.
			if (subTest != null) {
				EList<ResultType> restypes = subTest.getResulttypes();
				for (int i = 0; i < restypes.size(); i++) {
					String label = LIHelperBtTests.generateResultColumnLabel(this.test.getLabel(), columnName,
							restypes.get(i).getLabel());
					if (!containsInAnyList(accumulator.getOverrides().values(), label)) {
						for (int j = columnIndex + i; true; j++) {
							if (!accumulator.getOverrides().containsKey(j)) {
								accumulator.registerColumnOverrides(j, label);
								break;
							}
						}
					}

					this.getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
							IEditableRule.NEVER_EDITABLE, STRINGS[3], label);
					this.getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
							new ResultColorPainter(), STRINGS[8], label);
				}
			}
		}
	}

	@Override
	public List<String> getColumnNames() {
		return labels;
	}

	@Override
	public Test getTest() {
		return test;
	}

	@Override
	public void setStrips(List<AreaBtStrip> byTestNameResults) {
		// Rows come from the StripEventList, which is cleared and then refreshed. The event layer
		// listens to that list, so the grid updates from its events.
		getDataSource().clear();
		getDataSource().refresh();
	}

	@Override
	public String getLabel2() {
		// Short test label, then STRINGS[0], then each column name followed by STRINGS[1]. The
		// last separator is then removed; with [A, B] this gives the short label, the prefix, A,
		// the separator and B.
		String label2 = this.getTest().getShortLabel();
		String postfix = STRINGS[0];
		label2 += postfix;
		for (Iterator<String> iterator = this.labels.iterator(); iterator.hasNext();) {
			String columnName = iterator.next();
			label2 += columnName + STRINGS[1];
		}
		if (label2.endsWith(STRINGS[1])) {
			// lastIndexOf cuts only the final separator, so the separators between names stay in
			// place.
			label2 = label2.substring(0, label2.lastIndexOf(STRINGS[1]));
		}
		label2 += ""; //$NON-NLS-1$
		return label2;
	}

	@Override
	public String getToolTipText() {
		// Built the same way as getLabel2, but starting from the full test label instead of the
		// short one.
		String label2 = getTest().getLabel();
		String postfix = STRINGS[0];
		label2 += postfix;
		for (Iterator<String> iterator = this.labels.iterator(); iterator.hasNext();) {
			String columnName = iterator.next();
			label2 += columnName + STRINGS[1];
		}
		if (label2.endsWith(STRINGS[1])) {
			label2 = label2.substring(0, label2.lastIndexOf(STRINGS[1]));
		}
		label2 += ""; //$NON-NLS-1$
		return label2;
	}

	@Override
	public List getStrips() {
		// Returns the sorted view as a raw List, so callers see the strips in display order.
		return getRowList();
	}
}
