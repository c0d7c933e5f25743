package com.obnozo.labimage.cc.report.events.handlers;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import ij.measure.ResultsTable;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;

/**
 * The title of the table of detailed (per target) data in a colony counting report:
 * it stays empty while no ROI of the analysis editor holds detected targets.
 */
public class TableDetailedDataEvent extends LabelEventAdapter {

	@Override
	public void onCreate(ILabelInstance label, IReportContext context) throws ScriptException {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		boolean detailed = false;
		if (editor instanceof AnalysisDiagramEditor) {
			for (ResultsTable table : ((AnalysisDiagramEditor) editor).getTables().values()) {
				detailed |= table != null && table.getCounter() > 0;
			}
		}
		if (!detailed) {
			label.setText("");
		}
		super.onCreate(label, context);
	}
}
