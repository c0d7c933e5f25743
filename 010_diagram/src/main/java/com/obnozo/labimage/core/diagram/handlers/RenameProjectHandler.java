/*
 * Renames the project selected in the event's parameters through a JFace input dialog. The change
 * is written through a persistence utility as three single-attribute updates: the new name, the
 * current date and the current user, each matched by the project's id. The command requires the
 * user right, a Project as the first selection element and GLP switched off. Otherwise it shows an
 * error or does nothing, and it returns null on every path. The keys it uses come from
 * lookupStrings, which the static initializer fills once through decode.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * Handler for rename project command.
 */
@SuppressWarnings("restriction")
public class RenameProjectHandler extends AbstractHandler {

	/**
	 * Renames the selected project and stores the modification date and user.
	 * 
	 * @param event
	 *            event
	 * @return <code>null</code>
	 */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// Check user right
		if (!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER)) {
			// The error is shown on the active shell and nothing is changed.
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),
					Messages.ProjectPropertySheetSection_InfoText, Messages.RenameProjectHandler_2);
			return null;
		}
		Project selectedProject = null;
		// Only the first selected element counts. Anything other than a Project leaves
		// selectedProject null, so the method returns null without a message.
		Object[] selection = (Object[])event.getParameters().get(lookupStrings[3]);
		if (selection.length > 0 && selection[0] instanceof Project) {
			selectedProject = (Project)selection[0];
		}
		if (selectedProject != null) {
			// Check GLP settings
			boolean glpEnabled = LIRightManager.getInstance().isGlpEnabled();
			// With GLP enabled, renaming is refused before the dialog opens.
			if (glpEnabled) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Information,
						Messages.CommandHandlerRenameProject_0);
				return null;
			}

			// The dialog starts with the current name. The validator rejects only an empty string,
			// so a name made only of spaces is accepted.
			InputDialog inputDialog = new InputDialog(LIHelperPlatform.getDisplay().getActiveShell(),
					Messages.RenameProjectHandler_0, Messages.RenameProjectHandler_1, selectedProject.getName(), new IInputValidator() {

						@Override
						public String isValid(final String newText) {
							if (newText.isEmpty()) {
								return Messages.RenameProjectHandler_emptyNameErrorMessage;
							}
							return null;
						}
					});
			// Cancelling leaves the stored data untouched.
			if (inputDialog.open() == Window.OK) {
				// The three updates share the utility, the first and third arguments and the id
				// filter. They differ only in the second argument and the value written.
				LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[1])
						.setSingleAttribute(
								lookupStrings[7],
								lookupStrings[6],
								lookupStrings[2],
								inputDialog.getValue(), new String[] { lookupStrings[0] }, new Object[] { selectedProject.getId() });
				// The date is taken when this call is made, after the name update has been issued.
				LIPersistenceUtilityRegistry
						.getInstance()
						.getPersistenceUtility(lookupStrings[1])
						.setSingleAttribute(
								lookupStrings[7],
								lookupStrings[4],
								lookupStrings[2],
								new Date(), new String[] { lookupStrings[0] }, new Object[] { selectedProject.getId() });
				// The user returned by LIHelperUadm is stored as the modifying user.
				LIPersistenceUtilityRegistry
						.getInstance()
						.getPersistenceUtility(lookupStrings[1])
						.setSingleAttribute(
								lookupStrings[7],
								lookupStrings[5],
								lookupStrings[2],
						LIHelperUadm.getUser(), new String[] { lookupStrings[0] }, new Object[] { selectedProject.getId() });
			}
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
		// Each character is XORed with a key chosen by its position modulo 5. For example, index 7
		// gives 7 % 5 = 2, so key 20, and index 9 falls to the default, key 52. Applying the same
		// keys again restores the input, since XOR with a fixed key undoes itself.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 52;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// The result is interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}

	/**
	 * All parameters needed for this handler
	 */
	private static final String lookupStrings[] = new String[8];

	/** The id of the handler */
	public final static String handlerId;

	static {
		// The static block runs once, when the class is loaded and before any execute. The fixed
		// indices here must match the lookupStrings indices used in execute.
		handlerId = decode(""); //$NON-NLS-1$
		lookupStrings[0] = decode(""); //$NON-NLS-1$
		lookupStrings[1] = decode(""); //$NON-NLS-1$
		lookupStrings[2] = decode(""); //$NON-NLS-1$
		lookupStrings[3] = decode(""); //$NON-NLS-1$
		lookupStrings[4] = decode(""); //$NON-NLS-1$
		lookupStrings[5] = decode(""); //$NON-NLS-1$
		lookupStrings[6] = decode(""); //$NON-NLS-1$
		lookupStrings[7] = decode(""); //$NON-NLS-1$
	}
}
