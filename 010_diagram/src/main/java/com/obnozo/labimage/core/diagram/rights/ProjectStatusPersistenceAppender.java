/*
 * Controls the project editor lifecycle based on the project's stored status. Before opening, it
 * decides whether the editor may open and whether it is read-only, and it claims a free project
 * for the current user. Before saving, it stamps the change date and user. Before closing, it
 * releases the claim. Open and close reload the project row through the persistence utility keyed
 * by STRINGS[2], so decisions use stored state rather than the passed instance. The status and
 * current-user attributes written on open are what beforeClose checks and clears.
 */
package com.obnozo.labimage.core.diagram.rights;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIURIEditorInput;
import com.obnozo.labimage.core.diagram.external.core.util.LIAbstractPersistenceAppender;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.hibernate.HibernateException;

@SuppressWarnings("unchecked")
public class ProjectStatusPersistenceAppender extends LIAbstractPersistenceAppender
{  

	/**
	 * Names passed to the persistence utility, plus one message fragment, built once at class load
	 * by decode. STRINGS[1] is always the single filter name paired with the project id, and
	 * STRINGS[0] and STRINGS[3] are the attributes that take a status and a user.
	 */
	private static final String[] STRINGS = {
		decode("", 59, 94, 77, 18, 43),
		decode("", 59, 94, 77, 18, 43),
		decode("", 59, 94, 77, 18, 43),
		decode("", 59, 94, 77, 18, 43),
		decode("", 59, 94, 77, 18, 43),
		decode("", 59, 94, 77, 18, 43),
		decode("", 59, 94, 77, 18, 43)
	};

	/**
	 * Middle part of the confirmation text for a status-3 project, placed between two localized
	 * messages.
	 */
	private static final String DIALOG_TEXT = decode("", 93, 55, 79, 65, 97);

	/**
	 * Restores an encoded text constant by xor-ing each character with a mask repeating every five characters.
	 */
	private static String decode(String text, int m0, int m1, int m2, int m3, int m4) {
		// toCharArray gives a fresh array, so xor-ing in place leaves the argument untouched; an
		// empty input yields an empty string.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// Position i picks mask i % 5, so characters 0, 5 and 10 use m0 and character 7 uses
			// m2.
			switch (i % 5) {
			case 0:
				mask = m0;
				break;
			case 1:
				mask = m1;
				break;
			case 2:
				mask = m2;
				break;
			case 3:
				mask = m3;
				break;
			default:
				mask = m4;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// intern returns the pooled instance, so equal results share one object.
		return new String(chars).intern();
	}

	/**
	 * Asks for confirmation when a project in status 3 is opened without user administration,
	 * otherwise claims the project for the current user or opens it read-only depending on its status.
	 */
	@Override
	public boolean beforeOpenEditor(final Project project, LIURIEditorInput input)
			throws HibernateException {

		// Status 3 without user administration only asks for confirmation: the project is neither
		// reloaded nor claimed, and the input's read-only flag is left as it is.
		LIRightManager rightManager = LIRightManager.getInstance();
		if(!rightManager.isUADM() && project.getStatus().getValue()==3){
			// The one-element array lets the anonymous Runnable hand its result back, since
			// captured locals must be effectively final; it defaults to true.
			final boolean [] openProject=new boolean [1];
			openProject[0]=true;
			// syncExec blocks until the dialog has been answered on the UI thread, so
			// openProject[0] is settled when it is read below.
			LIHelperPlatform.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {

					Shell s = LIHelperPlatform.getDisplay().getActiveShell();
					MessageDialog dialog = new MessageDialog(s, Messages.PersistenceAppenderProjectStatus_0, null,
							NLS.bind(Messages.PersistenceAppenderProjectStatus_1, project.getName())
							+ DIALOG_TEXT
							+ Messages.PersistenceAppenderProjectStatus_4,
							MessageDialog.INFORMATION, new String[] { Messages.PersistenceAppenderProjectStatus_5 }, 0);
					int result = dialog.open();

					// The dialog has one button at index 0; pressing it opens the project, while
					// closing the dialog any other way returns a different code and refuses the
					// open.
					openProject[0]=result == 0;
				}
			});
			return openProject[0];
		} 
		
		// From here on the stored row decides, not the passed instance; a missing row has already
		// shown an error dialog.
		final Project myProject = findProject(project);
		if(myProject ==null){
			return false;
		} 
					
