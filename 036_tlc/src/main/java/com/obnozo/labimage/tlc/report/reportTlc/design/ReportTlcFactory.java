/*
 * Builds a filled JasperReports print from band data rows and project details, and writes it to a
 * PDF file on request. The constructor stores its arguments and at once calls createReport. That
 * method puts the rows into ReportTlcDataFactory's static data slot, maps every value to a report
 * parameter, compiles the design from ReportTlcDesignFactory and fills it. The result is kept in
 * print, which exportReportToPdf later writes and logs under the name of the project in the last
 * editor.
 */
package com.obnozo.labimage.tlc.report.reportTlc.design;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.report.reportTlc.data.ReportTlcDataFactory;
import com.obnozo.labimage.tlc.report.reportTlc.data.ReportTlcDataRow;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.util.JRProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewPart;

public class ReportTlcFactory {
	
	//logger
	private static LILog logger = new LILog(ReportTlcFactory.class);
	
	/**
	 * Each constructor call reads this value once; when it is not zero at that moment, the
	 * constructor flips Activator.loadEnabled after the report has been built.
	 */
	public static int toggleCount = 0;
	
	//Parameters
	/** Report Model Data */
	protected ArrayList<ReportTlcDataRow> reportData;
	/** Adress */
	protected String adress;
	/** Tel */
	protected String tel;
	/** E-Mail */
	protected String mail;
	/** Logo */
	protected Image imageLogo;
	/** Footer */
	protected String footer;
	/** Report Type */
	protected String reportType;
	/** Report Creation Date */
	protected String reportCreateDate;
	/** Project Name */
	protected String projName;
	/** Project State */
	protected String projState;
	/** Project Author */
	protected String projAuthor;
	/** Project Modification Date */
	protected String projChangeDate;
	/** Title */
	protected String projType;
	/** Project Comment */
	protected String projComment;
	/** File Path title image OR text */
	protected File imageTitle;
	/** ViewPart */
	protected IViewPart viewPart;
	
	//Report Objects
	private JasperPrint print = null;
		
	private final String projectCreateDate;
	
	
	private final String dataSource;

	/** Construct object to create and render report with jasper;
	 * @param reportData
	 * @param adress
	 * @param tel
	 * @param mail
	 * @param imageLogo
	 * @param footer
	 * @param reportType
	 * @param projectCreateDate
	 * @param reportCreateDate
	 * @param projName
	 * @param projState
	 * @param projAuthor
	 * @param projChangeDate
	 * @param projType
	 * @param projComment 
	 * @param dataSource
 	 * @param imageTitle
 	 */
 	public ReportTlcFactory(ArrayList<ReportTlcDataRow> reportData, String adress, String tel, String mail, 
 			Image imageLogo, String footer, String reportType, String projectCreateDate, String reportCreateDate, String projName,
 			String projState, String projAuthor, String projChangeDate,	String projType, String projComment,
 			String dataSource, File imageTitle) {
 		
 		int count = toggleCount;
 		this.reportData = reportData;
 		this.adress = adress;
 		this.tel = tel;
 		this.mail = mail; 		 		
 		this.imageLogo = imageLogo; 
 		this.footer = footer; 		
 		this.reportType = reportType;
 		this.projectCreateDate = projectCreateDate;
 		this.reportCreateDate = reportCreateDate; 		 		
 		this.projName = projName;
 		this.projState = projState; 		 		
 		this.projAuthor = projAuthor;
 		this.projChangeDate = projChangeDate;
 		this.projType = projType; 		 	
 		this.projComment = projComment;	
 		this.dataSource = dataSource;
 		this.imageTitle = imageTitle;
 		// The report is built inside the constructor, so getJasperPrint and exportReportToPdf can
 		// be called as soon as construction returns, with no separate build step.
 		createReport();
 		// Flips Activator.loadEnabled only when toggleCount was non-zero at entry. It runs even
 		// when filling failed, because createReport handles JRException itself.
 		if(count != 0) Activator.loadEnabled = !Activator.loadEnabled;
 	}
	
 	/**
 	 * The static block fills this once through decode. createReport reads each of the 19 slots
 	 * exactly once: 17 as parameter names, and two as a property key and its value.
 	 */
 	private final static String[] decodedStrings;
 	static {
 		String[] s = new String[19];
 		for (int i = 0; i < s.length; i++) {
 			s[i] = decode("");
 		}
 		decodedStrings = s;
 	}

