/*
 * Shows one test's strips, for one sub-test or for the summary case, in a NatTable grid with
 * sorting, column reordering, column hiding, selection, row and column headers, and editing. All
 * layers and helpers share one sorted event list of strips: setStrips refills it and the body, row
 * header, sort model, editable rules and update handler all read from it. The constructor builds
 * the layer stack, then calls configure. configure builds the combo editors before the registry
 * configuration runs. That configuration maps column indexes to labels and binds editors,
 * painters, styles and editable rules to those labels.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.AccessorListDataProvider;
import com.obnozo.labimage.bt.nattable.BandLabelPainter;
import com.obnozo.labimage.bt.nattable.BtColumnPropertyAccessor;
import com.obnozo.labimage.bt.nattable.EditableGridLayer;
import com.obnozo.labimage.bt.nattable.LabelProvider2;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.RestorableColumnReorderLayer;
import com.obnozo.labimage.bt.nattable.ResultColorPainter;
import com.obnozo.labimage.bt.nattable.StripCellPainter;
import com.obnozo.labimage.bt.nattable.StripEditableRule;
import com.obnozo.labimage.bt.nattable.StripTypeComboBoxEditor;
import com.obnozo.labimage.bt.nattable.TestProvider;
import com.obnozo.labimage.bt.nattable.detailed.ColumnLabelConfiguration;
import com.obnozo.labimage.bt.nattable.detailed.ColumnSortConfiguration;
import com.obnozo.labimage.bt.nattable.detailed.RowResizeConfiguration;
import com.obnozo.labimage.bt.nattable.detailed.StripCornerConfiguration;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ProjectBt;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.eclipse.nebula.widgets.nattable.style.VerticalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

/**
 * Serves as a TestProvider through getTest, getStrips and getTitle, and as a LabelProvider2
 * through getLabel2, addLabels and removeLabels, which are also called from this table's own
 * registry configuration.
 */
public class DetailedStripTable extends PersistentNatTable implements TestProvider, LabelProvider2{
	public static boolean loopFlag;


	public static final String COLUMN_TEST = Messages.NatTableBt_0;
	public static final String COLUMN_SUBTEST = Messages.NatTableBt_1;
	public static final String COLUMN_VARIABLE = Messages.NatTableBt_2;
	public static final String COLUMN_RESULT = Messages.NatTableBt_3;
	
	//ENCODED STRING CONSTANTS
	private static final String[] strings;

