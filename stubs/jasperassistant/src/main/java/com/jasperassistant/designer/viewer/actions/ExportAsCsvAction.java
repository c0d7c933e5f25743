/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import java.io.File;

import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;
import net.sf.jasperreports.engine.JRException;

/**
 * Exports the report to a file through JasperReports' exporter (CSV).
 */
public class ExportAsCsvAction extends AbstractReportViewerAction {

	public ExportAsCsvAction(IReportViewer viewer) {
		super(viewer, "CSV");
	}

	public void export(File file) throws JRException {
		JRCsvExporter exporter = new JRCsvExporter();
		exporter.setExporterInput(new SimpleExporterInput(getReportViewer().getDocument()));
		exporter.setExporterOutput(new SimpleWriterExporterOutput(file));
		exporter.exportReport();
	}
}
