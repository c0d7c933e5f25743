/*
 * Shows measurement values of the ROIs from the current analysis editor as a sortable NatTable in
 * a tabbed property page. The rows sit in one glazed SortedList, which selection and refresh calls
 * fill with the ROIs that have a visible target class. TargetColumnAccessor builds the columns
 * from extension registry entries and reads each cell from the editor's ResultsTable, scaling unit
 * columns by the image calibration. createControls must run first, because it builds the table,
 * selection layer and header provider the other methods use. Column, row and sort changes are
 * saved to a properties file and loaded again when the table is built, and the table can be
 * exported to CSV or Excel files.
 */
package com.obnozo.labimage.cc.chart.summary;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ExcludingRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.table.resize.MultiRowResizeHandler;
import com.obnozo.labimage.cc.table.resize.RowResizeHandler;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportTable;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperExporterCsv;
import com.obnozo.labimage.core.diagram.external.helper.LIOutputStreamProviderFile;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelCc.TargetClass;

import ij.measure.ResultsTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.columnChooser.command.DisplayColumnChooserCommandHandler;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.export.ExportConfigAttributes;
import org.eclipse.nebula.widgets.nattable.export.command.ExportCommand;
import org.eclipse.nebula.widgets.nattable.export.excel.ExcelExporter;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.IUniqueIndexLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.event.ColumnStructuralChangeEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.RowStructuralChangeEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.RowStructuralRefreshEvent;
import org.eclipse.nebula.widgets.nattable.reorder.ColumnReorderLayer;
import org.eclipse.nebula.widgets.nattable.resize.command.MultiRowResizeCommand;
import org.eclipse.nebula.widgets.nattable.resize.command.RowResizeCommand;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.command.SelectRowsCommand;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.config.SingleClickSortConfiguration;
import org.eclipse.nebula.widgets.nattable.sort.event.SortColumnEvent;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The Class TargetTablePropertySection creates a {@link NatTable} to show selected roi measurements.
 */
@SuppressWarnings("restriction")
public class TargetTablePropertySection extends LIAbstractLabImageTablePropertySection implements ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard, ISelectionListener {
	
	/**
	 * The Class TargetColumnAccessor.
	 *
	 * @param <T> the generic type
	 */
	class TargetColumnAccessor<T> implements IColumnPropertyAccessor<CcRoiShape> {

		/** The suffix that marks columns whose values are scaled by the calibration. */
		public static final String unitSuffix;

		/** The column headers. */
		private String[] columnHeaders;
		 
		/** The column ids. */
		private List<String> columnIds;
		
		/** The column titles. */
		private ArrayList<String> columnTitles;
		
		/**
		 * Decoded lookup strings, addressed by fixed index below: entries 6 and 7 are the
		 * namespace and extension point passed to the registry; 1, 2, 3 and 8 are attribute names
		 * read from each element; 0, 4 and 5 are column ids; 9 to 12 are compared with column
		 * titles or read from the ResultsTable. Reordering the array changes every one of those
		 * lookups.
		 */
		private static final String[] keys;

		static {
			// Runs once when the class loads, so each decoded value is computed a single time and
			// shared by all accessors.
			unitSuffix = decodeColumnKey("");
			keys = new String[] {
					decodeColumnKey(""), decodeColumnKey(""), decodeColumnKey(""),
					decodeColumnKey(""), decodeColumnKey(""), decodeColumnKey(""),
					decodeColumnKey(""), decodeColumnKey(""), decodeColumnKey(""),
					decodeColumnKey(""), decodeColumnKey(""), decodeColumnKey(""),
					decodeColumnKey(""),
			};
		}

		/**
		 * Decodes an encoded string constant.
		 *
		 * @param encoded the encoded string
		 * @return the decoded string
		 */
		private static String decodeColumnKey(String encoded) {
			// Each character is XORed with one of five constants chosen by its position modulo 5,
			// so positions 0, 5 and 10 share a constant. Because XOR undoes itself, feeding the
			// result back in returns the input.
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 103;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			// Interned so that equal decoded values share one instance; the lookups in this class
			// still compare with equals and endsWith.
			return new String(chars).intern();
		}

		/**
		 * Instantiates a new target column accessor.
		 */
		public TargetColumnAccessor() {
			// The columns are fixed when the accessor is built, so a later change to
			// showPlainValueColumns or to the registered extensions only shows up in a newly
			// created accessor.
			populateColumns();
		}