	static {
		// Sixteen entries that are decoded once when the class loads; the code below reads indexes
		// 0 to 15, so removing or reordering entries changes which label or display mode each
		// lookup gets.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	// XORs every character with a key that repeats every five characters
	private static String decode(String value) {
		// The key depends only on the character's position, so running decode on its own output
		// gives back the input.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 80;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded values share one instance.
		return new String(chars).intern();
	}
	
	/**
	 * Holds the table's rows; the data provider, event layer, sort model, row header provider,
	 * editable rules, update handler and strip combo validation all use this same list instance.
	 */
	private SortedList<AreaBtStrip> strips;	
	/**
	 * Its column order is fixed in initLayers (result columns, then static, then variable
	 * columns), and that order gives each column's index in the body.
	 */
	private StripDataProvider<AreaBtStrip> stripModel; //DataProvider

	//CELL LABELS
	ColumnOverrideLabelAccumulator overrideLabels;
	
	//EDITORS FOR COMBO BOXES
	private ComboBoxCellEditor testEditor;
	/**
	 * Built in configure and read by registerComboEditors, so configure must assign it before the
	 * registry configuration runs.
	 */
	private ComboBoxCellEditor subTestEditor;
	private ComboBoxCellEditor stripEditor;	
	
	/**
	 * Supplies the parent composite, the project whose tests fill the test combo, and the context
	 * passed to the column size, hidden column and row header layers.
	 */
	private final BtMultipageEditor editor;
	
	private DataLayer bodyDataLayer;
	
	private DefaultColumnHeaderDataLayer columnHeaderDataLayer;

	private ColumnOverrideLabelAccumulator headerOverrides;

	/**
	 * Strips are matched to this test by identity, not by equals.
	 */
	private Test test;

	/**
	 * Either a sub-test label or the summary message; when it is the summary message, setStrips
	 * keeps strips that have no sub-test.
	 */
	private String subTestLabel;
	
	
	
	/**
	 * The editor's container becomes the table's parent.
	 */
	public DetailedStripTable(BtMultipageEditor editor, Test t, String st) {
		super(editor.getContainer());
		
		// These fields must be set before initLayers, because building the columns, the layers and
		// the combo editors reads them.
		this.editor = editor;
		this.test = t;
		this.subTestLabel = st;
		
		initLayers();
		
		// Runs only after the whole layer stack and configuration exist.
		restoreSettings();
	}

	/**
	 * Clears the shared list and refills it from the argument, so the event layer repaints the
	 * body from the new contents.
	 */
	@Override
	public void setStrips(List<AreaBtStrip> strips) {
		this.strips.clear();
		for (AreaBtStrip s : strips) {			
			// A strip is kept only if it has this exact test instance and either its sub-test
			// equals subTestLabel, or the table is in summary mode and the strip has no sub-test.
			// For example, with subTestLabel "A", a strip with sub-test "A" is kept and one with
			// sub-test null is dropped.
			if (s.getTest() == test 
					&& ((s.getSubTest() != null && subTestLabel != null && s.getSubTest().equals(subTestLabel))
							|| (Messages.ComboBoxDataProviderBtSummaryIgs_0.equals(subTestLabel) && s.getSubTest() == null)))
				this.strips.add(s);
		}
	}
	
	@Override
	protected String getStateFilePath() {
		// A null test or sub-test label adds nothing to the name.
		String result = new String();
		if (test != null) result += test.getLabel();
		if (subTestLabel != null) result += "" + subTestLabel;
		
		// For test label "T" and sub-test "S", the result is the workspace path followed by "TS"
		// and the suffix entry.
		return getWorkspacePath() + result + strings[14];
	}
	
	@Override
	public Test getTest() {
		return test;
	}
	
	@Override
	public String getTitle() {
		return subTestLabel;
	}

	/**
	 * Scans every row and compares by reference, so an equal but different object counts as
	 * absent.
	 */
	public boolean containsStrip(AreaBtStrip object) {
		for (AreaBtStrip s:strips)
			if (object == s)
				return true;
		return false;
	}

	public StripDataProvider<AreaBtStrip> getStripModel() {
		return stripModel;
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.nebula.widgets.nattable.NatTable#configure()
	 */
	@Override
	public void configure() {
		
		// Within this method this local list hides the static strings array.
		List<String> strings = new ArrayList<String>(); 
		// With no editor, or with a project that is not a ProjectBt, the test combo has no
		// choices.
		if (editor != null && editor.getProject() instanceof ProjectBt) {
			for (Test t : ((ProjectBt)editor.getProject()).getTests())
				if (t != null)
					strings.add(t.getLabel());
		}
					
		testEditor = new ComboBoxCellEditor(strings);
		subTestEditor = new ComboBoxCellEditor(Arrays.asList(LIHelperBtTests.getSubTests(getTest())));
	    // Accepts any value except the sub-test column name. That name is rejected as soon as any
	    // row has no test or no sub-test.
	    stripEditor = new StripTypeComboBoxEditor()	    {
	    	@Override
	    	protected boolean isValidValue(Object value) {
	    		if (value instanceof String && value.equals(COLUMN_SUBTEST)){
	    			for (AreaBtStrip s : getStrips2()){
	    				if (s.getTest() == null || s.getSubTest() == null)
	    					return false;
	    			}
	    		}
	    		return true;
	    	}
	    };
	    
	    // Each matcher is paired with the action that runs on a mouse-down it matches.
	    getUiBindingRegistry().registerMouseDownBinding(
	    		new StripCellMatcher(), new BandDragAction());
	    
	    getUiBindingRegistry().registerMouseDownBinding(
	    		new ResizeHandleMatcher(), new com.obnozo.labimage.bt.nattable.detailed.DetailedColumnUtils());
	    
	    getUiBindingRegistry().registerMouseDownBinding(
	    		new BandHitMatcher(),
	    		new BandDialogAction());
		getUiBindingRegistry().registerMouseDownBinding(
	    		new DoubleClickLabelMatcher(), new PatientOpenMouseAction());
	    
	    configureDefaultStyle();
	    configureAlternateStyle();
	    	    
	    // Applies all configurations added in initLayers. The registry step therefore runs here,
	    // after the three combo editors above exist; otherwise registerComboEditors would bind
	    // null editors.
	    super.configure();
	}
	
	private void initLayers() {
						
		//STRIP MODEL
		strips = new SortedList<AreaBtStrip>(new BasicEventList<AreaBtStrip>());
		
		// The order of these three calls fixes the column indexes that registerDefaultColumns and
		// the label helpers later key on.
		stripModel = new StripDataProvider<AreaBtStrip>();
		stripModel.addResultColumns(test, subTestLabel);
		stripModel.addStaticColumns();
		stripModel.addVariableColumns(test, subTestLabel);
		
		AccessorListDataProvider dataProvider = 
			new AccessorListDataProvider<AreaBtStrip>(strips, stripModel);		
		
		
		//BODY LAYER
		bodyDataLayer = new DefaultColumnSizeLayer(dataProvider, editor);
		// Registered on the body data layer before the event layer wraps it.
		registerCommandHandlers(bodyDataLayer);
				
		//EVENT LAYER
		//Uses Glazed Lists library to event-enable a layer stack.
		GlazedListsEventLayer eventLayer = 
			new GlazedListsEventLayer(bodyDataLayer, strips);
		
		//COLUMN REORDER LAYER
		RestorableColumnReorderLayer reorderLayer = new RestorableColumnReorderLayer(eventLayer);
		
		//HIDDEN COLUMN LAYER
		DefaultHiddenColumnLayer hiddenColumnLayer = new DefaultHiddenColumnLayer(reorderLayer, editor);
		
		//SELECTION LAYER
		CustomSelectionLayer selectionLayer = new CustomSelectionLayer(
				hiddenColumnLayer);
		
		//VIEWPORT LAYER
		ViewportLayer vLayer = new ViewportLayer(selectionLayer);
		
		//COLUMN HEADER DATA PROVIDER	
		DefaultColumnHeaderDataProvider columnHeaderDataProvider = 
			new DefaultColumnHeaderDataProvider(stripModel.getColumnLabels()
					.toArray(new String[0]));
		
		//COLUMN HEADER DATA LAYER
		columnHeaderDataLayer =
			new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);
		
		// Header row height in pixels.
		columnHeaderDataLayer.setDefaultRowHeight(60);
		columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		
		//COLUMN HEADER LAYER
		ColumnHeaderLayer columnHeaderLayer = 
			new ColumnHeaderLayer(columnHeaderDataLayer, vLayer, selectionLayer);
		
		//SORT FUNCTIONALITY		
		GlazedListsSortModel sortModel = new GlazedListsSortModel(
				strips,
				stripModel,
				getConfigRegistry(),
				columnHeaderDataLayer);
	
		// Passing false leaves out the sort header's built-in configuration;
		// DefaultSortConfiguration is added explicitly further down instead.
		SortHeaderLayer sortHeaderLayer = 
			new SortHeaderLayer(columnHeaderLayer, sortModel, false);
		
		// Adds the sort model's state to the table's persisted state.
		sortHeaderLayer.registerPersistable(
				new SortStatePersister<AreaBtStrip>(sortModel));
		
		//ROW HEADER LAYER
		StripRowHeaderDataProvider rowHeaderDataProvider =
			new StripRowHeaderDataProvider(dataProvider, strips, editor);
		
		DefaultRowHeaderDataLayer rowHeaderDataLayer = 
			new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
		
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, vLayer, selectionLayer);
		
		//CORNER
		DefaultCornerDataProvider cornerDataProvider
		= new DefaultCornerDataProvider(columnHeaderDataProvider, rowHeaderDataProvider);
		DataLayer cornerDataLayer = 
			new DataLayer(cornerDataProvider);
		// The corner spans the row header's width and the sort header's height.
		CornerLayer cornerLayer = 
			new CornerLayer(cornerDataLayer, rowHeaderLayer, sortHeaderLayer);
		
		//GRID LAYER
		setLayer(new EditableGridLayer(vLayer, sortHeaderLayer, rowHeaderLayer, cornerLayer));
				
		// Gives body cells the column labels that all label-keyed editors, painters, styles and
		// editable rules are registered under.
		overrideLabels = new ColumnOverrideLabelAccumulator(bodyDataLayer);
		bodyDataLayer.setConfigLabelAccumulator(overrideLabels);
		
		headerOverrides = new ColumnOverrideLabelAccumulator(columnHeaderDataLayer);
		columnHeaderDataLayer.setConfigLabelAccumulator(headerOverrides);
		
		columnHeaderDataLayer.registerCommandHandler(new DisplayColumnChooserCommandHandler(
				selectionLayer, hiddenColumnLayer, columnHeaderLayer, columnHeaderDataLayer, null, null));
		
		
		
		//apply default styling
		this.addConfiguration(new DefaultNatTableStyleConfiguration()); 
		// Added in this order and applied together when configure calls super.configure.
		this.addConfiguration(new BandTableMenuConfiguration(this));
		this.addConfiguration(new DefaultSortConfiguration());
		this.addConfiguration(createConfiguration());	
		this.addConfiguration(new ColumnLabelConfiguration(overrideLabels));
		this.addConfiguration(new ColumnSortConfiguration(overrideLabels));
		this.addConfiguration(new StripCornerConfiguration(this));
		this.addConfiguration(new RowResizeConfiguration());
		// Must come last in this method: the configurations above and overrideLabels,
		// headerOverrides and bodyDataLayer must already exist when the registry configuration
		// runs.
		configure();
	}
	
