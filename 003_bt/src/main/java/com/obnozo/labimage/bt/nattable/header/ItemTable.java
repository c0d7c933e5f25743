/*
 * Shows the BtSummaryRow list as an editable NatTable grid and saves it to the plugin preference
 * store. The constructor builds the file-path editor and then calls initTable. initTable wires the
 * backing event list through the column accessor into the body, header and corner layers, adds the
 * configurations and a selection listener, and then calls configure(). configure() creates the
 * combo editors before super.configure() runs the registry configuration, which attaches editors,
 * painters, editable rules and styles to per-column labels. Rows are changed through getRows(),
 * addRow and removeRow. saveToPreferences writes them as tab-separated lines under a key made from
 * preferencePrefix and the current project's manufacturer id.
 */
package com.obnozo.labimage.bt.nattable.header;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.dialogs.StripDetectionDialog;
import com.obnozo.labimage.bt.dialogs.StripTemplateDialog;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.ProjectBt;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.action.MouseEditAction;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.resize.command.InitializeAutoResizeColumnsCommand;
import org.eclipse.nebula.widgets.nattable.selection.event.RowSelectionEvent;
import org.eclipse.nebula.widgets.nattable.sort.config.DefaultSortConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.CellEditorMouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.util.GCFactory;
import org.eclipse.swt.widgets.Composite;

/**
 * Table for all entries of the BtSummary
 * 
 * 
 */
public class ItemTable extends NatTable {
	/**
	 * The single backing list. The data provider, the body layer stack, the column header stack
	 * and SubTestComboProvider all read it, so changes to it show up in the table.
	 */
	private EventList<BtSummaryRow> rows;
	private ListDataProvider<BtSummaryRow> dataProvider;
	private BtSummaryLayerStack bodyLayerStack;
	private ColumnOverrideLabelAccumulator columnLabelAccumulator;
	/**
	 * Created in the constructor rather than in configure(), because initTable calls configure()
	 * and the registry configuration registers this editor.
	 */
	private FilePathCellEditor typeEditor;
	private ComboBoxCellEditor selectionEditor;
	private ComboBoxCellEditor unitEditor;
	private ComboBoxCellEditor categoryEditor;
	private ComboBoxCellEditor leftEditor;
	private ComboBoxCellEditor rightEditor;
	private ComboBoxCellEditor topEditor;
	private ComboBoxCellEditor bottomEditor;
	private BtSummaryColumnAccessor<BtSummaryRow> columnModel;
	/**
	 * Set by the layer listener in initTable. It stays null until the first layer event arrives,
	 * which is why removeRow checks for null.
	 */
	int[] selectedRows;
	/**
	 * Assigned once in the static block; saveToPreferences appends the manufacturer id to it to
	 * form the preference key.
	 */
	private final static String preferencePrefix;
	/**
	 * Separates the fields of one row in the saved preference value, while rowSeparator ends each
	 * row.
	 */
	private final static String tabSeparator = "\t";
	private final static String rowSeparator = "\n";
	private final static String placeholder;
	private final StripDetectionDialog dialog;

