/*
 * Shows the ROI edit parts of the active image diagram editor in a NatTable, one row per ROI, with
 * nine read-only columns computed live from the ROI model, its figure and the editor's results
 * tables. setInput and refresh refill a GlazedLists SortedList from the editor's diagram children,
 * and the body data provider, the event layer and the sort model all read that same list. A layer
 * listener writes the table's state to a properties file under the workspace on structural and
 * sort events, and copies the editor's selection into the table on row refreshes. createControls
 * builds the table, loads the saved state and attaches a project adapter, which dispose removes
 * again.
 */
package com.obnozo.labimage.si.measure.table;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportTable;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.area.RoiFigure;
import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.table.resize.MultiRowResizeHandler;
import com.obnozo.labimage.si.table.resize.RowResizeHandler;

import datamodelSi.AreaRoiSi;
import datamodelSi.ProjectSi;

import ij.measure.ResultsTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.notation.Node;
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
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabContents;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class RoiTablePropertySection extends LIAbstractLabImageTablePropertySection
		implements ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard {
	
	/**
	 * Selection layer whose clear does nothing while the section's table is null or disposed, so
	 * clears that arrive during or after teardown never touch a widget that is gone.
	 */
	class RoiSelectionLayer extends SelectionLayer {
		public RoiSelectionLayer(IUniqueIndexLayer underlyingLayer) {
			super(underlyingLayer);
		}

		@Override
		public void clear() {
			if ((table != null) && (!table.isDisposed()))
				super.clear();
		}
		
	}
	
	/**
	 * Turns an AreaRoiEditPart row into display text by column index. The outer columnProperties
	 * array fixes the number of columns and their property names, and the values are computed on
	 * every call instead of being cached.
	 */
	class RoiColumnAccessor<T> implements IColumnPropertyAccessor<AreaRoiEditPart> {

		private String[] columnHeaders;

		/**
		 * Index 0 is the separator placed between rectangle coordinates in column 7, and index 1
		 * is the ResultsTable column name that getTotalValue adds up.
		 */
		private static final String[] decodedStrings = { decode(""), decode("") };

		// strings are stored XOR-encoded
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			final int[] keys = new int[] {
				49, 85, 71, 55, 47
			};
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
			}
			return new String(chars).intern();
		}

		public RoiColumnAccessor() {
			// The header array is sized from columnProperties, but initColumnHeaders only fills
			// indexes 0 to 8, so any longer property list would leave the extra headers null.
			columnHeaders = new String[columnProperties.length];
			initColumnHeaders();
		}

		private void initColumnHeaders() {
			// The column order set here must match the switch in getDataValue. The message keys do
			// not follow the index order (index 3 uses _5, index 4 uses _2), so reorder by this
			// switch and not by the key suffixes.
			for (int i = 0; i < columnProperties.length; i++) {
				switch (i) {
				case 0:
					columnHeaders[0] = Messages.ROI;
					break;
				case 1:
					columnHeaders[1] = Messages.PropertySectionProjectSi_0;
					break;
				case 2:
					columnHeaders[2] = Messages.PropertySectionProjectSi_1;
					break;
				case 3:
					columnHeaders[3] = Messages.PropertySectionProjectSi_5;
					break;
				case 4:
					columnHeaders[4] = Messages.PropertySectionProjectSi_2;
					break;
				case 5:
					columnHeaders[5] = Messages.PropertySectionProjectSi_6;
					break;
				case 6:
					columnHeaders[6] = Messages.PropertySectionProjectSi_3;
					break;
				case 7:
					columnHeaders[7] = Messages.PropertySectionProjectSi_4;
					break;
				case 8:
					columnHeaders[8] = Messages.PropertySectionProjectSi_7;
					break;
				}
			}
		}

		/**
		 * The table is read-only: edit requests are accepted and ignored.
		 */
		@Override
		public void setDataValue(AreaRoiEditPart rowObject, int columnIndex, Object newValue) {
		}

		public int getColumnCount() {
			return columnHeaders.length;
		}

		/**
		 * Returns the internal array rather than a copy, and createTable hands that same array to
		 * HeaderDataProvider, so setHeader changes show up here as well.
		 */
		public String[] getColumnHeaders() {
			return columnHeaders;
		}

		/**
		 * With no active editor every cell shows the placeholder message. Otherwise numbers are
		 * formatted by the superclass integer or decimal format. An unknown column, or a
		 * NullPointerException while reading the model or editor maps, gives null.
		 */
		@Override
		public Object getDataValue(AreaRoiEditPart rowObject, int columnIndex) {
			String dummy = Messages.PropertySectionRoiSi_11;
			
			if (HelperSi.getActiveEditor() == null) {
				// no active editor: show the placeholder text
				return dummy;
			}
			
			try {
			switch (columnIndex) {
			case 0:
				return getRoi(rowObject).getName();
			case 1:
				return getIntegerFormat().format(getChildCount(rowObject));
			case 2:
				return getIntegerFormat().format(LIHelperModelImageJ.calculateRoiSize(getRoi(rowObject)));
			case 3:
				// Calibrated area is the pixel area times the square of the scale of the first
				// image in the ROI's containing ProjectSi. For example, 400 px with scale 0.5
				// gives 400 × 0.25 = 100. A negative scale shows the placeholder instead.
				double xyCalibration = LIHelperCalibrationSize.getCalibrationSizeScaleValueFromExtendedImage((ExtendedImage) ((ProjectSi) getRoi(rowObject).eContainer()).getImageStack().get(0));
				if(xyCalibration >= 0) {
					return getDecimalFormat().format(LIHelperModelImageJ.calculateRoiSize(getRoi(rowObject)) * Math.pow(xyCalibration, 2));
				} else {
					return Messages.PropertySectionRoiSi_11;
				}
			case 4:
				return getIntegerFormat().format(getTotalValue(rowObject));
			case 5:
				// Same scaling for the summed value: a total of 80 with scale 2 gives 80 × 4 =
				// 320. A negative scale gives the placeholder.
				double totalCalibration = LIHelperCalibrationSize.getCalibrationSizeScaleValueFromExtendedImage((ExtendedImage) ((ProjectSi) getRoi(rowObject).eContainer()).getImageStack().get(0));
				if(totalCalibration >= 0) {
					return getDecimalFormat().format(getTotalValue(rowObject) * Math.pow(totalCalibration, 2));
				} else {
					return Messages.PropertySectionRoiSi_11;
				}
			case 6:
				return getDecimalFormat().format(getPercentage(rowObject));
			case 7:
				// Geometry text depends on the shape type. Types 0 and 1 give the figure bounds x,
				// y, width and height joined by decodedStrings[0]. Type 2 appends each polygon
				// point's x and then y in point order. Any other type gives an empty string.
				String result = new String();
					
				AreaRoiSi roi = getRoi(rowObject);
				RoiFigure roiFigure = (RoiFigure) rowObject.getFigure();
				StringBuffer buffer = new StringBuffer();
				
				if (roi.getShapeType() == 0 || roi.getShapeType() == 1) {
					String seperator = decodedStrings[0];
					Rectangle rectangle = roiFigure.getBounds(); 
					buffer.append(rectangle.x).append(seperator).append(rectangle.y).append(seperator).
						append(rectangle.width).append(seperator).append(rectangle.height);
					result = buffer.toString();
				}
				if (roi.getShapeType() == 2) {
					for (int i=0; i<roiFigure.getPolygonPoints().size(); i++) {
						Point child = roiFigure.getPolygonPoints().getPoint(i);
						buffer.append("").append(child.x).append("").append(child.y).append("");
					}
					result=buffer.toString();
				}
	
				return result;
				
			case 8:
				// A null comment is shown as an empty string, so the comment column never holds
				// null for a valid row.
				String comment = getRoi(rowObject).getComment() != null ? getRoi(rowObject).getComment() : new String();
				return comment;
			}
			}
			catch (NullPointerException ex) {
				// do nothing in this case return null
			}
			// Reached only for a column index outside 0 to 8 or after a caught
			// NullPointerException.
			return null;
		}

		/**
		 * Resolves the row to its semantic ROI through the GMF Node model. A row whose model is
		 * not a Node, or whose element is not an AreaRoiSi, throws ClassCastException, which
		 * getDataValue does not catch.
		 */
		private AreaRoiSi getRoi(Object rowObject) {
			GraphicalEditPart roiEditPart = (GraphicalEditPart) rowObject;
			Node roiNode = (Node) roiEditPart.getModel();
			return (AreaRoiSi) roiNode.getElement();
		}
		
		/**
		 * Percentage is total × 100 / area. For example, a total of 50 over an area of 200 gives
		 * 25. A negative area gives 0.
		 */
		private double getPercentage(Object rowObject) {
			double totalValue = getTotalValue(rowObject);
			double roiArea = LIHelperModelImageJ.calculateRoiSize(getRoi(rowObject));
			if (roiArea < 0) { 
				return 0;
			}
			else {
				return totalValue*100 / roiArea;
			}
		}
		
		/**
		 * Adds up the decodedStrings[1] column of the ResultsTable the active editor keeps for
		 * this edit part, over rows 0 to n−1, where n is the size of that edit part's entry in
		 * getRoisByElement. For example, three entries with values 10, 20 and 5 give 35. Rows that
		 * are not AreaRoiEditPart give 0. A missing map entry raises the NullPointerException that
		 * getDataValue catches.
		 */
		private double getTotalValue(Object rowObject) {
			double totalValue = 0.0;
			
			if (rowObject instanceof AreaRoiEditPart) {
				for (int i = 0; i < ((ArrayList<?>) HelperSi.getActiveEditor().getRoisByElement().get((AreaRoiEditPart) rowObject)).size(); i++) {
					ResultsTable resultsTable = (ResultsTable) HelperSi.getActiveEditor().getTablesByElement().get((AreaRoiEditPart) rowObject);
					totalValue += resultsTable.getValue(decodedStrings[1], i);
				}
			}
			
			return totalValue;
		}
		
		/**
		 * Counts the child figures drawn inside the ROI figure. Rows of any other type give null.
		 */
		private Object getChildCount(Object row) {
			if (row instanceof AreaRoiEditPart) {
				AreaRoiEditPart areaEditPart = (AreaRoiEditPart) row;
				return areaEditPart.getFigure().getChildren().size();
			}
	
			return null;
		}

		/**
		 * Returns the first property whose name ends with the given text, so a suffix shared by
		 * two properties resolves to the lower index. Gives -1 when nothing matches.
		 */
		@Override
		public int getColumnIndex(String propertyName) {
			for (int i = 0; i < columnProperties.length; i++)
				if (columnProperties[i].endsWith(propertyName))
					return i;
			return -1;
		}

		@Override
		public String getColumnProperty(int columnIndex) {
			// An index past the end gives an empty string instead of throwing.
			if (columnProperties.length > columnIndex)
				return columnProperties[columnIndex];

			return new String();
		}
	}

	/**
	 * Column header provider with a single row over a header array it shares with the caller.
	 * setHeader writes into that array in place and ignores indexes past its end.
	 */
	class HeaderDataProvider implements IDataProvider {

		private String[] headers;

		public HeaderDataProvider(String[] headers) {
			this.headers = headers;
		}

		public String getHeader(int columnIndex) {
			return headers[columnIndex];
		}

		public void setHeader(int columnIndex, String header) {
			if ((headers != null) && (headers.length > columnIndex))
				headers[columnIndex] = header;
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
		 * Headers cannot be edited through the grid; change their text through setHeader.
		 */
		public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
			throw new UnsupportedOperationException();
		}

	}
	
	/**
	 * One property name per column, nine in all. The array's length sets the column count of the
	 * accessor and of the header arrays, and the sort model reaches these names through
	 * getColumnProperty.
	 */
	public static final String[] columnProperties = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Prefix under which the NatTable writes and reads its state in the Properties. saveState and
	 * loadState must use the same key, or saved layouts are ignored.
	 */
	public static final String stateKey = decode("");

	/**
	 * Appended directly to getStateDirectory, whose result already ends with a separator, to form
	 * the state file path.
	 */
	public static final String stateFileSuffix = decode("");

	/**
	 * The only row list. The body provider, GlazedListsEventLayer and GlazedListsSortModel all
	 * wrap it, so sorting reorders the rows the body shows, and setInput's replacement reaches the
	 * grid through the event layer.
	 */
	private SortedList<AreaRoiEditPart> sortedRows = new SortedList<AreaRoiEditPart>(
			new BasicEventList<AreaRoiEditPart>());
	
	private RoiColumnAccessor<AreaRoiEditPart> columnAccessor;
	
	private HeaderDataProvider headerDataProvider;
	
	/**
	 * Unchanged copy of the base header texts. updateCalibrationLabels builds from it, so repeated
	 * calls do not pile up unit suffixes.
	 */
	private String[] headers;

	private RoiSelectionLayer selectionLayer;

	/**
	 * Kept so dispose can remove the same adapter instance it added to the project.
	 */
	private EContentAdapter projectAdapter;
	
	private NatTable table;

	private ILayerListener layerListener = new RoiLayerListener();

	/**
	 * Saves table state on column or row structural events and on sort events. On a row refresh it
	 * selects the table row of the editor's first selected element, or clears the selection when
	 * the editor has none selected.
	 */
	class RoiLayerListener implements ILayerListener {
		public void handleLayerEvent(ILayerEvent event) {
			ImageDiagramEditor editor = HelperSi.getActiveEditor();
			
			if ((editor == null) || (table.isDisposed())) return;
			
			if ((event instanceof ColumnStructuralChangeEvent) ||
				(event instanceof RowStructuralChangeEvent) ||
				(event instanceof SortColumnEvent)) {
				saveState();
			}
			
			if (event instanceof RowStructuralRefreshEvent) { 
				ArrayList<AreaRoiEditPart> selectedElements = editor.getSelectedElements();
				
				AreaRoiEditPart selectedVal = null;
				for (AreaRoiEditPart ep : selectedElements) {
					selectedVal = ep;
					break;
				}
				
				if (selectedVal != null) {
					// The position in sortedRows is the row position the selection layer sees,
					// because the layers between them only reorder or hide columns.
					int indexOf = sortedRows.indexOf(selectedVal);
					if (indexOf < 0) {
						// could not find element, abort
						return;
					}
					// Both modifier flags are false, so this replaces any existing selection with
					// the single row, anchored at column 0.
					table.doCommand(new SelectRowsCommand(selectionLayer, 0, indexOf, false, false));
				} else {
					selectionLayer.clear();
				}
			}
			
		}
	}
	
    /**
     * The table, with its saved state, is built before the adapter is attached. With no active
     * editor no adapter is registered, and the section does not hear about project changes.
     */
    public void createControls(final Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
    	createTable(parent);
    	
    	registerProjectAdapter();
    }
    
    private void registerProjectAdapter() {
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		
    	if (editor != null) {
	    	projectAdapter = new RoiProjectChangeListener(this);

	    	editor.getProject().eAdapters().add(projectAdapter);
    	}
    }
    
    /**
     * True only when the editor's property sheet shows a tab holding exactly one section and that
     * section is this instance. A tab with several sections gives false even if it includes this
     * one.
     */
    final boolean isSectionActive()
    {
      final ImageDiagramEditor editor = HelperSi.getActiveEditor();
      if ((editor != null) && (editor.getPropertySheetPage() != null))
      {
        final TabContents contents = editor.getPropertySheetPage().getCurrentTab();
        if ((contents != null) && (contents.getSections() != null) && (contents.getSections().length == 1)) {
          return contents.getSections()[0] == this;
        }
      }
      return false;
    }
    
    private void unregisterProjectAdapter() {
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		
    	if (editor != null) {
    		editor.getProject().eAdapters().remove(projectAdapter);
    	}
    }
    
    /**
     * Order of teardown: the widget first, so later selection clears become no-ops; then the
     * project adapter; then the layer listener; then the superclass.
     */
    @Override
    public void dispose() {
		if ((table != null) && (!table.isDisposed())) 
			table.dispose();
    	
    	unregisterProjectAdapter();

    	if (selectionLayer != null) {
    		selectionLayer.removeLayerListener(layerListener);
    	}
    	
    	super.dispose();
    }
    
    /**
     * Parts that are not ImageDiagramEditor leave the rows unchanged, and the selection argument
     * is ignored. The rows are the children of the editor's diagram edit part, which is cast to
     * AreaDiagramEditPart.
     */
    public void setInput(IWorkbenchPart part, ISelection selection) {
    	if (part instanceof ImageDiagramEditor) {
    		sortedRows.clear();
			sortedRows.addAll(((ImageDiagramEditor) part).getElementChildren((AreaDiagramEditPart) ((ImageDiagramEditor) part).getDiagramEditPart()));
    	}
    }
    
    /**
     * Header units are updated first, then the rows are reloaded from whichever editor is active
     * now, not from the part last passed to setInput.
     */
    public void refresh() {
    	updateCalibrationLabels();
    	
    	ImageDiagramEditor editor = HelperSi.getActiveEditor();
    	if (editor != null) { 
    		setInput(editor, null);
    	}
    }
	
    /**
     * Builds the body stack as data → GlazedLists events → column reorder → hide/show → selection
     * → viewport, then the column and row headers tied to the viewport and selection. The sort
     * header wraps the column header with a sort model over sortedRows.
     */
    private void createTable(final Composite parent) {
    	GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		parent.setLayout(gridLayout);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		columnAccessor = new RoiColumnAccessor<AreaRoiEditPart>();
		String[] columnHeaders = columnAccessor.getColumnHeaders();
		// Copies the base texts before the original array is handed to HeaderDataProvider, whose
		// setHeader later changes it.
		headers = new String[columnHeaders.length];
		for (int i=0; i<columnHeaders.length; i++) {
			headers[i] = columnHeaders[i];
		}
		
		ListDataProvider<AreaRoiEditPart> bodyDataProvider = new ListDataProvider<AreaRoiEditPart>(sortedRows, columnAccessor);
		DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);
		
		// Swaps in the custom row resize handlers before the data layer is wrapped, so resize
		// commands that reach the body layer go to them.
		registerLayerCommands(bodyDataLayer);

		GlazedListsEventLayer<AreaRoiEditPart> eventLayer = new GlazedListsEventLayer<AreaRoiEditPart>(
				bodyDataLayer, sortedRows);

		ColumnReorderLayer columnReorderLayer = new ColumnReorderLayer(eventLayer);

		ColumnHideShowLayer columnHideShowLayer = new ColumnHideShowLayer(columnReorderLayer);

		selectionLayer = new RoiSelectionLayer(columnHideShowLayer);
		selectionLayer.addLayerListener(layerListener);
		
		ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);

		headerDataProvider = new HeaderDataProvider(columnHeaders); 
		DataLayer columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(headerDataProvider);
		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(columnHeaderDataLayer, viewportLayer, selectionLayer);
		columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		columnHeaderDataLayer.registerCommandHandler(new DisplayColumnChooserCommandHandler(
				selectionLayer, columnHideShowLayer, columnHeaderLayer, columnHeaderDataLayer, null, null));

		// The same registry is given to the sort model and to the table, so the comparators
		// RoiSortConfiguration registers are the ones the sort model looks up.
		ConfigRegistry configRegistry = new ConfigRegistry();
		SortHeaderLayer<AreaRoiEditPart> sortHeaderLayer = new SortHeaderLayer<AreaRoiEditPart>(columnHeaderLayer,
				new GlazedListsSortModel<AreaRoiEditPart>(
						sortedRows, columnAccessor, configRegistry, columnHeaderDataLayer));

		DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyDataProvider);
		DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, viewportLayer,
				selectionLayer);
		
		DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(headerDataProvider,
				rowHeaderDataProvider);
		DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, sortHeaderLayer);

		GridLayer gridLayer = new GridLayer(viewportLayer, sortHeaderLayer, rowHeaderLayer, cornerLayer);

		// Autoconfigure is off, so every configuration below must be added before the explicit
		// configure() call.
		table = new NatTable(parent, gridLayer, false);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setConfigRegistry(configRegistry);
		table.addConfiguration(new DefaultNatTableStyleConfiguration());
		table.addConfiguration(new SingleClickSortConfiguration());
		// comparators
		table.addConfiguration(new RoiSortConfiguration(this));
		table.addConfiguration(new RoiHeaderMenuConfiguration(this, table));

		// Registers the body data layer so that its column widths and row heights go into the
		// saved state.
		table.registerPersistable(bodyDataLayer);
		
		table.configure();
		
		// Runs after configure(), so the restored state overrides the configured defaults.
		loadState();
    }
    
    private void registerLayerCommands(DataLayer bodyDataLayer) {
		bodyDataLayer.unregisterCommandHandler(RowResizeCommand.class);
		bodyDataLayer.unregisterCommandHandler(MultiRowResizeCommand.class);
		bodyDataLayer.registerCommandHandler(new RowResizeHandler(bodyDataLayer));
		bodyDataLayer.registerCommandHandler(new MultiRowResizeHandler(bodyDataLayer));
	}

    /**
     * Each call creates a new comparator bound to this section.
     */
    final Comparator<?> getIntegerComparator() {
		return new RoiIntegerComparator(this);
	}
	 
	 final Comparator<?> getDoubleComparator() {
		return new RoiDoubleComparator(this);
	}

	/**
	 * The column hooks below return neutral values. Widths, order and visibility here are held by
	 * the NatTable and its saved state file, not by these hooks.
	 */
	protected int getColumnWidth(String id) {
    	return -1;
    }
    
	protected void setColumnWidth(String id, int width) {
    }

	protected String getColumnHeader(String id) {
		return null;
	}

	protected String getColumnOrderStoreKey() {
		return null;
	}


	/**
	 * Ignores both arguments and uses the last editor, giving null when that editor is not an
	 * ImageDiagramEditor.
	 */
	protected EditPart getEditPart(IWorkbenchPart part,
			IStructuredSelection elem) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor){
			return ((ImageDiagramEditor)editor).getDiagramEditPart();	
		}
		else {
			return null;
		}
	}
	
	protected IStructuredContentProvider getContentProvider() {
		return null;
	}

	protected ITableLabelProvider getLabelProvider() {
		return null;
	}

	public String getPreferencePageId() {
		return preferenceStrings[5];
	}

	protected IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	protected String[] initColumns() {
		return null;
	}

	@Override
	protected boolean isVisible(String id) {
		return false;
	}


	/**
	 * Must run on the UI thread, because the clipboard is created on Display.getCurrent(). The CSV
	 * comes from the superclass viewer's table, is placed as plain text, and the clipboard is
	 * released right away.
	 */
	public void doExport2Clipboard() {
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		clipboard.setContents(
				new Object[] { LIExportTable.tableToCsv(getViewer().getTable()) },
				new Transfer[] { TextTransfer.getInstance() });
		clipboard.dispose();
	}
	
	public boolean canExport2Clipboard() {
		// All three export routes share this licence query with the same fixed arguments.
		return 	LICMManager.getInstance().isFeatureLicensed(100827L, 140L, 13);
	}

	public void preExport2App() {
	}
	
	/**
	 * Writes the table to a temporary file and returns it as the only file the external
	 * application receives.
	 */
	public File[] getExport2AppFile() {
		LIExportTable exportTable = new LIExportTable(getViewer().getTable());
		File tmpFile = exportTable.doSaveTemp();
		File[] files = new File[] { tmpFile };
		return files;
	}
	
	/**
	 * The launcher setting is read from the workbench preference store under preferenceStrings[0],
	 * not from the plugin store.
	 */
	public String getExport2AppLauncher() {
		return PlatformUI.getPreferenceStore().getString(preferenceStrings[0]);
	}

	public boolean canExport2App() {
		return 	LICMManager.getInstance().isFeatureLicensed(100827L, 140L, 13);
	}
	
	
	public String[][] getFilterExtensions() {
		return LIExportTable.fileTypes;
	}

	public void preExport2File() {
	}

	public void doExport2File(File file, int fileType) {
		new LIExportTable(getViewer().getTable()).doSave(file, fileType);
	}

	public boolean canExport2File() {
		return 	LICMManager.getInstance().isFeatureLicensed(100827L, 140L, 13);
	}
	
	/**
	 * Index of the filter extension preselected in the file dialog, read from the workbench
	 * preferences.
	 */
	public int getDefaultFilterExtension() {
		return PlatformUI.getPreferenceStore().getInt(preferenceStrings[1]);
	}
	
	public boolean isExportToDirectory() {
		return false;
	}
	
	/**
	 * Uses the last editor and skips work when its project has no images. With a unit, headers 3
	 * and 5 become the base text, then the unit, then PropertySectionRoiSi_8. Without one they
	 * fall back to the base text, so a call never stacks units.
	 */
	final void updateCalibrationLabels() {
		if ((LIEditorUtil.getLastEditor() instanceof ImageDiagramEditor) &&
				(LIEditorUtil.getLastEditor().getProject().getImageStack().size() > 0)) {
	    	String calibrationUnitY = LIHelperCalibrationSize.getCalibrationSizeUnitYFromExtendedImage((ExtendedImage) LIEditorUtil.getLastEditor().getProject().getImageStack().get(0));
	    	
	    	if (calibrationUnitY != null) {
	    		headerDataProvider.setHeader(3, headers[3] + calibrationUnitY + Messages.PropertySectionRoiSi_8);
	    		headerDataProvider.setHeader(5, headers[5] + calibrationUnitY + Messages.PropertySectionRoiSi_8);
	    	} else {
	    		headerDataProvider.setHeader(3, headers[3]);
	    		headerDataProvider.setHeader(5, headers[5]);
	    	}
    	}				
	}
	
	/**
	 * Captures a fresh state snapshot and overwrites the whole file. Any failure is printed and
	 * ignored, so the table keeps working without persistence.
	 */
	private void saveState() {
		Properties states = new Properties();
		table.saveState(stateKey, states);
	
		try {
			FileOutputStream fos;
			File states_file = ensureStateFile();
			fos = new FileOutputStream(states_file);
			states.store(fos, preferenceStrings[2]);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getStateFilePath() {
		return getStateDirectory() + stateFileSuffix;
	}
	
	/**
	 * The file is created empty if missing, so a first run loads empty Properties and the table
	 * keeps its configured layout. If the first read leaves nothing, the file is read once more
	 * before the state is applied.
	 */
	private void loadState() {
		Properties states = new Properties();
			
		try {
			FileInputStream fis;
			File states_file = ensureStateFile();
			fis = new FileInputStream(states_file);
			states.load(fis);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != states) {
			if (states.isEmpty()) {
				File ensureStateFile = ensureStateFile();
				if (ensureStateFile != null && ensureStateFile.exists()) {
					try {
						FileInputStream fis = new FileInputStream(ensureStateFile);
						states.load(fis);
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					table.loadState(stateKey, states);
				}

			}
			table.loadState(stateKey, states);
		}
	}
	
	/**
	 * Creates parent directories and an empty file when missing. Failures are only printed and the
	 * File is returned anyway, so a later stream open fails and is caught by the caller.
	 */
	private File ensureStateFile() {
		File file = null;
		String path = getStateFilePath();
		file = new File(path);
		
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
	 * The state directory is the workspace instance location's path plus the two subdirectories
	 * named by preferenceStrings[3] and [4], ending with a separator.
	 */
	public static final String getStateDirectory() {
		java.net.URL workspaceURL = Platform.getInstanceLocation().getURL();
		final String tempFilePath = workspaceURL.getPath();
		File file = new File(tempFilePath);
		return file.getAbsolutePath() + java.io.File.separator + preferenceStrings[3] + File.separator
				+ preferenceStrings[4] + File.separator;
	}
	
	// strings are stored XOR-encoded; single characters carry an extra mask
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// A single-character input is masked twice at index 0, first with this mask and then with
		// the first key in the loop.
		if (chars.length == 1) {
			chars[0] ^= 0x51;
		}
		final int[] keys = new int[] {
			92, 7, 51, 15, 81
		};
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Indexes in use: 0 the export launcher preference, 1 the default filter preference, 2 the
	 * state file comment, 3 and 4 the state subdirectories, 5 the preference page id.
	 */
	private static final String[] preferenceStrings = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
}
