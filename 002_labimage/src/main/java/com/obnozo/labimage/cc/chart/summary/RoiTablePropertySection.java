/*
 * Shows one row per ROI edit part of the active analysis diagram editor in a NatTable with
 * sortable, reorderable and hideable columns. createControls builds the layer stack over a
 * GlazedLists SortedList, then attaches a ProjectChangeAdapter whose refresh calls re-read the
 * rows through setInput. A layer listener writes the table layout to a properties file in the
 * workspace state folder after column, row or sort changes. After row refreshes it also reselects
 * the editor's first selected ROI. The export methods hand the inherited viewer's table to
 * LIExportTable for clipboard, file and external application output.
 */
package com.obnozo.labimage.cc.chart.summary;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.figures.AreaRoiCcFigure;
import com.obnozo.labimage.cc.table.resize.MultiRowResizeHandler;
import com.obnozo.labimage.cc.table.resize.RowResizeHandler;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportTable;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelCc.AreaRoiCc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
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

/**
 * Table of roi measurements.
 * 
 */
public class RoiTablePropertySection extends LIAbstractLabImageTablePropertySection implements
	ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard {

    /**
     * Handles access to the properties of {@link AreaRoiCc}.
     * 
     *
     * @param <T> the row type
     */
    class RoiColumnAccessor<T> implements IColumnPropertyAccessor<AreaRoiCcEditPart> {

	public static final String defaultKey;
	
	/**
	 * There is one header per columnProperties entry. getColumnHeaders returns this array itself,
	 * so the section's HeaderDataProvider writes into it.
	 */
	private String[] columnHeaders;
	/**
	 * Separates the x, y, width and height values in the coordinates column.
	 */
	private static final String valueSeparator;

	public RoiColumnAccessor() {
	    // Sizing from columnProperties keeps getColumnCount, getColumnProperty and the headers in
	    // agreement on the 11 columns.
	    columnHeaders = new String[RoiTablePropertySection.columnProperties.length];
	    initColumnHeaders();
	}

	private void initColumnHeaders() {
	    // The switch covers exactly indices 0 to 10, matching the 11 columnProperties entries.
	    for (int colIndex = 0; colIndex < RoiTablePropertySection.columnProperties.length; colIndex++) {
		switch (colIndex) {
		case 0:
		    columnHeaders[0] = Messages.GlpLogCCElementType_roi;
		    break;
		case 1:
		    columnHeaders[1] = Messages.ViewCCAnalysis_5;
		    break;
		case 2:
		    columnHeaders[2] = Messages.PropertySectionProjectCC_1;
		    break;
		case 3:
		    columnHeaders[3] = Messages.PropertySectionProjectCC_2;
		    break;
		case 4:
		    columnHeaders[4] = Messages.PropertySectionProjectCC_3;
		    break;
		case 5:
		    // Columns 5 and 7 get the Y unit of the first image's size calibration, placed between
		    // two message parts, when an editor is open and that image is calibrated. Otherwise
		    // they get only the base label.
		    if (CcHelper.getCurrentCcEditor() == null || LIHelperCalibrationSize.getCalibrationSizeFromExtendedImage((ExtendedImage) (CcHelper.getCurrentCcEditor()).getProject().getImageStack().get(0)) == null) {
			columnHeaders[5] = Messages.PropertySectionProjectCC_8;
		    } else {
			columnHeaders[5] = Messages.PropertySectionProjectCC_8 + LIHelperCalibrationSize.getCalibrationSizeUnitYFromExtendedImage((ExtendedImage) (CcHelper.getCurrentCcEditor()).getProject().getImageStack().get(0)) + Messages.PropertySectionProjectCC_10;
		    }
		    break;
		case 6:
		    columnHeaders[6] = Messages.PropertySectionProjectCC_4;
		    break;
		case 7:
		    if (CcHelper.getCurrentCcEditor() == null || LIHelperCalibrationSize.getCalibrationSizeFromExtendedImage((ExtendedImage) CcHelper.getCurrentCcEditor().getProject().getImageStack().get(0)) == null) {
			columnHeaders[7] = Messages.PropertySectionProjectCC_9;
		    } else {
			columnHeaders[7] = Messages.PropertySectionProjectCC_9 + LIHelperCalibrationSize.getCalibrationSizeUnitYFromExtendedImage((ExtendedImage) CcHelper.getCurrentCcEditor().getProject().getImageStack().get(0)) + Messages.PropertySectionProjectCC_10;
		    }
		    break;
		case 8:
		    columnHeaders[8] = Messages.PropertySectionProjectCC_5;
		    break;
		case 9:
		    columnHeaders[9] = Messages.PropertySectionProjectCC_6;
		    break;
		case 10:
		    columnHeaders[10] = Messages.PropertySectionProjectCC_7;
		    break;
		}
	    }
	}

	@Override
	public int getColumnCount() {
	    return columnHeaders.length;
	}

	@Override
	public Object getDataValue(AreaRoiCcEditPart roi, int columnIndex) {
	    // Any cell that cannot be computed shows this message text instead of a number.
	    String noDataValue = Messages.PropertySectionProjectCC_0;
	    // Without an open analysis editor no measurement can be read, so every column shows the
	    // no-data text.
	    if (CcHelper.getCurrentCcEditor() == null) {
		return noDataValue;
	    }

	    String result = noDataValue;
	    try {
		switch (columnIndex) {
		    case 0:
			// The two name columns return directly and skip the formatting below.
			return toAreaRoi(roi).getName();
		    case 1:
			return toAreaRoi(roi).getAnalysis().getName();
		    case 2:
			result = getIntegerFormat().format(toAreaRoi(roi).getExcludingRoisCC().size());
			break;
		    case 3:
			// Column 3 counts the entries that the editor's roi map holds for this edit part. An
			// edit part missing from the map yields the Integer 0 rather than formatted text.
			if (CcHelper.getCurrentCcEditor().getRois().get(roi) != null) {
			    result = getIntegerFormat().format(((ArrayList) CcHelper.getCurrentCcEditor().getRois().get(roi)).size());
			} else {
			    return 0;
			}
			break;
		    case 4:
			result = getIntegerFormat().format(toAreaRoi(roi).getRoiAreaCCSize());
			break;
		    case 5:
			// The pixel area times the squared scale gives the calibrated area. For example, 400
			// pixels at a scale of 0.5 give 400 * 0.25 = 100. A scale of 0 or less counts as no
			// calibration.
			double scaleValue = LIHelperCalibrationSize.getCalibrationSizeScaleValueFromExtendedImage((ExtendedImage) (CcHelper.getCurrentCcEditor()).getProject().getImageStack().get(0));
			if (scaleValue > 0) {
			    result = getDecimalFormat().format(toAreaRoi(roi).getRoiAreaCCSize() * Math.pow(scaleValue, 2));
			} else {
			    result = noDataValue;
			}
			break;
		    case 6:
			// The measured sum comes from CcHelper. Column 7 scales the same sum by the squared
			// calibration factor, as column 5 does for the area.
			result = getIntegerFormat().format(CcHelper.getRoiMeasuredSum(roi));
			break;
		    case 7:
			scaleValue = LIHelperCalibrationSize.getCalibrationSizeScaleValueFromExtendedImage((ExtendedImage) (CcHelper.getCurrentCcEditor()).getProject().getImageStack().get(0));
			if (scaleValue > 0) {
			    result = getDecimalFormat().format(CcHelper.getRoiMeasuredSum(roi) * Math.pow(scaleValue, 2));
			} else {
			    result = noDataValue;
			}
			break;
		    case 8:
			// The coverage percent comes from CcHelper and uses the decimal format, unlike the
			// integer count columns.
			result = getDecimalFormat().format(CcHelper.getRoiCoveragePercent(roi));
			break;
		    case 9:
			// Coordinates
			result = new String();
			AreaRoiCc roiResult = toAreaRoi(roi);
			// The shape type comes from the model element, but the drawn geometry comes from the
			// figure.
			AreaRoiCcFigure areaRoi = (AreaRoiCcFigure) roi.getFigure();
			StringBuffer coordinates = new StringBuffer();

			// shape types 0 and 1 are given by their bounds, type 2 by its polygon points
			if (roiResult.getShapeType() == 0
				|| roiResult.getShapeType() == 1) {
			    // A 30 by 40 rectangle at (10, 20) becomes 10, 20, 30 and 40 joined by
			    // valueSeparator.
			    Rectangle bounds = areaRoi.getBounds();
			    coordinates.append(bounds.x).append(valueSeparator).append(bounds.y).append(valueSeparator)
				    .append(bounds.width).append(valueSeparator).append(bounds.height);
			    result = coordinates.toString();
			}
			if (roiResult.getShapeType() == 2) {
			    // Each polygon point contributes its x and then its y, in point order.
			    for (int index = 0; index < areaRoi.getPolygonPoints().size(); index++) {
				Point point = areaRoi.getPolygonPoints().getPoint(index);
				coordinates.append("").append(point.x)
					.append("").append(point.y)
					.append("");
			    }
			    result = coordinates.toString();
			}
			break;
		    case 10:
			// A missing comment shows as an empty cell, not as the no-data text.
			if (toAreaRoi(roi).getComment() != null) {
			    result = toAreaRoi(roi).getComment();
			} else {
			    result = new String();
			}
			break;
		    // A column index outside 0 to 10 yields null.
		    default:
			return null;
		}
	    } catch (NullPointerException npe) {
		return null;
	    }

	    return result;
	}

	private AreaRoiCc toAreaRoi(Object o) {
	    // Assumes the edit part's model is a GMF Node whose element is an AreaRoiCc. Any other
	    // object throws ClassCastException.
	    return (AreaRoiCc) ((Node) ((GraphicalEditPart) o).getModel()).getElement();
	}

	@Override
	public void setDataValue(AreaRoiCcEditPart rowObject, int columnIndex,
		Object newValue) {
	    // no setting here
	}

	@Override
	public int getColumnIndex(String propertyName) {
	    // Matches by suffix, returning the first property that ends with the given name, or -1 if
	    // none does.
	    for (int i = 0; i < RoiTablePropertySection.columnProperties.length; i++) {
		if (RoiTablePropertySection.columnProperties[i].endsWith(propertyName)) {
		    return i;
		}
	    }
	    return -1;
	}

	@Override
	public String getColumnProperty(int columnIndex) {
	    // An index at or beyond the property count gives an empty string. A negative index throws
	    // ArrayIndexOutOfBoundsException.
	    if (RoiTablePropertySection.columnProperties.length > columnIndex)
		return RoiTablePropertySection.columnProperties[columnIndex];
	    else
		return new String();
	}

	/**
	 * Gives the stored column headers.
	 * 
	 * @return the column headers
	 */
	public String[] getColumnHeaders() {
	    return columnHeaders;
	}

	static {
	    valueSeparator = decodeAccessorString("");
	    defaultKey = decodeAccessorString("");
	}

	/**
	 * XORs each character with a key chosen by its index modulo 5. For example, index 7 uses the
	 * key of case 2. Running the same pass over the output restores the input. The result is
	 * interned.
	 */
	private static String decodeAccessorString(String encoded) {
	    char[] chars = encoded.toCharArray();
	    for (int index = 0; index < chars.length; index++) {
		int key;
		switch (index % 5) {
		case 0:
		    key = 23;
		    break;
		case 1:
		    key = 100;
		    break;
		case 2:
		    key = 95;
		    break;
		case 3:
		    key = 51;
		    break;
		default:
		    key = 105;
		}
		chars[index] = (char) (chars[index] ^ key);
	    }
	    return new String(chars).intern();
	}
    }

    /**
     * Holds the property name for each column index. Its length of 11 fixes the column count for
     * the accessor, the header setup and the sort configuration.
     */
    public static final String[] columnProperties;
    /**
     * The prefix under which the NatTable state is saved into, and loaded from, the properties.
     */
    public static final String stateKey;
    /**
     * Appended to getStateDirectory to form the state file path.
     */
    public static final String stateFileSuffix;
    private NatTable table;
    /**
     * One list is shared by the body data provider, the GlazedLists event layer and the sort
     * model. setInput replaces its contents, so all three see the same rows and order.
     */
    private SortedList<AreaRoiCcEditPart> rows = new SortedList<AreaRoiCcEditPart>(
	    new BasicEventList<AreaRoiCcEditPart>());
    private RoiColumnAccessor<AreaRoiCcEditPart> columnAccessor;
    private HeaderDataProvider headerProvider;
    /**
     * A copy of the headers taken at build time. updateUnitHeaders builds the live values from
     * these, so repeated updates never stack unit suffixes.
     */
    private String[] headerLabels;
    private ClearGuardedSelectionLayer selectionLayer;
    /**
     * Kept so that dispose removes the same adapter instance from the project.
     */
    private EContentAdapter projectAdapter;
    private TabbedPropertySheetPage sheetPage;
    private ILayerListener layerListener = new ILayerListener() {

	@Override
	public void handleLayerEvent(ILayerEvent event) {
	    // Events are ignored with no editor or after the table is disposed, so saveState never
	    // runs on a disposed table.
	    AnalysisDiagramEditor editor = CcHelper.getCurrentCcEditor();
	    if (editor == null || table.isDisposed())
		return;
	    if (event instanceof ColumnStructuralChangeEvent
		    || event instanceof RowStructuralChangeEvent
		    || event instanceof SortColumnEvent) {
		// Any structural column or row change and any sort rewrites the state file at once.
		saveState();
	    }

	    if (event instanceof RowStructuralRefreshEvent) {
		// restore the selection of the first roi selected in the editor
		Iterator selectedObjects = editor.getSelectedObjects().keySet().iterator();
		// Only the first key of the editor's selection map is used. It is cast to
		// AreaRoiCcEditPart, so a selected object of another type throws ClassCastException.
		AreaRoiCcEditPart roi = null;
		if (selectedObjects.hasNext()) {
		    roi = (AreaRoiCcEditPart) selectedObjects.next();
		}

		if (roi != null) {
		    int rowIndex = -1;
		    // A linear scan by equals that stops at the first match.
		    for (int i = 0; i < rows.size() && rowIndex < 0; i++) {
			if (rows.get(i).equals(roi)) {
			    rowIndex = i;
			}
		    }

		    // if the roi is not in the table, the selection is not restored
		    if (rowIndex >= 0) {
			// Selects row rowIndex from column 0 without shift or control, replacing any previous
			// table selection.
			table.doCommand(new SelectRowsCommand(selectionLayer, 0,
				rowIndex, false, false));
		    }
		} else {
		    // With nothing selected in the editor, the table selection is cleared.
		    selectionLayer.clear();
		}
	    }
	}
    };

    /**
     * Holds six strings: [0] is the state file comment, [1] and [2] are state directory names, [3]
     * is the preference page id, and [4] and [5] are preference keys for the default filter
     * extension and the export launcher.
     */
    private static final String[] lookupStrings;

    static {
	// All these constants are built once, when the class loads, by decodeChars followed by
	// decodeString.
	stateFileSuffix = decodeString(decodeChars(""));
	stateKey = decodeString(decodeChars(""));
	String[] strings = new String[6];
	strings[0] = decodeString(decodeChars(""));
	strings[1] = decodeString(decodeChars(""));
	strings[2] = decodeString(decodeChars(""));
	strings[3] = decodeString(decodeChars(""));
	strings[4] = decodeString(decodeChars(""));
	strings[5] = decodeString(decodeChars(""));
	lookupStrings = strings;
	String[] properties = new String[11];
	properties[0] = decodeString(decodeChars(""));
	properties[1] = decodeString(decodeChars(""));
	properties[2] = decodeString(decodeChars(""));
	properties[3] = decodeString(decodeChars(""));
	properties[4] = decodeString(decodeChars(""));
	properties[5] = decodeString(decodeChars(""));
	properties[6] = decodeString(decodeChars(""));
	properties[7] = decodeString(decodeChars(""));
	properties[8] = decodeString(decodeChars(""));
	properties[9] = decodeString(decodeChars(""));
	properties[10] = decodeString(decodeChars(""));
	columnProperties = properties;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.views.properties.tabbed.ISection#createControls(org
     * .eclipse.swt.widgets.Composite,
     * org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
     */
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
	// Kept for isSoleSelectedSection, which asks this page for its current tab.
	sheetPage = aTabbedPropertySheetPage;

	// build table
	buildTable(parent);

	//refresh table, if anything is changed in the project.

	attachProjectAdapter();
    }

    private void attachProjectAdapter() {
	// With no analysis editor open, no adapter is created, so project changes do not refresh the
	// table.
	AnalysisDiagramEditor editor = CcHelper.getCurrentCcEditor();
	if (editor != null) {
	    projectAdapter = new ProjectChangeAdapter(this);
	    editor.getProject().eAdapters().add(projectAdapter);
	}
    }

    /**
     * True only when the current tab holds exactly one section and that section is this one.
     * ProjectChangeAdapter refreshes only then.
     */
    final boolean isSoleSelectedSection() {
	boolean result = false;
	TabContents currentTab = sheetPage.getCurrentTab();
	if (currentTab != null && currentTab.getSections() != null
		&& currentTab.getSections().length == 1) {
	    result = currentTab.getSections()[0] == this;
	}
	return result;
    }

    private void detachProjectAdapter() {
	AnalysisDiagramEditor editor = CcHelper.getCurrentCcEditor();
	if (editor != null) {
	    // Uses the editor current at dispose time. With none open, nothing is removed.
	    editor.getProject().eAdapters().remove(projectAdapter);
	}
    }

    @Override
    public void dispose() {
	if (table != null && !table.isDisposed()) {
	    table.dispose();
	}
	detachProjectAdapter();
	// remove listener
	if (selectionLayer != null) {
	    // selectionLayer is set only in buildTable, so it is null if createControls never ran.
	    selectionLayer.removeLayerListener(layerListener);
	}
	super.dispose();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse
     * .ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
	// Other parts leave the current rows unchanged. The selection argument is not read.
	if (part instanceof AnalysisDiagramEditor) {
	    AnalysisDiagramEditor ccEditor = (AnalysisDiagramEditor) part;

	    // Rows are added through the SortedList, so they take the order of the active sort.
	    rows.clear();
	    // The diagram edit part is cast to ImageDiagramEditPart, so another type throws
	    // ClassCastException.
	    rows.addAll(ccEditor.getChildFigures((ImageDiagramEditPart) ccEditor.getDiagramEditPart()));
	}
    }

    @Override
    public String getPreferencePageId() {
	// Index 3 of lookupStrings is the preference page id.
	return lookupStrings[3];
    }

    private void buildTable(Composite parent) {
	GridLayout layout = new GridLayout();
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	parent.setLayout(layout);
	parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	//
	// property accessor
	//
	columnAccessor = new RoiColumnAccessor<AreaRoiCcEditPart>();

	//
	// header
	//
	String[] columnHeaders = columnAccessor.getColumnHeaders();
	// headerLabels is a separate copy. columnHeaders itself goes to HeaderDataProvider and is
	// changed in place by updateUnitHeaders.
	headerLabels = new String[columnHeaders.length];
	for (int i = 0; i < columnHeaders.length; i++) {
	    headerLabels[i] = columnHeaders[i];
	}
	ListDataProvider<AreaRoiCcEditPart> bodyDataProvider = new ListDataProvider<AreaRoiCcEditPart>(rows, columnAccessor);

	//DataLayer and ReorderLayer
	DataLayer rowDataLayer = new DataLayer(bodyDataProvider);
	// Row resize handling is replaced on the data layer before the event layer wraps it.
	configureLayerCommands(rowDataLayer);
	GlazedListsEventLayer<AreaRoiCcEditPart> rowEventLayer = new GlazedListsEventLayer<AreaRoiCcEditPart>(
		rowDataLayer, rows);
	// The layers stack as data, GlazedLists events, column reorder, hide/show, selection and
	// viewport. Each wraps the one before it, so selection and viewport positions account for
	// reordered and hidden columns.
	ColumnReorderLayer rowReorderLayer = new ColumnReorderLayer(rowEventLayer);
	ColumnHideShowLayer rowHideShowLayer = new ColumnHideShowLayer(rowReorderLayer);
	selectionLayer = new ClearGuardedSelectionLayer(rowHideShowLayer);
	// layerListener receives the events passing through the selection layer.
	selectionLayer.addLayerListener(layerListener);
	ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);

	// build the column header layer
	headerProvider = new HeaderDataProvider(columnHeaders);
	// The header provider wraps the accessor's own header array, so a unit update changes both.
	DataLayer columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(headerProvider);
	ColumnHeaderLayer colHeaderLayer = new ColumnHeaderLayer(columnHeaderDataLayer, viewportLayer,
		selectionLayer);

	// register label accumulator
	columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());

	// register ColumnChooserCommandHandler to enable the table settings dialog
	columnHeaderDataLayer.registerCommandHandler(new DisplayColumnChooserCommandHandler(selectionLayer,
		rowHideShowLayer, colHeaderLayer, columnHeaderDataLayer, null, null));

	// One registry is shared by the sort model and the NatTable. The comparators registered by
	// SortComparatorConfiguration during configure are therefore the ones the sort model reads.
	ConfigRegistry configRegistry = new ConfigRegistry();
	SortHeaderLayer<AreaRoiCcEditPart> sortHeaderLayer = new SortHeaderLayer<AreaRoiCcEditPart>(colHeaderLayer,
		new GlazedListsSortModel<AreaRoiCcEditPart>(rows, columnAccessor, configRegistry,
			columnHeaderDataLayer));

	//
	// row header
	//
	DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyDataProvider);
	DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);

	RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, viewportLayer, selectionLayer);

	//
	// corner
	//
	DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(headerProvider,
		rowHeaderDataProvider);
	DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
	CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, sortHeaderLayer);

	//
	// grid
	//
	GridLayer gridLayer = new GridLayer(viewportLayer, sortHeaderLayer, rowHeaderLayer, cornerLayer);

	// Passing false skips NatTable's default configuration. Only the configurations added below
	// apply, and they take effect at configure().
	table = new NatTable(parent, gridLayer, false);
	table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	table.setConfigRegistry(configRegistry);

	table.addConfiguration(new DefaultNatTableStyleConfiguration());
	table.addConfiguration(new SingleClickSortConfiguration());
	// SortComparatorConfiguration calls back into this section for the integer and decimal
	// comparators.
	table.addConfiguration(new SortComparatorConfiguration(this));
	table.addConfiguration(new HeaderMenuConfiguration(this, table));

	// Adds the row data layer's state to what saveState stores and loadState restores.
	table.registerPersistable(rowDataLayer);
	table.configure();
	// loadState uses table, so it runs after the table is created and configured.
	loadState();
    }

    private void configureLayerCommands(DataLayer layer) {
	// The default row resize handlers are removed first, so each command is handled only by the
	// replacements.
	layer.unregisterCommandHandler(RowResizeCommand.class);
	layer.unregisterCommandHandler(MultiRowResizeCommand.class);
	layer.registerCommandHandler(new RowResizeHandler(layer));
	layer.registerCommandHandler(new MultiRowResizeHandler(layer));
    }

    @Override
    protected ITableLabelProvider getLabelProvider() {
	return null;
    }

    @Override
    protected EditPart getEditPart(IWorkbenchPart part,
	    IStructuredSelection selection) {
	if (part instanceof AnalysisDiagramEditor) {
	    AnalysisDiagramEditor editor = (AnalysisDiagramEditor) part;
	    return editor.getDiagramEditPart();
	}
	return null;
    }

    @Override
    public void doExport2Clipboard() {
	// The clipboard is bound to the current Display, so this must run on the UI thread.
	Clipboard cb = new Clipboard(Display.getCurrent());
	cb.setContents(new Object[] { LIExportTable.tableToCsv(getViewer().getTable()) },
		new Transfer[] { TextTransfer.getInstance() });
	cb.dispose();
    }

    @Override
    public boolean canExport2Clipboard() {
	// All three export kinds check the same license feature through LICMManager.
	return LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 14);
    }

    @Override
    public void preExport2App() {

    }

    @Override
    public File[] getExport2AppFile() {
	// The inherited viewer's table is written to a temporary file, and that file is what the
	// launcher receives.
	LIExportTable export = new LIExportTable(getViewer().getTable());
	File tempFile = export.doSaveTemp();
	return new File[] { tempFile };
    }

    @Override
    public String getExport2AppLauncher() {
	// Index 5 of lookupStrings is the preference key of the launcher.
	return PlatformUI.getPreferenceStore().getString(lookupStrings[5]);
    }

    @Override
    public boolean canExport2App() {
	return LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 14);
    }

    @Override
    public String[][] getFilterExtensions() {
	return LIExportTable.fileTypes;
    }

    @Override
    public void preExport2File() {

    }

    @Override
    public void doExport2File(File file, final int filterExtensionIndex) {
	LIExportTable export = new LIExportTable(getViewer().getTable());
	export.doSave(file, filterExtensionIndex);
    }

    @Override
    public boolean canExport2File() {
	return LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 14);
    }

    @Override
    protected String getColumnOrderStoreKey() {
	// The superclass's column order, width and visibility hooks return empty values here. The
	// layout is kept by saveState and loadState instead.
	return null;
    }

    @Override
    protected String[] initColumns() {
	return null;
    }

    @Override
    protected String getColumnHeader(String property) {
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
    public int getDefaultFilterExtension() {
	// Index 4 of lookupStrings is the preference key of the default filter extension.
	return PlatformUI.getPreferenceStore().getInt(lookupStrings[4]);
    }

    @Override
    public boolean isExportToDirectory() {
	return false;
    }

    @Override
    protected void setColumnWidth(String property, int width) {

    }

    @Override
    protected IPreferenceStore getPreferenceStore() {
	return Activator.getDefault().getPreferenceStore();
    }

    /**
     * Updates the table.
     */
    public void refresh() {
	// Header units are recalculated before the rows are re-read. Without an open editor, only the
	// headers change.
	updateUnitHeaders();
	AnalysisDiagramEditor editor = CcHelper.getCurrentCcEditor();
	if (editor != null) {
	    setInput(editor, null);
	}
    }

    final void updateUnitHeaders() {
	// Uses the last editor from LIEditorUtil rather than CcHelper's current editor, and needs at
	// least one image in the stack. Otherwise the headers stay as they are.
	if (LIEditorUtil.getLastEditor() instanceof AnalysisDiagramEditor && LIEditorUtil.getLastEditor().getProject().getImageStack().size() > 0) {
	    String calibrationSizeUnitY = LIHelperCalibrationSize.getCalibrationSizeUnitYFromExtendedImage((ExtendedImage) LIEditorUtil.getLastEditor().getProject().getImageStack().get(0));

	    if (calibrationSizeUnitY != null) {
	    	// For example, a Y unit of "mm" gives headerLabels[5] + "mm" +
	    	// Messages.PropertySectionProjectCC_10.
	    	headerProvider.setValue(5, headerLabels[5] + calibrationSizeUnitY + Messages.PropertySectionProjectCC_10);
	    	headerProvider.setValue(7, headerLabels[7] + calibrationSizeUnitY + Messages.PropertySectionProjectCC_10);
	    } else {
	    	headerProvider.setValue(5, headerLabels[5]);
	    	headerProvider.setValue(7, headerLabels[7]);
	    }
	}
    }

    /**
     * Stores the current state of this table in the state folder of the workspace.
     */
    private void saveState() {
	Properties properties = new Properties();
	// The NatTable writes each registered persistable's state under keys prefixed with stateKey.
	table.saveState(stateKey, properties);
	try {
	    // The whole file is rewritten each time. Any failure is printed, and the layout is then
	    // not saved.
	    FileOutputStream out = new FileOutputStream(getStateFile());
	    properties.store(out, lookupStrings[0]);
	    out.flush();
	    out.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private String getStateFilePath() {
	// getStateDirectory already ends in a separator.
	return getStateDirectory() + stateFileSuffix;
    }

    /**
     * Loads the last state of this table from the state folder of the
     * workspace.
     */
    private void loadState() {
	Properties properties = new Properties();

	try {
	    // getStateFile creates an empty file on first use, so a first run reads an empty
	    // properties set.
	    FileInputStream in = new FileInputStream(getStateFile());
	    properties.load(in);
	    in.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	if (properties != null) {
	    if (properties.isEmpty()) {
		File stateFile = getStateFile();
		if (stateFile != null && stateFile.exists()) {
		    try {
			FileInputStream in = new FileInputStream(stateFile);
			properties.load(in);
			in.close();
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		    table.loadState(stateKey, properties);
		}
	    }
	    table.loadState(stateKey, properties);
	}
    }

    /**
     * Gives the directory in the workspace for the storage file of table state.
     * 
     * @return the state directory, with a directory separator on the end
     */
    public static final String getStateDirectory() {
	// Built from the path of the workspace instance location's URL, plus two subdirectory names
	// from lookupStrings.
	File instanceLocation = new File(Platform.getInstanceLocation().getURL().getPath());
	return instanceLocation.getAbsolutePath() + File.separator + lookupStrings[1] + File.separator
		+ lookupStrings[2] + File.separator;
    }

    /**
     * Gives the file storing the table state, creating it if it does not exist.
     * 
     * @return the file storing the table state
     */
    private File getStateFile() {
	File result = null;
	String filePath = getStateFilePath();
	result = new File(filePath);
	if (!result.exists()) {
	    try {
		// The directories and the file are created on demand. If creation fails, the error is
		// printed and the missing file is still returned. The caller's stream open then throws,
		// and that caller catches it.
		result.getParentFile().mkdirs();
		result.createNewFile();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	return result;
    }

    /**
     * Handles access to header keys.
     * 
     *
     */
    class HeaderDataProvider implements IDataProvider {

	/**
	 * The same array the column accessor holds, so setValue changes the headers in place.
	 */
	private String[] values;

	public HeaderDataProvider(String[] initialValues) {
	    values = initialValues;
	}

	public String getValue(int index) {
	    // There is no bounds check. An index outside values throws ArrayIndexOutOfBoundsException.
	    return values[index];
	}

	public void setValue(int index, String value) {
	    // Writes to an index outside values are ignored.
	    if (values != null && values.length > index) {
		values[index] = value;
	    }
	}

	@Override
	public int getColumnCount() {
	    return values.length;
	}

	@Override
	public int getRowCount() {
	    // The header has a single row, so getDataValue ignores the row index.
	    return 1;
	}

	@Override
	public Object getDataValue(int columnIndex, int rowIndex) {
	    return getValue(columnIndex);
	}

	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
	    // Headers change only through setValue. NatTable edits are rejected.
	    throw new UnsupportedOperationException();
	}

    }

    /**
     * Ignores selection clear() when the table is disposed.
     */
    class ClearGuardedSelectionLayer extends SelectionLayer {

	public ClearGuardedSelectionLayer(IUniqueIndexLayer underlyingLayer) {
	    super(underlyingLayer);
	}

	@Override
	public void clear() {
	    // Clears only while the table exists and is not disposed. Otherwise the call does nothing.
	    if (table != null && !table.isDisposed()) {
		super.clear();
	    }
	}

    }

    /**
     * Returns an instance of {@link IntegerStringComparator}.
     * 
     * @return an instance of {@link IntegerStringComparator}
     */
    final Comparator<?> createIntegerComparator() {
	// Each call returns a new instance bound to this section.
	return new IntegerStringComparator(this);
    }

    /**
     * Returns an instance of {@link DecimalStringComparator}.
     * 
     * @return an instance of {@link DecimalStringComparator}
     */
    final Comparator<?> createDecimalComparator() {
	return new DecimalStringComparator(this);
    }

    /**
     * A one-character input gets an extra XOR with 0x67 before decodeString applies its
     * index-based keys. Longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String string) {
	char[] chars = string.toCharArray();
	// a single character gets an extra key
	if (chars.length == 1) {
	    chars[0] ^= 0x67;
	}
	return chars;
    }

    /**
     * Rewrites value in place with an XOR keyed by index modulo 5, then interns the result. For
     * example, index 6 uses the key of case 1.
     */
    private static String decodeString(char[] value) {
	for (int index = 0; index < value.length; index++) {
	    int key;
	    switch (index % 5) {
	    case 0:
		key = 41;
		break;
	    case 1:
		key = 35;
		break;
	    case 2:
		key = 52;
		break;
	    case 3:
		key = 43;
		break;
	    default:
		key = 103;
	    }
	    value[index] = (char) (value[index] ^ key);
	}
	return new String(value).intern();
    }

}
