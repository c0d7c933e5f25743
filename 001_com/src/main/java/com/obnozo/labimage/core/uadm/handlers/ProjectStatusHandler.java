/*
 * Changes the status of each project passed in the command parameters, for administrators in UADM
 * mode only. execute first checks that UADM is on and that the user has the admin right, and shows
 * a dialog and stops if either check fails. It then works through the projects under a busy
 * cursor, choosing one transition from each project's current status. Each transition needs a
 * confirmation through PasswordChangeHelper and, for locked projects, a Yes/No dialog. It then
 * writes the new status and a timestamp through the persistence utility, logs a GLP action and
 * fires the status-change event; decode rebuilds the table, column and key strings held in TEXTS.
 */
package com.obnozo.labimage.core.uadm.handlers;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Changes the status of the selected projects (deapprove, activate, approve, unlock), protected by UADM.
 */
public class ProjectStatusHandler extends AbstractHandler {

	private static LILog log = new LILog(ProjectStatusHandler.class);

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The UADM check comes before the rights check, so without UADM the user gets an
		// information dialog and never the admin-rights error.
		if (!LIRightManager.getInstance().isUADM()) {
			MessageDialog.openInformation(
					LIHelperPlatform.getDisplay().getActiveShell(), 
					Messages.Information, 
					Messages.CommandHandlerProjectStatus_0);
			return null;
		}
		if (!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_ADMIN)) {
			MessageDialog.openError(
					LIHelperPlatform.getDisplay().getActiveShell(), 
					Messages.ProjectPropertySheetSection_InfoText,
					Messages.ProjectStatusCommandHandler_0
			);
			return null;
		}
		
		// showWhile with a null display runs the Runnable on the calling thread and shows a busy
		// cursor until it returns, so every dialog below opens synchronously and execute returns
		// only after all projects are done.
		BusyIndicator.showWhile(null, new Runnable() {
			public void run() {
				// The parameter under TEXTS[3] is expected to be an Object[]; elements that are
				// not Project instances are skipped silently.
				Object[] objects = (Object[]) event.getParameters().get(TEXTS[3]);
				if(objects.length == 0)
					return;
				for (Object object : objects) {
					if (object instanceof Project) {
						Project project = (Project)object;
						// Sets the project id on the logger before any dialog or update, so the
						// glpAction entries below are tied to this project.
						LILog.setProjectId(project.getId());
						// only the first matching status is handled per project
						if (project.getStatus() == ProjectStatus.APPROVED) {
							// Approved to in progress (deapprove): the update runs only when
							// changePassword returns true; NLS.bind fills {0}, {1} and {2} with
							// the name, creator and creation date.
							if (PasswordChangeHelper.changePassword(
									Messages.DialogLabel_deapprove,
									NLS.bind(Messages.ProjectStatusCommandHandler_deapproveMessage, 
										new Object[] {project.getName(), project.getUserCreate(), project.getDateCreate()})))
							{
								// Both writes target row TEXTS[2] = project id in TABLE TEXTS[4]:
								// first the status column TEXTS[6], then the date column TEXTS[1]
								// with the current time.
								LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[6], TEXTS[5], ProjectStatus.IN_PROGRESS, new String[] { TEXTS[2] }, new Object[] { project.getId() });
								LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[1], TEXTS[5], new Date(), new String[] { TEXTS[2] }, new Object[] { project.getId() });
								log.glpAction(
										12,
										Messages.ProjectExplorerView_projectHeader,
										project.getName(),
										Messages.DialogLabel_deapprove,
										new String[] { PasswordChangeHelper.getNewPassword() }
										);
							}
						}
						else if (project.getStatus() == ProjectStatus.INAKTIV) {
							// Inactive to in progress (activate); the writes and the log entry
							// mirror the deapprove branch.
							if (PasswordChangeHelper.changePassword(
									Messages.DialogLabel_activate,
									NLS.bind(Messages.ProjectStatusCommandHandler_activateMessage, 
										new Object[] {project.getName(), project.getUserCreate(), project.getDateCreate()})))
							{
								LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[6], TEXTS[5], ProjectStatus.IN_PROGRESS, new String[] { TEXTS[2] }, new Object[] { project.getId() });
								LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[1], TEXTS[5], new Date(), new String[] { TEXTS[2] }, new Object[] { project.getId() });
								log.glpAction(
										12,
										Messages.ProjectExplorerView_projectHeader,
										project.getName(),
										Messages.DialogLabel_activate,
										new String[] { PasswordChangeHelper.getNewPassword() }
										);
							}
						}
						else if (project.getStatus() == ProjectStatus.IN_PROGRESS) {
							// In progress to approved, the only branch that writes APPROVED.
							if (PasswordChangeHelper.changePassword(
									Messages.DialogLabel_approve,
									NLS.bind(Messages.ProjectStatusCommandHandler_approveMessage, 
										new Object[] { project.getName(), project.getUserCreate(), project.getDateCreate() }
										)))
							{
								LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[6], TEXTS[5], ProjectStatus.APPROVED, new String[] { TEXTS[2] }, new Object[] { project.getId() });
								LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[1], TEXTS[5], new Date(), new String[] { TEXTS[2] }, new Object[] { project.getId() });
								log.glpAction(
										12,
										Messages.ProjectExplorerView_projectHeader,
										project.getName(),
										Messages.DialogLabel_approve,
										new String[] { PasswordChangeHelper.getNewPassword() }
										);
							}
						}
						else if (project.getStatus() == ProjectStatus.IN_USE && LIRightManager.getInstance().isGlpEnabled()) {
							// Locked project with GLP enabled: the warning dialog defaults to
							// button 1 (No), so pressing Enter leaves the lock in place.
							int returnValue = new MessageDialog(
									LIHelperPlatform.getDisplay().getActiveShell(),
									Messages.DeleteCommandhandlerProject_projectInUseTitle, 
									null,
									NLS.bind(Messages.ProjectStatusCommandHandler_unlockMessage, 
											project.getName(),
											project.getUserCreate()),
									MessageDialog.WARNING,
									new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 
									1
									).open();
							// Index 0 is Yes; closing the dialog any other way returns a different
							// value and skips the unlock.
							if (returnValue == 0) {
								// With GLP on, the unlock also needs the changePassword
								// confirmation before the status goes back to in progress.
								if (PasswordChangeHelper.changePassword(
										Messages.Unlock,
										NLS.bind(Messages.CommandHandlerProjectStatus_1, 
											project.getName()
											)))
								{
									LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[6], TEXTS[5], ProjectStatus.IN_PROGRESS, new String[] { TEXTS[2] }, new Object[] { project.getId() });
									LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[1], TEXTS[5], new Date(), new String[] { TEXTS[2] }, new Object[] { project.getId() });
									log.glpAction(
											12,
											Messages.ProjectExplorerView_projectHeader,
											project.getName(),
											Messages.Unlock,
											new String[] { PasswordChangeHelper.getNewPassword() }
											);
								}
							}
						}
						else if (project.getStatus() == ProjectStatus.IN_USE && !LIRightManager.getInstance().isGlpEnabled()) {
							// Locked project without GLP: same confirmation dialog, but no
							// changePassword step.
							int returnValue = new MessageDialog(
									LIHelperPlatform.getDisplay().getActiveShell(),
									Messages.DeleteCommandhandlerProject_projectInUseTitle, 
									null,
									NLS.bind(Messages.ProjectStatusCommandHandler_unlockMessage, 
											project.getName(),
											project.getUserCreate()),
									MessageDialog.WARNING,
									new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 
									1
									).open();
							if (returnValue == 0) {
								// Besides status and date, this branch also writes the current
								// UADM user into column TEXTS[7], and it logs the action with null
								// instead of a value array.
								LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[6], TEXTS[5], ProjectStatus.IN_PROGRESS, new String[] { TEXTS[2] }, new Object[] { project.getId() });
								LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[1], TEXTS[5], new Date(), new String[] { TEXTS[2] }, new Object[] { project.getId() });
								LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TEXTS[0]).setSingleAttribute(TEXTS[4], TEXTS[7], TEXTS[5], LIHelperUadm.getUser(), new String[] { TEXTS[2] }, new Object[] { project.getId() });
								log.glpAction(
										12,
										Messages.ProjectExplorerView_projectHeader,
										project.getName(),
										Messages.Unlock,
										null
										);
							}
						}
						// Fires for every Project in the array, even when the user cancelled or
						// the status matched no branch, so listeners must not assume the status
						// changed.
						LIHelperLabImage.fireAfterChangeProjectStatus(project);
					}
				}
			}
		});
		
		return null;
	}
	public static String decodedText = decode("", 50, 70, 10, 119, 16);

	/** Obfuscated literals used by the status update: parameter key, persistence utility, table and column names. */
	private static final String[] TEXTS = {
			decode("", 36, 31, 104, 10, 101),
			decode("", 36, 31, 104, 10, 101),
			decode("", 36, 31, 104, 10, 101),
			decode("", 36, 31, 104, 10, 101),
			decode("", 36, 31, 104, 10, 101),
			decode("", 36, 31, 104, 10, 101),
			decode("", 36, 31, 104, 10, 101),
			decode("", 36, 31, 104, 10, 101)
	};

	/**
	 * Reverses the XOR obfuscation of a literal; each character is combined
	 * with one of five key values, chosen by its position modulo five.
	 */
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4) {
		// XOR is its own inverse, so the same five keys turn the stored characters back into the
		// plain text.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the position: index 7 gives 7 % 5 = 2 and uses key2, and index
			// 10 goes back to key0.
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the canonical pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
}
