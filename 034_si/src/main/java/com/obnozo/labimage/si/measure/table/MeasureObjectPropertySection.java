/*
 * Shows the measurement objects of the active image diagram editor in a NatTable inside a tabbed
 * property sheet section. setInput refills a GlazedLists sorted list, which feeds the body data
 * provider, the sort model and the event layer, so list changes reach the table as layer events. A
 * listener on the selection layer reacts to those events: after column, row or sort changes it
 * writes the table state to a properties file under the workspace instance location, and after row
 * refreshes it selects the row of the editor's first selected node. A ProjectChangeListener added
 * to the editor's project calls refresh when measurements or calibrations change, and dispose
 * removes it again.
 */
package com.obnozo.labimage.si.measure.table;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.ShapeType;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.diagram.edit.MeasureObjectEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.table.resize.MultiRowResizeHandler;
import com.obnozo.labimage.si.table.resize.RowResizeHandler;

import datamodelSi.MeasureObjectSi;
import datamodelSi.ProjectSi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.columnChooser.command.DisplayColumnChooserCommandHandler;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabContents;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class MeasureObjectPropertySection extends LIAbstractLabImageTablePropertySection {
	private NatTable table;
	/**
	 * The one row list shared by the body data provider, the GlazedLists event layer and the sort
	 * model. setInput clears and refills it in place, so all three keep seeing the current rows.
	 */
	private SortedList<MeasureObjectEditPart> rows = new SortedList<MeasureObjectEditPart>(new BasicEventList<MeasureObjectEditPart>());
	/**
	 * One property key per column. The length of this array sets how many columns the accessor and
	 * MeasureSortConfiguration handle, and getColumnIndex matches names against the endings of
	 * these keys.
	 */
	public static final String[] columnProperties = new String[] {
		xorToString(xorToChars("")),
		xorToString(xorToChars("")),
		xorToString(xorToChars("")),
		xorToString(xorToChars(""))
	};
	private ColumnPropertyAccessor<MeasureObjectEditPart> columnAccessor;
	private ColumnHeaderDataProvider columnHeaderDataProvider;
	private String[] columnHeaders;
	private GuardedSelectionLayer selectionLayer;
	private EContentAdapter projectListener;

	private ILayerListener layerListener = new ILayerListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleLayerEvent(ILayerEvent event) {
            ImageDiagramEditor editor = HelperSi.getActiveEditor();
            // Does nothing without an active editor or once the table is disposed. The check must
            // come before saveColumnState, which reads the state through the table.
            if (editor == null || table.isDisposed())
            	return;

        	// Column or row structural changes and sort events save the layout to the state file
        	// at once, so it survives closing the section.
        	if (event instanceof ColumnStructuralChangeEvent || event instanceof RowStructuralChangeEvent || event instanceof SortColumnEvent)
        		saveColumnState();

			// A row refresh, for example after the rows list changed, re-syncs the table selection
			// with the editor. Only the first node in the editor's selected list is used.
			if (event instanceof RowStructuralRefreshEvent) {
				ArrayList<MeasureObjectEditPart> selectedCpl = editor.getSelectedNodes();
				MeasureObjectEditPart cp = null;
				for (MeasureObjectEditPart part : selectedCpl) {
					cp = part;
					break;
				}
				
				if (cp!= null) {
					int i = rows.indexOf(cp);
					// The selected node may not be among the rows, for example before setInput has
					// run. In that case the table selection is left as it is.
					if (i < 0) return;
					// No row hide or reorder layer sits below the selection layer, so the list
					// index equals the row position there. Column 0 and the two false flags (shift
					// and control) make this a plain single-row selection.
					table.doCommand(new SelectRowsCommand(selectionLayer, 0, i, false, false));
				}
				else {
					// With no selected node the table selection is cleared. The guarded layer
					// skips this if the table is already disposed.
					selectionLayer.clear();
				}
			}
		}
	};

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		// Builds the table first, then adds the project adapter so that later model changes reload
		// the rows.
		createTable(parent);
        registerProjectListener();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// Only an image diagram editor supplies rows; any other part leaves the list unchanged.
		// The selection argument is ignored, so the table lists every node that getNodeChildren
		// returns for the diagram edit part, not only the selected ones. The clear and addAll
		// calls fire list events, which the event layer turns into row refreshes.
		if(part instanceof ImageDiagramEditor){
			rows.clear();
			rows.addAll(((ImageDiagramEditor) part).getNodeChildren((AreaDiagramEditPart)((ImageDiagramEditor) part).getDiagramEditPart()));
		}
	}

	/**
	 * Builds the body stack (data, event, column reorder, hide/show, guarded selection, viewport),
	 * a sortable column header, a row header and a corner, and joins them in a GridLayer. Auto
	 * configuration is off, so the style, sort and header menu configurations can be added before
	 * configure runs. The saved state is loaded last.
	 */
	private void createTable(Composite parent) {
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        parent.setLayout(gridLayout);
        
        parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		columnAccessor = new ColumnPropertyAccessor<MeasureObjectEditPart>();
		// Copies the accessor's column names one by one into a separate array.
		columnHeaders = new String[columnAccessor.getColumnNames().length];
		for (int i=0; i<columnHeaders.length; i++) {
			columnHeaders[i] = columnAccessor.getColumnNames()[i];
		}
		IDataProvider bodyDataProvider = new ListDataProvider(rows, columnAccessor);
		// the body stack
		DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);
		// Row resizing on the body goes to the handlers set in configureLayerCommands instead of
		// the NatTable defaults.
		configureLayerCommands(bodyDataLayer);

		// Listens to the rows list and passes its changes up the stack as layer events.
		GlazedListsEventLayer<MeasureObjectEditPart> eventLayer = new GlazedListsEventLayer<MeasureObjectEditPart>(bodyDataLayer, rows);
		ColumnReorderLayer columnReorderLayer = new ColumnReorderLayer(eventLayer);
		ColumnHideShowLayer columnHideShowLayer = new ColumnHideShowLayer(columnReorderLayer);
		selectionLayer = new GuardedSelectionLayer(columnHideShowLayer);
		// The listener is on the selection layer, so it receives the row refreshes and structural
		// changes coming up from the layers below.
		selectionLayer.addLayerListener(layerListener);

		ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);
		// build the column header layer
		columnHeaderDataProvider = new ColumnHeaderDataProvider(columnAccessor.getColumnNames());
		DataLayer columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);
		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(columnHeaderDataLayer, viewportLayer, selectionLayer);
		// Gives each header cell a label that includes its column index. Per-column settings, such
		// as the comparators registered by MeasureSortConfiguration, are found through these
		// labels.
		columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		// Handles the column chooser command sent from the header menu. The two null arguments
		// mean no column group header layer and no column group model.
		columnHeaderDataLayer.registerCommandHandler(new DisplayColumnChooserCommandHandler(selectionLayer, columnHideShowLayer, columnHeaderLayer, columnHeaderDataLayer, null, null));

		// configure sorting
		ConfigRegistry configRegistry = new ConfigRegistry();
		// The sort model sorts the shared rows list in place. It reads cell values through
		// columnAccessor and looks up comparators in configRegistry by the header labels.
		SortHeaderLayer sortHeaderLayer = new SortHeaderLayer(columnHeaderLayer, new GlazedListsSortModel(
				rows,
				columnAccessor,
				configRegistry,
				columnHeaderDataLayer));

		// the row header stack
		IDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyDataProvider);
		DataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, viewportLayer, selectionLayer);

		// the corner stack
		IDataProvider topLeftDataProvider = new DefaultCornerDataProvider(this.columnHeaderDataProvider, rowHeaderDataProvider);
		DataLayer cornerDataLayer = new DataLayer(topLeftDataProvider);
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, sortHeaderLayer);
		// put the corner above the row header
		GridLayer gridLayer = new GridLayer(viewportLayer, sortHeaderLayer, rowHeaderLayer, cornerLayer);
		

		// turn the auto configuration off as we want to add our header menu configuration
		table = new NatTable(parent, gridLayer, false);

        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// This must be the same registry given to the sort model, or the comparators that
		// MeasureSortConfiguration registers would not be found when sorting.
		table.setConfigRegistry(configRegistry);

		table.addConfiguration(new DefaultNatTableStyleConfiguration());
		// add the click sort configuration
  		table.addConfiguration(new SingleClickSortConfiguration());
		// Registers comparators into the registry; the section itself is passed to the
		// configuration.
		table.addConfiguration(new MeasureSortConfiguration(MeasureObjectPropertySection.this));
        
		final NatTable fTable = table;
        table.addConfiguration(new MeasureHeaderMenuConfiguration(this, fTable));
        
        // Adds the body data layer, with its column and row sizes, to the state that is saved and
        // loaded under stateKey.
        table.registerPersistable(bodyDataLayer);
		// configure applies every configuration added above, so it has to come after all the
		// addConfiguration calls.
		table.configure();
		
		// Runs after configure, so the restored state is applied on top of the configurations
		// instead of being overwritten by them.
		loadColumnState();
	}

	/**
	 * Unregisters the default handlers for single-row and multi-row resize commands on the body
	 * data layer, then registers RowResizeHandler and MultiRowResizeHandler in their place, so
	 * these become the handlers for those commands.
	 */
	private void configureLayerCommands(DataLayer bodyDataLayer) {
		bodyDataLayer.unregisterCommandHandler(RowResizeCommand.class);
		bodyDataLayer.unregisterCommandHandler(MultiRowResizeCommand.class);
		bodyDataLayer.registerCommandHandler(new RowResizeHandler(bodyDataLayer));
		bodyDataLayer.registerCommandHandler(new MultiRowResizeHandler(bodyDataLayer));
	}

	/**
	 * Adds a ProjectChangeListener to the active editor's project. If no editor is active, no
	 * listener is created and projectListener stays null.
	 */
	private void registerProjectListener(){
		final ImageDiagramEditor activeEditor = HelperSi.getActiveEditor();
		if(activeEditor != null){
			projectListener = new ProjectChangeListener(this);
			activeEditor.getProject().eAdapters().add(projectListener);
		}
	}

	/**
	 * True only when the current tab of the active editor's property sheet page holds exactly one
	 * section and that section is this instance. ProjectChangeListener uses this to skip refreshes
	 * while the section is not shown.
	 */
	final boolean isActiveSection(){		 
        ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if(editor != null && editor.getPropertySheetPage() != null){
       	 TabContents tab = editor.getPropertySheetPage().getCurrentTab();
       	 if(tab != null && tab.getSections() != null && tab.getSections().length == 1){
       		 if(tab.getSections()[0] == this)
       			 return true;
       	 }
        }
        return false;
	}
	
    /**
     * Removes projectListener from the project of whichever editor is active when this is called.
     */
    private void unregisterProjectListener(){
		final ImageDiagramEditor activeEditor = HelperSi.getActiveEditor();
		if(activeEditor != null)
			activeEditor.getProject().eAdapters().remove(projectListener);
    }
    
	@Override
	public void dispose() {
		// The check avoids disposing the table twice, and covers the case where the table was
		// never created.
		if(table != null && !table.isDisposed())
			table.dispose();

		unregisterProjectListener();
		
		if(selectionLayer != null)
			selectionLayer.removeLayerListener(layerListener);
		
		super.dispose();
	}

	/**
	 * Reloads all rows from the active editor; ProjectChangeListener calls it. A null selection is
	 * passed because setInput ignores the selection.
	 */
	public void refresh() {
		ImageDiagramEditor ideditor = HelperSi.getActiveEditor();
		if (ideditor != null)
			setInput(ideditor, null);
	}
	
	/**
	 * Key under which NatTable saves its state into the properties and loads it back.
	 */
	public static final String stateKey = xorToString(xorToChars(""));
	/**
	 * File name appended to getInstanceDirectory to form the path of the state file.
	 */
	public static final String stateFileName = xorToString(xorToChars(""));
	
    /**
     * Selection layer whose clear does nothing while the table is null or disposed, so calls from
     * the layer listener cannot act on a widget that is gone.
     */
    class GuardedSelectionLayer extends SelectionLayer {
    	public GuardedSelectionLayer(IUniqueIndexLayer underlyingLayer) {
    		super(underlyingLayer);
    	}

		@Override
		public void clear() {
			if (table != null && !table.isDisposed()) {
				super.clear();
			}
		}
    };

    /**
     * Read-only accessor that turns a measure object edit part into four display texts: the shape
     * type, the main value with a label, the calibrated value with its unit, and either the point
     * coordinates or the segment lengths.
     */
    class ColumnPropertyAccessor<T> implements IColumnPropertyAccessor<MeasureObjectEditPart> {

		private String[] columnNames;
        
        public ColumnPropertyAccessor() {
        	columnNames = new String[columnProperties.length];
        	initColumnNames();
		}

        /**
         * The switch fills exactly the indexes 0 to 3, which matches the four keys in
         * columnProperties.
         */
        private void initColumnNames() {
        	for (int i=0; i<columnNames.length; i++) {
        		switch (i) {
				case 0:
					columnNames[0] = Messages.PropertySectionMeasureSi_0;
					break;
				case 1:
					columnNames[1] = Messages.PropertySectionMeasureSi_1;
					break;
				case 2:
					columnNames[2] = Messages.PropertySectionMeasureSi_2;
					break;
				case 3:
					columnNames[3] = Messages.PropertySectionMeasureSi_3;
					break;
				}
        	}
        }
        
		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		public String[] getColumnNames() {
			return columnNames;
		}
        
		/**
		 * Builds each cell text from the MeasureObjectSi behind the edit part and the calibration
		 * of the first image in the project that contains it.
		 */
		@Override
		public Object getDataValue(MeasureObjectEditPart rowObject, int columnIndex) {
			String msg = Messages.PropertySectionRoiSi_11;
			// Without an active editor, every cell shows this fallback message.
			if (HelperSi.getActiveEditor() == null)
				return msg;
			// A null row, or an edit part with no MeasureObjectSi behind it, gives a null cell.
			if(rowObject == null || HelperSi.toMeasureObjectSi(rowObject) == null)
				return null;

			MeasureObjectSi measureObjectSi = HelperSi.toMeasureObjectSi(rowObject);
			if(measureObjectSi == null)
				return new String();

			// A negative scale value makes column 2 show the fallback message; zero is still used
			// as a factor.
			double calibrationSizeScaleValue = LIHelperCalibrationSize.getCalibrationSizeScaleValueFromExtendedImage((ExtendedImage)((ProjectSi) measureObjectSi.eContainer()).getImageStack().get(0));
   			
			switch (columnIndex) {
			case 0:
				return ShapeType.get(measureObjectSi.getShapeType()).getLiteral();
			case 1:
				String value = new String();
				if (measureObjectSi.getValues().isEmpty()) {
					return value;
				} else {
					// Shape types below 3 get one label. Other shapes are labelled by their
					// coordinate count: 3 gets one label, 2 or more than 3 another. With 0 or 1
					// coordinates no label is set, and the text begins with the space added below.
					if (measureObjectSi.getShapeType() < 3)
						value = Messages.PropertySectionMeasureSi_4;
					else if (measureObjectSi.getCoordinates().size() == 2 || measureObjectSi.getCoordinates().size() > 3)
						value = Messages.PropertySectionMeasureSi_5;
					else if (measureObjectSi.getCoordinates().size() == 3)
						value = Messages.PropertySectionMeasureSi_6;
					// Only the first stored value is shown, formatted with the section's decimal
					// format.
					value += " " + getDecimalFormat().format(measureObjectSi.getValues().get(0)); //$NON-NLS-1$
					return value;
				}
			// Shape types below 3 are scaled by the square of the factor, and other shapes by the
			// factor itself. For example, a value of 200 with a factor of 0.5 gives 50 in the
			// first case and 100 in the second, followed by the Y unit; the first case also gets
			// an extra suffix. Shapes of type 3 or above with 3 coordinates show the fallback
			// message.
			case 2:
				if (calibrationSizeScaleValue >= 0 && !measureObjectSi.getValues().isEmpty()) {
					if (measureObjectSi.getShapeType() < 3) {
						return getDecimalFormat().format(measureObjectSi.getValues().get(0) * Math.pow(calibrationSizeScaleValue, 2)) +
								LIHelperCalibrationSize.getCalibrationSizeUnitYFromExtendedImage(((ExtendedImage)((ProjectSi) measureObjectSi.eContainer()).getImageStack().get(0))) + Messages.PropertySectionRoiSi_8;
					} else {
						if (measureObjectSi.getCoordinates().size() == 3)
							return msg;
						else
							return getDecimalFormat().format(measureObjectSi.getValues().get(0) * calibrationSizeScaleValue) +
									LIHelperCalibrationSize.getCalibrationSizeUnitYFromExtendedImage(((ExtendedImage)((ProjectSi) measureObjectSi.eContainer()).getImageStack().get(0)));
					}
				}
				else
					return msg;
			// Shape types below 3 list every point as x and y in parentheses. Other shapes list
			// the length of each segment between consecutive points, unless they have exactly 2
			// coordinates, in which case the text is empty.
			case 3:
				value = new String();
				PointList outRoiPol = LIHelperModelImageJ.transformCoordinatesToPointList(measureObjectSi.getCoordinates());
				if (measureObjectSi.getShapeType() < 3) {
					value = Messages.Coodinates;
					for (int i=0; i<outRoiPol.size(); i++) {
						value += " " + Messages.OPEN_PAR + outRoiPol.getPoint(i).x + separators[0] + outRoiPol.getPoint(i).y +  Messages.CLOSED_PAR;
					}
				} else {
					if (measureObjectSi.getCoordinates().size() != 2) {
						value = Messages.PropertySectionMeasureSi_5;

						// Runs size minus 1 times, numbering segments from 1. For example, 3
						// points give segments 1 and 2, and 0 or 1 point gives none.
						for (int i=0; i<outRoiPol.size()-1; i++) {
							value += " " + Messages.PropertySectionMeasureSi_8 + " " + (i+1) + separators[1] + getDecimalFormat().format(HelperSi.distance(outRoiPol.getPoint(i), outRoiPol.getPoint(i+1)));
						}
					}
				}
				return value;
			// Column indexes outside 0 to 3 fall through to a null cell.
			default:
				break;
			}

			return null;
		}

		/**
		 * Cells are read-only; any new value is dropped.
		 */
		@Override
		public void setDataValue(MeasureObjectEditPart rowObject, int columnIndex, Object newValue) {
		}

		/**
		 * Returns the first column whose property key ends with the given name, or -1 if none
		 * does. If a short name matches several keys, the lowest index wins.
		 */
		public int getColumnIndex(String propertyName) {
			for (int i=0; i<columnProperties.length; i++) {
				if (columnProperties[i].endsWith(propertyName))
					return i;
			}
			return -1;
		}

		/**
		 * An index at or past the end returns an empty string. A negative index still reaches the
		 * array access and throws.
		 */
		public String getColumnProperty(int columnIndex) {
			if (columnProperties.length > columnIndex)
				return columnProperties[columnIndex];
			return new String();
		}
	}

    /**
     * One-row data provider for the column header. It keeps the array it is given rather than a
     * copy; in createTable that is the accessor's own names array, so setHeader changes the
     * accessor's names too.
     */
    class ColumnHeaderDataProvider implements IDataProvider {

		private String[] headers;

		public ColumnHeaderDataProvider(String[] headers) {
			this.headers = headers;
		}

		/**
		 * An index outside the array throws ArrayIndexOutOfBoundsException.
		 */
		public String getHeader(int columnIndex) {
			return headers[columnIndex];
		}

		public void setHeader(int column, String headerName) {
			if (headers != null && headers.length > column) {
				headers[column] = headerName;
			}
		}

		public int getColumnCount() {
			return headers.length;
		}

		public int getRowCount() {
			return 1;
		}

		public Object getDataValue(int columnIndex, int rowIndex) {
			return getHeader(columnIndex);
		}

		/**
		 * Header texts cannot be edited through the table.
		 */
		public void setDataValue(int columnIndex, int rowIndex, Object newHeader) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * These base-class table hooks return null, false or -1 here. The columns and their contents
	 * come from ColumnPropertyAccessor instead.
	 */
	@Override
	protected String getColumnHeader(String property) {
		return null;
	}

	/**
	 * Takes the first selected element if it is an area diagram or measure object edit part;
	 * anything else gives null.
	 */
	@Override
	protected EditPart getEditPart(IWorkbenchPart workbenchPart, IStructuredSelection structuredSelection) {
		final Object element = ((IStructuredSelection) structuredSelection).getFirstElement();
		if(element instanceof AreaDiagramEditPart)
			return (AreaDiagramEditPart) element;
		if(element instanceof MeasureObjectEditPart)
			return (MeasureObjectEditPart)element;

		return null;
	}

	@Override
	protected String getColumnOrderStoreKey() {
		return null;
	}

	@Override
	protected IStructuredContentProvider getContentProvider() {
		return null;
	}

	@Override
	protected ITableLabelProvider getLabelProvider() {
		return null;
	}

	@Override
	protected String[] initColumns() {
		return null;
	}

	@Override
	protected boolean isVisible(String property) {
		return false;
	}

	@Override
	protected int getColumnWidth(String property) {
		return -1;
	}

	@Override
	protected void setColumnWidth(String property, int width) {
	}
	
	@Override
	public String getPreferencePageId() {
		return strings[3];

}

	@Override
	protected IPreferenceStore getPreferenceStore() {
		// Uses the preference store of the plug-in's activator.
		return Activator.getDefault().getPreferenceStore();
	}

    /**
     * Saves the table state under stateKey into a new Properties object and stores it in the state
     * file, whose old contents are replaced. Any failure is printed and otherwise ignored, so the
     * table keeps working without the saved state.
     */
    private void saveColumnState(){
    	Properties properties = new Properties();
    	table.saveState(stateKey, properties);

		FileOutputStream fileout;
		try {
			fileout = new FileOutputStream(getStateFile());
	        properties.store(fileout, strings[2]);
	        fileout.flush();
	        fileout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}				
    }

    /**
     * The instance directory already ends with a separator, so the file name is appended directly.
     */
    private String getStateFilePath() {
    	return getInstanceDirectory() + stateFileName;
    }

    /**
     * Reads the state file into properties. If that gives no entries and the file exists, it reads
     * the file again and applies the state. It then passes the properties to the table under
     * stateKey. Read errors are printed and leave any entries already loaded.
     */
    private void loadColumnState() {
    	// init the properties obj
		Properties properties = new Properties();
		FileInputStream filein;

		// read the logic layer state from persistence
		try {
			filein = new FileInputStream(getStateFile());
			properties.load(filein);
			filein.close();
		} catch (Exception e) {
			e.printStackTrace();
		}				
    	
    	if (properties != null && properties.isEmpty()) {
    		File file = getStateFile();
            if (file != null && file.exists()) {
				try {
					filein = new FileInputStream(file);
					properties.load(filein);
					filein.close();
				} catch (Exception e) {
					e.printStackTrace();
				}				

    	    	table.loadState(stateKey, properties);
            }
    	}
    	if (properties == null)
    		return;
		table.loadState(stateKey, properties);
    }
    
	/**
	 * Builds an absolute path under the workspace instance location from two entries of strings,
	 * ending with a separator so a file name can be added directly.
	 */
	public static final String getInstanceDirectory(){
		File instanceDir = new File(Platform.getInstanceLocation().getURL().getPath());
		return instanceDir.getAbsolutePath() + File.separator + strings[1] + File.separator + strings[0] + File.separator;
	}

    /**
     * When the file is missing, creates its parent directories and an empty file, so the stream
     * calls find it. Creation errors are printed and the File is returned anyway.
     */
    private File getStateFile(){
    	String path = getStateFilePath();
    	File file = new File(path);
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
    
	// first step of unmasking a string constant: a single character gets an extra mask
	private static char[] xorToChars(String str) {
		char[] charArrray = str.toCharArray();
		// Input of any other length passes through unchanged.
		if (charArrray.length == 1)
			charArrray[0] ^= 0x26;
		return charArrray;
	}
	
	// second step of unmasking a string constant: cyclic mask over all characters
	private static String xorToString(char[] charArrray) {
		// The mask depends on the index modulo 5: indexes 0 and 5 use 13, index 4 uses 38. Since
		// XOR undoes itself, applying the same mask again gives back the input.
		for (int i = 0; i < charArrray.length; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 13;
				break;
			case 1:
				mask = 76;
				break;
			case 2:
				mask = 123;
				break;
			case 3:
				mask = 93;
				break;
			default:
				mask = 38;
				break;
			}
			charArrray[i] ^= mask;
		}
		return new String(charArrray).intern();
	}

	// unmasks the separators used in the value column texts
	private static String xorSeparator(String str) {
		char[] charArrray = str.toCharArray();
		for (int i = 0; i < charArrray.length; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 79;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 42;
				break;
			case 3:
				mask = 34;
				break;
			default:
				mask = 57;
				break;
			}
			charArrray[i] ^= mask;
		}
		return new String(charArrray).intern();
	}
	
	/**
	 * How the entries are used: 0 and 1 are directory names in getInstanceDirectory, 2 is the
	 * comment saveColumnState writes into the state file, and 3 is returned by
	 * getPreferencePageId.
	 */
	private static final String strings[] = new String[] {
		xorToString(xorToChars("")), 
		xorToString(xorToChars("")),
		xorToString(xorToChars("")),
		xorToString(xorToChars(""))
	};

	/**
	 * Entry 0 goes between x and y in the coordinates text; entry 1 goes between the segment
	 * number and its length.
	 */
	private static final String[] separators = new String[] {
		xorSeparator(""),
		xorSeparator("")
	};
}
