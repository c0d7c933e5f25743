/*
 * Turns the parameters of a command execution into a TLC profile report. toExecute reads address,
 * logo, lane, visibility and output options from the event and stores the contact data through
 * HelperTlcReport. Then, inside a modal progress dialog, it gathers the project's title, signature
 * and lane data from the last OutlineDiagramEditor and hands them to ReportTlcFactory. The result
 * is written as a PDF when an output directory is given and shown in a ReportDialog when preview
 * is requested. Parameter keys and a few fixed texts come from the TEXTS table, built once by
 * decode when the class loads.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.jreport.a.ReportDialog;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.report.reportTlc.constants.ReportTlcConstants;
import com.obnozo.labimage.tlc.report.reportTlc.design.ReportTlcFactory;
import com.obnozo.labimage.tlc.report.reportTlc.wizard.HelperTlcReport;
import com.obnozo.labimage.tlc.report.reportTlc.wizard.ReportTlcWizardUtilsReportParam;

import ij.ImagePlus;
import ij.io.Opener;

import java.awt.Image;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * Command handler for creating the TLC 1D profile Analysis Report.
 */
public class CreateReport1dHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {

	/** Command parameter keys and fixed report texts, stored encoded. */
	private static final String[] TEXTS = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "" });

	/**
	 * Decodes the given texts with a repeating XOR key.
	 */
	private static String[] decode(String[] encoded) {
		// Each character is XORed with the key entry at its position modulo five, so characters 0
		// and 5 share key[0] and character 7 uses key[2]; applying the same step twice restores
		// the input.
		int[] key = { 16, 121, 110, 55, 63 };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ key[i % key.length]);
			// Interning lets equal decoded texts share one instance.
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Creates the report afte the user input in the report options wizard.
	 */
	public Object toExecute(final ExecutionEvent event) {
		// The progress dialog is parented to the active workbench window's shell, so a workbench
		// window must be active when the handler runs.
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		
		try {
			// With fork false the runnable runs in the calling UI thread, which lets it open
			// MessageDialog and ReportDialog directly; the second false makes it non-cancelable.
			dialog.run(false, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// Five work units match the five worked(1) calls on the path that builds the
					// report.
					monitor.beginTask(Messages.CreateReport1dHandler_taskname, 5);
					// Each parameter is looked up by its own fixed index into TEXTS, so the array
					// order must not change.
					String name = event.getParameter(TEXTS[15]);
					String street = event.getParameter(TEXTS[1]);
					String country = event.getParameter(TEXTS[0]);
					String city = event.getParameter(TEXTS[6]);
					String tel = event.getParameter(TEXTS[4]);
					String email = event.getParameter(TEXTS[16]);
					String logoPath = event.getParameter(TEXTS[9]);
					String signature = event.getParameter(TEXTS[11]);
					String pdfPath = event.getParameter(TEXTS[13]);
					
					// Boolean.parseBoolean yields false for null or any text other than true in
					// any case; this one flag also decides below whether header contact data and
					// the logo are used.
					boolean drawOnlyMarkedLabels = Boolean.parseBoolean(event.getParameter(TEXTS[5]));
					HelperTlcReport.saveDataInPreferenceStore(name, street, country, city, tel, email, logoPath, signature, pdfPath, drawOnlyMarkedLabels);
					
					String reportChoice = event.getParameter(TEXTS[8]);
					// An empty choice falls back to the single lane profile report type.
					if (reportChoice.equals(new String()) || reportChoice.equals("")) //$NON-NLS-1$
						reportChoice = ReportTlcConstants.REPORT_TYPE_SINGLE_LANE_PROFILE;
					else {
						if (reportChoice.equals(""))
							reportChoice = ReportTlcConstants.REPORT_TYPE_SINGLE_LANE;
					}
						
					
					// Stays 0 when the parameter is missing or not an integer, since
					// Integer.parseInt throws NumberFormatException for null too.
					int sampleBandValue = 0;
					try {
						sampleBandValue = Integer.parseInt(event.getParameter(TEXTS[14]));
					} catch (NumberFormatException e1) {
						//do nothing
					}
					
					//preparing lane numbers and visibility booleans
					ArrayList<Integer> laneNumbers = new ArrayList<Integer>();
					String laneNumbersParameter = event.getParameter(TEXTS[3]);
					// Lane numbers are separated by the character U+0001; empty pieces are
					// skipped, so "2", U+0001, U+0001, "3" gives the list [2, 3].
					String[] numbers = laneNumbersParameter.split("\1"); //$NON-NLS-1$
					for (int i = 0; i < numbers.length; i++) {
						if (numbers[i].length() > 0)
							laneNumbers.add(Integer.parseInt(numbers[i]));
					}
					
					//visibility for report values
					String visibilityParameter = event.getParameter(TEXTS[7]);
					String[] visibilityStrings = visibilityParameter.split("\1"); //$NON-NLS-1$
					boolean[] bandVisibility = new boolean[visibilityStrings.length];
					for (int i = 0; i < visibilityStrings.length; i++) {
						// Entries are trimmed before parsing, so " true" counts as true and any
						// other text as false.
						bandVisibility[i] = Boolean.parseBoolean(visibilityStrings[i].trim());
					}
					//no visibility given: use the default visibility of each band value
					if (visibilityStrings[0].equals(new String())) {
						// An empty visibility parameter splits into a single empty string; in that
						// case each band value key gets its default visibility from
						// HelperTlcReport, one entry per key.
						bandVisibility = new boolean[ReportTlcConstants.bandValueKeys.length];
						for (int j = 0; j < ReportTlcConstants.bandValueKeys.length; j++) {
							if(!HelperTlcReport.isValueVisible(ReportTlcConstants.bandValueKeys, ReportTlcConstants.bandValueKeys[j]))
								bandVisibility[j] = false;
							else
								bandVisibility[j] = true;
						}
					}
					
					String showPrintPreview = event.getParameter(TEXTS[17]);
					boolean showPrintPreviewBoolean = Boolean.parseBoolean(showPrintPreview);
					String direcotry = event.getParameter(TEXTS[10]);
					
					// The report is built only from the last editor, and only when it is an
					// OutlineDiagramEditor; otherwise the runnable ends without any output.
					ILIEditor iLiEditor = LIEditorUtil.getLastEditor();
					monitor.worked(1);

					if (iLiEditor instanceof OutlineDiagramEditor) {
						Project project = (Project) ((OutlineDiagramEditor) iLiEditor).getDiagram().getElement();
						boolean isLaneAdded = false;
						// Looks two levels down the area tree for any child area that has children
						// of its own, stopping at the first hit; without one the user gets the
						// no-data error instead of a report.
						for (Iterator<Area> iterator = project.getAreas().iterator(); iterator.hasNext()
								&& !isLaneAdded;) {
							Area band = iterator.next();
							for (Iterator<Area> iteratorLane = band.getChildren().iterator(); iteratorLane.hasNext()
									&& !isLaneAdded;)
								if (!iteratorLane.next().getChildren().isEmpty())
									isLaneAdded = true;
						}
						if (isLaneAdded) {
							
							ReportTlcWizardUtilsReportParam utils = new ReportTlcWizardUtilsReportParam();
							
							String reportDate = utils.createTitleReportDate();
							
							String reportTitle = project.getName();
							// Titles longer than 50 characters are cut to their first 50 and
							// TEXTS[12] is appended, so a 60-character name keeps characters 0 to
							// 49. The cut title is also used as the PDF file name.
							if (reportTitle.length() > 50)
								reportTitle = reportTitle.substring(0,50) + TEXTS[12];
							
							String projectDate = utils.createTitleProjectState(project);
							
							String user = project.getUserCreate();
							
							String reportCreationDate = utils.createTitleProjectDate(project);
							
							String labImageVersion = utils.createTitleProjectDate(project);
							
							String projectState = LIProjectTypeRegistry.getInstance().getTypeByName(project.getType()).getProjectString();
							
							String comment = project.getComments();
							
							String signingUser = new String();
							// signingUser stays empty unless the first image in the stack carries
							// a signature; a default signature yields a fixed message, otherwise a
							// label followed by the owner.
							if (!(project.getImageStack().isEmpty() || ((ExtendedImage)project.getImageStack().get(0)).getImageSignature() == null)) {
								if (((ExtendedImage)project.getImageStack().get(0)).getImageSignature().isDefaultSignature())
									signingUser = com.obnozo.labimage.core.model.external.Messages.ImageSignatureImpl_0;
								else
									signingUser = com.obnozo.labimage.core.diagram.external.Messages.GeneralProjectWizardPage_3 + ((ExtendedImage)project.getImageStack().get(0)).getImageSignature().getOwner();
							}
							
							File fileScreenPicture = utils.createTitleImage(project);
							
							String headerAdress = new String();
							// The header address, phone and mail strings stay empty unless
							// drawOnlyMarkedLabels is true.
							if (drawOnlyMarkedLabels)
								headerAdress = utils.createHeaderAdress(name, street, country, city);
							
							String headerTel = new String();
							if (drawOnlyMarkedLabels)
								headerTel = utils.createHeaderTel(tel);
							
							String headerMail = new String();
							if (drawOnlyMarkedLabels)
								headerMail = utils.createHeaderMail(email);
							
							monitor.worked(1);
							
							// Lane numbers, visibility flags, sample band value and report type
							// are all passed to createReportData, whose list becomes the factory's
							// data.
							ArrayList data = utils.createReportData(sampleBandValue, laneNumbers, bandVisibility, reportChoice, project);
							
							monitor.worked(1);
							
							String footerNote = utils.createFooter();
							
							monitor.worked(1);
							
							ImagePlus logoImage = null;
							Opener opener = new Opener();
							// The logo is loaded only when the file exists and the flag is set; if
							// ImageJ's Opener cannot read it, openImage returns null and the
							// header has no logo.
							if ((new File(logoPath)).exists() && drawOnlyMarkedLabels)
								logoImage = opener.openImage(logoPath);
							
							Image headerLogo = null;
							if (logoImage != null)
								headerLogo = logoImage.getImage();
							
							ReportTlcFactory factory = new ReportTlcFactory(data, headerAdress, headerTel, headerMail, headerLogo,
									footerNote, reportChoice, reportCreationDate, reportDate, reportTitle, projectDate, user, 
									labImageVersion, projectState, comment, signingUser, fileScreenPicture);
							
							// A PDF is exported only for a non-null, non-empty directory
							// parameter; missing directories are created first, and the file name
							// is the possibly cut title plus TEXTS[2].
							if(direcotry != null && !direcotry.equals(new String())){
								File dir = new File(direcotry);
								if(!dir.exists()){
									dir.mkdirs();
								}
								factory.exportReportToPdf(direcotry + File.separator + reportTitle + TEXTS[2]);
							}
								
							monitor.worked(1);
							monitor.done();
							// The preview opens after monitor.done, still inside the modal
							// dialog's run.
							if(showPrintPreviewBoolean)
								showReport(factory.getJasperPrint());
						} else {
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									Messages.DialogMessage_noDataAvailable, Messages.Report1dWizard_noDataMessage);
							monitor.done();
						}
					}
				}
				
			});
		} catch (InvocationTargetException e) {
			// Failures from the runnable are only printed; the handler returns null in every case.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Shows the created Report.
	 * 
	 * @param jpv - the {@link JasperPrint}.
	 */
	public void showReport(final JasperPrint jpv) {
		// The license check result is passed to ReportDialog as its third argument.
		boolean visible = LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 10);
		
		ReportDialog dialog = new ReportDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), jpv, visible);
		dialog.open();
	}

	@Override
	protected int getFeatureID() {
		return 9;
	}

	public IPreferenceStore getPreferenceStore() {
		// Returns the preference store of the plugin's Activator.
		return Activator.getDefault().getPreferenceStore();
	}

	public int getMacroFeatureID() {
		return -1;
	}
	
	@Override
	public boolean isEnabled() {
		// Enablement depends only on isLicensed from the base class.
		return isLicensed();
	}
}
