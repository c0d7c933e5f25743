/*
 * Formats a Project's last-changed date for a report in medium date and long time style for the
 * default locale, falling back to the current time when the value is not a Project; unlike the ROI
 * handlers, it runs without any editor check.
 */
package com.obnozo.labimage.cc.report.events;

import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

public class ProjectChangedDateEvent extends DataItemEventAdapter {

	@Override
	public void onCreate(IDataItemInstance iii, IReportContext irc)
			throws ScriptException {
		Object value = iii.getValue();

		SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.LONG, Locale.getDefault());
		
		String dateString = df.format(new Date());
		if (value instanceof Project) {
			dateString = df.format(((Project) value).getDateChanged());
		}

		iii.setDisplayValue(dateString);
		super.onCreate(iii, irc);
		// After rendering, raises the shared AnalysisDiagramEditor.changeCount only when
		// EventCounter.count is nonzero; ProjectCreatedDateEvent raises EventCounter.count only
		// when changeCount is nonzero, so these two handlers gate each other's counters.
		if(EventCounter.count != 0){
			AnalysisDiagramEditor.changeCount+=1;
		}
	}
}