	/**
	 * Fourteen entries filled by the static block. Most are used as the display-mode and
	 * config-label arguments of registry calls; [2] and [3] are preference keys and [13] is the
	 * filler for missing fields when saving.
	 */
	private static final String lookupStrings[];
	static {
		// Collected in locals first because static finals must be assigned exactly once, which a
		// multi-pass loop cannot do directly.
		String tempStringArray[] = new String[14];
		String placeholderValue = null;
		String prefixValue = null;
		// decodes the obfuscated strings one after another
		int i = 0;
		String str = "";
		int j = 13;
		// Each pass turns str into characters and XORs each one with a mask chosen by its position
		// modulo 5, cycling 70, 93, 43, 18, 100. For example, position 7 gives 7 % 5 = 2 and so
		// uses 43.
		decode: while (true) {
			char ac[] = str.toCharArray();
			int k = ac.length;
			int key = 0;
			while (key < k) {
				int mask;
				switch (key % 5) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 18;
					break;
				default:
					mask = 100;
					break;
				}
				ac[key] = (char) (ac[key] ^ mask);
				key++;
			}

			// The switch on j routes each result. j starts at 13, so the first pass sets
			// placeholderValue and the second (j = 14) sets prefixValue. j = -1 then falls to
			// default and fills slot 0, cases 0 to 11 fill slots 1 to 12, and case 12 fills slot
			// 13 and leaves the loop. That makes 16 passes in all.
			String realString = (new String(ac)).intern();
			switch (j) {
			default:
				tempStringArray[i] = realString;
				j = 0;
				str = "";
				i = 1;
				break;

			case 0:
				tempStringArray[i] = realString;
				j = 1;
				str = "";
				i = 2;
				break;

			case 1:
				tempStringArray[i] = realString;
				j = 2;
				str = "";
				i = 3;
				break;

			case 2:
				tempStringArray[i] = realString;
				j = 3;
				str = "";
				i = 4;
				break;

			case 3:
				tempStringArray[i] = realString;
				j = 4;
				str = "";
				i = 5;
				break;

			case 4:
				tempStringArray[i] = realString;
				j = 5;
				str = "";
				i = 6;
				break;

			case 5:
				tempStringArray[i] = realString;
				j = 6;
				str = "";
				i = 7;
				break;

			case 6:
				tempStringArray[i] = realString;
				j = 7;
				str = "";
				i = 8;
				break;

			case 7:
				tempStringArray[i] = realString;
				j = 8;
				str = "";
				i = 9;
				break;

			case 8:
				tempStringArray[i] = realString;
				j = 9;
				str = "";
				i = 10;
				break;

			case 9:
				tempStringArray[i] = realString;
				j = 10;
				str = "";
				i = 11;
				break;

			case 10:
				tempStringArray[i] = realString;
				j = 11;
				str = "";
				i = 12;
				break;

			case 11:
				tempStringArray[i] = realString;
				j = 12;
				str = "";
				i = 13;
				break;

			case 12:
				tempStringArray[i] = realString;
				break decode;

			// Cases 13 and 14 leave i at 0, so the first array slot is still filled by the default
			// branch.
			case 13:
				placeholderValue = realString;
				str = "";
				j = 14;
				break;

			case 14:
				prefixValue = realString;
				str = "";
				j = -1;
				break;
			}
		}
		// The finals are assigned only after the loop ends, once every value has been produced.
		placeholder = placeholderValue;
		preferencePrefix = prefixValue;
		lookupStrings = tempStringArray;
	}

	/**
	 * Constructor of the table
	 * 
	 * @param parent
	 *            parent composite
	 * @param dialog
	 *            the dialog showing this table
	 */
	public ItemTable(final Composite parent, final StripDetectionDialog dialog) {
		// The third argument, false, turns off autoconfiguration. initTable must therefore call
		// configure() itself, after every configuration has been added.
		super(parent, 538184448, false);
		this.dialog = dialog;
		// The editor gets a one-element array holding the preference value under lookupStrings[2],
		// plus the value under lookupStrings[3].
		typeEditor = new FilePathCellEditor(this, new String[] { ActivatorBt.getDefault().getPreferenceStore()
				.getString(lookupStrings[2]) }, ActivatorBt.getDefault().getPreferenceStore()
				.getString(lookupStrings[3]));
		initTable();
	}

	/**
	 * Returns the fully selected row positions recorded by the layer listener. It gives null
	 * before any layer event and an empty array after any non-selection event.
	 */
	public int[] getSelectedRows() {
		return selectedRows;
	}

	/**
	 * creates the combo editors of the columns
	 */
	@Override
	public void configure() {
		// Keeps the flag's value on entry so that the end of the method can set it relative to
		// that value.
		boolean flag = BtSummaryRow.branchFlag;

		// custom combo editors
		selectionEditor = new ComboBoxCellEditor(new TestNameComboProvider()) {
			// Reading the selection index is a probe: if it throws, the edit commits null instead
			// of the combo's value.
			@Override
			public Object getCanonicalValue() {
				try {
					this.getEditorControl().getSelectionIndex();
				} catch (Exception e) {
					return null;
				}
				return super.getCanonicalValue();
			}
		};
		// Needs the rows list, which initTable creates before it calls configure().
		unitEditor = new ComboBoxCellEditor(new SubTestComboProvider(getRows()));
		categoryEditor = new ComboBoxCellEditor(new TemplateComboProvider());

		leftEditor = new ComboBoxCellEditor(new TestNumberComboProvider(true, this));
		rightEditor = new ComboBoxCellEditor(new TestNumberComboProvider(false, this));
		topEditor = new ComboBoxCellEditor(new PatientNumberComboProvider(true, this));
		bottomEditor = new ComboBoxCellEditor(new PatientNumberComboProvider(false, this));
		// Must run after the editors are created, because it applies the registry configuration
		// whose registerCellEditors reads these fields.
		super.configure();

		// When EmfCommandFlags.active is set, branchFlag ends as the opposite of its value on
		// entry. That changes how removeRow, the selection listener and saveToPreferences behave.
		if (EmfCommandFlags.active)
			BtSummaryRow.branchFlag = !flag;
	}

	/**
	 * update category editor with the current template names
	 */
	public void updateCategoryEditor() {
		// Rebuilds the editor from the current template entry names. It re-registers the editor
		// under the same display mode and label as registerCellEditors, so the new editor replaces
		// the old one for that column, while the painter stays unchanged.
		categoryEditor = new ComboBoxCellEditor(Arrays.asList(StripTemplateDialog.listEntryNames()));
		this.getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, categoryEditor,
				lookupStrings[1], lookupStrings[0]);
	}

	/**
	 * method to add a empty row to the table
	 * 
	 * @param startRow
	 * @param nameIndex
	 */
	public void addRow(int startRow, int nameIndex) {
		// The startRow argument goes to setStartRow and nameIndex goes to setEndRow. After
		// defaults are set, the row is appended to the end of the list.
		BtSummaryRow row = new BtSummaryRow();
		row.setStartRow(startRow);
		row.setEndRow(nameIndex);
		initRow(row);
		getRows().add(row);
	}

	/**
	 * method to remove the selected row or the last row
	 */
	public void removeRow() {
		final int[] sel = getSelectedRows();

		// Only the first selected position is removed, and it is used directly as a list index.
		if (sel != null && sel.length > 0) {
			getRows().remove(sel[0]);

			// With branchFlag false, removing the selected row is the whole job. Otherwise control
			// falls through, and the last row is removed as well.
			if (!BtSummaryRow.branchFlag)
				return;
		}
		// Without a selection, the last row is removed; an empty list is left unchanged.
		if (getRows().size() > 0) {
			getRows().remove(getRows().size() - 1);
		}
	}

	/**
	 * method to resize the column width
	 */
	public void autoResizeColumns() {
		// Starts an automatic width fit for column position 7. ResizingTextPainter calls this on
		// its first paint.
		final InitializeAutoResizeColumnsCommand cmd = new InitializeAutoResizeColumnsCommand(this,
				7, this.getConfigRegistry(), new GCFactory(this));
		this.doCommand(cmd);
	}

	/**
	 * method to init the table with the columns and rows
	 */
	private void initTable() {
		// Starts the backing event list with no initial contents.
		rows = GlazedLists.eventList(null);
		IConfigRegistry configRegistry = this.getConfigRegistry();

		columnModel = new BtSummaryColumnAccessor<BtSummaryRow>();
		// The provider reads cell values through columnModel, so the accessor's column order sets
		// the column indexes that registerColumnOverrides maps to labels.
		dataProvider = new ListDataProvider<BtSummaryRow>(rows, columnModel);

		// The header titles come from the same accessor, so headers and body columns line up.
		DefaultColumnHeaderDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(columnModel
				.getColumnLabels().toArray(new String[0]));
		DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(dataProvider);
		DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(columnHeaderDataProvider,
				rowHeaderDataProvider);

		bodyLayerStack = new BtSummaryLayerStack(dataProvider, rows);

		ColumnHeaderStack columnHeaderStack = new ColumnHeaderStack(columnHeaderDataProvider, bodyLayerStack,
				columnModel, rows, configRegistry);
		RowHeaderStack rowHeaderStack = new RowHeaderStack(rowHeaderDataProvider, bodyLayerStack);

		// The corner takes its size from the row header's width and the column header's height.
		CornerLayer cornerLayer = new CornerLayer(new DataLayer(cornerDataProvider), rowHeaderStack, columnHeaderStack);
		setLayer(new GridLayer(bodyLayerStack, columnHeaderStack, rowHeaderStack, cornerLayer, true));
		// Attaching labels by column index lets every editor, painter, rule and style below be
		// registered per column label instead of per cell.
		columnLabelAccumulator = new ColumnOverrideLabelAccumulator(bodyLayerStack);
		bodyLayerStack.setConfigLabelAccumulator(columnLabelAccumulator);
		addConfiguration(new DefaultNatTableStyleConfiguration());
		addConfiguration(new TableStyleConfiguration(this));
		addConfiguration(new DefaultSortConfiguration());

		// A single click opens the registered editor on cells that CellEditorMouseEventMatcher
		// accepts, without needing a double click.
		addConfiguration(new AbstractUiBindingConfiguration() {
			@Override
			public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
				uiBindingRegistry.registerFirstSingleClickBinding(new CellEditorMouseEventMatcher(),
						new MouseEditAction());
			}
		});
		// Added last, so its registrations override those of the configurations added earlier for
		// the same attribute, display mode and label.
		addConfiguration(createStyleConfiguration(columnLabelAccumulator, dataProvider, bodyLayerStack));
		this.addLayerListener(new ILayerListener() {
			@Override
			public void handleLayerEvent(ILayerEvent layerEvent) {
				// On a row selection the fully selected positions are stored. With branchFlag
				// false the method returns, keeping them; otherwise, and for every other event,
				// selectedRows is reset to an empty array.
				if (layerEvent instanceof RowSelectionEvent) {
					selectedRows = ((RowSelectionEvent) layerEvent).getSelectionLayer()
							.getFullySelectedRowPositions();
					if (!BtSummaryRow.branchFlag)
						return;
				}
				selectedRows = new int[0];
			}
		});

		this.setConfigRegistry(configRegistry);

		// Needed because autoconfiguration was turned off in the constructor. It must come after
		// the layer and all configurations are in place.
		this.configure();
	}

	/**
	 * Creates the registry configuration with labels, editable rules, command handlers, editors, painters and
	 * styles
	 * 
	 * @param columnLabelAccumulator
	 *            accumulator for the column labels
	 * @param dataProvider
	 *            data provider of the table
	 * @param bodyLayerStack
	 *            body layer stack of the table
	 * @return returns the configured configuration
	 */
	private IConfiguration createStyleConfiguration(final ColumnOverrideLabelAccumulator columnLabelAccumulator,
			final IDataProvider dataProvider, final BtSummaryLayerStack bodyLayerStack) {
		// The order matters. registerCellEditors gives the lookupStrings[4] column a
		// ComboBoxPainter, and the later registerCellPainters replaces it with ResizingTextPainter
		// under the same display mode and label.
		return new AbstractRegistryConfiguration() {
			@Override
			public void configureRegistry(IConfigRegistry configRegistry) {
				registerColumnOverrides(columnLabelAccumulator);
				registerEditableRules(configRegistry, dataProvider);
				registerCommandHandlers(bodyLayerStack);
				registerCellEditors(configRegistry);
				registerCellPainters(configRegistry);
				registerLeftAlignment(configRegistry);
			}
		};
	}

	/**
	 * registers a label for each column in the accumulator
	 * 
	 * @param columnLabelAccumulator
	 */
	private void registerColumnOverrides(ColumnOverrideLabelAccumulator columnLabelAccumulator) {
		// Columns 0 to 8 each get one label. These indexes must match the column order of
		// BtSummaryColumnAccessor.
		columnLabelAccumulator.registerColumnOverrides(0, new String[] { lookupStrings[5] });
		columnLabelAccumulator.registerColumnOverrides(1, new String[] { lookupStrings[9] });
		columnLabelAccumulator.registerColumnOverrides(2, new String[] { lookupStrings[6] });
		columnLabelAccumulator.registerColumnOverrides(3, new String[] { lookupStrings[12] });
		columnLabelAccumulator.registerColumnOverrides(4, new String[] { lookupStrings[0] });
		columnLabelAccumulator.registerColumnOverrides(5, new String[] { lookupStrings[7] });
		columnLabelAccumulator.registerColumnOverrides(6, new String[] { lookupStrings[4] });
		columnLabelAccumulator.registerColumnOverrides(7, new String[] { lookupStrings[11] });
		columnLabelAccumulator.registerColumnOverrides(8, new String[] { lookupStrings[10] });
	}

	/**
	 * registers the editable rules (for all editable columns)
	 * 
	 * @param configRegistry
	 * @param dataProvider
	 */
	private void registerEditableRules(IConfigRegistry configRegistry, IDataProvider dataProvider) {
		// All nine column labels are made always editable under display mode lookupStrings[8].
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.ALWAYS_EDITABLE, lookupStrings[8],
				lookupStrings[5]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.ALWAYS_EDITABLE, lookupStrings[8],
				lookupStrings[9]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.ALWAYS_EDITABLE, lookupStrings[8],
				lookupStrings[6]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.ALWAYS_EDITABLE, lookupStrings[8],
				lookupStrings[12]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.ALWAYS_EDITABLE, lookupStrings[8],
				lookupStrings[0]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.ALWAYS_EDITABLE, lookupStrings[8],
				lookupStrings[7]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.ALWAYS_EDITABLE, lookupStrings[8],
				lookupStrings[4]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.ALWAYS_EDITABLE, lookupStrings[8],
				lookupStrings[11]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
				IEditableRule.ALWAYS_EDITABLE, lookupStrings[8],
				lookupStrings[10]);
	}

	/**
	 * registers the cell editors (for all editable columns)
	 * 
	 * @param configRegistry
	 */
	private void registerCellEditors(IConfigRegistry configRegistry) {
		// The mapping is: column 2 uses selection, column 3 unit, column 6 type, column 4
		// category, column 0 left, column 1 right, column 7 top and column 8 bottom. Column 5's
		// label gets no editor here.
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, selectionEditor,
				lookupStrings[1], lookupStrings[6]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, unitEditor,
				lookupStrings[1], lookupStrings[12]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, typeEditor,
				lookupStrings[1], lookupStrings[4]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, categoryEditor,
				lookupStrings[1], lookupStrings[0]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, leftEditor,
				lookupStrings[1], lookupStrings[5]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, rightEditor,
				lookupStrings[1], lookupStrings[9]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, topEditor,
				lookupStrings[1], lookupStrings[11]);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, bottomEditor,
				lookupStrings[1], lookupStrings[10]);
		// Combo painters for the same eight labels; the one for lookupStrings[4] is later replaced
		// by registerCellPainters.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				lookupStrings[1], lookupStrings[6]);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				lookupStrings[1], lookupStrings[12]);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				lookupStrings[1], lookupStrings[4]);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				lookupStrings[1], lookupStrings[0]);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				lookupStrings[1], lookupStrings[5]);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				lookupStrings[1], lookupStrings[9]);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				lookupStrings[1], lookupStrings[11]);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ComboBoxPainter(),
				lookupStrings[1], lookupStrings[10]);
	}

	/**
	 * register command handlers
	 * 
	 * @param bodyLayerStack
	 */
	private void registerCommandHandlers(BtSummaryLayerStack bodyLayerStack) {
		// The default handler is removed first, so value updates from the editors go only through
		// BtSummaryCommandHandler.
		bodyLayerStack.getDataLayer().unregisterCommandHandler(UpdateDataCommand.class);
		bodyLayerStack.getDataLayer().registerCommandHandler(new BtSummaryCommandHandler(this));
	}

	/**
	 * register the resizing text painter for the file path column
	 * 
	 * @param configRegistry
	 */
	final void registerCellPainters(IConfigRegistry configRegistry) {
		// The painter finds its column with columnModel.getColumnIndex(lookupStrings[4]), so that
		// string must also be a column label in the accessor.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ResizingTextPainter(
				ItemTable.this, lookupStrings[4]),
				lookupStrings[1], lookupStrings[4]);
	}

	/**
	 * Returns the live list, not a copy; adding to it or removing from it changes the table.
	 */
	public EventList<BtSummaryRow> getRows() {
		return rows;
	}

	/**
	 * register left alignment for the cells of the file path column
	 * 
	 * @param configRegistry
	 */
	final void registerLeftAlignment(IConfigRegistry configRegistry) {
		// Left alignment is set only for the lookupStrings[4] column under display mode
		// lookupStrings[1].
		Style cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, lookupStrings[1],
				lookupStrings[4]);
	}

	/**
	 * ResizingTextPainter uses this to look up column indexes and the column count.
	 */
	public BtSummaryColumnAccessor<BtSummaryRow> getColumnModel() {
		return columnModel;
	}

	/**
	 * init row with default values
	 * 
	 * @param row
	 */
	private void initRow(BtSummaryRow row) {
		// New rows start with the providers' empty labels, so their combos show the empty entry
		// instead of null.
		row.setTitle(SubTestComboProvider.emptyLabel);
		row.setOwner(TemplateComboProvider.emptyLabel);
	}

	/**
	 * save the rows to the preferences
	 */
	public void saveToPreferences() {
		boolean flag = BtSummaryRow.branchFlag;
		// The project of the last editor must be a ProjectBt, or the cast in the key lookup throws
		// ClassCastException.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		Iterator<BtSummaryRow> iterator = rows.iterator();
		// with the flag set, the first row is taken without checking for it
		boolean checkNext = !flag;
		// all rows go to the manufacturer's key, one line each
		StringBuffer buf = new StringBuffer();
		while (true) {
			if (checkNext && !iterator.hasNext())
				break;
			checkNext = true;
			BtSummaryRow row = iterator.next();
			// Each non-null row becomes one line holding title, test label, category and owner. A
			// missing field is written as lookupStrings[13] with no tab. For example, with the
			// flag false, title A, label B, no category and owner C give "A\tB\t" +
			// lookupStrings[13] + "C\n".
			if (row != null) {
				if (row.getTitle() != null) {
					buf.append(row.getTitle() + tabSeparator);
					if (flag)
						buf.append(lookupStrings[13]);
				} else {
					buf.append(lookupStrings[13]);
				}
				if (row.getTest() != null && row.getTest().getLabel() != null) {
					buf.append(row.getTest().getLabel() + tabSeparator);
					if (flag)
						buf.append(lookupStrings[13]);
				} else {
					buf.append(lookupStrings[13]);
				}
				if (row.getCategory() != null) {
					buf.append(row.getCategory() + tabSeparator);
					if (flag)
						buf.append(lookupStrings[13]);
				} else {
					buf.append(lookupStrings[13]);
				}
				// Owner is the last field, so no tab follows it; the row separator comes next.
				if (row.getOwner() != null) {
					buf.append(row.getOwner());
					if (flag)
						buf.append(lookupStrings[13]);
				} else {
					buf.append(lookupStrings[13]);
				}
				buf.append(rowSeparator);
			}
		}
		// The key is preferencePrefix followed by the manufacturer id, so each manufacturer keeps
		// its own list. The whole buffer replaces any earlier value.
		ActivatorBt.getDefault().getPreferenceStore()
				.setValue(preferencePrefix + ((ProjectBt) editor.getProject()).getManufacturerId(),
						buf.toString());
	}

	/**
	 * Returns the dialog passed to the constructor.
	 */
	public StripDetectionDialog getDialog() {
		return dialog;
	}
}
