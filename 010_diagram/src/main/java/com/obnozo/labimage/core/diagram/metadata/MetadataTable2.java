/*
 * Shows one row per Area and one column per metadata field of a template in a NatTable grid with
 * sorting, selection, column reordering, pasting and CSV export. The constructor first aligns each
 * area's metadata set with the template's fields, then stacks the layers over a sorted list of the
 * areas, and finally restores saved table state from a per-template properties file, which dispose
 * writes back. Labels from an anonymous accumulator select the styles, painters and display
 * converters that the register methods add when configure() applies the registry configuration.
 * Columns 0 and 1 are not fields; template field i sits at column index i + 2.
 */
package com.obnozo.labimage.core.diagram.metadata;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperMetadata;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultDateDisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultDoubleDisplayConverter;
import org.eclipse.nebula.widgets.nattable.export.ExportConfigAttributes;
import org.eclipse.nebula.widgets.nattable.export.FileOutputStreamProvider;
import org.eclipse.nebula.widgets.nattable.export.csv.CsvExporter;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.CheckBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.LineBorderDecorator;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.PaddingDecorator;
import org.eclipse.nebula.widgets.nattable.reorder.ColumnReorderLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortStatePersistor;
import org.eclipse.nebula.widgets.nattable.sort.config.DefaultSortConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class MetadataTable2 extends NatTable {
	private static final String[] encodedStrings;
	static {
		// Each entry is built by XOR-ing every char of the matching source string with key[i % 5]
		// and interning the result; the rest of the class uses the entries only by index, as
		// labels, preference keys and file-name parts.
		String[] strings = new String[13];
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"" };
		char[] key = { 11, 34, 103, 107, 98 };
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			strings[n] = new String(chars).intern();
		}
		encodedStrings = strings;
	}

	/**
	 * Table with sorting and selection.
	 */
	public MetadataTable2(final Composite parent,
			final MetadataTemplate template, List<Area> data) {
		// Passing false skips NatTable's automatic configuration, so buildLayers can add its own
		// configurations and call configure() itself.
		super(parent, SWT.DOUBLE_BUFFERED | SWT.V_SCROLL | SWT.H_SCROLL, false);
		this.template = template;
		this.areas = data;
		// Layers must exist before loadProperties, because loadState hands the saved properties to
		// the layers built here.
		buildLayers();
		loadProperties();
	}

	/**
	 * The same list feeds the body data, the event layer and the sort model, so callers see rows
	 * in their displayed sort order.
	 */
	public SortedList<Area> getSortedAreas() {
		return sortedAreas;
	}

	/**
	 * Read by the anonymous label accumulator and the register methods to map column index i + 2
	 * back to field i.
	 */
	final MetadataTemplate template;
	private final List<Area> areas;

	private SortedList<Area> sortedAreas;
	private MetadataColumnAccessor<Area> areaRows;
	private ColumnOverrideLabelAccumulator labelAccumulator;

	private void buildLayers() {
		// The areas are copied into a glazed-lists SortedList so sorting reorders this copy and
		// leaves the caller's list untouched; both lists hold the same Area objects.
		sortedAreas = new SortedList<Area>(new BasicEventList<Area>());
		sortedAreas.addAll(areas);
		// Runs before the data provider reads any cell, so every row's metadata set already has
		// one entry per field in field order.
		fillMetadataSets();

		areaRows = new MetadataColumnAccessor<Area>(template, null, true);
		ListDataProvider<Area> bodyDataProvider = new ListDataProvider<Area>(
				getSortedAreas(), areaRows);
		DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);
		// Body rows are 25 pixels high and header rows 50, set separately on each data layer.
		bodyDataLayer.setDefaultRowHeight(25);
		// Listens to list events on sortedAreas so the body repaints when the sort model reorders
		// the list.
		GlazedListsEventLayer<Area> eventLayer = new GlazedListsEventLayer<Area>(
				bodyDataLayer, getSortedAreas());
		ColumnReorderLayer columnReorderLayer = new ColumnReorderLayer(
				eventLayer);
		SelectionLayer selectionLayer = new SelectionLayer(columnReorderLayer);
		// The paste handler receives both the selection layer and the body data layer, so it can
		// act on the selected cells.
		selectionLayer
				.registerCommandHandler(new PasteDataCommandHandler(
						selectionLayer, bodyDataLayer));
		ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);

		DefaultColumnHeaderDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(
				areaRows.getColumnNames().toArray(new String[] {}));
		DataLayer columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(
				columnHeaderDataProvider);
		columnHeaderDataLayer
				.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		columnHeaderDataLayer.setDefaultRowHeight(50);
		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(
				columnHeaderDataLayer, viewportLayer, selectionLayer);

		// Sorting goes through areaRows, so sort values come from the same accessor that supplies
		// the cell values.
		GlazedListsSortModel sortModel = new GlazedListsSortModel(
				getSortedAreas(), areaRows, getConfigRegistry(),
				columnHeaderDataLayer);
		SortHeaderLayer sortHeaderLayer = new SortHeaderLayer(columnHeaderLayer,
				sortModel, false);
		// Makes the sort state part of what saveState and loadState write to and read from the
		// properties.
		sortHeaderLayer.registerPersistable(new SortStatePersistor(sortModel));

		DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(
				bodyDataProvider);
		DataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(
				rowHeaderDataProvider);
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer,
				viewportLayer, selectionLayer);

		DataLayer cornerDataLayer = new DataLayer(
				new DefaultCornerDataProvider(columnHeaderDataProvider,
						rowHeaderDataProvider));
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer,
				rowHeaderLayer, sortHeaderLayer);

		GridLayer gridLayer = new GridLayer(viewportLayer, sortHeaderLayer,
				rowHeaderLayer, cornerLayer);
		this.setLayer(gridLayer);

		// The superclass adds the column-override labels registered in registerColumnOverrides;
		// this subclass then adds labels by field type and for empty required cells.
		labelAccumulator = new ColumnOverrideLabelAccumulator(
				columnHeaderDataLayer) {
			private final String[] encodedStrings;
			{
				String[] strings = new String[3];
				String[] encoded = { "", "", "" };
				char[] key = { 96, 93, 5, 121, 45 };
				for (int n = 0; n < encoded.length; n++) {
					char[] chars = encoded[n].toCharArray();
					for (int i = 0; i < chars.length; i++) {
						chars[i] = (char) (chars[i] ^ key[i % 5]);
					}
					strings[n] = new String(chars).intern();
				}
				encodedStrings = strings;
			}

			@Override
			public void accumulateConfigLabels(LabelStack configLabels,
					int columnPosition, int rowPosition) {
				super.accumulateConfigLabels(configLabels, columnPosition,
						rowPosition);

				// The accumulator is attached to the body data layer, but column indexes are
				// resolved through the header data layer, whose positions match the body's
				// columns.
				final int columnIndex = columnHeaderDataLayer
						.getColumnIndexByPosition(columnPosition);
				// Columns 0 and 1 have no template field, so they get only the first label and
				// skip the field lookup, which would otherwise use a negative index.
				if (columnIndex < 2) {
					configLabels.addLabel(encodedStrings[0]);
					return;
				}

				ILayerCell cellByPosition = bodyDataLayer.getCellByPosition(
						columnPosition, rowPosition);

				// Column index 5, for example, maps to template field 3.
				MetadataField field = template.getFields().get(columnIndex - 2);
				Object dataValue = cellByPosition.getDataValue();

				// Type 0 adds label 0, types 2 and 3 add label 2, and the remaining types add no
				// type label here.
				switch (field.getType()) {
				case 0: // string
					configLabels.addLabel(encodedStrings[0]);
					break;
				case 2: // integer
				case 3: // floating point
					configLabels.addLabel(encodedStrings[2]);
					break;
				}

				// A required field whose cell value is null also gets label 1, which
				// registerCellStyles pairs with the background colour taken from the preference
				// store.
				if (field.isRequirement() && dataValue == null) {
					configLabels.addLabel(encodedStrings[1]);
				}
			}
		};
		bodyDataLayer.setConfigLabelAccumulator(labelAccumulator);

		// add styling
		DefaultNatTableStyleConfiguration style = new DefaultNatTableStyleConfiguration();
		// Text cells get a line border and 3 pixels of padding on the left and right.
		style.cellPainter = new PaddingDecorator(new LineBorderDecorator(
				new TextPainter()), 0, 3, 0, 3);
		addConfiguration(style);

		// enable sorting
		this.addConfiguration(new DefaultSortConfiguration());

		// add special handling for different field types
		addConfiguration(createConfiguration());

		// Must follow every addConfiguration call; the registry callbacks below need areaRows and
		// labelAccumulator, which are already set at this point.
		configure();

		// allow export
		CsvExporter exporter = new CsvExporter(new FileOutputStreamProvider(
				template.getName(), new String[] { encodedStrings[10] },
				new String[] { encodedStrings[11] }));
		// The CSV file is named after the template, and the delimiter is read from the workbench
		// preference store each time the table is built.
		exporter.setDelimiter(PlatformUI.getPreferenceStore().getString(
				encodedStrings[12]));
		getConfigRegistry().registerConfigAttribute(
				ExportConfigAttributes.EXPORTER, exporter);
	}

	/**
	 * Only areas whose project lookup yields a Project are touched. An empty set gets one new
	 * entry per field of this template, in template order. A non-empty set is rebuilt in the field
	 * order of the project's clone of the template: with clone fields [A, B, C] and existing
	 * entries for C and for a field X not in the clone, the result is [new A, new B, old C] and
	 * the X entry is dropped. If two entries share a field, the later one wins.
	 */
	private void fillMetadataSets() {
		for (Area area : areas) {
			EObject project = LIHelperMetadata.getProject(area);
			if (project instanceof Project) {
				if (area.getMetadataset().isEmpty()) {
					for (MetadataField field : template.getFields()) {
						area.getMetadataset().add(createMetadata(field));
					}
				} else {
					// Without a matching clone the existing set is left as it is.
					MetadataTemplate projectTemplate = findTemplateClone(
							(Project) project, template);
					if (projectTemplate != null) {
						EList<MetadataField> fields = projectTemplate
								.getFields();
						// The null placeholders let entries be placed by field index in any order.
						List<Metadata> sorted = new ArrayList<Metadata>();
						for (int i = 0; i < fields.size(); i++) {
							sorted.add(null);
						}
						for (Metadata metadata : area.getMetadataset()) {
							int index = fields.indexOf(metadata.getField());
							if (index >= 0) {
								sorted.set(index, metadata);
							}
						}
						for (int i = 0; i < fields.size(); i++) {
							if (sorted.get(i) == null) {
								sorted.set(i,
										createMetadata(fields.get(i)));
							}
						}
						// The set is cleared and refilled only after the new order is complete.
						area.getMetadataset().clear();
						area.getMetadataset().addAll(sorted);
					}
				}
			}
		}
	}

	/**
	 * Clones are matched by id, not by identity; the first match wins, and null means the project
	 * has no clone of this template.
	 */
	private MetadataTemplate findTemplateClone(Project project,
			MetadataTemplate template) {
		for (MetadataTemplate t : project.getTemplateClones()) {
			if (t.getId().equals(template.getId())) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The value type follows the field type: string and dropdown get a string value, date a long,
	 * integer an int, floating point a double and boolean a boolean. Any other type code leaves
	 * the value null.
	 */
	private Metadata createMetadata(MetadataField field) {
		Metadata metadata = DatamodelMetadataFactory.eINSTANCE
				.createMetadata();
		metadata.setField(field);
		SettingValue value = null;
		switch (field.getType()) {
		case 0: // string
		case 4: // dropdown
			value = DatamodelBasicsFactory.eINSTANCE
					.createSettingValueString();
			break;
		case 1: // date
			value = DatamodelBasicsFactory.eINSTANCE
					.createSettingValueLong();
			break;
		case 2: // integer
			value = DatamodelBasicsFactory.eINSTANCE
					.createSettingValueInt();
			break;
		case 3: // floating point
			value = DatamodelBasicsFactory.eINSTANCE
					.createSettingValueDouble();
			break;
		case 5: // boolean
			value = DatamodelBasicsFactory.eINSTANCE
					.createSettingValueBoolean();
			break;
		}
		metadata.setValue(value);
		return metadata;
	}

	/**
	 * Registry calls are deferred to configure() through this configuration rather than made
	 * directly.
	 */
	private AbstractRegistryConfiguration createConfiguration() {
		return new AbstractRegistryConfiguration() {
			@Override
			public void configureRegistry(IConfigRegistry configRegistry) {
				// Column overrides come first, so each column's name label is in place for the
				// painters and converters that are keyed on that name.
				registerColumnOverrides();
				registerCellPainters();
				registerDisplayConverters();
				registerCellStyles();
			}
		};
	}

	/**
	 * Registers three styles under display mode entry 0: label 1 gets a background colour from the
	 * preference store, label 2 left alignment and label 3 right alignment.
	 */
	final void registerCellStyles() {
		Style cellStyle = new Style();
		cellStyle
				.setAttributeValue(
						CellStyleAttributes.BACKGROUND_COLOR,
						new Color(
								LIHelperPlatform.getDisplay(),
								PreferenceConverter.getColor(
										PlatformUI.getPreferenceStore(),
										encodedStrings[4])));
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, cellStyle,
				encodedStrings[0], encodedStrings[1]);

		cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
				HorizontalAlignmentEnum.LEFT);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, cellStyle,
				encodedStrings[0], encodedStrings[2]);

		cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
				HorizontalAlignmentEnum.RIGHT);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, cellStyle,
				encodedStrings[0], encodedStrings[3]);
	}

	/**
	 * Only date and floating-point fields get a converter, each keyed on the column name at field
	 * index plus 2.
	 */
	final void registerDisplayConverters() {
		for (int i = 0; i < template.getFields().size(); i++) {
			MetadataField field = template.getFields().get(i);
			switch (field.getType()) {
			case 1: // date
				DateFormat dateInstance = DateFormat
						.getDateInstance(DateFormat.MEDIUM);
				// The date pattern is the default locale's medium date format, so how dates look
				// depends on the locale.
				String pattern = ((SimpleDateFormat) dateInstance).toPattern();
				getConfigRegistry().registerConfigAttribute(
						CellConfigAttributes.DISPLAY_CONVERTER,
						new DefaultDateDisplayConverter(pattern),
						encodedStrings[0],
						areaRows.getColumnNames().get(i + 2));
				break;
			case 3: // floating point
				getConfigRegistry().registerConfigAttribute(
						CellConfigAttributes.DISPLAY_CONVERTER,
						new DefaultDoubleDisplayConverter(),
						encodedStrings[0],
						areaRows.getColumnNames().get(i + 2));
				break;
			}
		}
	}

	/**
	 * One painter is registered per field, keyed on its column name; only booleans and dropdowns
	 * get a specific painter in this switch.
	 */
	final void registerCellPainters() {
		for (int i = 0; i < template.getFields().size(); i++) {
			MetadataField field = template.getFields().get(i);

			ICellPainter cellPainter = null;
			switch (field.getType()) {
			case 5: // boolean
				cellPainter = new CheckBoxPainter() {

					final static String encodedStrings = "";

					@Override
					protected Image getImage(ILayerCell cell,
							IConfigRegistry configRegistry) {
						// A null boolean is drawn with a separate image instead of the checked or
						// unchecked box.
						if (cell.getDataValue() == null) {
							return GUIHelper
									.getImage(encodedStrings);
						}
						return super
								.getImage(cell, configRegistry);
					}
				};
				break;
			case 4: // dropdown
				cellPainter = new ComboBoxPainter();
				break;
			}
			getConfigRegistry().registerConfigAttribute(
					CellConfigAttributes.CELL_PAINTER, cellPainter,
					encodedStrings[0],
					areaRows.getColumnNames().get(i + 2));
		}
	}

	/**
	 * Gives every column, including the first two, a label equal to its column name, which the
	 * painters and converters above use as their key.
	 */
	final void registerColumnOverrides() {
		for (int i = 0; i < areaRows.getColumnNames().size(); i++) {
			labelAccumulator.registerColumnOverrides(i,
					areaRows.getColumnNames().get(i));
		}
	}

	/**
	 * If the state file cannot be read, the error is printed and loadState still runs with empty
	 * properties.
	 */
	private void loadProperties() {
		Properties properties = new Properties();
		try {
			FileInputStream fileInputStream = new FileInputStream(
					getStateFile());
			properties.load(fileInputStream);
			fileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (properties != null) {
			loadState(template.getName(), properties);
		}
	}

	/**
	 * Writes a fresh properties object holding only this table's state under the template name,
	 * replacing the file's previous contents.
	 */
	private void saveProperties() {
		Properties properties = new Properties();
		saveState(template.getName(), properties);
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(getStateFile());
			properties.store(fileOutputStream, encodedStrings[9]);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One state file per template name, inside the state directory; because a missing file is
	 * created empty, loadProperties normally opens an existing file even on the first run.
	 */
	private File getStateFile() {
		File file = new File(getStateDirectory() + encodedStrings[6]
				+ template.getName() + encodedStrings[5]);
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * The directory is built under the workspace instance location from two fixed path segments.
	 */
	private String getStateDirectory() {
		File instanceLocation = new File(Platform.getInstanceLocation()
				.getURL().getPath());
		return instanceLocation.getAbsolutePath() + File.separator
				+ encodedStrings[8] + File.separator
				+ encodedStrings[7] + File.separator;
	}

	/**
	 * State is saved before super.dispose() so the layers still exist when saveState reads them.
	 */
	@Override
	public void dispose() {
		saveProperties();
		super.dispose();
	}
}
