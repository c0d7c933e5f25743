package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.bandtable.AllDataTableSection;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The Class ExportCsvCommandHandler.
 */
public class ExportCsvCommandHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {

	/** The log. */
	LILog log = new LILog(ExportCsvCommandHandler.class);

	/** Encoded strings used by this handler, decoded once on class load. */
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		char[] key = { 124, 25, 2, 107, 31 };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] ^= key[k % 5];
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	@Override
	public Object toExecute(ExecutionEvent event) {

		//use the target dir for the Exports
		String targetDirPath = event.getParameter(STRINGS[3]);
		int exportMode = Integer.parseInt(event.getParameter(STRINGS[5]));

		File targetDir = new File(targetDirPath);
		try{
			targetDir.mkdirs();
		} catch(Exception e){
			String errorMessage = Messages.ExportAllDataToCSVCommandHandler_CommandResultError_Directory + targetDirPath;
			return CommandResult.newErrorCommandResult(errorMessage);
		}

		String filePath = buildFilePath(targetDirPath, exportMode);
		File file = new File(filePath);

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		PropertySheet ps = (PropertySheet) page.findView(STRINGS[6]);

		TabbedPropertySheetPage temp = (TabbedPropertySheetPage)ps.getCurrentPage();
		String helperParam = STRINGS[4];

		// select the property tab
		temp.setSelectedTab(helperParam);

		// get the sections of this property tab
		ISection [] sections = temp.getCurrentTab().getSections();

		if (sections[0] instanceof AllDataTableSection) {
			AllDataTableSection section = (AllDataTableSection) sections[0];

			try {
				section.saveExport(file, exportMode);
				//no issues
			} catch (Exception ex) {
				//save could not be finished
				return CommandResult.newErrorCommandResult(Messages.ExportAllDataToCSVCommandHandler_CommandResultErrorExport);
			}
		}

		//no issues
		return null;
	}

	/**
	 * Builds the file path.
	 * 
	 * @param targetDirPath
	 *            the target dir path
	 * @param exportMode
	 *            the export mode
	 * @return the string
	 */
	private String buildFilePath(String targetDirPath, int exportMode) {

		// extract the project name from the last editor
		ILIEditor editor = LIEditorUtil.getLastEditor();
		String projectName = editor.getProject().getName();
		String fileName = targetDirPath;

		if (!fileName.endsWith(File.separator)) {
			fileName += File.separator;
		}

		// set the file name
		fileName += projectName;
		String filePath = fileName;
		// set the correct suffix for this export mode; with the flag set the cases fall through
		switch (exportMode) {
			case 0 :
				filePath += STRINGS[1];
				if (!reverseFlag) {
					break;
				}

			case 1 :
				filePath += STRINGS[0];
				if (!reverseFlag) {
					break;
				}

			case 2 :
				filePath += STRINGS[2];
				if (!reverseFlag) {
					break;
				}

			default:
				filePath += STRINGS[1];
				break;
		}

		return filePath;
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}
}