		// Users with RIGHT_USER get a decision based on status; everyone else falls through to the
		// read-only path at the end.
		if (rightManager.isAuthorized(LIRightManager.RIGHT_USER)) {
			switch(myProject.getStatus().getValue()) {
			// Status 0: writes status IN_USE and the current user to the row matched by project
			// id, then opens editable; beforeClose reverses both writes.
			case 0:
				// claim the project for the current user
				LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(
						STRINGS[2]).setSingleAttribute(
						STRINGS[5], 
						STRINGS[0], 
						STRINGS[4],
						ProjectStatus.IN_USE,
						new String[] {STRINGS[1]},
						new Object [] {myProject.getId()});
				LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(
						STRINGS[2]).setSingleAttribute(
						STRINGS[5], 
						STRINGS[3], 
						STRINGS[4],
						LIHelperUadm.getUser(),
						new String[] {STRINGS[1]},
						new Object [] {myProject.getId()});
				input.setReadOnly(false);
				break;
			// Status 3: asks whether to open read-only, naming the user stored as current;
			// declining cancels the open.
			case 3:
				if(!LIHelperPlatform.openMessageInDisplaySync(MessageDialog.QUESTION,Messages.UamResourceListener_readOnlyDialogTitle,
						NLS.bind(Messages.UamResourceListener_readOnlyDialogMessage, myProject.getUserCurrent())))
				{
					return false;
				}
				input.setReadOnly(true);
				return true;
			// Status 1 asks the same read-only question, using the approved-project texts.
			case 1:
				if(!LIHelperPlatform.openMessageInDisplaySync(MessageDialog.QUESTION,Messages.ProjectLabelProvider_approvedLabel,
						Messages.UamResourceListener_approvedDialogMessage)) 
				{
					return false;
				}
				input.setReadOnly(true);
				return true;
			// Status 2 only informs and always refuses the open.
			case 2:
				LIHelperPlatform.openMessageInDisplaySync(MessageDialog.INFORMATION,Messages.UamResourceListener_inactiveDialogTitle,
						Messages.UamResourceListener_inactiveDialogMessage+STRINGS[6]+Messages.UamResourceListener_1);
				return false;
			// Any other value opens without changing the input's read-only flag.
			default:
				break;
			}
			return true;
		}
		
		// Without RIGHT_USER, an inactive project is refused and every other one opens read-only,
		// whatever its status.
		if(myProject.getStatus()==ProjectStatus.INAKTIV){
			LIHelperPlatform.openMessageInDisplaySync(MessageDialog.INFORMATION,Messages.UamResourceListener_inactiveDialogTitle,
					Messages.UamResourceListener_inactiveDialogMessage+STRINGS[6]+Messages.UamResourceListener_1);
			return false;
		}		
		
		input.setReadOnly(true);		
		return true;
	}

	/**
	 * Loads the rows whose STRINGS[1] matches the project id and returns the first. If there are
	 * none, it shows an error on the active shell and returns null, which beforeOpenEditor turns
	 * into a refused open.
	 */
	private Project findProject(Project project) {
		List<Project> projects = (List<Project>) LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(
				STRINGS[2]).getRows(
				STRINGS[5], 
				STRINGS[4], 
				new String[] {STRINGS[1]}, 
				new Object[] {Long.valueOf(project.getId())});
		if(projects==null || projects.isEmpty()){
			Shell shell  = LIHelperPlatform.getDisplay().getActiveShell();
			MessageDialog.openError(shell, com.obnozo.labimage.core.helper.external.Messages.Error, Messages.PersistenceAppenderProject_0);
			return null;
		}

		Project myProject = projects.get(0);
		
		return myProject;
	}
	
	@Override
	public void beforeSave(Project project) throws HibernateException{
		// Stamps the change time and current user onto the instance itself before it is written.
		Date date = new Date(System.currentTimeMillis());
		project.setDateChanged(date);
		project.setUserChanged(LIHelperUadm.getUser());
	}
	
	/**
	 * close edit session
	 */
	@Override
	public void beforeClose(final Project project, IEditorPart part) 
		throws HibernateException 
	{
		// Releases the claim made on open, but only when the stored row still names the same
		// current user as the closing instance and its status value is 3. A null stored user, a
		// different user or any other status leaves the row untouched.
		List<Project> projects = (List<Project>) LIPersistenceUtilityRegistry.getInstance()
				.getPersistenceUtility(STRINGS[2]).getRows(
				STRINGS[5], 
				STRINGS[4], 
				new String[] {STRINGS[1]}, 
				new Object[] {Long.valueOf(project.getId())});
		if(projects==null || projects.isEmpty()){
			return;
		} 
		Project myProject = projects.get(0);
		
		if(myProject.getUserCurrent()==null 
				|| !myProject.getUserCurrent().equals(project.getUserCurrent())){
			return;
		}
		if(myProject.getStatus().getValue() != 3) {
			return;
		}
		// Only an editable editor, as opened after a claim, writes status IN_PROGRESS and clears
		// the current user; a read-only one changes nothing.
		if(!LIRightManager.getInstance().isProjectReadOnly(part)) {
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(
					STRINGS[2]).setSingleAttribute(
					STRINGS[5], 
					STRINGS[0], 
					STRINGS[4],
					ProjectStatus.IN_PROGRESS,
					new String[] {STRINGS[1]},
					new Object [] {project.getId()});
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(
					STRINGS[2]).setSingleAttribute(
					STRINGS[5], 
					STRINGS[3], 
					STRINGS[4],
					null,
					new String[] {STRINGS[1]},
					new Object [] {project.getId()});
		}
	}
	
}
