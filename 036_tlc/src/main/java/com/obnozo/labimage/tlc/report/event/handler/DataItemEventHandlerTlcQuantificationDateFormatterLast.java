/*
 * Shows a project's last-change date in a BIRT data item, with the same medium date, long time,
 * default-locale format as the creation-date handler. The current time is used when the value is
 * not a Project. It reads toggleState from LabelEventAdapterTlcQuantificationDateFormatter but
 * never writes it; when that flag was true on entry, it flips Activator.loadEnabled, the flag that
 * the creation-date handler and ReportTlcLane also check.
 */
package com.obnozo.labimage.tlc.report.event.handler;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * The Class DataItemEventHandlerTlcQuantificationDateFormatterLast.
 */
public class DataItemEventHandlerTlcQuantificationDateFormatterLast extends DataItemEventAdapter {
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter#onCreate(org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance, org.eclipse.birt.report.engine.api.script.IReportContext)
	 */
	@Override
	public void onCreate(IDataItemInstance dataItemInstance, IReportContext context) throws ScriptException {
		// Only this entry value decides the flip of loadEnabled below, whatever happens during
		// rendering.
		boolean previousState= LabelEventAdapterTlcQuantificationDateFormatter.toggleState;
		Object value = dataItemInstance.getValue();
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.getDefault());
		String dateStr = sdf.format(new Date());
		if (value != null) {
			if(value instanceof Project) {
				Project project = (Project) value;							
				// Using getDateChanged instead of getDateCreate is the only formatting difference
				// from the creation-date handler.
				dateStr = sdf.format(project.getDateChanged());
			}
		}
		dataItemInstance.setDisplayValue(dateStr);
		super.onCreate(dataItemInstance, context);
		// With previousState false, loadEnabled is left as is.
		if(previousState){
			Activator.loadEnabled = !Activator.loadEnabled;
		}
	}
}
