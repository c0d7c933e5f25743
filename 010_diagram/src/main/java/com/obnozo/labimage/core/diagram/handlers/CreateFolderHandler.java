package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.j.d.projectcolumns.NewFolderDialog;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Handler for create folder command.
 * 
 */
@SuppressWarnings("restriction")
public class CreateFolderHandler extends AbstractHandler {

	/**
	 * Creates a new folder below the selected project or folder.
	 * 
	 * @param event
	 *            event
	 * @return command result
	 */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		// Check user right
		if (!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER)) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),
					Messages.ProjectPropertySheetSection_InfoText, Messages.CreateNewFolderCommandHandler_0);
			return null;
		}

		// Get selected object
		Object selectedObject = null;
		Object[] selection = (Object[])event.getParameters().get(lookupStrings[0]);
		if (selection.length > 0) {
			selectedObject = selection[0];
		}

		// Determine initial folder name for creation dialog
		String initialName = new String();
		if (selectedObject instanceof Project) {
			initialName = ((Project)selectedObject).getPath();
		}
		if (selectedObject instanceof Folder) {
			initialName = ((Folder)selectedObject).getName();
		}
		if (initialName.isEmpty()) {
			initialName = LIHelperLabImage.getCurrentProjectType();
		}
		// Return if the GLP license check fails for the current project type
		if (!LIRightManager.getInstance().checkGLPLicense(
				LIProjectTypeRegistry.getInstance().getTypeByName(LIHelperLabImage.getCurrentProjectType()))) {
			return CommandResult.newErrorCommandResult(Messages.NoGlpLicense);
		}

		initialName = initialName + ""; //$NON-NLS-1$
		NewFolderDialog dialog = new NewFolderDialog(initialName, new String());
		if (dialog.open() != IDialogConstants.OK_ID) {
			return CommandResult.newCancelledCommandResult();
		}
		String folderName = initialName + dialog.getValue();

		Folder newFolder = DatamodelProjectFactory.eINSTANCE.createFolder();
		newFolder.setName(folderName);
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[1]).save(newFolder);
		return CommandResult.newOKCommandResult();
	}

	/**
	 * Decodes an entry of the lookup table.
	 * 
	 * @param encoded
	 *            encoded string
	 * @return decoded string
	 */
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * All parameters needed for this handler
	 */
	private static final String lookupStrings[] = new String[2];

	/** The id of the handler */
	public final static String handlerId;

	static {
		handlerId = decode(""); //$NON-NLS-1$
		lookupStrings[0] = decode(""); //$NON-NLS-1$
		lookupStrings[1] = decode(""); //$NON-NLS-1$
	}
}
