/*
 * Shows strips in a NatTable grid, where each row is an AreaBtStrip held in a Glazed Lists
 * SortedList and the columns cover strip properties plus one column per result type of the tests
 * loaded at construction. The constructor collects the distinct subtest labels from those tests.
 * initLayers then stacks the body, event, reorder, hide, selection and viewport layers under
 * column, row and corner headers, adds the configurations and calls configure. configure builds
 * the combo editors before super.configure applies the configurations, because the registry
 * configuration registers those editor fields along with column labels, editable rules and
 * painters. setStrips refills the same list in place, so every part bound to it sees the new rows.
 */
package com.obnozo.labimage.bt.nattable.detailed.data;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.AccessorListDataProvider;
import com.obnozo.labimage.bt.nattable.BandLabelPainter;
import com.obnozo.labimage.bt.nattable.BtColumnPropertyAccessor;
import com.obnozo.labimage.bt.nattable.ColumnNamesProvider;
import com.obnozo.labimage.bt.nattable.EditableGridLayer;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.ResultColorPainter;
import com.obnozo.labimage.bt.nattable.RestorableColumnReorderLayer;
import com.obnozo.labimage.bt.nattable.StripEditableRule;
import com.obnozo.labimage.bt.nattable.StripTypeComboBoxEditor;
import com.obnozo.labimage.bt.nattable.TestListProvider;
import com.obnozo.labimage.bt.nattable.detailed.StripCornerConfiguration;
import com.obnozo.labimage.bt.nattable.detailed.RowResizeConfiguration;
import com.obnozo.labimage.bt.nattable.detailed.columns.BandTableMenuConfiguration;
import com.obnozo.labimage.bt.nattable.detailed.columns.DefaultColumnSizeLayer;
import com.obnozo.labimage.bt.nattable.detailed.columns.DefaultHiddenColumnLayer;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.nattable.detailed.columns.CustomSelectionLayer;
import com.obnozo.labimage.bt.nattable.detailed.columns.SortStatePersister;
import com.obnozo.labimage.bt.nattable.detailed.columns.StripRowHeaderDataProvider;
import com.obnozo.labimage.bt.nattable.detailed.columns.UpdateDataCommandHandler;
import com.obnozo.labimage.bt.patientstrip.StripImagePainter;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import datamodelbt.AreaBtStrip;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.columnChooser.command.DisplayColumnChooserCommandHandler;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.IComboBoxDataProvider;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.config.DefaultSortConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

public class DetailedBandTable extends PersistentNatTable implements TestListProvider, ColumnNamesProvider
{
	public static boolean flag;

	
	/**
	 * The single sorted row list: the sort model reorders it, setStrips refills it, and the
	 * editable rules, the subtest combo provider and the update handler all read this same
	 * instance.
	 */
	private SortedList<AreaBtStrip> strips;
	/**
	 * Serves as the column property accessor for both the body data provider and the sort model,
	 * and supplies the header labels.
	 */
	private StripDataProvider<AreaBtStrip> dataProvider;
	private DataLayer bodyLayer;
	private DefaultColumnHeaderDataLayer columnHeaderDataLayer;
	/**
	 * Created in initLayers and filled during configureRegistry, first by registerDefaultColumns
	 * and then by addLabels and removeLabels, which append at the current override count.
	 */
	ColumnOverrideLabelAccumulator labelAccumulator;
	private ComboBoxCellEditor testEditor;
	private ComboBoxCellEditor subTestEditor;
	private ComboBoxCellEditor stripTypeEditor; 
	/**
	 * Field initializers run after the superclass constructor but before the constructor body, so
	 * the tests are already loaded when the subtest labels are collected.
	 */
	private List<Test> tests = LIHelperBtTests.cloneTestsFromDb();
	
	/**
	 * Distinct subtest labels across all tests, in first-seen order; used as the column names and
	 * as lookup names in addLabels.
	 */
	private List<String> subTestLabels = new ArrayList<String>();
	
