/*
 * Tabbed property section that lists measurement rows for the ROI elements selected in the active
 * image diagram editor in a NatTable. buildTable stacks body, column header, row header and corner
 * layers over one Glazed Lists SortedList; RoiColumnAccessor computes every cell from the
 * ResultsTable the editor stores for a ROI. Workbench selection (setInput, selectionChanged) and
 * refresh clear and refill that list. The layer listener writes table state to a properties file
 * on structural or sort changes and copies the editor's selection into table rows. createControls
 * must run first, since later calls use natTable, selectionLayer and headerDataProvider.
 */
package com.obnozo.labimage.si.measure.table;

import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_1;
import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_10;
import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_11;
import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_2;
import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_3;
import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_4;
import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_5;
import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_6;
import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_7;
import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_8;
import static com.obnozo.labimage.si.external.Messages.PropertySectionRoiSi_9;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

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
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.area.DiagramChildNode;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.table.resize.MultiRowResizeHandler;
import com.obnozo.labimage.si.table.resize.RowResizeHandler;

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
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.EditPart;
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
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

@SuppressWarnings("restriction")
public class RoiTablePropertySection2 extends LIAbstractLabImageTablePropertySection implements ILIExportViewToFile, 
																								ILIExportViewToApplication,
																								ILICopyViewToClipboard,
																								ISelectionListener {
	
	/**
	 * When false, setInput stops after reflecting a ROI selection and refresh stops after syncing
	 * from an empty selection; when true both go on. It is static, so every instance shares it.
	 */
	public static boolean bypass;
	
	private NatTable natTable;
	/**
	 * stateKey is the prefix natTable uses for its entries in the saved Properties;
	 * stateFileSuffix is appended to getStateDirectory to form the state file path.
	 */
	public final static String stateKey;
	public final static String stateFileSuffix;
	/**
	 * Index 0 is the preference page id, 1 the header comment for the state file, 2 the
	 * export-format preference key, 3 and 4 the directory names under the instance location, 5 the
	 * launcher preference key, 6, 7 and 9 temp file suffixes, and 8 the temp file prefix.
	 */
	private final static String[] lookupStrings;
	
	// the strings are stored encoded and decoded once at class initialization
	static {
		stateFileSuffix = decodeLookupString("");
		stateKey = decodeLookupString("");
		lookupStrings = new String[] {
			decodeLookupString(""),
			decodeLookupString(""),
			decodeLookupString(""),
			decodeLookupString(""),
			decodeLookupString(""),
			decodeLookupString(""),
			decodeLookupString(""),
			decodeLookupString(""),
			decodeLookupString(""),
			decodeLookupString("")
		};
	}
	
	/**
	 * Same per-position XOR scheme as the other decoders, with this class's own five masks; the
	 * result is interned.
	 */
	private static String decodeLookupString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 72;
					break;
				default:
					mask = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * The single data model of the table: the body data provider, the Glazed Lists event layer and
	 * the sort model all read this list, and the sync methods clear and refill it. Sorting
	 * reorders it in place over the wrapped BasicEventList.
	 */
	private SortedList<DiagramChildNode> rows = new SortedList<DiagramChildNode>(new BasicEventList<DiagramChildNode>());
	private RoiColumnAccessor<DiagramChildNode> columnAccessor;
	private ProtectedSelectionLayer selectionLayer;
	private ColumnHeaderDataProvider headerDataProvider;
	private String[] columnTitles;
	
	/**
	 * Added to selectionLayer, so it receives events raised by the layers below it, including the
	 * event layer's row refreshes and column reorder or hide changes.
	 */
	private ILayerListener layerListener = new ILayerListener() {

		@Override
		public void handleLayerEvent(ILayerEvent event) {
			ImageDiagramEditor lastEditor = HelperSi.getActiveEditor();
			
			// return if there is no active image diagram editor
			// or if the table is disposed
			if (lastEditor == null || natTable.isDisposed()) {
				return;
			}
			
			// Column, row and sort changes are persisted right away, so column order, visibility,
			// sizes and sort survive the next loadTableState.
			if (event instanceof ColumnStructuralChangeEvent 
					|| event instanceof RowStructuralChangeEvent
					|| event instanceof SortColumnEvent) {
				saveTableState();
			}
			
			//synchronize selection
			if (event instanceof RowStructuralRefreshEvent) {
				AreaRoiEditPart selectedElement = null;
				
				//determine whether a selection has been made outside the table (in image editor)
				Set<AreaRoiEditPart> selectedElements = lastEditor.getSelectedByElement().keySet();
				Iterator<AreaRoiEditPart> iterator = selectedElements.iterator();
				
				//only the first selected element is considered
				if (iterator.hasNext()) {
					selectedElement = iterator.next();
				}
				
				if (selectedElement != null) {
					ArrayList<DiagramChildNode> selectedRows = lastEditor.getSelectedByElement().get(selectedElement);
					
					//reflect selection from outside 
					if (selectedRows != null && !selectedRows.isEmpty()) {
						for (int iExt = 0; iExt < selectedRows.size(); iExt++) {
							// -1 marks a selected node with no matching table row; such nodes are
							// skipped.
							int rowIndex = -1;
							DiagramChildNode selRow = selectedRows.get(iExt);
							
							//find the table row matching the selected node
							for (int iTab = 0; iTab < rows.size(); iTab++) {
								DiagramChildNode row = rows.get(iTab);
								
								if (row.equals(selRow)) {
									rowIndex = iTab;
									break;
								}
							}
							//select the matching row in the table
							if (rowIndex >= 0) {
								SelectRowsCommand selectRowsCommand = new SelectRowsCommand(selectionLayer, 0, rowIndex, false, false); 
								natTable.doCommand(selectRowsCommand);
							}
						}
					} else {
						// The element has no stored rows, so any table selection is dropped;
						// ProtectedSelectionLayer ignores this once the table is disposed.
						selectionLayer.clear();
					}
				}
			}
		}
		
	};
	
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		
		// The table must exist before the listener is added, because selectionChanged may fire at
		// once and use natTable and rows.
		buildTable(parent);
		
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener(this);
	}
	
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// Only the first element of a structured selection is considered; getEditPart maps it to a
		// ROI or diagram edit part, or to null.
		if (selection instanceof IStructuredSelection) {
			EditPart element = getEditPart(part, (IStructuredSelection) selection);

			
			//when a AreaRoiEditPart is selected, the selection is reflected
			if (element instanceof AreaRoiEditPart) {
				// The ROI's stored rows are appended to the current rows without clearing them
				// first.
				addSelectedRows(new StructuredSelection(element));
				
				if (!bypass) {
					return;
				}
				
			}
			//when a AreaDiagramEditPart is selected, the rows are synchronized with the editor
			if (element instanceof AreaDiagramEditPart && part instanceof ImageDiagramEditor) {
				syncRowsFromEditor((ImageDiagramEditor) part);
			} 
		}
	}
	/**
	 * Synchronizes the rows of the table with the current state of the editor.
	 * It displays the rows of the currently selected elements, or of the stored
	 * selections if nothing is selected.
	 * 
	 * @param editor	The currently active ImageDiagramEditor
	 */
	private void syncRowsFromEditor(ImageDiagramEditor editor) {
		// Starts from the editor's current selection map and falls back to its stored selections
		// when that map is empty. addSelectedRows reads the stored-selections map for each key in
		// both cases, so only the set of keys differs.
		HashMap<AreaRoiEditPart, ArrayList<DiagramChildNode>> selected = editor.getSelectedByElement();
		rows.clear();
		
		//if nothing is currently selected, use the stored selections from editor's map
		if (selected.isEmpty()) {
			selected = editor.getSelectionsByElement();
		}
		// A null key clears the table selection instead of adding rows; other keys keep appending,
		// so the result is the union of their rows.
		for (AreaRoiEditPart roiElement : selected.keySet()) {
			if (roiElement != null)
			{
				// add selected rows to the calculation table
				addSelectedRows(new StructuredSelection(roiElement));
			} else {
				selectionLayer.clear();
			}
			
		}
	}

	/**
	 * Order matters: the accessor is created before the data providers that use it, the same
	 * ConfigRegistry is passed to the sort model and the table, and configure runs before
	 * loadTableState so saved state is applied to a configured table.
	 */
	private void buildTable(Composite parent) {
		
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		
		columnAccessor = new RoiColumnAccessor<DiagramChildNode>();
		
		// getColumnTitles returns the accessor's own array, and that same array becomes the header
		// provider's headers, so later header text changes show up in the accessor too.
		// columnTitles below is a separate copy and keeps the original titles.
		String[] propertyNames = columnAccessor.getColumnTitles();
		
		columnTitles = new String[propertyNames.length];
		
		//get titles for column headers
		for (int i = 0; i < propertyNames.length; i++) {
			columnTitles[i] = propertyNames[i];
		}
		
		List<String> propertyIds = columnAccessor.getColumnIds();

		// build the body layer stack
		ListDataProvider<DiagramChildNode> bodyDataProvider = new ListDataProvider<DiagramChildNode>(rows, columnAccessor);
		
		DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);
		// Row resize handlers are swapped before the data layer is wrapped, so resize commands
		// reaching the body are handled by the replacements.
		registerLayerHandlers(bodyDataLayer);

		// Turns changes to rows, such as clear and addAll, into NatTable events, which reach
		// layerListener through the layers above.
		GlazedListsEventLayer<DiagramChildNode> glazedListsEventLayer = new GlazedListsEventLayer<DiagramChildNode>(bodyDataLayer, rows);
		ColumnReorderLayer columnReorderLayer = new ColumnReorderLayer(glazedListsEventLayer);
		ColumnHideShowLayer columnHideShowLayer = new ColumnHideShowLayer(columnReorderLayer);
		// The body stack is data, list events, column reorder, hide/show, selection, then
		// viewport; the header, row header and grid layers below all attach to the viewport and
		// selection layers.
		selectionLayer = new ProtectedSelectionLayer(columnHideShowLayer);
		selectionLayer.addLayerListener(layerListener);
		
		ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);

		// build the column header layer
		headerDataProvider = new ColumnHeaderDataProvider(propertyNames);
		DataLayer columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(headerDataProvider);
		ColumnHeaderLayer columnHeaderLayer =
			new ColumnHeaderLayer(columnHeaderDataLayer, viewportLayer, selectionLayer);

		// build the column header menu/control
		columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		columnHeaderDataLayer.registerCommandHandler(
				new DisplayColumnChooserCommandHandler(selectionLayer, columnHideShowLayer,
						columnHeaderLayer, columnHeaderDataLayer, null, null));
		
		// wrap the column header layer to support sorting
		ConfigRegistry configRegistry = new ConfigRegistry();
		// Sorts rows in place using the comparators found in configRegistry for each column's
		// labels on columnHeaderDataLayer.
		GlazedListsSortModel<DiagramChildNode> sortModel = new GlazedListsSortModel<DiagramChildNode>(rows, columnAccessor, configRegistry, columnHeaderDataLayer);

		SortHeaderLayer<DiagramChildNode> columnHeaderLayerWrapper =
			new SortHeaderLayer<DiagramChildNode>(columnHeaderLayer, sortModel);
		
		// build the row header layer
		DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyDataProvider);
		DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, viewportLayer, selectionLayer);

		// build the corner layer
		DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(headerDataProvider, rowHeaderDataProvider);
		DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, columnHeaderLayerWrapper);

		// build the gridlayer
		GridLayer gridLayer = new GridLayer(viewportLayer, columnHeaderLayerWrapper, rowHeaderLayer, cornerLayer);

		// turn the auto configuration off as we want to add our header menu configuration
		natTable = new NatTable(parent, gridLayer, false);
		natTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The registry must be set before configure so the added configurations register into the
		// one the sort model already holds.
		natTable.setConfigRegistry(configRegistry);

		// as the autoconfiguration of the NatTable is turned off, we have to
		// add the configurations manually
		natTable.addConfiguration(new DefaultNatTableStyleConfiguration());
		natTable.addConfiguration(new SingleClickSortConfiguration());
		// propertyIds is the accessor's id list, whose order matches the column indexes used for
		// the comparator labels.
		natTable.addConfiguration(new ColumnComparatorConfiguration(this, propertyIds));
		natTable.addConfiguration(new HeaderMenuConfiguration(this, natTable));
		
		// Includes the body data layer's state, such as row and column sizes, in saveState and
		// loadState.
		natTable.registerPersistable(bodyDataLayer);
		
		// Applies all added configurations; comparators and menus exist only from here on.
		natTable.configure();
		
		loadTableState();
	}
	
	private void registerLayerHandlers(DataLayer bodyDataLayer) {
		// replace the default row resize handlers
		bodyDataLayer.unregisterCommandHandler(RowResizeCommand.class);
		bodyDataLayer.unregisterCommandHandler(MultiRowResizeCommand.class);
		bodyDataLayer.registerCommandHandler(new RowResizeHandler(bodyDataLayer));
		bodyDataLayer.registerCommandHandler(new MultiRowResizeHandler(bodyDataLayer));
	}
	
	/*
	 * Comparators for the sorting routine within the table; at the table all cells are displayed as String values so the default comparators compare Strings with all their implications; numeric values also include thousands separators depending on LI settings. 
	 */
	final Comparator<?> createNumericComparator() {
		// Each call builds a new instance; ColumnComparatorConfiguration calls it once per numeric
		// column.
		return new NumericComparator(this);
	}
	
	final Comparator<?> createDecimalComparator() {
		return new DecimalComparator(this);
	}
	
	
	@Override
	public void dispose() {
		// The table may already be disposed with its parent, so it is disposed only when still
		// alive.
		if(natTable != null && !natTable.isDisposed()){
			natTable.dispose();
		}
		
		// The layer listener is removed after the table is disposed; it also checks isDisposed
		// itself, so events during disposal are ignored.
		removeSelectionListener2();
		
		if(selectionLayer != null)
			selectionLayer.removeLayerListener(layerListener);
		super.dispose();
	}
	
	private void removeSelectionListener2() {
		// Uses the workbench's active window at dispose time, the same lookup createControls used
		// to add the listener.
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelectionService service = window.getSelectionService();
		service.removeSelectionListener(this);
	}

	@Override
	protected EditPart getEditPart(IWorkbenchPart part, IStructuredSelection selection) {
		// Only the first element is inspected; any other type yields null, which setInput ignores.
		Object element = selection.getFirstElement();
		if (element instanceof AreaRoiEditPart) {
			return (AreaRoiEditPart) element;
		} else if (element instanceof AreaDiagramEditPart) {
			return (AreaDiagramEditPart) element;
		}
		return null;
	}

	@Override
	public void doExport2Clipboard() {
	}

	@Override
	public boolean canExport2Clipboard() {
		// The three can-export methods ask the license manager with the same arguments, so
		// clipboard, application and file export are enabled or disabled together.
		return LICMManager.getInstance().isFeatureLicensed(100827l, 140l, 13);
	}

	@Override
	public void preExport2App() {
	}
	
	@Override
	public File[] getExport2AppFile() {
		// Creates a temp file whose suffix follows the export-format preference, registers a
		// matching exporter and runs the export into it. It returns a one-element array, or null
		// after showing an error dialog when the temp file cannot be created.
		File tableFile = null;
		String suffix;
		
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		int fileFormat = store.getInt(lookupStrings[2]);
		// Format 0 and any unknown value use suffix 9, format 1 uses suffix 6 and format 2 uses
		// suffix 7; the exporter switch below uses the same format value.
		switch(fileFormat){
			case 0:
				suffix = lookupStrings[9];
				break;
			case 1:
				suffix = lookupStrings[6];
				break;
			case 2:
				suffix = lookupStrings[7];
				break;
			default:
				suffix = lookupStrings[9];
				break;
		}
		
		try {
			// The temp file prefix is lookupStrings[8] followed by the last editor's project name,
			// and the file is deleted when the JVM exits.
			tableFile = File.createTempFile(lookupStrings[8] + LIEditorUtil.getLastEditor().getProject().getName(), suffix);
			tableFile.deleteOnExit();
			
		} catch (IOException e) {
			MessageDialog.openError(null, Messages.ErrorTitle, NLS.bind(Messages.ExportTable_ErrorMessageTempFile, e.getMessage()));
			return null;
		}
		
		// Formats 1 and 2 share the Excel exporter and 0 uses the CSV exporter; any other value
		// registers nothing, so the exporter registered earlier in the registry stays in effect.
		switch(fileFormat){
			case 0:
				natTable.getConfigRegistry().registerConfigAttribute(ExportConfigAttributes.EXPORTER, new LIHelperExporterCsv(new LIOutputStreamProviderFile(tableFile)));
				break;
			case 1:
			case 2:
				natTable.getConfigRegistry().registerConfigAttribute(ExportConfigAttributes.EXPORTER, new ExcelExporter(new LIOutputStreamProviderFile(tableFile)));
				break;
		}
		
		// ExportCommand takes the exporter from the registry just updated, so the registration
		// must come first.
		ExportCommand exportCommand = new ExportCommand(natTable.getConfigRegistry(), natTable.getShell());
		natTable.doCommand(exportCommand);
		
		return new File[] {tableFile};
	}
	
	@Override
	public String getExport2AppLauncher() {
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		// The launcher is read from the workbench preference store, not from the plugin store
		// returned by getPreferenceStore.
		return store.getString(lookupStrings[5]);
	}

	@Override
	public boolean canExport2App() {
		return LICMManager.getInstance().isFeatureLicensed(100827l, 140l, 13);
	}

	@Override
	public String[][] getFilterExtensions() {
		return LIExportTable.fileTypes;
	}

	@Override
	public void preExport2File() {
	}
	
	/**
	 * Same exporter choice as getExport2AppFile, but it writes to the file the caller chose.
	 */
	@Override
	public void doExport2File(File file, int fileFormat) {
		switch(fileFormat){
			case 0:
				natTable.getConfigRegistry().registerConfigAttribute(ExportConfigAttributes.EXPORTER, new LIHelperExporterCsv(new LIOutputStreamProviderFile(file)));
				break;
			case 1:
			case 2:
				natTable.getConfigRegistry().registerConfigAttribute(ExportConfigAttributes.EXPORTER, new ExcelExporter(new LIOutputStreamProviderFile(file)));
				break;
		}
		
		ExportCommand exportCommand = new ExportCommand(natTable.getConfigRegistry(), natTable.getShell());
		natTable.doCommand(exportCommand);
	}

	@Override
	public boolean canExport2File() {
		return LICMManager.getInstance().isFeatureLicensed(100827l, 140l, 13);
	}

	@Override
	public int getDefaultFilterExtension() {
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		// The same preference that selects the temp file format also selects the default file
		// filter index.
		return store.getInt(lookupStrings[2]);
	}
	
	@Override
	public boolean isExportToDirectory() {
		return false;
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		//handle AreaDiagramEditParts: reflect all selected elements
		if (part instanceof ImageDiagramEditor) {
			if (selection instanceof IStructuredSelection) {
				Object element = ((IStructuredSelection) selection).getFirstElement();
				
				if (element instanceof AreaDiagramEditPart) {
					syncRowsFromEditor((ImageDiagramEditor) part);
				} 
			}
		}
	}
	
	/**
	 * Adds the rows stored for a selected Roi to the calculation table
	 * @param selection the selection holding the Roi edit part
	 */
	private void addSelectedRows(ISelection selection) {
		// Requires an active editor and a first element that is an AreaRoiEditPart. It appends
		// that element's stored rows without checking for duplicates, so callers that want a fresh
		// list clear rows first, as syncRowsFromEditor and refresh do.
		ImageDiagramEditor lastEditor = HelperSi.getActiveEditor();
		
		//handle selected AreaRoiEditPart/a new selection of a Roi
		if (lastEditor != null && selection instanceof IStructuredSelection && ((IStructuredSelection) selection).getFirstElement() instanceof AreaRoiEditPart) {
			AreaRoiEditPart selectedElement = (AreaRoiEditPart) ((IStructuredSelection) selection).getFirstElement();
			ArrayList<DiagramChildNode> selectedRows = lastEditor.getSelectionsByElement().get(selectedElement);
			
			// add selected row(s) to the DiagramChildNode's list of the table
			if (selectedRows != null && selectedRows.size() > 0) {
				rows.addAll(selectedRows);
			}
		}
	}

	private void saveTableState() {
		// natTable writes every registered persistable's state into the Properties under stateKey;
		// any failure while writing the file is only printed.
		Properties tableState = new Properties();
		natTable.saveState(stateKey, tableState);
		
		try {
			FileOutputStream out = new FileOutputStream(getStateFile());
			tableState.store(out, lookupStrings[1]);
			out.flush();
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private String getStateFilePath(){
		// The state file lives at the state directory plus stateFileSuffix, so every instance
		// reads and writes the same file.
		return getStateDirectory()+stateFileSuffix;
	}
	
	protected void loadTableState() {
		// Reads the state file, which getStateFile creates empty when missing, so a first run
		// loads empty properties. If nothing was read, it reads the file again and loads, then
		// loads the resulting properties once more in every case. Read errors are printed and the
		// load continues with whatever was read.
		Properties tableState = new Properties();
		
		try {
			FileInputStream in = new FileInputStream(getStateFile());
			tableState.load(in);
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if(tableState != null){
			if(tableState.isEmpty()){
				File file = getStateFile();
				
				if(file != null){
					if(file.exists()){
						try {
							FileInputStream in = new FileInputStream(file);
							tableState.load(in);
							in.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
						natTable.loadState(stateKey, tableState);
					}
				}
			}
			
			natTable.loadState(stateKey, tableState);
		}
	}
	
	public static final String getStateDirectory(){
		// Built from the workspace instance location plus the two configured subdirectories, and
		// it ends with a separator so the suffix can be appended directly.
		File file = new File(Platform.getInstanceLocation().getURL().getPath());
		return file.getAbsolutePath()+File.separator+lookupStrings[3]+File.separator+lookupStrings[4]+File.separator;
	}
	
	private File getStateFile(){
		String statePath = getStateFilePath();
		File file = new File(statePath);
		
		// A missing file and its parent directories are created; a creation failure is printed and
		// the File is still returned, so the caller's stream constructor then reports the problem.
		if(!file.exists()){
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		return file;
	}
	
	/**
	 * This layer provides additional checks for the superclass' methods.
	 * 
	 * @see SelectionLayer
	 */
	class ProtectedSelectionLayer extends SelectionLayer {

		/**
		 * @param underlyingLayer {@link IUniqueIndexLayer}
		 */
		public ProtectedSelectionLayer(IUniqueIndexLayer underlyingLayer) {
			// Adds only a disposal guard on clear; everything else is inherited from
			// SelectionLayer.
			super(underlyingLayer);
		}

		@Override
		public void clear() {
			// clear can be reached from layerListener or syncRowsFromEditor after the table is
			// gone, and the superclass call would act on the disposed table.
			if (!natTable.isDisposed()) {
				super.clear();
			}
		}

	}
	
	class ColumnHeaderDataProvider implements IDataProvider {

		private String[] headers;

		public ColumnHeaderDataProvider(String[] propertyNames) {
			// Keeps the array passed in, which is the accessor's titles array, so setHeaderText
			// also changes the accessor's titles.
			this.headers = propertyNames;
		}

		public String getHeaderText(int index) {
			return headers[index];
		}

		public void setHeaderText(int index, String value) {
			// Indexes at or past the end are ignored, so a header count shorter than the
			// calibrated column indexes leaves the titles unchanged.
			if (headers != null && headers.length > index) {
				headers[index] = value;
			}
		}

		@Override
		public int getColumnCount() {
			return headers.length;
		}

		@Override
		public int getRowCount() {
			// The header is a single row; every row index returns the same title for the column.
			return 1;
		}

		@Override
		public Object getDataValue(int columnIndex, int rowIndex) {
			return getHeaderText(columnIndex);
		}

		@Override
		public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
			// Header titles are changed only through setHeaderText, so NatTable edits are
			// rejected.
			throw new UnsupportedOperationException();
		}

	}
	
	class RoiColumnAccessor<T> implements IColumnPropertyAccessor<DiagramChildNode> {

		public static final String titleKey;
		/**
		 * The array order defines table columns 0 to 8. Position 3 holds _7, position 6 holds _9
		 * and position 8 holds _10, which is why updateCalibrationHeaders rewrites exactly those
		 * indexes.
		 */
		private String columnTitles[] = new String[]{
			PropertySectionRoiSi_1,
			PropertySectionRoiSi_2,
			PropertySectionRoiSi_3,
			PropertySectionRoiSi_7,
			PropertySectionRoiSi_4,
			PropertySectionRoiSi_5,
			PropertySectionRoiSi_9,
			PropertySectionRoiSi_6,
			PropertySectionRoiSi_10
		};
		/**
		 * Column index i maps to columnIds.get(i); getColumnIndex and getColumnProperty both go
		 * through this list.
		 */
		private List<String> columnIds;
		
		/**
		 * Entries 0 to 8 serve as column ids, used in the order set by initColumnIds, and entries
		 * 9 to 14 are the ResultsTable column names read in getDataValue.
		 */
		private final static String[] columnKeys;
		
		// the keys are stored encoded and decoded once at class initialization
		static {
			titleKey = decodeColumnKey("");
			columnKeys = new String[] {
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey(""),
				decodeColumnKey("")
			};
		}
		
		/**
		 * Same per-position XOR scheme as the outer class's decoder, with this class's own masks;
		 * the result is interned.
		 */
		private static String decodeColumnKey(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
					case 0:
						mask = 56;
						break;
					case 1:
						mask = 107;
						break;
					case 2:
						mask = 45;
						break;
					case 3:
						mask = 94;
						break;
					default:
						mask = 8;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			return new String(chars).intern();
		}
		
		public RoiColumnAccessor() {
			initColumnIds();
		}
		
		@Override
		public int getColumnCount() {
			return columnTitles.length;
		}
		
		public String[] getColumnTitles() {
			return columnTitles;
		}
		
		private void initColumnIds() {
			// The ids are added in key order 8, 1, 6, 0, 5, 7, 4, 2, 3, so column 0's id is
			// columnKeys[8] and column 8's id is columnKeys[3].
			columnIds = new ArrayList<String>();
			columnIds.add(columnKeys[8]);
			columnIds.add(columnKeys[1]);
			columnIds.add(columnKeys[6]);
			columnIds.add(columnKeys[0]);
			columnIds.add(columnKeys[5]);
			columnIds.add(columnKeys[7]);
			columnIds.add(columnKeys[4]);
			columnIds.add(columnKeys[2]);
			columnIds.add(columnKeys[3]);
		}
		
		@Override
		public void setDataValue(DiagramChildNode data, int columnIndex,
				Object newValue) {
			//perform nothing since the table can not be edited
		}
		
		@Override
		public Object getDataValue(DiagramChildNode data, int columnIndex) {
			// Finds the ROI edit part whose ROI list contains the node's ROI and reads the cell
			// from that part's ResultsTable, at the ROI's index in the list. Without an active
			// editor it returns the error text; if no edit part holds the ROI it returns an empty
			// string.
			int rowIndex = -1;
			ResultsTable table = null;
			String error = PropertySectionRoiSi_11;
			
			ImageDiagramEditor lastEditor = HelperSi.getActiveEditor();
			
			if (lastEditor == null) {
				return error;
			}
			// The scale comes from the first image of the project's stack and is applied to
			// columns 3, 6 and 8.
			double pixelInMicrometer = LIHelperCalibrationSize.getCalibrationSizeScaleValueFromExtendedImage((ExtendedImage)lastEditor.getProject().getImageStack().get(0));
			
			//find the saved table for the Roi of to the data node
			List<?> areaElements = lastEditor.getDiagramEditPart().getChildren();
			for (Object child : areaElements) {
				// The first child edit part that holds the ROI wins, and its list index is used as
				// the ResultsTable row.
				if (child instanceof AreaRoiEditPart && lastEditor.getRoisByElement().containsKey((AreaRoiEditPart)child) && lastEditor.getRoisByElement().get((AreaRoiEditPart) child).contains(data.getRoi())) {
					rowIndex = lastEditor.getRoisByElement().get((AreaRoiEditPart) child).indexOf(data.getRoi());
					table = lastEditor.getTablesByElement().get((AreaRoiEditPart) child);
					break;
				}
			}
			
			if (table == null) {
				return new String();
			}
			
			// columns 3, 6 and 8 are calibrated with the image scale when it is known
			switch (columnIndex) {
				case 0:
					return getIntegerFormat().format(Math.round(table.getValue(columnKeys[11], rowIndex)));
				case 1:
					return getIntegerFormat().format(Math.round(table.getValue(columnKeys[12], rowIndex)));
				case 2:
					return getIntegerFormat().format(Math.round(table.getValue(columnKeys[13], rowIndex)));
				case 3:
					if (pixelInMicrometer >= 0) {
						return getDecimalFormat().format(table.getValue(columnKeys[13], rowIndex) * Math.pow(pixelInMicrometer, 2));
					}
					return error;
				case 4:
					return getDecimalFormat().format(table.getValue(columnKeys[10], rowIndex));
				case 5:
					// Unlike columns 0 to 2 and 7, this value is passed to the integer format
					// without Math.round, so the format's own rounding applies.
					return getIntegerFormat().format(table.getValue(columnKeys[9], rowIndex));
				case 6:
					if (pixelInMicrometer >= 0) {
						return getDecimalFormat().format(table.getValue(columnKeys[9], rowIndex) * (pixelInMicrometer));
					}
					return error;
				case 7:
					return getIntegerFormat().format(Math.round(table.getValue(columnKeys[14], rowIndex)));
				case 8:
					if (pixelInMicrometer >= 0) {
						return getDecimalFormat().format(table.getValue(columnKeys[14], rowIndex) * (pixelInMicrometer));
					}
					return error;
			}
			
			return error;
		}
		
		@Override
		public int getColumnIndex(String propertyName) {
			// Unknown property names give -1, from List.indexOf.
			return columnIds.indexOf(propertyName);
		}
		@Override
		public String getColumnProperty(int columnIndex) {
			// Indexes past the end give an empty property name instead of an exception.
			if (columnIds.size() > columnIndex) {
				return columnIds.get(columnIndex);
			}
			return new String();
		}

		public List<String> getColumnIds() {
			return columnIds;
		}
		
	}
	
	/**
	 * The table is drawn by the NatTable built in buildTable, so the viewer hooks that follow
	 * return null, -1 or false, or do nothing.
	 */
	@Override
	protected IStructuredContentProvider getContentProvider() {
		return null;
	}

	@Override
	protected ITableLabelProvider getLabelProvider() {
		return null;
	}

	@Override
	public String getPreferencePageId() {
		// The preference page id is taken from lookupStrings[0].
		return lookupStrings[0];
	}

	@Override
	protected IPreferenceStore getPreferenceStore() {
		// This plugin store is separate from the workbench store that the export methods read.
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected int getColumnWidth(String key) {
		return -1;
	}

	@Override
	protected boolean isVisible(String key) {
		return false;
	}

	@Override
	protected void setColumnWidth(String key, int width) {
	}

	@Override
	protected String getColumnHeader(String key) {
		return null;
	}

	@Override
	protected String getColumnOrderStoreKey() {
		return null;
	}

	@Override
	protected String[] initColumns() {
		return null;
	}

	@Override
	public void refresh() {
		
		// Does nothing without an active editor. Otherwise it updates the unit headers, clears
		// rows and refills them, either from the editor's selected elements or, when none are
		// selected, through syncRowsFromEditor.
		ImageDiagramEditor lastEditor = HelperSi.getActiveEditor();
	
		if (lastEditor != null) {
			
			//update calibration unit in table header
			updateCalibrationHeaders(lastEditor);
			
			rows.clear();
			ArrayList<EditPart> list = new ArrayList<EditPart>(lastEditor.getSelectedElements());
			// With nothing selected in the editor, the rows come from its stored selections; when
			// bypass is false the method ends here.
			if (list.isEmpty()) {
				syncRowsFromEditor(lastEditor);
				
				if (!bypass) {
					return;
				}
				
			}
			for (Iterator<EditPart> iterator = list.iterator(); iterator.hasNext();) {
				// Every selected element is treated as an AreaRoiEditPart, and its rows are
				// appended one element after another.
				AreaRoiEditPart next = (AreaRoiEditPart) iterator.next();
				addSelectedRows(new StructuredSelection((next)));
			}
		}
		
	}


	private void updateCalibrationHeaders(ImageDiagramEditor lastEditor) {
		// Headers change only when the project has at least one image; the unit comes from that
		// first image.
		if (lastEditor.getProject().getImageStack().size() > 0) {
			String unit = LIHelperCalibrationSize.getCalibrationSizeUnitYFromExtendedImage((ExtendedImage)lastEditor.getProject().getImageStack().get(0));
	
			if (unit != null) {
				// For example, with unit "mm", header 3 becomes _7 + "mm" + _8, and headers 6 and
				// 8 get "mm" appended. Without a unit the three headers fall back to their plain
				// messages, which undoes an earlier unit.
				headerDataProvider.setHeaderText(3, PropertySectionRoiSi_7 + unit + PropertySectionRoiSi_8);
				headerDataProvider.setHeaderText(6, PropertySectionRoiSi_9 + unit);
				headerDataProvider.setHeaderText(8, PropertySectionRoiSi_10 + unit);
			} else {
				headerDataProvider.setHeaderText(3, PropertySectionRoiSi_7);
				headerDataProvider.setHeaderText(6, PropertySectionRoiSi_9);
				headerDataProvider.setHeaderText(8, PropertySectionRoiSi_10);
			}
		}
	}
}
