/*
 * Builds, when the wizard finishes, a workbench command that asks for a report, using company
 * details from the shared settings helper and the options chosen on the single wizard page.
 * addPages must run before performFinish, because finish reads every option from the page it
 * creates. performFinish only stores the command; a caller gets it afterwards through
 * getCreateReportCommand. The command id and every parameter id are read from lookupStrings, which
 * the static initializer fills once when the class loads.
 */
package com.obnozo.labimage.tlc.report.reportTlc.wizard;

import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;
import com.obnozo.labimage.tlc.external.Messages;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class ReportTlcWizard extends Wizard {

	/**
	 * Created in addPages; it is the only source of the report options read in performFinish.
	 */
	private ReportTlcWizardPage page;
	/**
	 * Stays null until performFinish gets through every parameter lookup.
	 */
	private ParameterizedCommand createReportCommand;
	
	public ReportTlcWizard () {
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.Report1dWizard_windowTitle);
	}
	
	@Override
	public void addPages() {		
		page = new ReportTlcWizardPage();
		addPage(page);
	}
	
	@Override
	public boolean performFinish() {
		Command createReport;
		// Assumes an active workbench window exists when the user finishes the wizard.
		ICommandService service = (ICommandService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
		createReport = service.getCommand(lookupStrings[12]);
				
		try {
			// Each parameter id sits at its own index in lookupStrings, and the indices are not in
			// parameter order, so any new parameter needs an index that is not already used.
			IParameter paramCompanyName = createReport.getParameter(lookupStrings[11]);		
			IParameter paramCompanyStreet = createReport.getParameter(lookupStrings[4]);
			IParameter paramCompanyZipCode = createReport.getParameter(lookupStrings[15]);
			IParameter paramCompanyCity = createReport.getParameter(lookupStrings[9]);
			IParameter paramCompanyPhone = createReport.getParameter(lookupStrings[5]);
			IParameter paramCompanyMail = createReport.getParameter(lookupStrings[7]);
			IParameter paramCompanyLogoPath = createReport.getParameter(lookupStrings[13]);
			IParameter paramReportType = createReport.getParameter(lookupStrings[6]);
			IParameter paramLaneSelection = createReport.getParameter(lookupStrings[3]);
			IParameter paramLanes = createReport.getParameter(lookupStrings[8]);
			IParameter paramColumns = createReport.getParameter(lookupStrings[14]);
			IParameter paramFixedValue = createReport.getParameter(lookupStrings[2]);
			IParameter paramAnnotation = createReport.getParameter(lookupStrings[1]);
			IParameter paramBigImage = createReport.getParameter(lookupStrings[16]);
			IParameter paramHeader = createReport.getParameter(lookupStrings[10]);
						
			// The company fields come from the shared settings, not from the page.
			Parameterization parameterizationCompanyName = new Parameterization(paramCompanyName, LIHelperCompanySettings.getCompanyName());
			Parameterization parameterizationCompanyStreet = new Parameterization(paramCompanyStreet, LIHelperCompanySettings.getStreet());
			Parameterization parameterizationCompanyZipCode = new Parameterization(paramCompanyZipCode, LIHelperCompanySettings.getZipCode());
			Parameterization parameterizationCompanyCity = new Parameterization(paramCompanyCity, LIHelperCompanySettings.getCity());
			Parameterization parameterizationCompanyPhone = new Parameterization(paramCompanyPhone, LIHelperCompanySettings.getPhone());
			Parameterization parameterizationCompanyMail = new Parameterization(paramCompanyMail, LIHelperCompanySettings.getMail());
			Parameterization parameterizationCompanyLogoPath = new Parameterization(paramCompanyLogoPath, LIHelperCompanySettings.getLogoPath());
			// Concatenating with the empty string turns the page value into the String that
			// Parameterization needs.
			Parameterization parameterizationReportType = new Parameterization(paramReportType, "" + page.getReportType()); //$NON-NLS-1$
			Parameterization parameterizationLaneSelection = new Parameterization(paramLaneSelection, "" + page.getLaneSelection()); //$NON-NLS-1$
			// This value comes from lookupStrings[0], never from the page.
			Parameterization parameterizationFixedLanes = new Parameterization(paramFixedValue, lookupStrings[0]);
			Parameterization parameterizationAnnotation = new Parameterization(paramAnnotation, page.getAnnotation());
			Parameterization parameterizationBigImage = new Parameterization(paramBigImage, "" + page.isBigImage()); //$NON-NLS-1$
			Parameterization parameterizationShowHeader = new Parameterization(paramHeader, "" + page.showHeader()); //$NON-NLS-1$
			
			String laneString = "";
			// Joins each selected lane's text with no separator, so lanes 1, 2 and 10 give "1210".
			for (int i = 0; i < page.getSelectedLanes().size(); i++) {
				laneString = laneString + page.getSelectedLanes().get(i) + "";
			}
			Parameterization parameterizationLanes = new Parameterization(paramLanes, laneString);
			
			String columnString = "";
			// Joins the active columns the same way, one after another.
			for (int i = 0; i < page.getActiveColumns().length; i++) {
				columnString = columnString + page.getActiveColumns()[i] + "";
			}
			Parameterization parameterizationColumns = new Parameterization(paramColumns, columnString + "");
			
			// The fifteen values are bound into a command that is stored here and not run.
			this.createReportCommand = new ParameterizedCommand(
					createReport,
					new Parameterization[] {
							parameterizationCompanyName, parameterizationCompanyStreet,parameterizationCompanyZipCode, 
							parameterizationCompanyCity, parameterizationCompanyPhone, parameterizationCompanyMail, parameterizationCompanyLogoPath,
							parameterizationReportType, parameterizationLaneSelection, parameterizationLanes, parameterizationColumns, 
							parameterizationFixedLanes, parameterizationAnnotation, parameterizationBigImage, parameterizationShowHeader 
					}
			);	
			return true;
		} catch (NotDefinedException e) {
			// The failure is only printed, createReportCommand keeps its earlier value, and the
			// wizard still closes because the method returns true.
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Returns null if performFinish never built a command.
	 */
	public ParameterizedCommand getCreateReportCommand() {
		return createReportCommand;
	}
	
	/**
	 * Holds one entry per position of the encoded array in the static initializer, so index n here
	 * matches index n there.
	 */
	private static final String[] lookupStrings;

	// command and parameter ids, stored XOR-encoded with a repeating five-value key
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			// Each character is XORed with a key chosen by its position mod 5, so position 7 gives
			// 7 % 5 = 2 and uses 61, and the five keys repeat along the string.
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 51;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			// Interning returns the JVM's shared canonical instance of the string.
			decoded[index] = new String(chars).intern();
		}
		// Assigned only after every entry has been processed, so no code sees a partly filled
		// array.
		lookupStrings = decoded;
	}
}
