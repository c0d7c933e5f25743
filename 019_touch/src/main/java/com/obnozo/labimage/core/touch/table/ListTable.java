/*
 * A single-column NatTable that shows and edits an ordered list of strings read from a text file.
 * The constructor builds the layer stack over one Glazed Lists event list and then reads lines
 * from the given path into that list. Because the event layer listens to the list, later inserts,
 * removals and swaps are redrawn, whether they come from the row methods or from the list returned
 * by getList. Styles, painters and the column label are registered when configure runs and
 * RegistryConfig calls back into this class. Selection is limited to one row, and drag and drop
 * uses text transfer through one shared handler.
 */
package com.obnozo.labimage.core.touch.table;

import ca.odell.glazedlists.BasicEventList;

import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.Messages;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.painter.cell.ImagePainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.CellPainterDecorator;
import org.eclipse.nebula.widgets.nattable.selection.RowSelectionProvider;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.sort.config.DefaultSortConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeEnum;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;

public class ListTable extends NatTable {

	/**
	 * Backs both the body data provider and the GlazedListsEventLayer, so every change to it
	 * reaches the table, including changes made by getList callers.
	 */
	private BasicEventList<String> rows = new BasicEventList<String>();
	/**
	 * Created in setupLayers and filled by registerColumnOverrides, so it must exist before
	 * configure() triggers RegistryConfig.
	 */
	private ColumnOverrideLabelAccumulator columnLabels;
	private final String filePath;
	/**
	 * Row positions here equal list indices, because no layer between it and the data reorders
	 * rows; the move methods rely on this when they reselect a row.
	 */
	private SelectionLayer selectionLayer;
	private RowSelectionProvider<String> selectionProvider;

	/**
	 * Static, so one value applies to every ListTable created afterwards; loadFile only tests it
	 * against zero.
	 */
	public static int reloadFlag;

	public ListTable(Composite parent,String file) {
		// The false argument turns off autoconfiguration, which is why setupLayers must end with
		// an explicit configure() call after every configuration is added.
		super(parent, SWT.DOUBLE_BUFFERED | SWT.V_SCROLL | SWT.H_SCROLL, false);
		this.filePath=file;
		setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		// Layers are built before rows are loaded, so lines read by loadFile arrive through the
		// event list that the table already listens to.
		setupLayers();
		loadFile();
	}

	public void addRow(int index) {
		// Inserts the empty text from Messages at index and shifts later rows down; as with
		// List.add, index must be between 0 and size.
		rows.add(index, Messages.empty);
	}

	public void removeRow(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size-1, per the List
		// contract.
		rows.remove(index);
	}

	public void moveRowDown(int index) {
		// The last row cannot move down. For example, with 5 rows, index 2 swaps with 3 and row 3
		// becomes selected, while index 4 does nothing.
		if (index < rows.size() - 1) {
			Collections.swap(rows, index, index + 1);
			// Column 0 with both modifier flags false replaces the current selection, so the
			// highlight follows the moved row.
			selectionLayer.selectRow(0, index + 1, false, false);
		}
	}

	public void moveRowUp(int index) {
		// The first row cannot move up; index 1 swaps with 0, and row 0 becomes selected.
		if (index > 0) {
			Collections.swap(rows, index, index - 1);
			selectionLayer.selectRow(0, index - 1, false, false);
		}
	}