 	/** XORs each character with a five-character repeating key */
 	private static String decode(String encoded) {
 		char[] chars = encoded.toCharArray();
 		int i = 0;
 		// The key character is chosen by position modulo 5, so positions 0, 5 and 10 share one
 		// key, and positions 4, 9 and 14 take the default branch.
 		while (i < chars.length) {
 			char key;
 			switch (i % 5) {
 				case 0:
 					key = 'n';
 					break;
 				case 1:
 					key = 'x';
 					break;
 				case 2:
 					key = 'f';
 					break;
 				case 3:
 					key = 'D';
 					break;
 				default:
 					key = '(';
 					break;
 			}
 			chars[i] = (char) (chars[i] ^ key);
 			i++;
 		}
 		// Interned so that equal decoded names share one String instance.
 		return new String(chars).intern();
 	}
	
 	/** Create Report */
	private void createReport() {
			
		Map<String, Object> parameters = new HashMap<String, Object>();
		
		try {	
			
			// setData writes to a static field, so the rows of the latest factory replace those of
			// any earlier one, and ReportTlcDataFactory.generateData returns them from that shared
			// slot.
			ReportTlcDataFactory dataFactory = new ReportTlcDataFactory();
			dataFactory.setData(reportData);

			//Add data to report being parsed
			parameters.put(decodedStrings[12], dataFactory);
			parameters.put(decodedStrings[3], adress);
			parameters.put(decodedStrings[13], tel);
			parameters.put(decodedStrings[15], mail);
			parameters.put(decodedStrings[18], imageLogo);
			parameters.put(decodedStrings[11], footer);
			parameters.put(decodedStrings[1], reportType);
			parameters.put(decodedStrings[10], projectCreateDate);
			parameters.put(decodedStrings[16], reportCreateDate);
			parameters.put(decodedStrings[4], projName);
			parameters.put(decodedStrings[6], projState);
			parameters.put(decodedStrings[17], projAuthor);
			parameters.put(decodedStrings[8], projChangeDate);
			parameters.put(decodedStrings[9], projType);
			parameters.put(decodedStrings[2], projComment);
			parameters.put(decodedStrings[5], dataSource);
			parameters.put(decodedStrings[0], imageTitle);
			// JRProperties is global, so this setting also stays in force for later reports
			// compiled or filled in the same JVM.
			JRProperties.setProperty(decodedStrings[7], decodedStrings[14]);			
			
			//Create report from design and fill the report
			JasperDesign jd = (new ReportTlcDesignFactory()).generateDesign(
				NLS.bind(Messages.Report1dFactory_ReportDefaultName, projName));
			// Compiles the design, then fills it with the parameter map alone; no data source or
			// connection is passed, so the row data reaches the report only through the
			// parameters.
			JasperReport jasperReport = JasperCompileManager.compileReport(jd);
			print = JasperFillManager.fillReport(jasperReport, parameters);				
			
		} catch (JRException e) {
			// On failure print keeps its initial null, so getJasperPrint returns null and
			// exportReportToPdf writes nothing.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * @return jasperPrint
	 */
	public JasperPrint getJasperPrint() {
		return print;
	}
	
	/**
	 * Export report to pdf
	 */
	public void exportReportToPdf(String absolutePath) {
		
		// ensure that report is not null
		if (print != null) {
				try {
					// GLP logging
					String projectName = "";
					// When the last editor is not an OutlineDiagramEditor, the log entry carries
					// an empty project name.
					ILIEditor editor = LIEditorUtil.getLastEditor();
					if (editor instanceof OutlineDiagramEditor) {
						OutlineDiagramEditor ole = (OutlineDiagramEditor) editor;
						com.obnozo.labimage.core.model.datamodelProject.Project project = ole.getProject();
						projectName = project.getName();
					}

					//jasper export 
					JasperExportManager.exportReportToPdfFile(print, absolutePath);
					
					// Reached only after the PDF file has been written; a JRException from the
					// export skips this GLP entry.
					logger.glpAction(25, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, 
						projectName, Messages.Report1dFactory_GLP_toPDF, new String[] {NLS.bind(
							Messages.AllDataTableSection1d_GLP_Path_Parameter, absolutePath) });

				} catch (JRException e) {
					e.printStackTrace();
				}				
		}	
	}
}
