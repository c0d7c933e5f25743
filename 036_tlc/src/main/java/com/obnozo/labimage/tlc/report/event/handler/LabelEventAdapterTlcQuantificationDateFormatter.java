/*
 * Sets a BIRT label's text to the current date and time in the default locale's medium date and
 * long time style. It also holds toggleState, a static flag shared with the data item date
 * handlers. DataItemEventHandlerTlcQuantificationDateFormatter may flip the flag and
 * DataItemEventHandlerTlcQuantificationDateFormatterLast reads it; onCreate here neither reads nor
 * writes it. Because the flag is static, it keeps its value across report runs as long as the
 * class stays loaded.
 */
package com.obnozo.labimage.tlc.report.event.handler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;

/**
 * The Class LabelEventAdapterTlcQuantificationDateFormatter.
 */
public class LabelEventAdapterTlcQuantificationDateFormatter extends LabelEventAdapter {
	
	/** Flag read and toggled by the date formatting event handlers. */
	public static boolean toggleState=false;
		
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter#onCreate(org.eclipse.birt.report.engine.api.script.instance.ILabelInstance, org.eclipse.birt.report.engine.api.script.IReportContext)
	 */
	@Override
	public void onCreate(ILabelInstance labelInstance, IReportContext context) throws ScriptException {
		// This is the same style pair the data item date handlers use, so the label and the
		// project dates look alike.
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.getDefault());
		// The time is taken at the moment the label instance is created during rendering.
		String dateStr = sdf.format(new Date());
		
		labelInstance.setText(dateStr);
		super.onCreate(labelInstance, context);
	}
}
