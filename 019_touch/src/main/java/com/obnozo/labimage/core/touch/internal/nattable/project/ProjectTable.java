/*
 * Builds a touch-screen NatTable that lists the Project rows stored for the current process, in a
 * sortable, row-selectable grid. Rows sit in a glazed-lists SortedList, which the body data layer
 * reads and the header sort model reorders in place. The layer stack is built first, then
 * preferences are loaded, then rows are fetched through a Hibernate session. Label strings from
 * the texts array connect the column override labels to the painters, styles and display
 * converters. Those are registered through RegistryConfig, which calls back into this class's
 * package-private register methods while the table is configured.
 */
package com.obnozo.labimage.core.touch.internal.nattable.project;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIImagePainterTouch;
import com.obnozo.labimage.core.touch.external.LINattableTouch;
import com.obnozo.labimage.core.touch.composites.MessageTouchComposite;
import com.obnozo.labimage.core.touch.internal.nattable.HighlightTextPainter;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.CellPainterDecorator;
import org.eclipse.nebula.widgets.nattable.selection.RowSelectionProvider;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortStatePersistor;
import org.eclipse.nebula.widgets.nattable.sort.config.DefaultSortConfiguration;
import org.eclipse.nebula.widgets.nattable.sort.config.SingleClickSortConfiguration;
import org.eclipse.nebula.widgets.nattable.sort.painter.SortableHeaderTextPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeEnum;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.hibernate.Session;

/**
 * Column 0 holds the name, column 1 the creation date and column 2 a third value, matching the
 * width, label and converter settings below.
 */
public class ProjectTable extends LINattableTouch {

	/**
	 * Sorted view over a BasicEventList; it is the single row source shared by the data provider,
	 * the event layer and the sort model.
	 */
	private SortedList<Project> projects;
	/**
	 * Body label accumulator; registerColumnOverrides needs it, so it must be set before
	 * configure() runs.
	 */
	private ColumnOverrideLabelAccumulator labelAccumulator;
	private ColumnOverrideLabelAccumulator headerLabelAccumulator;
	/**
	 * Maps the selected rows of the selection layer back to Project objects for currentSelection.
	 */
	private RowSelectionProvider<Project> selectionProvider;

	public static boolean toggled = false;