		/**
		 * Populate columns.
		 */
		private void populateColumns() {
			// Fills three index-aligned lists: headers for display, columnIds for
			// getColumnProperty and getColumnIndex, and columnTitles for the ResultsTable lookup
			// in getDataValue. The closing target-classes column gets an id and a header but no
			// title, so columnTitles is one shorter. For example, two fixed columns, one flagged
			// element with showPlainValueColumns off and the closing column give 5 headers and 5
			// ids but only 4 titles.
			columnIds = new ArrayList<String>();
			columnIds.add(keys[0]);
			columnIds.add(keys[4]);
		
			List<String> headers = new ArrayList<String>();
			columnTitles = new ArrayList<String>();
			
			headers.add(com.obnozo.labimage.cc. external. Messages. PropertySectionTargetCC_3);
			columnTitles.add(com.obnozo.labimage.cc. external. Messages. PropertySectionTargetCC_3);
			
			headers.add(com.obnozo.labimage.cc. external. Messages. PropertySectionTargetCC_4);
			columnTitles.add(com.obnozo.labimage.cc. external. Messages. PropertySectionTargetCC_4);
			
			// Each configuration element of the extension point adds one to three columns, in
			// registry order.
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(keys[6],keys[7]);
			for(IConfigurationElement element : elements) {
				// A true flag attribute turns an element into a pair of columns. The first keeps
				// its title and id; the second gets unitSuffix appended to both, which is how
				// getDataValue knows to scale it.
				if (Boolean.parseBoolean(element.getAttribute(keys[1]))) {
					headers.add(element.getAttribute(keys[2]) + " " + com.obnozo.labimage.cc. external. Messages. PreferencePageCcTargetTable_1);
					columnTitles.add(element.getAttribute(keys[3]));
					columnIds.add(element.getAttribute(keys[8]));
					headers.add(element.getAttribute(keys[2]) + " " + com.obnozo.labimage.cc. external. Messages. PropertySectionRoiCC_0);
					columnTitles.add(element.getAttribute(keys[3])+unitSuffix);
					columnIds.add(element.getAttribute(keys[8])+unitSuffix);
					// The optional third column repeats the first column's title and id, so
					// getColumnIndex, which uses indexOf, finds the first of the two.
					if(TargetTablePropertySection.showPlainValueColumns) {
					headers.add(element.getAttribute(keys[2]));
					columnTitles.add(element.getAttribute(keys[3]));
					columnIds.add(element.getAttribute(keys[8]));
					}
				} else {
					// An unflagged element gives one plain column with no unit variant.
					headers.add(element.getAttribute(keys[2]));
					columnTitles.add(element.getAttribute(keys[3]));
					columnIds.add(element.getAttribute(keys[8]));
				}
			}
			// The closing column's id and header are added after all registry columns, so it is
			// always last.
			columnIds.add(keys[5]);
			headers.add(com.obnozo.labimage.cc. external. Messages. TargetClasses);
			columnHeaders = headers.toArray(new String[] {});
		}
		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getColumnCount() {
			// Counted from headers, so the count includes the closing target-classes column that
			// has no title.
			return columnHeaders.length;
		}

