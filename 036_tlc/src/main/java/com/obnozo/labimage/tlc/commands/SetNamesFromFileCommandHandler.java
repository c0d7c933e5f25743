/*
 * Renames the selected TLC lanes and their bands from a plain text file. The path comes from a
 * command parameter or, when none is given, from a file dialog. readNamesFile turns each line that
 * is neither blank nor a '#' comment into one row of fields. The selected lanes are sorted by
 * their ROI's position in the project and then by x coordinate, and row i is applied to lane i.
 * Field 0 renames the lane and later fields rename its bands in order. All renames run in one
 * RecordingCommand on the editing domain's command stack, with a GLP log entry for each step.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

public class SetNamesFromFileCommandHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {

	/** The logger. */
	private static LILog logger = new LILog(SetNamesFromFileCommandHandler.class);

	/** Name of the command parameter holding the file path. */
	private static final String PARAM_FILE_PATH = "";
	/** Filter extension for plain text files. */
	private static final String FILENAME_FILTER_TXT = "";
	/** Filter extension for all files. */
	private static final String FILENAME_FILTER_ALL = "";

	@Override
	protected int getFeatureID() {
		
		return 5;
	}
	
	@Override
	public Object toExecute(ExecutionEvent executionEvent) {

		String filePath = executionEvent.getParameter(PARAM_FILE_PATH);
		// A supplied parameter skips the dialog completely, so the command can run without user
		// interaction.
		if (filePath == null)  { // no parameter provided, invoke now...
			// prompt the user
			FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.OPEN);
			dialog.setFilterExtensions(new String[] { FILENAME_FILTER_TXT, FILENAME_FILTER_ALL });
			dialog.setFilterNames(new String[] { Messages.SetNamesFromFileCommandHandler_PlainTextFileDescription , Messages.SetNamesFromFileCommandHandler_AllFilesDescription});
			filePath = dialog.open();
			if ( filePath == null )  { // if user pressed cancel
				// On cancel nothing is read or changed, and the result is marked as cancelled
				// rather than OK.
				return CommandResult.newCancelledCommandResult();
			}
		}

		// A null result means the file could not be read; the method then changes nothing but
		// still returns OK.
		final String[][] names = readNamesFile(filePath);

		if (names != null) {
			List<Lane1DEditPart> list = new ArrayList(getSelectedLanes(executionEvent));
			final Lane1DEditPart[] lanes = list.toArray(new Lane1DEditPart[0]);
			// With no lanes selected there is nothing to rename.
			if (lanes == null || lanes.length == 0)  {
				return CommandResult.newOKCommandResult();
			}

			// sort lanes by roi order and x coordinate
			Arrays.sort(lanes, new Comparator<Lane1DEditPart>() {
				@Override
				public int compare(Lane1DEditPart lep1, Lane1DEditPart lep2) {
					// Lanes whose ROIs are the same object are ordered by the x of their first
					// area coordinate. Otherwise the ROIs' indices in the project's area list
					// decide. For example, with ROI A at index 0 and B at 1, every lane of A comes
					// first, and within A a lane at x=40 precedes one at x=120. This order fixes
					// which file row goes to which lane.
					AreaTlcRoi ref1 = AreaTypeTlcUtils.getRoiFromEditPart(lep1.getParent());
					AreaTlcRoi ref2 = AreaTypeTlcUtils.getRoiFromEditPart(lep2.getParent());
					if ( ref1 == ref2 )	{
						// same roi, compare X coordinates
						return Integer.valueOf(((Coordinate) lep1.getAreaCoordinates().get(0)).getX()).compareTo(((Coordinate) lep2.getAreaCoordinates().get(0)).getX());
					} 
					// compare container roi's
					Project project = (Project) ref1.eContainer();
					return Integer.valueOf(project.getAreas().indexOf(ref1)).compareTo(project.getAreas().indexOf(ref2));
				}
			});

			// define the command
			TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(AreaTypeTlcUtils.getLaneFromEditPart(lanes[0]).eResource().getResourceSet());
			final String selectedFilePath = filePath;
			RecordingCommand command = new RecordingCommand(domain, Messages.SetNamesFromFileCommandHandler_CommandName) {
				private static final String separator = "";
				@Override
				protected void doExecute() {
					if (names.length > 0)
					for (int i = 0; i < names.length && i < lanes.length; i++) {
						AreaTlcRoi roi = AreaTypeTlcUtils.getRoiFromEditPart(lanes[i].getParent());
						AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart(lanes[i]);
						// log
						logger.glpAction(
								13,
								Messages.ElementTypeGlp_roi, roi.getName()+separator+lane.getName(), 
								Messages.SetNamesFromFileCommandHandler_ImportNamesGLPName, 
								new String[] {Messages.SetNamesFromFileCommandHandler_ImportNamesFileParameterName + selectedFilePath});
						// A missing or blank first field leaves the lane name unchanged, and only
						// trimmed text is applied.
						if (names[i][0] != null && names[i][0].trim().length() != 0) {
							logger.glpAction(
									18,
									Messages.ElementTypeGlp_lane, roi.getName()+separator+lane.getName(), 
									Messages.SetNamesFromFileCommandHandler_ImportNamesGLPRename, 
									new String[] { names[i][0].trim() });
							lane.setName(names[i][0].trim());
						}
						// Bands are matched by position in this list, so field j goes to band j-1.
						ArrayList<? extends NodeEditPart> p = lanes[i].getFilteredAndSortedChildrenForBands();
						for (int j = 1; j < names[i].length; j++) {
							// Extra fields are dropped. With the fields lane, b1, b2 and b3 but
							// only two bands, b3 is ignored.
							if (j-1 >= p.size())
								break;
							AreaTlcPeak band = AreaTypeTlcUtils.getBandFromEditPart(p.get(j-1));
							// log
							if (names[i][j] != null && names[i][j].trim().length() != 0) {
								logger.glpAction(
										18,
										Messages.ElementTypeGlp_band,
										roi.getName()+separator+
										lane.getName()+separator+
										band.getName(),
										Messages.SetNamesFromFileCommandHandler_ImportNamesGLPRename, 
										new String[] { names[i][j].trim() });
								band.setName(names[i][j].trim());
							}
						}
						// log
						logger.glpAction(
								14, 
								Messages.ElementTypeGlp_roi, roi.getName()+separator+lane.getName(), 
								Messages.SetNamesFromFileCommandHandler_ImportNamesGLPName, null);
													
					}	
				}
			};

			// execute
			domain.getCommandStack().execute(command);
		
		}

		return CommandResult.newOKCommandResult();
	}

	/**
	 * Reads the names from a file and stores them in a <code>String[][]</code>.
	 * 
	 * @param filePath The path to the plain text file containing the names.
	 * @return The names array, or <code>null</code> in case of reading problems.
	 */
	private String[][] readNamesFile(String filePath)  {
		String[][] names = null;
		File nameFile = new File(filePath);
		// An unreadable or missing file leaves names null, which the caller treats as nothing to
		// do.
		if ( nameFile.canRead() )  {
			try {
				BufferedReader input = new BufferedReader(new FileReader(new File(filePath)));
				String thisLine;
				List<String[]> namesList = new ArrayList<String[]>();
				while (input.ready()) {
					thisLine = input.readLine();
					// skip comment lines and empty lines
					if ((thisLine.trim().length() > 0 && thisLine.trim().charAt(0) == '#') 
							|| thisLine.trim().length() == 0) {
						continue;
					}
					namesList.add(thisLine.split(""));
				}
				input.close();
				
				// Rows keep their own field counts; a lane row may carry any number of band names.
				names = new String[namesList.size()][];
				for (int i = 0; i < namesList.size(); i++) 
					names[i] = namesList.get(i);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Read errors are printed and turned into a null result, the same outcome as an
				// unreadable file.
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return names;
	}

	@Override
	public IPreferenceStore getPreferenceStore() {		
		// Preferences come from this plug-in's Activator.
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return 11;
	}
}
