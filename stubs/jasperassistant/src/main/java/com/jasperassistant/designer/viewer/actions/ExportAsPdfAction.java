/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import java.io.File;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JRException;

/**
 * Exports the report to a file through JasperReports' exporter (PDF).
 */
public class ExportAsPdfAction extends AbstractReportViewerAction {

	public ExportAsPdfAction(IReportViewer viewer) {
		super(viewer, "PDF");
	}

	public void export(File file) throws JRException {
		JasperExportManager.exportReportToPdfFile(getReportViewer().getDocument(), file.getPath());
	}
}