		/**
		 * Gets the column headers.
		 *
		 * @return the column headers
		 */
		public String[] getColumnHeaders() {
			return columnHeaders;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getDataValue(CcRoiShape roi, int columnIndex) {
			// Placeholder text. It is returned when no editor is open, for the target-classes
			// column when no class name was added, and for unit columns when the scale is
			// negative.
			String iconValue = com.obnozo.labimage.cc. external. Messages. PropertySectionProjectCC_0;
			AnalysisDiagramEditor editor = CcHelper.getCurrentCcEditor();
			if(null == editor) {
				return iconValue;
			}
			
			// The calibration scale comes from the first image of the editor's stack and applies
			// to every unit column.
			ExtendedImage img = (ExtendedImage) editor.getProject().getImageStack().get(0);
			
			double scale = LIHelperCalibrationSize.getCalibrationSizeScaleValueFromExtendedImage(img);
			
			// These stay at -1 and null until an area edit part that holds this ROI is found.
			int roiId = -1;
			ResultsTable table = null;
			
			// Looks for the area edit part whose ROI list contains this row's ROI. The ROI's
			// position in that list is its row in that part's ResultsTable, and the first matching
			// part wins.
			for(Object obj: editor.getDiagramEditPart().getChildren()){
				if(obj instanceof AreaRoiCcEditPart && editor.getRois().containsKey(((AreaRoiCcEditPart) obj)) && editor.getRois().get(((AreaRoiCcEditPart) obj)).contains(roi.getRoi())){
					roiId = editor.getRois().get(((AreaRoiCcEditPart) obj)).indexOf((roi.getRoi()));
					table = editor.getTables().get(((AreaRoiCcEditPart) obj));
					break;
				}
			}

			// An ROI held by no area part has no table row, so the cell gets null instead of a
			// value.
			if(table == null) {
				return null;
			}
			
			// Indices 0, 1 and 10 are fixed positions; every other index is resolved through
			// columnTitles.
			switch(columnIndex) {
			case 0:				
				// The value is rounded to the nearest whole number before integer formatting, so
				// 12.5 becomes 13.
				return getIntegerFormat().format(Math.round(table.getValue(keys[12], roiId)));
			case 1:
				return getIntegerFormat().format(Math.round(table.getValue(keys[10], roiId)));
			case 10:
				StringBuffer buffer = new StringBuffer();
				for(TargetClass klass : roi.getTargetClasses()) {	
					if (roi.getTargetClasses().size() > 1) {
						// with several target classes the first one is left out
						if (roi.getTargetClasses().indexOf(klass) > 0) {
							buffer.append(klass.getName()).append("").append(" "); //$NON-NLS-1$ //$NON-NLS-2$
						}
					} else {
						buffer.append(klass.getName()).append("").append(" "); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				// The placeholder is replaced only when at least one name was appended, so an ROI
				// with no target classes shows the placeholder.
				if(buffer.length()>0) {
					iconValue = buffer.substring(0, buffer.length()-2);
				} 
			
				break;			
			default:
				// Any other index uses the title at that index, which
				// CcHelper.getAttributeValueById maps to the ResultsTable column that is read.
				String attribute = columnTitles.get(columnIndex);
				// This title is shown with decimals and is never scaled, even though it has no
				// unit suffix.
				if(attribute.equals(keys[9])) {
					return getDecimalFormat().format(table.getValue(CcHelper.getAttributeValueById(attribute), roiId));
				}
				// Unit columns read the value for the base title and convert it with the
				// calibration scale. The keys[11] quantity is multiplied by the scale squared and
				// all others by the scale once, so with scale 0.5 a raw 100 shows as 25 and as 50
				// respectively.
				if(attribute.endsWith(unitSuffix)) {
					attribute = attribute.replace(unitSuffix, new String());
					// With a negative scale neither return runs, and control falls through to the
					// placeholder at the end.
					if(scale>=0) {
					if(attribute.equals(keys[11])) {
						return getDecimalFormat().format(table.getValue(CcHelper.getAttributeValueById(attribute), roiId)*Math.pow(scale, 2));
						} else {
					return getDecimalFormat().format(table.getValue(CcHelper.getAttributeValueById(attribute), roiId)*scale);
						}
					}
				} else {
					// Plain columns are rounded and shown as integers without any calibration.
					return getIntegerFormat().format(Math.round(table.getValue(CcHelper.getAttributeValueById(attribute), roiId)));
				}
			}
			
			return iconValue;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void setDataValue(CcRoiShape rowObject, int columnIndex,
				Object newValue) {			
		}

		/**
		 * Gets the column index.
		 *
		 * @param columnId the column id
		 * @return the column index
		 */
		public int getColumnIndex(String columnId) {
			// Returns -1 for an unknown id and, for an id that occurs twice, the index of the
			// first column.
			return columnIds.indexOf(columnId);
		}

		/**
		 * Gets the column property.
		 *
		 * @param columnIndex the column index
		 * @return the column property
		 */
		public String getColumnProperty(int columnIndex) {
			// An index at or past the end of columnIds gives an empty string instead of an
			// exception.
			if(columnIds.size() > columnIndex) {
				return columnIds.get(columnIndex);
			}
			return new String();
		}
		
		/**
		 * Gets the column ids.
		 *
		 * @return the column ids
		 */
		public List<String> getColumnIds() {
			// Returns the live list. createTable appends an extra id to it, so after that
			// columnIds holds one more entry than there are headers.
			return columnIds;
		}
	}

	/** When set, value columns with a unit variant are also listed without unit. */
	public static boolean showPlainValueColumns;

	public static boolean traceEnabled;

	/** The key under which the table state is persisted. */
	public static final String stateKey;
	
	/** The settings file name. */
	public static final String settingsFileName;

	/**
	 * Decoded strings addressed by index: 0 and 1 are the folders of the state directory, 2 is the
	 * preference page id, 3 and 10 are preference keys, 4 is an extra sort property id, 5 is the
	 * temp file prefix, 6 to 8 are export file extensions and 9 is the comment written to the
	 * state file.
	 */
	private static final String[] texts;

	static {
		// Decoded once when the class loads, so the state key and the file name stay fixed while
		// the program runs.
		stateKey = decodeText("");
		settingsFileName = decodeText("");
		texts = new String[] {
				decodeText(""), decodeText(""), decodeText(""),
				decodeText(""), decodeText(""), decodeText(""),
				decodeText(""), decodeText(""), decodeText(""),
				decodeText(""), decodeText(""),
		};
	}

	/**
	 * Decodes an encoded string constant.
	 *
	 * @param encoded the encoded string
	 * @return the decoded string
	 */
	private static String decodeText(String encoded) {
		// Uses the same position-keyed XOR scheme as decodeColumnKey but with its own five
		// constants, so a string made for one decoder cannot be read with the other.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 72;
				break;
			case 1:
				key = 31;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 122;
				break;
			default:
				key = 58;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
		
	/** The sorted table rows. */
	private SortedList<CcRoiShape> sortedRows = new SortedList<CcRoiShape>(new BasicEventList<CcRoiShape>());
	
	/** The table. */
	private NatTable table;
	
	/** The column accessor. */
	private TargetColumnAccessor<CcRoiShape> columnAccessor;
	
	/** The selection layer. */
	private SafeSelectionLayer selectionLayer;
	
	/** The header data provider. */
	private HeaderDataProvider headerDataProvider;
	
	/** The header labels. */
	private String[] headerLabels;
	
	/** The layer listener. */
	private ILayerListener layerListener = new ILayerListener() {
		// Receives every event that passes the selection layer, and stops early when no analysis
		// editor is current or the table has been disposed.
		public void handleLayerEvent(ILayerEvent event) {
			AnalysisDiagramEditor editor = CcHelper.getCurrentCcEditor();
			if(editor == null || table.isDisposed()) {
				return;
			}
			// Column changes, row changes and sorting write the table state to disk at once, so
			// they survive a restart without an explicit save.
			if(event instanceof ColumnStructuralChangeEvent
					|| event instanceof RowStructuralChangeEvent
					|| event instanceof SortColumnEvent) {
				saveState();
			}
			// After the rows are refreshed, the editor's selected ROIs are selected again in the
			// table. Only the first key of the editor's selection map is used, and a HashMap gives
			// no fixed order among several keys.
			if(event instanceof RowStructuralRefreshEvent) {
				AreaRoiCcEditPart ccEditpart = null;
				Iterator<AreaRoiCcEditPart> iterator =editor.getSelectedObjects().keySet().iterator();
				if(iterator.hasNext())
					ccEditpart = iterator.next();
				if(ccEditpart == null) {
					return;
				}
				ArrayList<CcRoiShape> selection = editor.getSelectedObjects().get(ccEditpart);
				// A part with no selected ROIs clears the table selection, so no stale rows stay
				// highlighted.
				if(selection == null || selection.isEmpty()) {
					selectionLayer.clear();
					return;
				}
				// Each selected ROI is found by a linear equals search in sortedRows, so the row
				// index follows the current sort order. ROIs that are not in the table are
				// skipped.
				for(int i = 0; i < selection.size(); i++) {
					CcRoiShape roi = selection.get(i);
					int index = -1;
					for(int j = 0; j < sortedRows.size(); j++) {
						if(sortedRows.get(j).equals(roi)) {
							index = j;
							break;
						}

					}
					if(index >= 0) {
						table.doCommand(new SelectRowsCommand(selectionLayer, 0, index, false, false));
					}
				}
			}
		}
	};

	/**
	 * {@inheritDoc}
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// The table must exist before the listener is added, because selection callbacks write
		// straight into sortedRows and selectionLayer.
		createTable(parent);
		registerSelectionListener();
	}	
	
	/**
	 * Register selection listener.
	 */
	private void registerSelectionListener() {
		// Listens on the active workbench window; dispose removes the listener from the same
		// service.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener(this);
	}
		
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// An area part adds its visible ROIs to the rows already shown, while an image part in an
		// analysis editor refills the whole table.
		if(selection instanceof IStructuredSelection) {
			EditPart editPart = getEditPart(part, (IStructuredSelection) selection);
			if(editPart instanceof AreaRoiCcEditPart) {
				addSelectedRows(new StructuredSelection(editPart));
				return;
			}
			if(editPart instanceof ImageDiagramEditPart) {
				if(part instanceof AnalysisDiagramEditor) {
					addRowsFromEditor((AnalysisDiagramEditor)part);
				}
			}
		}
	}

	/**
	 * Creates the table.
	 *
	 * @param parent the parent
	 */
	private void createTable(Composite parent) {	
		// Zero margins let the table fill the property page from edge to edge.
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		parent.setLayout(gridLayout);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// property accessor for the table's columns
		this.columnAccessor = new TargetColumnAccessor<CcRoiShape>();
		
		// headerLabels is kept as an untouched copy because tempHeaderLabels goes to
		// HeaderDataProvider, which overwrites entries with unit text. updateUnitHeaders always
		// builds from this copy, so the unit is not appended again on each refresh.
		String[] tempHeaderLabels = columnAccessor.getColumnHeaders();
		headerLabels = new String[tempHeaderLabels.length];
		
		for(int i = 0; i < tempHeaderLabels.length; i++) {
			headerLabels[i] = tempHeaderLabels[i];
		}
		
		// getColumnIds returns the accessor's own list, so this add also changes the accessor's
		// columnIds. The extended list is what the sort comparator configuration receives.
		List<String> properties  = columnAccessor.getColumnIds();
		properties.add(texts[4]);

		// sortedRows is the single row store: the data provider, the event layer and the sort
		// model all work on it, so sorting reorders exactly the rows being drawn.
		ListDataProvider<CcRoiShape> dataProvider = new ListDataProvider<CcRoiShape>(sortedRows, columnAccessor);
		DataLayer dataLayer = new DataLayer(dataProvider);
		// The custom row resize handlers are installed on the data layer before the other layers
		// wrap it.
		configureCommands(dataLayer);
		
		// add sorting and filtering capabilities
		final GlazedListsEventLayer<CcRoiShape> glazedListsEventLayer = new GlazedListsEventLayer<CcRoiShape>(dataLayer, sortedRows);

		// The body stack runs data, glazed events, reorder, hide/show, selection, viewport; the
		// column chooser below needs both the hide/show layer and the selection layer.
		final ColumnReorderLayer columnReorderLayer = new ColumnReorderLayer(glazedListsEventLayer);
		final ColumnHideShowLayer columnHideShowLayer = new ColumnHideShowLayer(columnReorderLayer);

		this.selectionLayer = new SafeSelectionLayer(columnHideShowLayer);
		// The listener is attached to the selection layer, so only events that pass through it
		// reach the listener.
		selectionLayer.addLayerListener(layerListener);
		ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);

		// create the column header layer stack
		this.headerDataProvider = new HeaderDataProvider(tempHeaderLabels);
		IDataProvider columnHeaderDataProvider =  headerDataProvider;

		DataLayer columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);
	
		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(columnHeaderDataLayer, viewportLayer, selectionLayer);
		
		final ConfigRegistry configRegistry = new ConfigRegistry();
		// register label accumulator
		columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		
		// register command handler for column chooser
		columnHeaderDataLayer.registerCommandHandler(new DisplayColumnChooserCommandHandler(selectionLayer, 
				columnHideShowLayer, columnHeaderLayer, columnHeaderDataLayer, null, null));

		// add sorting capabilities
		final GlazedListsSortModel<CcRoiShape> sortModel = new GlazedListsSortModel<CcRoiShape>(
				sortedRows, columnAccessor, configRegistry, columnHeaderDataLayer);
		// Clicking a header sorts sortedRows through this model, and the cell values are read by
		// the same accessor.
		final SortHeaderLayer<CcRoiShape> sortHeaderLayer = new SortHeaderLayer<CcRoiShape>(
				columnHeaderLayer, sortModel);
		
		// add row header
		IDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(dataProvider);
		DataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
		
		// create the row header layer stack
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, viewportLayer, selectionLayer);
		
		// The corner cell is sized from both the column header provider and the row header
		// provider.
		IDataProvider cornerDataProvider = new DefaultCornerDataProvider(columnHeaderDataProvider, rowHeaderDataProvider);
		DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
		
		// create the corner layer stack
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, sortHeaderLayer);

