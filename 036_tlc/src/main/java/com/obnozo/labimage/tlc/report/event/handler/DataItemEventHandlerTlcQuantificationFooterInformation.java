/*
 * Fills a BIRT label with the footer text built by ReportTlcWizardUtilsReportParam.createFooter.
 * The code handles a label instance, not a data item.
 */
package com.obnozo.labimage.tlc.report.event.handler;

import com.obnozo.labimage.tlc.report.reportTlc.wizard.ReportTlcWizardUtilsReportParam;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;

/**
 * The Class DataItemEventHandlerTlcQuantificationFooterInformation.
 */
public class DataItemEventHandlerTlcQuantificationFooterInformation extends LabelEventAdapter {
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter#onCreate(org.eclipse.birt.report.engine.api.script.instance.ILabelInstance, org.eclipse.birt.report.engine.api.script.IReportContext)
	 */
	@Override
	public void onCreate(ILabelInstance dataItemInstance, IReportContext context) throws ScriptException {
		// A new helper is created each time the label is created, so the footer text is rebuilt on
		// every rendering and set before the default handler runs.
		dataItemInstance.setText(new ReportTlcWizardUtilsReportParam().createFooter());
		super.onCreate(dataItemInstance, context);
	}
	
}
