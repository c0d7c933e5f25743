/*
 * Turns a string value naming a project type into that type's project string, looked up in the
 * LIProjectTypeRegistry singleton. Non-string values keep their default display.
 */
package com.obnozo.labimage.core.diagram.birt;

import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * For showing the project type in the the Birt report viewer.
 *
 */
public class ProjectTypeHandler extends DataItemEventAdapter{

	@Override
	public void onCreate(IDataItemInstance dataInst, IReportContext reportContext) throws ScriptException {
		Object obj = dataInst.getValue();
		if(obj instanceof String) {
			LIProjectType projectType = LIProjectTypeRegistry.getInstance().getTypeByName((String)obj);

			// A name with no registered type displays an empty string rather than the raw name.
			dataInst.setDisplayValue((projectType != null) ? projectType.getProjectString() : new String());
		}
		super.onCreate(dataInst, reportContext);
	}

}