		// create the grid layer composed with the corner and header layers		
		GridLayer gridLayer = new GridLayer(viewportLayer, sortHeaderLayer, rowHeaderLayer, cornerLayer);
		// Auto-configuration is off, so the configurations added below are the only ones, and
		// configure() must come after all of them.
		this.table = new NatTable(parent, gridLayer, false);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setConfigRegistry(configRegistry);

		table.addConfiguration(new DefaultNatTableStyleConfiguration());
		table.addConfiguration(new SingleClickSortConfiguration());

		// Receives the property list built above, including the id appended to the accessor's
		// list.
		table.addConfiguration(new SortComparatorConfiguration(this,properties));
		// register default header menu bindings
		table.addConfiguration(new HeaderMenuConfiguration(this,table));
		
		// Registering the data layer as persistable puts its state into saveState and loadState.
		table.registerPersistable(dataLayer);
		table.configure();
		// State is loaded only after configure(), so it is applied to a fully set up table.
		loadState();
	}
	
	/**
	 * Configure commands.
	 *
	 * @param dataLayer the data layer
	 */
	private void configureCommands(DataLayer dataLayer) {
		// The default handlers are removed first, so each resize command reaches only the custom
		// handler.
		dataLayer.unregisterCommandHandler(RowResizeCommand.class);
		dataLayer.unregisterCommandHandler(MultiRowResizeCommand.class);
		dataLayer.registerCommandHandler(new RowResizeHandler(dataLayer));
		dataLayer.registerCommandHandler(new MultiRowResizeHandler(dataLayer));
	}
	
