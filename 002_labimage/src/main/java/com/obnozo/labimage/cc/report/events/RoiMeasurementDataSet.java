/*
 * Supplies a BIRT scripted data set with one row per ImageJ ROI from the active analysis diagram
 * editor; its table event callbacks do nothing. beforeOpen reads a scale factor from the report's
 * application context. open takes the editor's ROI and results-table maps and sorts their nodes.
 * fetch then walks nodes and ROIs with two cursors kept in fields between calls, filling each
 * column from the node's ResultsTable row for the current ROI, optionally rescaled and formatted
 * as integer or decimal. beforeOpen and open must run before fetch, which otherwise defers to the
 * adapter.
 */
package com.obnozo.labimage.cc.report.events;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import ij.gui.Roi;
import ij.measure.ResultsTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.birt.report.engine.api.script.IColumnMetaData;
import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.IUpdatableDataSetRow;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.element.ITable;
import org.eclipse.birt.report.engine.api.script.eventadapter.ScriptedDataSetEventAdapter;
import org.eclipse.birt.report.engine.api.script.eventhandler.ITableEventHandler;
import org.eclipse.birt.report.engine.api.script.instance.IDataSetInstance;
import org.eclipse.birt.report.engine.api.script.instance.ITableInstance;
import org.eclipse.birt.report.engine.script.internal.instance.DataSetInstance;
import org.eclipse.gef.NodeEditPart;

public class RoiMeasurementDataSet extends ScriptedDataSetEventAdapter implements ITableEventHandler {

	/**
	 * Position of the next ROI within the current node's list; reset to 0 when moving to the next
	 * node and advanced after each completed row.
	 */
	private int roiIndex = 0;
	/**
	 * Index into nodes of the node being emitted; once it reaches the number of nodes, this class
	 * supplies no more rows.
	 */
	private int groupIndex = 0;
	private HashMap<AreaRoiCcEditPart, ArrayList<Roi>> roisByNode;
	private HashMap<AreaRoiCcEditPart, ResultsTable> resultsByNode;
	private List<AreaRoiCcEditPart> nodes;
	/**
	 * Factor applied to measurements; stays -1 when the app context holds no Double, so squared
	 * columns get factor 1 and linear columns change sign, e.g. 20 becomes -20.
	 */
	private double scale = -1;
	public static int fetchFlag;
	private static final String[] lookupStrings;