	private AbstractRegistryConfiguration createConfiguration() {
		return new AbstractRegistryConfiguration()
		{
			@Override
			public void configureRegistry(IConfigRegistry configRegistry)
			{
				// Order matters. Default columns take indexes 0 up to the number of secondary
				// properties. The result-type, primary-property and runtime-variable labels that
				// follow are each placed at the next free index, so moving a call changes which
				// column gets which label.
				registerDefaultColumns();
				registerEditableRules();
				replaceUpdateHandler();
				registerComboEditors();
				registerPainter();
				registerHeaderStyle();
				addLabels(overrideLabels);
				removeLabels(overrideLabels);
				registerRuntimeVariables();
			}
		};
	}
	
	/**
	 * Does nothing in summary mode or when the sub-test cannot be found, and only variables set at
	 * run time get a column.
	 */
	final void registerRuntimeVariables() {
		if (test != null && subTestLabel != null) {
			SubTest st = LIHelperBtTests.getSubTest(test, subTestLabel);
			if (st != null) {

				for (Variable v : st.getVariables()) {
					if (v.isSetAtRunTime()) {
						String label = LIHelperBtTests.generateRuntimeVariableColumnLabel(
								test.getLabel(), 
								subTestLabel, 
								v.getLabel());
						
						// An existing label keeps its index, but its rule and editor are still
						// registered below.
						if(!containsInAnyList(overrideLabels.getOverrides().values(), label)) {
							// Starts probing at the current number of overrides. For example, with
							// keys 0 to 4 taken, the size is 5 and the label goes to 5; if 5 were
							// also taken it would move to 6.
							int index = overrideLabels.getOverrides().size();
							while (overrideLabels.getOverrides().containsKey(index))  index++;
							overrideLabels.registerColumnOverrides(index, new String[] { label });	
						}
						
						// The third argument of each registration is a display mode and the fourth
						// a column label; here the runtime column is always editable.
						getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
								IEditableRule.ALWAYS_EDITABLE, strings[1] , label);
						
						//Check if combo editor should be used
						if (v.getFormula().startsWith(strings[2])) {
							//register combo box editor
							ComboBoxCellEditor comboBoxCellEditor = 
								new ComboBoxCellEditor(Arrays.asList(stripModel.splitFormula(v.getFormula())));
							// The combo choices are the parts that splitFormula returns for the
							// variable's formula, and the painter draws the cell as a combo box.
							getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, 
									comboBoxCellEditor, strings[0], label);	
							getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
									new ComboBoxPainter(), strings[0], label);
						}
					}
				}
			}			
		}
	}
	
	/**
	 * Binds the three editors built in configure to their column labels, each with a combo box
	 * painter.
	 */
	final void registerComboEditors() {
		//register combo box editors
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, 
				testEditor, strings[1], strings[6]);	
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, 
				subTestEditor, strings[1], strings[13]);	
		
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, 
				stripEditor, strings[1], strings[5]);	
		//Register combo box painter
		getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
				new ComboBoxPainter(), strings[0], strings[6]);
		
		getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
				new ComboBoxPainter(), strings[0], strings[13]);
		
		//Register combo box painter
		getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
				new ComboBoxPainter(), strings[0], strings[5]);	
	}	
	
	final void registerDefaultColumns() {
		// Column i gets label i of the secondary property list, so this list must match the body's
		// leading columns.
		for (int i = 0; i < BtColumnPropertyAccessor.secondaryProperties.size(); i++) {
			overrideLabels.registerColumnOverrides(i,new String[] {BtColumnPropertyAccessor.secondaryProperties.get(i)});
			// Only the column with this label also gets a header label, so the header style
			// registered for it applies to its header cell as well as its body cells.
			if (BtColumnPropertyAccessor.secondaryProperties.get(i).equals(strings[3]))
				headerOverrides.registerColumnOverrides(i,new String[] {BtColumnPropertyAccessor.secondaryProperties.get(i)});
		}
	}
	
	final void registerEditableRules() {		
		// Each label gets its own StripEditableRule, but all of them read the same strip list.
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				new StripEditableRule(strips), strings[1], strings[9]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				new StripEditableRule(strips), strings[1], strings[11]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				new StripEditableRule(strips), strings[1], strings[10]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				new StripEditableRule(strips), strings[1], strings[8]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				new StripEditableRule(strips), strings[1], strings[5]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				new StripEditableRule(strips), strings[1], strings[6]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				new StripEditableRule(strips), strings[1], strings[13]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				new StripEditableRule(strips), strings[1], strings[12]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				new StripEditableRule(strips), strings[1], strings[7]);
		// The column labelled with entry 3 is never editable, whatever the strip.
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				IEditableRule.NEVER_EDITABLE, strings[1], strings[3]);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
				new StripEditableRule(strips), strings[1], strings[4]);		
	}
	
	final void replaceUpdateHandler() {
		//Replace UpdateHandler
		bodyDataLayer.unregisterCommandHandler(UpdateDataCommand.class);
		// Replaces the data layer's default UpdateDataCommand handler with one that works on the
		// shared strip list and column model.
		bodyDataLayer.registerCommandHandler(
				new UpdateDataCommandHandler(getStrips2(), getStripModel()));		
	}
	
	final void registerPainter() {
		getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, 
				new StripCellPainter(this,true), strings[0],strings[3]);
	}
	
	final void registerHeaderStyle() {
		{//configure header layout
					// Left and top alignment for cells carrying the entry-3 label.
					Style cellStyle = new Style();
					cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, 
							HorizontalAlignmentEnum.LEFT);
					cellStyle.setAttributeValue(CellStyleAttributes.VERTICAL_ALIGNMENT, 
							VerticalAlignmentEnum.TOP);					
					getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, 
							cellStyle, strings[0], strings[3]);
				}
	}	
	
	public EventList<AreaBtStripAnalysis> getAnalysisStrips() {
		// Returns a new list of the analysis strips, in the table's current order. Later changes
		// to the table do not reach it.
		EventList<AreaBtStripAnalysis> as = new BasicEventList<AreaBtStripAnalysis>();
		for (AreaBtStrip s : strips) {
			if (s instanceof AreaBtStripAnalysis)
				as.add((AreaBtStripAnalysis)s);
		}
		return as;
	}
	
	public EventList<AreaBtStripPatient> getPatientStrips() {
		EventList<AreaBtStripPatient> as = new BasicEventList<AreaBtStripPatient>();
		for (AreaBtStrip s : strips) {
			if (s instanceof AreaBtStripPatient)
				as.add((AreaBtStripPatient)s);			
		}
		return as;
	}
	
	public EventList<AreaBtStripCutoff> getCutoffStrips() {
		EventList<AreaBtStripCutoff> as = new BasicEventList<AreaBtStripCutoff>();
		for (AreaBtStrip s : strips) {
			if (s instanceof AreaBtStripCutoff)
				as.add((AreaBtStripCutoff)s);			
		}
		return as;
	}

	public SortedList<AreaBtStrip> getStrips2() {
		return strips;
	}
	
	@Override
	public String getLabel2() {
		// Throws NullPointerException when the table has no test. Without a title, only the short
		// label is returned.
		String result = getTest().getShortLabel();
		if (getTitle() != null){
			result += strings[15] + getTitle() + ""; 
		}
		return result;
	}

	@Override
	public String getToolTipText() {
		String result = getTest().getLabel();
		if (getTitle() != null){
			result += strings[15] + getTitle() + ""; 
		}
		return result;
	}

	@Override
	public List getStrips() {
		return getStrips2();
	}

	@Override
	public void removeLabels(ColumnOverrideLabelAccumulator columnLabelAccumulator) {
		//mark non editable columns
        Style cellStyle = new Style();
        cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
        		HorizontalAlignmentEnum.LEFT);
        
		// The size is taken once before the loop, so the starting index for each label is this
		// size plus its position in the list.
		int size = columnLabelAccumulator.getOverrides().size();
		// Despite the name, this adds the primary property columns, read-only, drawn by
		// BandLabelPainter and left-aligned.
		for(int i = 0; i < BtColumnPropertyAccessor.primaryProperties.size();i++){			
			String label = BtColumnPropertyAccessor.primaryProperties.get(i);
			if(!containsInAnyList(columnLabelAccumulator.getOverrides().values(), label)) {
				// For example, with size 7, the third label (i = 2) tries index 9 and moves up
				// until it finds a free key.
				int index = size + i;
				while (columnLabelAccumulator.getOverrides().containsKey(index))  index++;
				columnLabelAccumulator.registerColumnOverrides(index, new String[] { label });	
			}
			// Unlike addColumns, these registrations run for every primary label, even one that
			// already had a column.
			getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
					IEditableRule.NEVER_EDITABLE, strings[1], label);
		
			getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
							new BandLabelPainter(), strings[0], label);				
			
			getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE,
					cellStyle, strings[0], label);			
		}
	}

	@Override
	public void addLabels(ColumnOverrideLabelAccumulator yXColumnLabelAccumulator) {
		
			// Adds result-type columns only when both the test and the sub-test label are set.
			if (test != null ) {
				
				// Every sub-test in the summary loop starts from this same index, and addColumns
				// moves past indexes that are already taken.
				int index = yXColumnLabelAccumulator.getOverrides().size();
				if (subTestLabel != null) {
					SubTest st = LIHelperBtTests.getSubTest(test, subTestLabel);
								
					if (st != null) {
						// A matching sub-test contributes only its own result types and ends the
						// method.
						addColumns(st.getResulttypes(), index);						
						return;
					}									

					//Summary
					for (SubTest ts : test.getSubtests()) {
						// Summary case: the result types of all sub-tests are added. A label that
						// is already present is skipped, so a result type shared by two sub-tests
						// gets one column.
						addColumns(ts.getResulttypes(),index);									
					}
				}
			}
		
	}

	private void addColumns(List<ResultType> types, int index) {
		// Result-type columns are read-only and drawn by ResultColorPainter.
		for(int i = 0; i < types.size();i++){
			String label = types.get(i).getLabel();
			// For a label that is already registered, nothing is changed, not even its editable
			// rule or painter.
			if(!containsInAnyList(overrideLabels.getOverrides().values(), label)) {
				
				// For example, with index 5 and key 6 taken, the second type (i = 1) tries 6 and
				// lands on 7.
				int j = i + index;
				while (overrideLabels.getOverrides().containsKey(j))  j++;
						
				overrideLabels.registerColumnOverrides(j, new String[] { label });				
				
				getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
						IEditableRule.NEVER_EDITABLE, strings[1], label);			
							
				//Register custom column cell painter
				getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
						new ResultColorPainter(), strings[0], label);
			}				
		}	
	}
	
}
