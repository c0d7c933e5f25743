/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrintManager;

/**
 * Prints the report through JasperReports and the system's print dialog.
 */
public class NativePrintAction extends AbstractReportViewerAction {

	public NativePrintAction(IReportViewer viewer) {
		super(viewer, "Print");
	}

	@Override
	public void run() {
		try {
			JasperPrintManager.printReport(getReportViewer().getDocument(), true);
		} catch (JRException e) {
			e.printStackTrace();
		}
	}
}
