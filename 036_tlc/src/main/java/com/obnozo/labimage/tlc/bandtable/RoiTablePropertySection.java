/*
 * Backs a property-sheet table that lists the region-of-interest edit parts of a TLC image diagram
 * and lets the user sort, rename, resize and export them. The selection is mapped to its diagram
 * edit part, and the base section supplies that part's rows. RoiLabelProvider fills each cell from
 * the row's Area model and RoiFigure bounds, and RoiTableSorter orders the rows. Column
 * visibility, width and order are read from and written to the plugin preference store, keyed by
 * entries of preferenceKeys. The clipboard, file and application exports each write the table as
 * CSV-style content only after triggerGlpCacheFlush returns true, and a license check decides
 * whether each export is offered.
 */
package com.obnozo.labimage.tlc.bandtable;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportTable;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAreaNameEditingSupport;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LITableSorter;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.TableSorter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import java.io.File;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class RoiTablePropertySection extends LIAbstractLabImageTablePropertySection implements ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard {
	
	/**
	 * Roles by index, as used below: 0 is the preference page id, 1 to 4 hold column widths, 5 the
	 * export launcher, 6 the default filter extension, 7 the column order and 8 to 11 column
	 * visibility.
	 */
	private static final String[] preferenceKeys =
	{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	private static LILog log = new LILog(RoiTablePropertySection.class);
	
	/**
	 * The order here matches the column indexes of RoiLabelProvider.getColumnText (0 name, 1
	 * lanes, 2 size, 3 position), and RoiTableSorter compares against these entries.
	 */
	public static final String[] columnNames = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		};
	
	/**
	 * Climbs from the selected part to the diagram by the depth at which each part type sits: an
	 * ROI is a direct child, lanes and Rf lines are two levels down, and peak bands and grimace
	 * lines are three levels down. Any other first element, or an empty selection, yields null.
	 */
	protected DiagramEditPart findDiagramEditPart(IStructuredSelection selection) {	
		Object o = selection.getFirstElement();
		if(o instanceof ImageDiagramEditPart)
		{
			return (DiagramEditPart)o;
		}
		else if(o instanceof RoiEditPart)
		{
			return (DiagramEditPart)((NodeEditPart)o).getParent();
		}
		else if(o instanceof Lane1DEditPart||o instanceof RfLineEditPart)
		{
			return (DiagramEditPart)((NodeEditPart)o).getParent().getParent();
		}
		else if(o instanceof PeakBandEditPart||o instanceof AreaGrimaceLineEditPart)
		{
			return (DiagramEditPart)((NodeEditPart)o).getParent().getParent().getParent();
		}
		return null;
	}
	
	@Override
	protected String[] initColumns() {
		return columnNames;
	}
	
	@Override
	protected String getColumnHeader(String columnName) {
		// Headers are looked up by name equality with columnNames, so an unknown name gets a null
		// header.
		if (columnName.equals(columnNames[0]))
			return Messages.RoiNameLabel;
		else if (columnName.equals(columnNames[1]))
			return Messages.LaneNumberLabel;
		else if (columnName.equals(columnNames[2]))
			return Messages.PropertyLabel_roiArea;
		else if (columnName.equals(columnNames[3]))
			return Messages.PropertyLabel_roiCoords;
		return null;
	}
	
	@Override
	protected EditingSupport getEditingSupport(String columnName, TableViewer tableViewer) {
		// Only the name column gets a dedicated editor, and it records renames under the ROI-name
		// command label; other columns fall back to the base class.
		if (columnName.equals(columnNames[0])) {
			LIAreaNameEditingSupport editingSupport = new LIAreaNameEditingSupport(tableViewer);
			editingSupport.setCommandName(Messages.ProjectSection1d_changeRoiNameCommandName);
			return editingSupport;
		} else
			return super.getEditingSupport(columnName, tableViewer);
	}
	
	@Override
	public String getPreferencePageId() {
		return preferenceKeys[0];
	}
	
	@Override
	protected ITableLabelProvider getLabelProvider() {
		return new RoiLabelProvider();
	}
	
	/**
	 * The sorter starts on the name column, and getTableSorter builds a fresh sorter on each call,
	 * so this default is applied each time.
	 */
	protected LITableSorter createTableSorter() {
		LITableSorter sorter = new RoiTableSorter(this);
		sorter.setColumn(columnNames[0]);
		return sorter;
	}
	
	@Override
	protected boolean isVisible(String columnName) {
		// Each column maps to its own boolean key (name 11, lanes 8, size 10, position 9); an
		// unrecognised column is hidden.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		if (columnName.equals(columnNames[0])) {
			return store.getBoolean(preferenceKeys[11]);
		}
		else if (columnName.equals(columnNames[1]))
			return store.getBoolean(preferenceKeys[8]);
		else if (columnName.equals(columnNames[2]))
			return store.getBoolean(preferenceKeys[10]);
		else if (columnName.equals(columnNames[3]))
			return store.getBoolean(preferenceKeys[9]);
		return false;
	}
	
	@Override
	protected IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	@Override
	protected String getColumnOrderStoreKey() {
		return preferenceKeys[7];
	}
	
	@Override
	protected int getColumnWidth(String columnName) {
		IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
		// Width keys are name 4, lanes 3, size 2 and position 1, the same keys setColumnWidth
		// writes, so a stored width is read back for the same column; -1 marks an unknown column.
		if (columnName.equals(columnNames[0]))
			return prefStore.getInt(preferenceKeys[4]);
		else if (columnName.equals(columnNames[1]))
			return prefStore.getInt(preferenceKeys[3]);
		else if (columnName.equals(columnNames[2]))
			return prefStore.getInt(preferenceKeys[2]);
		else if (columnName.equals(columnNames[3]))
			return prefStore.getInt(preferenceKeys[1]);
		return -1;
	}
	
	@Override
	protected void setColumnWidth(String columnName, int columnWidth) {
		IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
		// Independent ifs rather than an else chain; a name that matches no column stores nothing.
		if (columnName.equals(columnNames[0]))
			prefStore.setValue(preferenceKeys[4], columnWidth);
		if (columnName.equals(columnNames[1]))
			prefStore.setValue(preferenceKeys[3], columnWidth);
		if (columnName.equals(columnNames[2]))
			prefStore.setValue(preferenceKeys[2], columnWidth);
		if (columnName.equals(columnNames[3]))
			prefStore.setValue(preferenceKeys[1], columnWidth);
	}
	
	@Override
	protected EditPart getEditPart(IWorkbenchPart part, IStructuredSelection sel) {
		return findDiagramEditPart(sel);
	}
	
	@Override
	protected TableSorter getTableSorter() {
		return createTableSorter();
	}
	

	/**
	 * Display.getCurrent() is null off the UI thread, so this must run on the UI thread. The
	 * clipboard is disposed right after setting its contents to free its native resources.
	 */
	public void doExport2Clipboard() {
		if (triggerGlpCacheFlush(log, 25, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(), Messages.ProjectSection1d_GLP_toClipboard, null)) {
			Clipboard clipboard = new Clipboard(Display.getCurrent());
			String string = LIExportTable.tableToCsv(getViewer().getTable());
			clipboard.setContents(new Object[] { string }, new Transfer[] {TextTransfer.getInstance()} );
			clipboard.dispose();
		}
	}
	
	public boolean canExport2Clipboard() {
		// All three canExport methods make the same license check, so the exports are enabled or
		// disabled together.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0);
	}

	public void doExport2File(File file, int fileType) {
		// The file path is bound into the message passed to triggerGlpCacheFlush, and the file is
		// written only when that call returns true.
		if (triggerGlpCacheFlush(log, 25, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(), Messages.ProjectSection1d_GLP_toFile, new String[] {NLS.bind(Messages.AllDataTableSection1d_GLP_Path_Parameter, file.getPath())})) {
			new LIExportTable(getViewer().getTable()).doSave(file, fileType);
		}
	}
	
	public boolean isExportToDirectory() {return false;}
	public String[][] getFilterExtensions() {
		return LIExportTable.fileTypes;
	}
	public void preExport2File() {
	}
	
	public void preExport2App() {
	}
	/**
	 * Returns null when triggerGlpCacheFlush declines; otherwise a single temporary file holding
	 * the table.
	 */
	public File[] getExport2AppFile() {
		if (!triggerGlpCacheFlush(log, 25, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(), Messages.ProjectSection1d_GLP_toApplication, null))
			return null;
		LIExportTable table = new LIExportTable(getViewer().getTable());
		File file = table.doSaveTemp();
		
		return new File[] {file};
	}
	/**
	 * Falls back to the empty string when the last editor is not an OutlineDiagramEditor, so the
	 * export calls above still receive a non-null name.
	 */
	protected String getProjectName() {
		String projectName = "";
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof OutlineDiagramEditor) {
			projectName = ((OutlineDiagramEditor)editor).getProject().getName();
		}
		return projectName;
	}
	public String getExport2AppLauncher() {
		// Read from the workbench-wide store, unlike the column settings, which live in the plugin
		// store.
		return PlatformUI.getPreferenceStore().getString(preferenceKeys[5]);
	}

	public boolean canExport2App() {
		return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0);
	}

	public boolean canExport2File() {
		return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0);
	}
	
	public int getDefaultFilterExtension() {
		return PlatformUI.getPreferenceStore().getInt(preferenceKeys[6]);
	}
	
	// Decodes the encoded string constants of this section.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x1a;
		return xorWithKey(chars, new int[] {67, 122, 11, 54, 26});
	}
	
	// Decodes the encoded string constants of the label provider.
	private static String decodeLabel(String s) {
		return xorWithKey(s.toCharArray(), new int[] {72, 91, 115, 83, 32});
	}
	
	/**
	 * Each character is XORed with the key entry at its index modulo the key length, so the key
	 * repeats along the string; the passed array is changed in place, and the result is interned.
	 */
	private static String xorWithKey(char[] chars, int[] key) {
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Static fields initialise in textual order, so these are built after preferenceKeys and
	 * columnNames. Index 0 is the name shown for non-ROI rows, index 1 separates the position
	 * values and index 2 is the warning message.
	 */
	private static final String[] labelStrings = {
		decodeLabel(""),
		decodeLabel(""),
		decodeLabel("")
	};
	
	public class RoiLabelProvider extends LabelProvider implements ITableLabelProvider {
		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		
		/**
		 * ROI rows fill all four columns. Any other row shows labelStrings[0] in column 0 and an
		 * empty cell elsewhere. A NullPointerException anywhere in the lookup is logged and turns
		 * the cell into null rather than failing the table.
		 */
		public String getColumnText(Object element, int columnIndex) {
			try {
			if (element instanceof RoiEditPart) {
				switch (columnIndex) {
				case 0: // Roi Name
					return getArea(element).getName();
				case 1: // Lanes
					// The lane count is the number of children of the ROI's Area.
					return getIntegerFormat().format(getArea(element).getChildren().size());
				case 2: // Size
					return getPolygonAreaText(((RoiEditPart) element));
				case 3: // Position
					// Bounds x=10, y=20, width=30, height=40 give "10", "20", "30" and "40" joined
					// by labelStrings[1].
					Rectangle gmfRect = ((RoiFigure) ((RoiEditPart) element).getFigure()).getBounds();
					return gmfRect.x+labelStrings[1]+gmfRect.y+labelStrings[1]+gmfRect.width+labelStrings[1]+gmfRect.height; 
				default:
					return null;
				}
			}
			else {
				if (columnIndex != 0)
					return ""; //$NON-NLS-1$
			}
		}
		catch(NullPointerException npe){
			log.warn(labelStrings[2], npe);
			return null;
		}
			return labelStrings[0];
		}
		

		private Area getArea(Object element) {
			// Assumes the edit part's model is a notation Node whose element is an Area; a null
			// along the way ends in the NullPointerException handler above.
			return (Area)((Node)((GraphicalEditPart)element).getModel()).getElement();
		}
		
		/**
		 * Only a four-point outline gets an area, the bounds width times height, so width 30 and
		 * height 40 show as 1200 in integer format. A null point list or any other point count
		 * shows not-available.
		 */
		private String getPolygonAreaText(RoiEditPart roiEditPart) {
			RoiFigure roiFigure = (RoiFigure)roiEditPart.getFigure();
			PointList polygonPoints = ((RoiFigure)roiFigure).getPolygonPoints();
			if(polygonPoints == null)
				return Messages.DialogMessage_notAvailable;
			else if(polygonPoints.size() == 4) { // no polygon (whatsoever at this time)
				return getIntegerFormat().format(roiFigure.getBounds().width * roiFigure.getBounds().height);
			}
			else
				return Messages.DialogMessage_notAvailable;
		}
	}
	
}