	public ProjectTable(Composite parent, ILITouchProcess process, String id, IPreferenceStore store) {
		// The trailing false is passed to LINattableTouch before anything else is set up.
		super(parent, SWT.DOUBLE_BUFFERED | SWT.BORDER, false);

		// Captures the static flag before construction so the final check can invert it relative
		// to this starting value.
		boolean old = toggled;

		// Must exist before initLayers, which wires the same list into the data provider, event
		// layer and sort model.
		projects = new SortedList<>(new BasicEventList<>());

		setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));

		setProcess(process);
		setPreferenceId(id);
		setPreferenceStore(store);

		// The layers must be built before loadData, because the rows it adds are drawn through
		// them.
		initLayers();
		loadProperties();
		loadData();

		// When MessageTouchComposite.flipped is set, toggled ends up as the opposite of its value
		// at entry, whatever happened in between.
		if (MessageTouchComposite.flipped)
			toggled = !old;
	}

	private void initLayers() {
		ProjectColumnAccessor projectColumnAccessor = new ProjectColumnAccessor();
		ListDataProvider<Project> projectDataProvider = new ListDataProvider<Project>(
				projects, projectColumnAccessor);
		ListDataProvider<Project> bodyDataProvider = projectDataProvider;
		// Body stack, bottom to top: data, glazed-list events, selection, column hide/show,
		// viewport.
		DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);

		// Forwards change events from the sorted list, so adds and re-sorts repaint the body
		// without manual layer updates.
		GlazedListsEventLayer<Project> glazedListsEventLayer = new GlazedListsEventLayer<>(
				bodyDataLayer, projects);

		// The false skips the default configuration; RowSelectionConfig is added instead so that
		// whole rows are selected with custom styling.
		SelectionLayer selectionLayer = new SelectionLayer(
				glazedListsEventLayer, false);
		selectionLayer.addConfiguration(new RowSelectionConfig(this));
		ColumnHideShowLayer columnHideShowLayer = new ColumnHideShowLayer(
				selectionLayer);

		// With percentage sizing the three widths split the table width, 50 + 30 + 20 = 100, so on
		// an 800-pixel table the columns get 400, 240 and 160 pixels.
		bodyDataLayer.setColumnPercentageSizing(true);
		// Rows and the header are 50 pixels high, which leaves room for touch input.
		bodyDataLayer.setDefaultRowHeight(50);
		bodyDataLayer.setColumnWidthPercentageByPosition(0, 50);
		bodyDataLayer.setColumnWidthPercentageByPosition(1, 30);
		bodyDataLayer.setColumnWidthPercentageByPosition(2, 20);

		ViewportLayer viewportLayer = new ViewportLayer(columnHideShowLayer);

		IDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(
				(String[]) projectColumnAccessor.getColumnNames().toArray(new String[0]));
		DataLayer columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(
				columnHeaderDataProvider);
		columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		columnHeaderDataLayer.setDefaultRowHeight(50);

		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(
				columnHeaderDataLayer, viewportLayer, new SelectionLayer[0]);

		// The sort model sorts the projects list itself through the column accessor, and the
		// GlazedListsEventLayer passes the reordering on to the body. The false drops the default
		// sort bindings, which SingleClickSortConfiguration replaces.
		SortHeaderLayer<Project> sortHeaderLayer = new SortHeaderLayer<>(
				columnHeaderLayer, new GlazedListsSortModel(projects,
						projectColumnAccessor, getConfigRegistry(),
						columnHeaderDataLayer), false);
		sortHeaderLayer.addConfiguration(new SingleClickSortConfiguration());
		// Lets the sort state be saved and restored together with the table's other persisted
		// properties.
		sortHeaderLayer.registerPersistable(new SortStatePersistor<>(
				(GlazedListsSortModel) sortHeaderLayer.getSortModel()));

		// One column, two rows: the header region is at row 0 and the body region at row 1.
		// texts[6] and texts[7] become the region labels that the styles and painters below use.
		CompositeLayer compositeLayer = new CompositeLayer(1, 2);
		compositeLayer.setChildLayer(texts[6], sortHeaderLayer, 0, 0);
		compositeLayer.setChildLayer(texts[7], viewportLayer, 0, 1);

		setLayer(compositeLayer);

		// The body accumulator attaches one label per column position; registerColumnOverrides
		// fills it in.
		labelAccumulator = new ColumnOverrideLabelAccumulator(bodyDataLayer);
		bodyDataLayer.setConfigLabelAccumulator(labelAccumulator);

		headerLabelAccumulator = new ColumnOverrideLabelAccumulator(
				columnHeaderDataLayer);
		columnHeaderDataLayer.setConfigLabelAccumulator(headerLabelAccumulator);

		addConfiguration(new DefaultNatTableStyleConfiguration());
		// Header text is drawn by HighlightTextPainter with 10 pixels of spacing, and the sort
		// indicator sits on the right edge.
		addConfiguration(new DefaultSortConfiguration(
				new SortableHeaderTextPainter(new HighlightTextPainter(false,
						true, 10), CellEdgeEnum.RIGHT, false, 0, false)));
		addConfiguration(createRegistryConfig());

		// Built on the body data provider, so selected row positions resolve to elements of the
		// sorted list in their current order.
		selectionProvider = new RowSelectionProvider<>(selectionLayer,
				bodyDataProvider, false);

		// Applies all the configurations added above; RegistryConfig calls back here, which is why
		// both accumulators must already exist.
		configure();
	}
	
	private AbstractRegistryConfiguration createRegistryConfig() {
		return new RegistryConfig(this);
	}

	/**
	 * Empty hook that RegistryConfig calls last.
	 */
	final void configureExtra() {
	}

	/**
	 * Both converters are registered for display mode texts[5]: the name converter on column 0's
	 * label and the date converter on column 1's label.
	 */
	final void registerDisplayConverters() {
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.DISPLAY_CONVERTER,
				new DisplayConverterProjectName(), texts[5],
				texts[3]);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.DISPLAY_CONVERTER,
				new DisplayConverterProjectDateCreate(), texts[5],
				texts[1]);
	}

	final void registerCellPainters() {
		// Every body cell gets a text painter with an image painter decorating its left edge,
		// keyed by the body region label texts[7].
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER,
				new CellPainterDecorator(new TextPainter(false, true),
						CellEdgeEnum.LEFT, new LIImagePainterTouch()),
				texts[5], texts[7]);
		// Columns 2 and 1 get plain text painters with 10 pixels of spacing, keyed by their column
		// override labels.
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER,
				new TextPainter(false, true, 10), texts[5],
				texts[4]);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER,
				new TextPainter(false, true, 10), texts[5],
				texts[1]);
		// Header region cells use the highlighting painter.
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER,
				new HighlightTextPainter(false, true, 10), texts[5],
				texts[6]);
	}

	/**
	 * Body and header share one style: the texts[8] font, background and foreground colours, and
	 * left alignment.
	 */
	final void registerCellStyles() {
		Style normalCellStyle = new Style();
		normalCellStyle.setAttributeValue(CellStyleAttributes.FONT, JFaceResources.getFont(texts[8]));
		normalCellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		normalCellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		normalCellStyle.setAttributeValue(
				CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, normalCellStyle,
				texts[5], texts[7]);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, normalCellStyle,
				texts[5], texts[6]);

		// Selected body cells keep the font and alignment but use the selection background; this
		// style is registered under display mode texts[9].
		Style selectCellStyle = new Style();
		selectCellStyle.setAttributeValue(CellStyleAttributes.FONT, JFaceResources.getFont(texts[8]));
		selectCellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.SELECTION));
		selectCellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		selectCellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
				HorizontalAlignmentEnum.LEFT);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, selectCellStyle,
				texts[9], texts[7]);
	}
	
	final void registerColumnOverrides() {
		// Column positions 0, 1 and 2 map to texts[3], texts[1] and texts[4], the labels that the
		// painters and converters are keyed by.
		labelAccumulator.registerColumnOverrides(0, texts[3]);
		labelAccumulator.registerColumnOverrides(1, texts[1]);
		labelAccumulator.registerColumnOverrides(2, texts[4]);

		// Only header columns 0 and 1 receive an override label; column 2 has none.
		headerLabelAccumulator.registerColumnOverrides(0, texts[2]);
		headerLabelAccumulator.registerColumnOverrides(1, texts[0]);
	}

	private void loadData() {

		// Kept outside the try so the finally block can close a session that was opened before a
		// failure.
		Session session = null;
		try {
			session = LIPersistenceUtilityRegistry.getInstance()
					.getPersistenceUtility(texts[10]).createSession();
			// Runs the query texts[11] with parameter texts[12] bound to the current process id,
			// so only this process's projects are loaded.
			List rows = LIAbstractPersistenceUtility.getRows(session, texts[11],
							new String[] { texts[12] },
							new Object[] { getProcess().getId() });
			getProjects().addAll(rows);

			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Null when createSession itself failed, so there is nothing to close.
			if (session != null) session.close();
		}
	}

	/**
	 * Returns the live sorted list, not a copy; changes to it show in the table through the event
	 * layer.
	 */
	public SortedList<Project> getProjects() {
		return projects;
	}

	/**
	 * Returns the rows currently selected in the table, as exposed by the selection provider.
	 */
	public ISelection currentSelection() {
		return selectionProvider.getSelection();
	}
	
	/**
	 * Labels, display modes, the font key, the persistence key and the query names used above,
	 * each referenced only by its index.
	 */
	final static private String[] texts = new String[] {
		new String(new byte[] { 113, 112, 112, 110, 107, 125, 116, 117, 33, 74, 115, 105, 110, 105, 97, 116, 111, 114, 84, 111, 111, 108, 85, 112, 100, 54, 102, 57, 105, 118, 100, 124, 63 }),
		new String(new byte[] { 105, 109, 36, 112, 114, 105, 118, 46, 109, 67, 107, 100, 107, 49, 59, 55, 107, 53, 56, 60, 108, 52, 118, 121, 109, 57, 110, 127, 126, 103, 60, 33, 71, 71, 71, 56 }),
		new String(new byte[] { 111, 96, 120, 102, 113, 97, 50, 105, 112, 109, 115, 53, 49, 37, 31, 41, 107, 125, 101, 111, 126, 105, 98, 124, 57, 94, 99, 119, 127, 126, 107, 110, 126, 59 }),
		new String(new byte[] { 101, 55, 100, 126, 105, 124, 100, 123, 54, 122, 105, 107, 126, 112, 123, 103, 38, 45, 116, 126, 58, 101, 95, 103 }),
		new String(new byte[] { 101, 55, 100, 126, 105, 124, 100, 123, 54, 111, 97, 118, 106, 123, 49, 121, 110, 110, 115, 60, 27, 96, 108, 116 }),
		new String(new byte[] { 105, 109, 36, 115, 103, 97, 126, 114, 126, 111, 35 }),
		new String(new byte[] { 105, 109, 36, 115, 103, 97, 126, 114, 126, 111, 35, 44, 47, 120 }),
		new String(new byte[] { 105, 109, 36, 115, 103, 97, 126, 114, 126, 111, 35, 98, 100 }),
		new String(new byte[] { 53, 78, 31, 113, 52, 76, 35, 105, 122, 103, 53, 70, 37, 115, 114, 35, 101, 122, 108, 109, 34 }),
		new String(new byte[] { 105, 109, 36, 119, 103, 102, 108, 99, 54, 105, 109, 101, 123, 126 }),
		new String(new byte[] { 101, 106, 42, 45, 112, 109, 123 }),
		new String(new byte[] { 124, 107, 101, 104, 46, 36 }),
		new String(new byte[] { 112, 102, 110, 57 })
	};
}