	private void loadFile(){
		// With reloadFlag set, the first line is read before the reader is checked for readiness.
		boolean empty = true;
		if (reloadFlag!=0) empty=false;
		// A null path leaves the list empty. On an IOException the trace is printed, and any lines
		// already read stay in the list.
		if(filePath!=null){
			try {
				BufferedReader bf = new BufferedReader(new FileReader(filePath));
				while(!empty || bf.ready()){
					empty=false;
					String string = bf.readLine();
					rows.add(string);
				}
				bf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	private void setupLayers() {
		LimitsColumnAccessor columnPropertyAccessor =
			new LimitsColumnAccessor();

		ListDataProvider<String> bodyDataProvider = new ListDataProvider<String>(rows,columnPropertyAccessor);
		DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);

		GlazedListsEventLayer<String> glazedListsEventLayer = new GlazedListsEventLayer<String>(bodyDataLayer, rows);
		// Passing false skips SelectionLayer's default configuration; SelectionLayerConfig is
		// added in its place so the custom selection styling is used.
		selectionLayer = new SelectionLayer(glazedListsEventLayer, false);
		selectionLayer.getSelectionModel().setMultipleSelectionAllowed(false);
		selectionLayer.addConfiguration(new SelectionLayerConfig(this));

		ColumnHideShowLayer columnHideShowLayer = new ColumnHideShowLayer(
				selectionLayer);

		// With percentage sizing, the single column's 100 percent fills the table width, and
		// making it non-resizable keeps that layout.
		bodyDataLayer.setColumnPercentageSizing(true);
		bodyDataLayer.setDefaultRowHeight(50);
		bodyDataLayer.setColumnWidthPercentageByPosition(0, 100);
		bodyDataLayer.setColumnPositionResizable(0, false);

		ViewportLayer viewportLayer = new ViewportLayer(
				columnHideShowLayer);

		DefaultColumnHeaderDataProvider columnHeaderDataProvider =
			new DefaultColumnHeaderDataProvider(
					(String[]) columnPropertyAccessor.getHeaderLabels().toArray(new String[0]));

		DefaultColumnHeaderDataLayer columnHeaderDataLayer =
			new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);
		columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		columnHeaderDataLayer.setDefaultRowHeight(30);

		CompositeLayer compositeLayer = new CompositeLayer(1, 1);
		// The 1x1 composite holds only the viewport stack, registered under the region name
		// lookupStrings[4].
		compositeLayer.setChildLayer(lookupStrings[4], viewportLayer, 0, 0);

		setLayer(compositeLayer);

		columnLabels = new ColumnOverrideLabelAccumulator(columnHeaderDataLayer);

		// The labels this accumulator assigns to body cells are the ones that the style and
		// painter registrations match on.
		bodyDataLayer.setConfigLabelAccumulator(columnLabels);

		addConfiguration(new DefaultNatTableStyleConfiguration());

		addConfiguration(new DefaultSortConfiguration());

		addConfiguration(createStyleConfig());

		getUiBindingRegistry().registerMouseDownBinding(
				new UpButtonMatcher(), new MoveUpMouseAction());
		getUiBindingRegistry().registerMouseDownBinding(
				new DownButtonMatcher(), new MoveDownMouseAction());

		selectionProvider = new RowSelectionProvider<String>(selectionLayer, bodyDataProvider, false);

		// One handler serves as both drag source and drop target, limited to copy operations and
		// text transfer, and it is given the row list directly.
		DragDropHandler dragDropHandler = new DragDropHandler(this, selectionLayer, rows);
		Transfer[] transfers = new Transfer[] { TextTransfer.getInstance() };
		addDragSupport(DND.DROP_COPY, transfers, dragDropHandler);
		addDropSupport(DND.DROP_COPY, transfers, dragDropHandler);

		// Applies every added configuration, including RegistryConfig, which calls
		// registerColumnOverrides, registerCellStyles and registerCellPainters.
		configure();
	}

	private AbstractRegistryConfiguration createStyleConfig() {
		return new RegistryConfig(this);
	}

	final void registerCellPainters() {
		// The text is decorated with the UP image at its right edge. That result is then decorated
		// with the DOWN image at its right edge, so DOWN ends up outermost and UP sits between the
		// text and DOWN.
		CellPainterDecorator delete = new CellPainterDecorator(
				new TextPainter(), CellEdgeEnum.RIGHT,
				new ImagePainter(LIHelperTouchGui.getImage(IMAGE.UP)));
		CellPainterDecorator selectInList = new CellPainterDecorator(delete, CellEdgeEnum.RIGHT, new ImagePainter(LIHelperTouchGui.getImage(IMAGE.DOWN)));

		// The third argument is the display mode lookupStrings[0] and the fourth is the label
		// lookupStrings[2], which registerColumnOverrides gives to column 0, so every body cell
		// uses this painter.
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER, selectInList,
				lookupStrings[0], lookupStrings[2]);
	}

	final void registerCellStyles() {
		// The two styles differ only in background: the one for display mode lookupStrings[0] uses
		// COLOR.BACKGROUND, and the one for lookupStrings[1] uses COLOR.SELECTION.
		Style cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.FONT, JFaceResources
				.getFont(lookupStrings[3]));
		cellStyle
		.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,  LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR,  LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
				HorizontalAlignmentEnum.LEFT);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, cellStyle, lookupStrings[0],
				lookupStrings[2]);

		Style selectedCellStyle = new Style();
		selectedCellStyle.setAttributeValue(CellStyleAttributes.FONT, JFaceResources
				.getFont(lookupStrings[3]));
		selectedCellStyle
		.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,  LIHelperTouchGui.getColor(COLOR.SELECTION));
		selectedCellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR,  LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		selectedCellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
				HorizontalAlignmentEnum.LEFT);

		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, selectedCellStyle,
				lookupStrings[1], lookupStrings[2]);
	}

	final void registerColumnOverrides() {
		// Gives column 0, the only column, the label lookupStrings[2]; without it the painter and
		// style registrations would match no cell.
		columnLabels.registerColumnOverrides(0, new String[]{lookupStrings[2] });
	}

	public SelectionLayer getSelectionLayer() {
		return selectionLayer;
	}

	public RowSelectionProvider<String> getSelectionProvider() {
		return selectionProvider;
	}

	/**
	 * Returns the live event list itself, so edits made through it update the table.
	 */
	public List<String> getList() {
		return rows;
	}

	/**
	 * Filled once by the static block when the class loads, before any constructor reads it.
	 */
	private static final String[] lookupStrings = new String[5];
	// Decodes the XOR-encoded lookup strings.
	static
	{
		String[] lstring=lookupStrings;
		String[] encoded = { "", "", "", "", "" };
		for (int ii = 0; ii < lstring.length; ii++) {
			char[] w = encoded[ii].toCharArray();
			int l=w.length;
			for (int j = 0; j < l; j++) {
				// j % 5 picks one of five key values, so the key repeats every five characters;
				// for example, the character at index 7 has rem 2 and is XORed with 5.
				int rem = j % 5;
				w[j] = (char) (w[j] ^ (rem == 0 ? 44 : rem == 1 ? 65 : rem == 2 ? 5 : rem == 3 ? 83 : 59));
			}
			// Interning makes each result the same String instance as any equal interned constant.
			lstring[ii] = new String(w).intern();
		}
	}}
