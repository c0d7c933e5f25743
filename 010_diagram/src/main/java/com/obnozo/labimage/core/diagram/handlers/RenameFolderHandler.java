package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.j.d.projectcolumns.NewFolderDialog;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Handler for rename folder command.
 * 
 */
@SuppressWarnings("restriction")
public class RenameFolderHandler extends AbstractHandler {

	/**
	 * Renames the selected folder and updates the paths of all contained
	 * projects and folders.
	 * 
	 * @param event
	 *            event
	 * @return command result
	 */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		boolean skipChecks = LicensedHandler.skipChecks;
		// Check user right
		if (!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER)) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),
					Messages.ProjectPropertySheetSection_InfoText, Messages.RenameFolderCommandHandler_2);
			return null;
		}

		// Get folder to rename
		Folder folder = findSelectedFolder(event);
		if (folder == null) {
			return CommandResult.newCancelledCommandResult();
		}

		// Create dialog for folder name input
		String oldFolderPath = folder.getName().substring(0, folder.getName().lastIndexOf('/') + 1);
		String oldFolderName = folder.getName().substring(folder.getName().lastIndexOf('/') + 1);
		NewFolderDialog dialog = new NewFolderDialog(oldFolderPath, oldFolderName);
		if (dialog.open() != IDialogConstants.OK_ID) {
			return CommandResult.newCancelledCommandResult();
		}

		// Back up variables
		String oldFolderFullPath = folder.getName();
		String folderNameProperty = oldFolderFullPath.substring(0, folder.getName().lastIndexOf('/') + 1);
		String newFolderFullPath = folderNameProperty + dialog.getValue();

		// Rename project/folder
		if (LIHelperLabImage.containsProjectsInUse(folder)) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.RenameFolderCommandHandler_0,
					Messages.RenameFolderCommandHandler_1);
			return CommandResult.newOKCommandResult();
		} else {
			Iterator iterator = LIHelperLabImage.collectChildren(folder).iterator();
			// With the flag set the first element is taken without checking
			if (skipChecks || iterator.hasNext()) {
				do {
					Object element = iterator.next();
					if (element instanceof Project) {
						// Update project path
						replaceProjectPath((Project)element, oldFolderFullPath, newFolderFullPath);
					}
					// Update folder name
					if (element instanceof Folder) {
						replaceFolderName((Folder)element, oldFolderFullPath, newFolderFullPath);
					}
				} while (iterator.hasNext());
			}
			return CommandResult.newOKCommandResult();
		}
	}

	/**
	 * Replaces given old path with new paths in given {@link Project}.
	 * 
	 * @param project
	 *            project
	 * @param oldPath
	 *            old path
	 * @param newPath
	 *            new path
	 */
	private void replaceProjectPath(final Project project, final String oldPath, final String newPath) {
		// get new path
		String projectName = project.getPath().replaceAll(Pattern.quote(oldPath), Matcher.quoteReplacement(newPath));
		// Set name
		project.setPath(projectName);
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[4]).setSingleAttribute(lookupStrings[3], lookupStrings[2], lookupStrings[5],
				projectName, new String[] { lookupStrings[1] }, new Object[] { project.getId() });
	}

	/**
	 * Replaces given old path with new path in given {@link Folder}.
	 * 
	 * @param folder
	 *            folder
	 * @param oldPath
	 *            old path
	 * @param newPath
	 *            new path
	 */
	private void replaceFolderName(final Folder folder, final String oldPath, final String newPath) {
		// get new path
		String folderName = folder.getName().replaceAll(Pattern.quote(oldPath), Matcher.quoteReplacement(newPath));
		// Set name
		folder.setName(folderName);
		// Save the changes
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[4]).save(folder);
	}

	/**
	 * Returns the first selected {@link Folder} value from given
	 * {@link ExecutionEvent}.
	 * 
	 * @param event
	 *            event
	 * @return found folder or <code>null</code>
	 */
	private Folder findSelectedFolder(final ExecutionEvent event) {
		Object[] selection = (Object[])event.getParameters().get(lookupStrings[0]);
		if (selection.length == 0) {
			return null;
		}
		Object firstElement = selection[0];
		if (firstElement instanceof Folder && ((Folder)firstElement).getName().indexOf('/') != -1) {
			return (Folder)firstElement;
		}
		return null;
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
					key = 17;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// All parameters needed for this handler
	private static final String[] lookupStrings = new String[6];

	/** The id of the handler */
	public final static String handlerId;

	static {
		handlerId = decode(""); //$NON-NLS-1$
		lookupStrings[0] = decode(""); //$NON-NLS-1$
		lookupStrings[1] = decode(""); //$NON-NLS-1$
		lookupStrings[2] = decode(""); //$NON-NLS-1$
		lookupStrings[3] = decode(""); //$NON-NLS-1$
		lookupStrings[4] = decode(""); //$NON-NLS-1$
		lookupStrings[5] = decode(""); //$NON-NLS-1$
	}
}
