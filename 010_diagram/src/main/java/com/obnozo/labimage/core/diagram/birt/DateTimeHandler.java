/*
 * Formats Date values of report data items in the default locale, with a medium date part and a
 * short time part. Values of any other type go unchanged to the base adapter.
 */
package com.obnozo.labimage.core.diagram.birt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * For showing the Date time format in the the Birt report viewer.
 *
 */
public class DateTimeHandler extends DataItemEventAdapter{

	@Override
	public void onCreate(IDataItemInstance dataInst, IReportContext reportContext) throws ScriptException {
		Object obj = dataInst.getValue();
		if(obj instanceof Date) {
			// A new formatter is created for each item, so no formatter instance is shared between
			// items or report runs.
			SimpleDateFormat f = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.SHORT, Locale.getDefault());
			String formattedDate = f.format((Date)obj);

			dataInst.setDisplayValue(formattedDate);
		}

		super.onCreate(dataInst, reportContext);
	}

}