	// Decodes the column and measurement names by XOR with a repeating five-value key
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		lookupStrings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
					case 0:
						key = 80;
						break;
					case 1:
						key = 53;
						break;
					case 2:
						key = 84;
						break;
					case 3:
						key = 61;
						break;
					default:
						key = 97;
						break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			lookupStrings[index] = new String(chars).intern();
		}
	}

	@Override
	public void beforeOpen(IDataSetInstance dataSet, IReportContext reportContext) throws ScriptException {
		Object scaleObject = reportContext.getAppContext().get(lookupStrings[0]);
		if(scaleObject instanceof Double){
			scale = (Double) scaleObject;
		}
		
		super.beforeOpen(dataSet, reportContext);
	}


	@Override
	public void open(IDataSetInstance dataSet) throws ScriptException {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		// Without an analysis editor the maps stay null and super.open is skipped, which makes
		// fetch defer to the adapter.
		if(!(editor instanceof AnalysisDiagramEditor)){
			return;
		}
		
		resultsByNode = ((AnalysisDiagramEditor) editor).getTables();
		roisByNode = ((AnalysisDiagramEditor) editor).getRois();
		
		// Arrays.asList gives a fixed-size list over the key array, which Collections.sort can
		// still reorder in place to fix the node order of the report.
		nodes = Arrays.asList(roisByNode.keySet().toArray(new AreaRoiCcEditPart[0]));
		Collections.sort(nodes, new RoiKeyComparator());

		super.open(dataSet);
	}

	// Emits one row per ROI; when a node's ROIs are exhausted, moves on to the next node
	@Override
	public boolean fetch(IDataSetInstance dataSet, IUpdatableDataSetRow row) throws ScriptException {
		
		// Covers the case where open found no analysis editor.
		if(roisByNode == null || resultsByNode == null || nodes == null){
			return super.fetch(dataSet, row);
		}

		IColumnMetaData metaData = ((DataSetInstance) dataSet).getColumnMetaData();

		if(groupIndex < roisByNode.keySet().size()){

			AreaRoiCcEditPart nodePart = nodes.get(groupIndex);
			ArrayList<Roi> rois = roisByNode.get(nodePart);

			// BIRT column indexes are 1-based, and each column is handled by name, so the column
			// order of the data set decides which branches run first.
			for(int i = 1; i <= metaData.getColumnCount(); i++){
				String columnName = metaData.getColumnName(i);

				// The node name is written before the exhaustion check, so it is set even on a
				// call that then moves on to the next node.
				if(columnName.equals(lookupStrings[10])){
					row.setColumnValue(i, CcHelper.getAreaRoiOfPart((NodeEditPart) nodePart).getName());
				}else if(roiIndex >= rois.size()){
					// When the current node has no ROI left, move to the next node and retry with
					// the same row, one recursion level per finished node; e.g. lists of sizes 2,
					// 0 and 3 yield rows from the first and third nodes only.
					groupIndex++;
					roiIndex = 0;
					return fetch(dataSet, row);
				}else if(columnName.equals(lookupStrings[15])){
					// 1-based ROI number within the node, e.g. roiIndex 0 shows 1.
					row.setColumnValue(i, roiIndex + 1);
				}else if(columnName.equals(lookupStrings[9])){
					Roi roi = rois.get(roiIndex);
					// The ResultsTable row is the ROI's position in the node's list, found with
					// indexOf; a missing table or negative index leaves the cell unset.
					int row2 = roisByNode.get(nodePart).indexOf(roi);
					ResultsTable table = resultsByNode.get(nodePart);

					if(row2 >= 0 && table != null){
						// Rounded to a whole number, then formatted with the platform integer
						// format.
						row.setColumnValue(i, LIHelperPlatform.getIntegerFormat().format(Math.round(table.getValue(lookupStrings[9], row2))));
					}
				}else if(columnName.equals(lookupStrings[2])){
					Roi roi = rois.get(roiIndex);
					int row2 = roisByNode.get(nodePart).indexOf(roi);
					ResultsTable table = resultsByNode.get(nodePart);

					if(row2 >= 0 && table != null){
						row.setColumnValue(i, LIHelperPlatform.getIntegerFormat().format(Math.round(table.getValue(lookupStrings[2], row2))));
					}
				}else if(columnName.equals(lookupStrings[3])){
					Roi roi = rois.get(roiIndex);
					int row2 = roisByNode.get(nodePart).indexOf(roi);
					ResultsTable table = resultsByNode.get(nodePart);

					if(row2 >= 0 && table != null){
						// Reads measurement lookupStrings[11], the same one scaled for column
						// lookupStrings[1], here rounded and unscaled.
						row.setColumnValue(i, LIHelperPlatform.getIntegerFormat().format(Math.round(table.getValue(lookupStrings[11], row2))));
					}
				}else if(columnName.equals(lookupStrings[1])){
					Roi roi = rois.get(roiIndex);
					int row2 = roisByNode.get(nodePart).indexOf(roi);
					ResultsTable table = resultsByNode.get(nodePart);

					if(row2 >= 0 && table != null){
						// Multiplied by the square of scale, e.g. 400 with scale 0.5 gives 100.
						row.setColumnValue(i, LIHelperPlatform.getDecimalFormat().format(table.getValue(lookupStrings[11], row2) * Math.pow(scale, 2)));
					}

				}else if(columnName.equals(lookupStrings[5])){
					Roi roi = rois.get(roiIndex);
					int row2 = roisByNode.get(nodePart).indexOf(roi);
					ResultsTable table = resultsByNode.get(nodePart);

					if(row2 >= 0 && table != null){
						row.setColumnValue(i, LIHelperPlatform.getDecimalFormat().format(table.getValue(lookupStrings[13], row2)));
					}
				}else if(columnName.equals(lookupStrings[6])){
					Roi roi = rois.get(roiIndex);
					int row2 = roisByNode.get(nodePart).indexOf(roi);
					ResultsTable table = resultsByNode.get(nodePart);

					if(row2 >= 0 && table != null){
						// Same measurement as the lookupStrings[4] column, rounded and unscaled.
						row.setColumnValue(i, LIHelperPlatform.getIntegerFormat().format(Math.round(table.getValue(lookupStrings[8], row2))));
					}
				}else if(columnName.equals(lookupStrings[4])){
					Roi roi = rois.get(roiIndex);
					int row2 = roisByNode.get(nodePart).indexOf(roi);
					ResultsTable table = resultsByNode.get(nodePart);

					if(row2 >= 0 && table != null){
						// Scaled linearly, e.g. 30 with scale 0.5 gives 15.
						row.setColumnValue(i, LIHelperPlatform.getDecimalFormat().format(table.getValue(lookupStrings[8], row2) * scale));
					}
				}else if(columnName.equals(lookupStrings[12])){
					Roi roi = rois.get(roiIndex);
					int row2 = roisByNode.get(nodePart).indexOf(roi);
					ResultsTable table = resultsByNode.get(nodePart);

					if(row2 >= 0 && table != null){
						row.setColumnValue(i, LIHelperPlatform.getIntegerFormat().format(Math.round(table.getValue(lookupStrings[14], row2))));
					}
				}else if(columnName.equals(lookupStrings[7])){
					Roi roi = rois.get(roiIndex);
					int row2 = roisByNode.get(nodePart).indexOf(roi);
					ResultsTable table = resultsByNode.get(nodePart);

					if(row2 >= 0 && table != null){
						// Only this column completes a row: roiIndex is advanced and true returned
						// here, so any columns after it in the metadata are not filled for this
						// row.
						row.setColumnValue(i, LIHelperPlatform.getDecimalFormat().format(table.getValue(lookupStrings[14], row2) * scale));
						roiIndex++;
						return true;
					}
				}
			}
		}

		// Reached when every node is done, or when the loop ends without reaching the completing
		// branch; the adapter's fetch then decides the result.
		return super.fetch(dataSet, row);
	}


	/**
	 * The table event callbacks are all left empty, so table creation, page breaks, preparation
	 * and rendering get no extra handling.
	 */
	@Override
	public void onCreate(ITableInstance instance, IReportContext context) throws ScriptException {
	}


	@Override
	public void onPageBreak(ITableInstance instance, IReportContext context) throws ScriptException {
	}


	@Override
	public void onPrepare(ITable table, IReportContext context) throws ScriptException {
	}


	@Override
	public void onRender(ITableInstance instance, IReportContext context) throws ScriptException {
	}

}
