/*
 * Fills a report cell with the coverage percentage of one area ROI in the active analysis diagram.
 * The row's column value names the ROI, the diagram's edit parts are searched for an
 * AreaRoiCcEditPart whose ROI has that name, CcHelper computes its coverage, and the number is
 * formatted with the platform decimal format. If no part matches, the display value stays
 * unchanged.
 */
package com.obnozo.labimage.cc.report.events;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;

public class NodeDecimalValueEvent extends DataItemEventAdapter {

	private static final String columnName = "".intern();
	
	@Override
	public void onCreate(IDataItemInstance iii, IReportContext irc)
			throws ScriptException {
		Object name = iii.getRowData().getColumnValue(columnName);
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		if(!(editor instanceof AnalysisDiagramEditor)){
			return;
		}
		
		AnalysisDiagramEditor adEditor = (AnalysisDiagramEditor) editor;
		DiagramEditPart diagramPart = adEditor.getDiagramEditPart();
		
		// Only direct children of the diagram edit part are examined, and the first name match
		// ends the loop, so with duplicate ROI names the earliest part in child order is reported.
		for (Object child : diagramPart.getChildren()) { 
			if(child instanceof AreaRoiCcEditPart){
				if(CcHelper.getAreaRoiOfPart((NodeEditPart) child).getName().equals(name.toString())){
					double value = CcHelper.getRoiCoveragePercent((AreaRoiCcEditPart) child);
					String valueString = LIHelperPlatform.getDecimalFormat().format(value);
					iii.setDisplayValue(valueString);
					break;
				}
			}
		}
		super.onCreate(iii, irc);
	}
}