	/**
	 * Built once at class load; the entries are passed as the two trailing key arguments of
	 * registerConfigAttribute and in the state file path.
	 */
	private static final String[] KEYS;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		KEYS = new String[encoded.length];
		// Each encoded entry is decoded at the same index, so KEYS has the same fifteen entries,
		// indices 0 to 14.
		for (int i = 0; i < encoded.length; i++)
		{
			KEYS[i] = decode(encoded[i]);
		}
	}
	
	// XORs every character with a repeating five-value key
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 73;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 71;
					break;
			}
			// The key cycles with the index: for i = 7, i % 5 is 2, so that character is XORed
			// with 41, and applying the same XOR again restores it.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
	
	/**
	 * The editor's container becomes the parent widget. Labels are gathered before initLayers
	 * because collectResultColumns and addLabels read them, and restoreSettings runs only after
	 * the layer stack is set.
	 */
	public DetailedBandTable(BtMultipageEditor editor)
	{
		super(editor.getContainer());
		
		for (Test test : tests)
		{
			for (SubTest subTest : test.getSubtests())
			{
				// The linear contains check keeps each label once in first-seen order; a label
				// shared by two tests yields a single column name.
				if (!subTestLabels.contains(subTest.getLabel()))
				{
					subTestLabels.add(subTest.getLabel());
				}
			}
		}
		
		initLayers(editor);
		
		restoreSettings();
	}

	@Override
	public List<Test> getTests()
	{
		return tests;
	}
	
	@Override
	public List<String> getColumnNames()
	{
		return subTestLabels;
	}
	
	private void initLayers(BtMultipageEditor editor)
	{
		// Starts empty; rows arrive later through setStrips.
		strips = new SortedList<AreaBtStrip>(new BasicEventList<AreaBtStrip>());
		dataProvider = new StripDataProvider<AreaBtStrip>();
		// The result columns are derived from the tests and labels before restoreColumns, and both
		// run before getColumnLabels is read for the headers below.
		dataProvider.collectResultColumns(tests, subTestLabels);
		dataProvider.restoreColumns();
		AccessorListDataProvider<AreaBtStrip> dataProvider1 = new AccessorListDataProvider<AreaBtStrip>(strips, dataProvider);
		bodyLayer = new DefaultColumnSizeLayer(dataProvider1, editor);
		registerCommandHandlers(bodyLayer);
		// Listens to the sorted list and refreshes the body layer when its contents change.
		GlazedListsEventLayer<AreaBtStrip> glazedListsEventLayer = new GlazedListsEventLayer<AreaBtStrip>(
				bodyLayer, strips);
		RestorableColumnReorderLayer columnChooserLayer = new RestorableColumnReorderLayer(
				glazedListsEventLayer);
		DefaultHiddenColumnLayer columnHideShowLayer = new DefaultHiddenColumnLayer(columnChooserLayer, editor);
		CustomSelectionLayer selectionLayer = new CustomSelectionLayer(
				columnHideShowLayer);
		ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);
		// The labels are copied into an array here, so column labels added to the provider later
		// do not reach the header.
		DefaultColumnHeaderDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(dataProvider.getColumnLabels().toArray(new String[0]));
		columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(
				columnHeaderDataProvider);
		// Header rows are 60 pixels high.
		columnHeaderDataLayer.setDefaultRowHeight(60);
		columnHeaderDataLayer
				.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(
				columnHeaderDataLayer, viewportLayer, selectionLayer);
		// Sorting rearranges the strips list itself, using the data provider to read column
		// values.
		GlazedListsSortModel<AreaBtStrip> sortModel = new GlazedListsSortModel<AreaBtStrip>(
				strips, dataProvider, this.getConfigRegistry(),
				columnHeaderDataLayer);
		// The false argument skips the layer's default sort configuration;
		// DefaultSortConfiguration is added explicitly below instead.
		SortHeaderLayer<AreaBtStrip> headerLayer = new SortHeaderLayer<AreaBtStrip>(
				columnHeaderLayer, sortModel, false);
		// Lets the persisted table state include the current sort state.
		headerLayer.registerPersistable(new SortStatePersister(sortModel));
		StripRowHeaderDataProvider rowHeaderDataProvider = new StripRowHeaderDataProvider(
				dataProvider1, strips, editor);
		DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(
				rowHeaderDataProvider);
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer,
				viewportLayer, selectionLayer);
		DefaultCornerDataProvider defaultCornerDataProvider = new DefaultCornerDataProvider(
				columnHeaderDataProvider, rowHeaderDataProvider);
		DataLayer cornerDataLayer = new DataLayer(
				defaultCornerDataProvider);
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer,
				rowHeaderLayer, headerLayer);

		EditableGridLayer gridLayer = new EditableGridLayer(viewportLayer,
				headerLayer, rowHeaderLayer, cornerLayer);

		setLayer(gridLayer);
		
		
		// Only an empty accumulator is attached here; its column overrides are registered when the
		// registry configuration runs.
		labelAccumulator = new ColumnOverrideLabelAccumulator(
				bodyLayer);
		bodyLayer.setConfigLabelAccumulator(labelAccumulator);

		// The two trailing nulls leave out column grouping in the column chooser.
		columnHeaderDataLayer
				.registerCommandHandler(new DisplayColumnChooserCommandHandler(
						selectionLayer, columnHideShowLayer, columnHeaderLayer,
						columnHeaderDataLayer, null, null));

		// Configurations are applied in the order they are added, so later ones can override
		// registry entries made by earlier ones.
		this.addConfiguration(new DefaultNatTableStyleConfiguration());
		this.addConfiguration(new BandTableMenuConfiguration(this));
		this.addConfiguration(new DefaultSortConfiguration());
		this.addConfiguration(createConfiguration());
		this.addConfiguration(new StripCornerConfiguration(this));
		this.addConfiguration(new RowResizeConfiguration());

		// configure creates the editors, then applies all the configurations added above.
		configure();
	}
	
	@Override
	public void configure()
	{
		// Combo values for the test column, one per test in list order; duplicates are kept.
		List<String> testLabels = new ArrayList<String>();
		
		for (Test test : tests)
		{
			testLabels.add(test.getLabel());
		}
		
		testEditor = new ComboBoxCellEditor(testLabels);
		subTestEditor = new ComboBoxCellEditor(new SubTestComboDataProvider());
		// Rejects the subtest column value whenever any strip lacks a test or a subtest, and
		// accepts every other value. With three strips where one has a null subtest, the subtest
		// value is refused.
		stripTypeEditor = new StripTypeComboBoxEditor()
		{
			@Override
			protected boolean isValidValue(Object value)
			{
				if(value instanceof String && value.equals(DetailedStripTable.COLUMN_SUBTEST)) {
					for (AreaBtStrip strip : getSortedStrips()) {
						if(strip.getTest() == null || strip.getSubTest() == null) {
							return false;
						}
					}
				}
				return true;
			}
		};

		// Must follow the editor creation: the registry configuration passes these fields to
		// registerComboEditors, and null editors would be registered if the order were reversed.
		super.configure();
	}
	
	/**
	 * The callback ignores its registry parameter; each step uses getConfigRegistry. The order
	 * sets the column indices: with 5 secondary properties and 3 new result labels, result columns
	 * get indices 5 to 7 and the primary properties start at 8.
	 */
	private AbstractRegistryConfiguration createConfiguration()
	{
		return new AbstractRegistryConfiguration()
		{
			@Override
			public void configureRegistry(IConfigRegistry configRegistry)
			{
				registerDefaultColumns();
				registerEditableRules();
				replaceUpdateHandler();
				registerComboEditors();
				registerStripPainter();
				addLabels(labelAccumulator);
				removeLabels(labelAccumulator);
			}
		};
	}
	
	/**
	 * Each combo editor is paired with a ComboBoxPainter under the same label key, so its cells
	 * are drawn as combos as well as edited as combos.
	 */
	final void registerComboEditors()
	{
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITOR, testEditor,
				KEYS[1], KEYS[3]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITOR, subTestEditor,
				KEYS[1], KEYS[4]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITOR, stripTypeEditor,
				KEYS[1], KEYS[2]);
		
		this.getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				KEYS[0], KEYS[3]);
		this.getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				KEYS[0], KEYS[4]);
		this.getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				KEYS[0], KEYS[2]);
	}
	
	/**
	 * After this, only the custom handler receives UpdateDataCommand on the body layer, working on
	 * the sorted list and this data provider.
	 */
	final void replaceUpdateHandler()
	{
		// replace the default update handler
		bodyLayer.unregisterCommandHandler(UpdateDataCommand.class);

		bodyLayer
				.registerCommandHandler(new UpdateDataCommandHandler(
						getSortedStrips(), getDataProvider()));
	}
	
	/**
	 * Draws strip images under KEYS[5], the key that registerEditableRules marks never editable.
	 */
	final void registerStripPainter()
	{
		this.getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER, new StripImagePainter(this),
				KEYS[0], KEYS[5]);
	}
	
	/**
	 * Secondary property i goes to column i, so these labels take the leading column indices.
	 */
	final void registerDefaultColumns()
	{
		for (int i = 0; i < BtColumnPropertyAccessor.secondaryProperties.size(); i++)
		{
			labelAccumulator.registerColumnOverrides(i, BtColumnPropertyAccessor.secondaryProperties.get(i));
		}
	}
	
	/**
	 * Ten keys get a StripEditableRule, each its own instance over the same strips list; KEYS[5]
	 * alone is never editable.
	 */
	final void registerEditableRules()
	{
		// Column editing enabled
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				new StripEditableRule(strips), KEYS[1], KEYS[13]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				new StripEditableRule(strips), KEYS[1], KEYS[12]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				new StripEditableRule(strips), KEYS[1], KEYS[8]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				new StripEditableRule(strips), KEYS[1], KEYS[10]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				new StripEditableRule(strips), KEYS[1], KEYS[2]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				new StripEditableRule(strips), KEYS[1], KEYS[3]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				new StripEditableRule(strips), KEYS[1], KEYS[4]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				new StripEditableRule(strips), KEYS[1], KEYS[11]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				new StripEditableRule(strips), KEYS[1], KEYS[9]);

		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.NEVER_EDITABLE, KEYS[1], KEYS[5]);
		this.getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CELL_EDITABLE_RULE,
				new StripEditableRule(strips), KEYS[1], KEYS[14]);
	}
	
	
	
	/**
	 * Provides the subtest labels of the row's test as combo box values
	 * 
	 */
	class SubTestComboDataProvider implements IComboBoxDataProvider
	{
		/**
		 * Returns an empty list when the list is missing, the row's strip is null or it has no
		 * test; otherwise it returns the labels of that test's subtests in their stored order.
		 */
		@Override
		public List<?> getValues(int columnIndex, int rowIndex)
		{
			if(strips == null || strips.get(rowIndex) == null || strips.get(rowIndex).getTest() == null) {
				return new ArrayList<String>();
			}
			List<String> result = new ArrayList<String>();
			
			for (SubTest subTest : strips.get(rowIndex).getTest().getSubtests())
			{
				result.add(subTest.getLabel());
			}
			return result;
		}
	}

	public StripDataProvider<AreaBtStrip> getDataProvider()
	{
		return dataProvider;
	}

	public SortedList<AreaBtStrip> getSortedStrips()
	{
		return strips;
	}
	
	@Override
	public void setStrips(List<AreaBtStrip> strips)
	{
		// Clear and addAll keep the same list instance, so the sort model, editable rules and
		// update handler that hold it stay valid; the SortedList orders the added rows itself.
		this.strips.clear();
		this.strips.addAll(strips);
	}

	@Override
	protected String getStateFilePath()
	{
		// The path is the workspace path followed by KEYS[7] and then KEYS[6].
		return String.valueOf(getWorkspacePath()) + KEYS[7] + KEYS[6];
	}
	
	@Override
	public String getLabel2()
	{
		return Messages.NatTableBtMultipleTestsMultipleSubTests_0;
	}
	
	@Override
	public String getToolTipText()
	{
		// The tooltip text is the same as the label.
		return getLabel2();
	}

	@Override
	public void addLabels(ColumnOverrideLabelAccumulator labelAccumulator)
	{
		// Numbering continues after the existing overrides. For each test and each known subtest
		// name the test actually has, every result type label that containsInAnyList reports as
		// not yet registered gets the next column, is made read-only and is painted with
		// ResultColorPainter. A result label shared by two tests is registered only once.
		int index = labelAccumulator.getOverrides().size();
		
		for (Test test : tests)
		{
			for (String name : subTestLabels)
			{
				SubTest subTest = LIHelperBtTests.getSubTest(test, name);
				
				if(subTest == null) {
					continue;
				}
				for (int i = 0; i < subTest.getResulttypes().size(); i++)
				{
					String label = subTest.getResulttypes().get(i).getLabel();
					
					if(!containsInAnyList(labelAccumulator.getOverrides().values(), label)) {
						labelAccumulator.registerColumnOverrides(index++, label);
						
						this.getConfigRegistry().registerConfigAttribute(
								EditConfigAttributes.CELL_EDITABLE_RULE,
								IEditableRule.NEVER_EDITABLE, KEYS[1], label);
						
						this.getConfigRegistry().registerConfigAttribute(
								CellConfigAttributes.CELL_PAINTER, new ResultColorPainter(),
								KEYS[0], label);
					}
				}
			}
		}
	}

	@Override
	public void removeLabels(ColumnOverrideLabelAccumulator labelAccumulator)
	{
		Style style = new Style();
		style.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
				HorizontalAlignmentEnum.LEFT);
		// Appends the primary properties after every column registered so far, making each one
		// read-only with a BandLabelPainter and one shared left-aligned style.
		int index = labelAccumulator.getOverrides().size();

		for (int i = 0; i < BtColumnPropertyAccessor.primaryProperties.size(); i++)
		{
			String property = BtColumnPropertyAccessor.primaryProperties.get(i);
			labelAccumulator.registerColumnOverrides(index + i, property);

			this.getConfigRegistry().registerConfigAttribute(
					EditConfigAttributes.CELL_EDITABLE_RULE,
					IEditableRule.NEVER_EDITABLE, KEYS[1], property);
			this.getConfigRegistry().registerConfigAttribute(
					CellConfigAttributes.CELL_PAINTER, new BandLabelPainter(),  KEYS[0], property);
			
			this.getConfigRegistry()
					.registerConfigAttribute(CellConfigAttributes.CELL_STYLE,
							style,  KEYS[0], property);
		}
	}

	@Override
	public List getStrips()
	{
		// Returns the live sorted list itself, the same object as getSortedStrips.
		return getSortedStrips();
	}
}