	/**
	 * Numeric comparator.
	 *
	 * @return the comparator
	 */
	final Comparator<?> numericComparator() {
		// A new comparator is made on every call and is tied to this section.
		return new NumericStringComparator(this);
	}
	
	/**
	 * Decimal comparator.
	 *
	 * @return the comparator
	 */
	final Comparator<?> decimalComparator() {
		// Works like numericComparator, but returns the comparator for decimal text.
		return new DecimalStringComparator(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
		// The table is disposed only if it is still alive. The workbench listener and the layer
		// listener are removed afterwards, so no callback reaches this section after dispose.
		if(table != null && !table.isDisposed()) {
			table.dispose();
		}
		unregisterSelectionListener();
		if(selectionLayer != null)
			selectionLayer.removeLayerListener(layerListener);
		
		super.dispose();
	}
	
	/**
	 * Unregister selection listener.
	 */
	private void unregisterSelectionListener() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().removeSelectionListener(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IStructuredContentProvider getContentProvider() {
		// No content provider is given, because the rows reach the NatTable through sortedRows.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getColumnWidth(String text) {
		// No width lookup here; column sizes live in the NatTable data layer and its saved state.
		return -1;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setColumnWidth(String id, int size) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getColumnHeader(String text) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getColumnOrderStoreKey() {
		// No column order key; column order is persisted with the table state file.
		return null;
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected EditPart getEditPart(IWorkbenchPart part,
			IStructuredSelection selection) {
		// An excluding ROI is answered with its parent part, so the table shows the area it
		// belongs to. The cast requires that parent to be an area ROI part, and any other element
		// gives null.
		Object firstElement = selection.getFirstElement();
		if (firstElement instanceof ImageDiagramEditPart)
			return (ImageDiagramEditPart) firstElement;
		else if (firstElement instanceof AreaRoiCcEditPart)
			return (AreaRoiCcEditPart) firstElement;
		else if (firstElement instanceof ExcludingRoiCcEditPart) {
			return (AreaRoiCcEditPart) ((NodeEditPart) firstElement)
					.getParent();
		}
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ITableLabelProvider getLabelProvider() {
		// Labels come from the column accessor, so no label provider is given.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPreferencePageId() {
		// Id of the preference page linked to this section.
		return texts[ 2 ];
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String[] initColumns() {
		// Columns come from TargetColumnAccessor, so no column list is returned here.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isVisible(String property) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doExport2Clipboard() {
		/* Not implemented */
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canExport2Clipboard() {
		// Clipboard export is switched off, matching the empty doExport2Clipboard.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void preExport2App() {
		/* Not implemented */
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File[] getExport2AppFile() {
		// The format preference picks both the file extension and the exporter: 0 means the CSV
		// exporter, and 1 and 2 mean the Excel exporter. An unknown value falls back to the first
		// extension.
		int format = PlatformUI.getPreferenceStore().getInt(texts[3]);
		String fileExtension;
		switch (format) {
		case 0:
			fileExtension = texts[6];
			break;
		case 1:
			fileExtension = texts[7];
			break;
		case 2:
			fileExtension = texts[8];
			break;
		default:
			fileExtension = texts[6];
			break;
		}

		File file = null;
		try {
			// The temp file is named from a fixed prefix and the last editor's project name.
			// deleteOnExit removes it when the JVM ends, so the launched application must read it
			// before then.
			file = File.createTempFile(texts[5]
					+ LIEditorUtil.getLastEditor().getProject()
							.getName(), fileExtension);
			file.deleteOnExit();
		} catch (IOException e) {
			// On failure the user sees the error message and no file is returned, so nothing is
			// exported.
			MessageDialog.openError(null, Messages.ErrorTitle, NLS.bind(
					Messages.ExportTable_ErrorMessageTempFile, e.getMessage()));
			return null;
		}

		switch (format) {
		case 0:
			// The exporter is registered on the table's config registry, where the ExportCommand
			// below reads it.
			table.getConfigRegistry().registerConfigAttribute(
					ExportConfigAttributes.EXPORTER,
					new LIHelperExporterCsv(new LIOutputStreamProviderFile(file)));
			break;
		case 1:
		case 2:
			table.getConfigRegistry().registerConfigAttribute(
					ExportConfigAttributes.EXPORTER,
					new ExcelExporter(new LIOutputStreamProviderFile(file)));
			break;
		}

		// Writes the table through the exporter registered just before; the shell parents any
		// dialog the export opens.
		table.doCommand(new ExportCommand(table.getConfigRegistry(), table
				.getShell()));

		return new File[] { file };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getExport2AppLauncher() {
		// Launcher for the exported file, read from the platform preference store.
		return PlatformUI.getPreferenceStore().getString(texts[10]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canExport2App() {
		// Export to an application is offered only when this licence feature check passes; export
		// to a file uses the same check.
		if (LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 14)) {
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[][] getFilterExtensions() {
		// Filter list shared with the general table export.
		return LIExportTable.fileTypes;
	}

	/**
	 * {@inheritDoc}
	 */
	public void preExport2File() {
		/* Not implemented */
	}

	/**
	 * {@inheritDoc}
	 */
	public void doExport2File(File file, int filterIndex) {
		// filterIndex uses the same numbering as the format preference, so 0 writes CSV and 1 or 2
		// write Excel.
		switch (filterIndex) {
		case 0:
			table.getConfigRegistry().registerConfigAttribute(
					ExportConfigAttributes.EXPORTER,
					new LIHelperExporterCsv(new LIOutputStreamProviderFile(file)));
			break;
		case 1:
		case 2:
			table.getConfigRegistry().registerConfigAttribute(
					ExportConfigAttributes.EXPORTER,
					new ExcelExporter(new LIOutputStreamProviderFile(file)));
			break;
		}

		table.doCommand(new ExportCommand(table.getConfigRegistry(), table
				.getShell()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canExport2File() {
		if (LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 14)) {
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDefaultFilterExtension() {
		// The file dialog starts on the same format the preference selects for application export.
		return PlatformUI.getPreferenceStore().getInt(texts[3]);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isExportToDirectory() {
		// The export writes one file, not a directory.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Only an image part selected in an analysis editor refills the table here; area parts are
		// handled by setInput.
		if(part instanceof AnalysisDiagramEditor && selection instanceof IStructuredSelection) {
			if(((IStructuredSelection)selection).getFirstElement() instanceof ImageDiagramEditPart) {
				addRowsFromEditor((AnalysisDiagramEditor)part);
			}
		}
	}

	/**
	 * Adds the visible ROIs of the selected area edit part to the table rows.
	 *
	 * @param selection the selection
	 */
	private void addSelectedRows(ISelection selection) {
		// Appends without clearing. Callers that want a fresh table clear sortedRows first, and
		// calling this twice for one part lists its ROIs twice.
		AnalysisDiagramEditor editor = CcHelper.getCurrentCcEditor();
		if(editor != null && (selection instanceof IStructuredSelection)
				&& ((IStructuredSelection)selection).getFirstElement() instanceof AreaRoiCcEditPart) {
			ArrayList<CcRoiShape> rect = collectVisibleCells(editor,
					(AreaRoiCcEditPart)((IStructuredSelection)selection).getFirstElement());
			// An empty result leaves the rows untouched.
			if(rect != null && rect.size() > 0) {
				sortedRows.addAll(rect);
			}
		}
	}

	/**
	 * Serializes the table state under stateKey and writes it to the state file, replacing the
	 * previous content. Errors are printed and not rethrown.
	 */
	private void saveState() {
		Properties properties = new Properties();
		table.saveState(stateKey, properties);
		try {
			FileOutputStream fos = new FileOutputStream(getStateFile());
			// texts[9] becomes the comment line at the top of the properties file.
			properties.store(fos, texts[ 9 ]);
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Gets the settings file path.
	 *
	 * @return the settings file path
	 */
	private String getStateFilePath() {
			// Plain concatenation works because getStateDirectory ends with a separator.
			String path = getStateDirectory() + 
					settingsFileName;
			return path;
	}

	/**
	 * Load state.
	 */
	protected void loadState() {
		// restore state from file
		Properties properties = new Properties();
		// Read errors are printed and leave properties empty, which is then what table.loadState
		// receives.
		try {
			FileInputStream fis = new FileInputStream(getStateFile());
			properties.load(fis);
			fis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (properties != null) {
			if (properties.isEmpty()) {
				File file = getStateFile();
				if (file != null && file.exists()) {
					try {
						FileInputStream fis = new FileInputStream(file);
						properties.load(fis);
						fis.close();
						} catch (Exception ex) {
						ex.printStackTrace();
					}
					table.loadState(stateKey, properties);
				}
			}
			table.loadState(stateKey, properties);
		}
	}
	
	/**
	 * Gets the state directory.
	 *
	 * @return the state directory
	 */public static final String getStateDirectory() {
		// Built from the workspace instance location plus two fixed folders, with a trailing
		// separator so a file name can be appended directly. It is static, so it can be used
		// without a section.
		File file = new File(Platform.getInstanceLocation().getURL().getPath());
		String path = file.getAbsolutePath() + File.separator
				+  texts[0] + File.separator
				+  texts[ 1 ] + File.separator;
		return path;
	}

	/**
	 * Gets the state file.
	 *
	 * @return the state file
	 */
	private File getStateFile() {
		String filePath = getStateFilePath();
		File file = new File(filePath);
		// A missing file is created empty, along with its folders, so the first load reads an
		// empty file instead of failing. An IOException is printed and the file is returned
		// anyway.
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
	 * Fills the table with the selected ROIs of the editor, or with all ROIs if none are selected.
	 *
	 * @param editor the editor
	 */
	private void addRowsFromEditor(AnalysisDiagramEditor editor) {
		// Starts from an empty table. When the editor has no selected ROIs, all figure objects are
		// used, so the table shows everything when nothing is selected.
		HashMap<AreaRoiCcEditPart, ArrayList<CcRoiShape>> selectedObjects = editor.getSelectedObjects();
		sortedRows.clear();
		if(selectedObjects.isEmpty()) {
			selectedObjects = editor.getFigureObjects();
		}
		// Each area part contributes its ROIs that have a visible target class; a null key clears
		// the table selection instead.
		for(AreaRoiCcEditPart roiShape : selectedObjects.keySet()) {
			if(roiShape != null) {
				this.addSelectedRows(new StructuredSelection(roiShape));
			} else {
				selectionLayer.clear();
			}	
		}
	}

	/**
	 * Collect visible cells.
	 *
	 * @param editor the editor
	 * @param roiShape the roi shape
	 * @return the array list
	 */
	private ArrayList<CcRoiShape> collectVisibleCells(AnalysisDiagramEditor editor, AreaRoiCcEditPart roiShape) {
		// Keeps an ROI when at least one of its target classes is visible: classes [hidden,
		// visible] keep it, while [hidden] or no classes drop it. A part with no figure objects
		// gives an empty list.
		ArrayList<CcRoiShape> rectangleShapes = new ArrayList<CcRoiShape>();
		ArrayList<CcRoiShape> selected = editor.getFigureObjects().get(roiShape);
		if(selected != null) {
			for(CcRoiShape roi : selected) {
					boolean visible = false;
					for(TargetClass clazz : roi.getTargetClasses())
						if(clazz.isVisible()) {
						visible = true;
							}
					if(visible) {
						rectangleShapes.add(roi);
					}
			}
		}
		return rectangleShapes;
	}

	/**
	 * Refreshes the unit headers and the table rows from the current editor.
	 */
	public void refresh() {
		// Does nothing without an analysis editor. Otherwise the headers get the current unit
		// first, then the rows are rebuilt from the selected figures, or from the whole editor
		// when none are selected.
		AnalysisDiagramEditor editor = CcHelper.getCurrentCcEditor();
		if(editor != null) {
			updateUnitHeaders(editor);
			sortedRows.clear();
			ArrayList<AreaRoiCcEditPart> selectedFigures = editor.getSelectedFigures();
			if(selectedFigures.isEmpty()) {
				addRowsFromEditor(editor);
			} else {
				for(AreaRoiCcEditPart eP : selectedFigures) {
					addSelectedRows(new StructuredSelection(eP));
				}
			}
		}

	}
	
	/**
	 * With an image present, headers 3, 6 and 8 get the calibration unit appended to their base
	 * text; for example, base "X" and unit "mm" give "Xmm", since no separator is added. Header 3
	 * also gets an extra suffix. No unit restores the base text, and an empty image stack leaves
	 * the headers as they are.
	 */
	private void updateUnitHeaders(AnalysisDiagramEditor editor) { {
		if(editor.getProject().getImageStack().size()>0) {
			ExtendedImage img = (ExtendedImage) editor.getProject().getImageStack().get(0);
			String unit = LIHelperCalibrationSize.getCalibrationSizeUnitYFromExtendedImage(img);
			if(unit != null) {
				headerDataProvider.setHeaderLabel(3, headerLabels[3] + unit + com.obnozo.labimage.cc. external. Messages. PropertySectionProjectCC_10);
				headerDataProvider.setHeaderLabel(6, headerLabels[6] + unit);
				headerDataProvider.setHeaderLabel(8, headerLabels[8] + unit);
				return;
			}
				headerDataProvider.setHeaderLabel(3, headerLabels[3]);
				headerDataProvider.setHeaderLabel(6, headerLabels[6]);
				headerDataProvider.setHeaderLabel(8, headerLabels[8]);
			}
		}
	}
	
	/**
	 * Single-row header provider over a label array it does not copy, so labels can be changed in
	 * place after the table is built.
	 */
	class HeaderDataProvider implements IDataProvider {
		
		private String [] labels;
		
		public HeaderDataProvider(String[] labels) {
			this.labels = labels;
		}
		
		public String getHeaderLabel(int index) {
			return labels[index];
		}
		
		public void setHeaderLabel(int index, String label) {
			// An index past the end is ignored rather than raising an error.
			if(labels != null && labels.length > index) {
				labels[index] = label;
			}
		}
		
		public int getColumnCount() {
			return labels.length;
		}

		@Override
		public int getRowCount() {
			// The header has exactly one row.
			return 1;
		}

		@Override
		public Object getDataValue(int columnIndex, int rowIndex) {
			return getHeaderLabel(columnIndex);
		}

		@Override
		public void setDataValue(int columnIndex, int rowIndex,
				Object newValue) {
			// Header labels change only through setHeaderLabel, not through NatTable editing.
			throw new UnsupportedOperationException();
		}
		
	}
	
	/**
	 * Gets the rows.
	 *
	 * @return the rows
	 */
	public SortedList<CcRoiShape> getRows() {
		// Returns the live list, so changes to it show up in the table.
		return sortedRows;
	}
	
	/**
	 * Gets the header count.
	 *
	 * @return the header count
	 */
	public int getHeaderCount() {
		// Needs createTable to have run, since columnAccessor is set there.
		return columnAccessor.getColumnHeaders().length;
	}

/**
 * Selection layer that is only cleared while the table is not disposed.
 */
class SafeSelectionLayer extends SelectionLayer {
	/**
	 * Instantiates a new safe selection layer.
	 *
	 * @param underlyingLayer the underlying layer
	 */
	public SafeSelectionLayer(IUniqueIndexLayer underlyingLayer) {
		super(underlyingLayer);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.nebula.widgets.nattable.selection.SelectionLayer#clear()
	 */
	@Override
	public void clear() {
		// Skips clearing once the outer section's table is disposed, so late calls from
		// addRowsFromEditor or the layer listener do nothing.
		if(!table.isDisposed())
			super.clear();
	}
}

}
