/*
 * Displays a macro CommandParameter value in a report data item using the text
 * CommandHelper.describeParameterValue builds for it; values of other types keep their current
 * display.
 */
package com.obnozo.labimage.cc.report.events;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

import macro.CommandParameter;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

public class CommandParameterValueEvent extends DataItemEventAdapter {

	@Override
	public void onCreate(IDataItemInstance iii, IReportContext irc)
			throws ScriptException {
		Object value = iii.getValue();
		
		// Only an AnalysisDiagramEditor as last editor lets the handler proceed; otherwise it
		// exits before super.onCreate.
		if(!(LIEditorUtil.getLastEditor() instanceof AnalysisDiagramEditor)){
			return;
		}

		if (value instanceof CommandParameter) {
			iii.setDisplayValue(CommandHelper.getInstance().describeParameterValue((CommandParameter) value));
		}

		super.onCreate(iii, irc);
	}
}
