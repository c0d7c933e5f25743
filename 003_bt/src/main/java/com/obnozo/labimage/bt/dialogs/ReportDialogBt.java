/*
 * Runs a BIRT report design and opens the result with the system program for that file type. open
 * starts the BIRT platform, creates a report engine and renders the design into a temporary file.
 * Before validation and run, addParameterValues puts the last editor's project into the task's app
 * context. Any error goes to an error dialog titled with the report name, and the engine, once
 * created, is destroyed on every path.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.io.File;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineConstants;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs a blot report design on the project of the last editor and shows the rendered report: HTML unless the
 * renderer named is another BIRT output format (such as pdf).
 */
public class ReportDialogBt extends Dialog {

	public ReportDialogBt(Shell parent) {
		super(parent);
	}

	/**
	 * Hands the project of the last editor to the report's scripts and data sets.
	 */
	public void addParameterValues(IRunAndRenderTask task) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null) {
			// The project is stored under ILIEditor's class name; with no last editor, the task
			// runs without a project in its context.
			task.getAppContext().put(ILIEditor.class.getName(), editor.getProject());
		}
	}

	public void open(String reportName) {
		open(reportName, null);
	}

	public void open(String reportName, String strictRenderer) {
		IReportEngine engine = null;
		try {
			EngineConfig config = new EngineConfig();
			// Gives BIRT this class's class loader, so classes visible to this bundle can be
			// loaded while the report runs.
			config.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, getClass().getClassLoader());
			Platform.startup(config);
			engine = ((IReportEngineFactory) Platform.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY)).createReportEngine(config);
			IRunAndRenderTask task = engine.createRunAndRenderTask(engine.openReportDesign(reportName));
			String format = strictRenderer == null ? IRenderOption.OUTPUT_FORMAT_HTML : strictRenderer;
			// Only pdf gets a PDFRenderOption; every other format, for example xls, gets an
			// HTMLRenderOption with that format set on it.
			IRenderOption option = IRenderOption.OUTPUT_FORMAT_PDF.equals(format) ? new PDFRenderOption() : new HTMLRenderOption();
			option.setOutputFormat(format);
			// The suffix follows the format, for example reportNNN.pdf, so Program.launch picks
			// the matching viewer; the file is removed when the JVM exits.
			File output = File.createTempFile("report", "." + format);
			output.deleteOnExit();
			option.setOutputFileName(output.getAbsolutePath());
			task.setRenderOption(option);
			addParameterValues(task);
			// The task is closed even if validation or run throws, and the output is launched only
			// after a run that completes.
			try {
				task.validateParameters();
				task.run();
			} finally {
				task.close();
			}
			Program.launch(output.getAbsolutePath());
		} catch (Exception e) {
			// String.valueOf turns a null report name or null message into the text null.
			MessageDialog.openError(getParentShell(), String.valueOf(reportName), String.valueOf(e.getMessage()));
		} finally {
			// engine stays null when startup or factory creation failed, and then there is nothing
			// to destroy.
			if (engine != null) {
				engine.destroy();
			}
		}
	}
}
