/*
 * Toggles a project between approved and in progress in the persistence layer after a password
 * check, keeping the editor's read-only state and name suffix in step. A dirty editor must be
 * saved first. The stored status, not the in-memory project, decides which way the toggle goes.
 * Each transition writes the status and then a timestamp attribute keyed by project id, and
 * records a GLP log action with the checker's comment. After that, every registered persistence
 * appender is told about the project. The workflow page is refreshed last, whatever the outcome.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.workflow.external.LIWorkflowPageBtDefault;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIURIEditorInput;
import com.obnozo.labimage.core.diagram.external.core.util.LIAbstractPersistenceAppender;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage.core.uadm.external.LIApproveChecker;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;

import java.util.Date;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;

/**
 * Handler called on approving a project
 * 
 *
 */
public class ProjectApproveCommandHandler extends BtCommandHandler  {
	
	private static final String[] attributeNames = new String[]{ //
			"",  //0
			"",  //1
			"", //2
			"", //3
			"", //4
			"", //5
			"", //6
			"", //7
			"", //8
			"" //9
	};
	
	/**
	 * Enablement depends only on the licence check of the base class, not on the editor or project
	 * state.
	 */
	@Override
	public boolean isEnabled() {
		return isLicensed();
	}
	
	private static LILog log = new LILog(ProjectApproveCommandHandler.class);
	
	@Override
	public Object toExecute(ExecutionEvent event)  {
		// Returned unchanged when the user refuses to save, when the bypass flag ends the command
		// early, or when the editor is not a multipage editor.
		ProjectStatus status = ProjectStatus.IN_PROGRESS;
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		if(editor != null && editor.isDirty()) { 
			boolean test = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						Messages.CommandHandlerBtApprove_0, //Title
						Messages.CommandHandlerBtApprove_2); // Message
						
			// Declining the save question aborts the whole command, so approval never runs on
			// unsaved changes.
			if(!test)
				return status;
			editor.doSave(null);
			// With the bypass flag set, the command stops right after saving, before any status is
			// read or changed.
			if (bypassChecks)
				return status;
		}
		
		if (editor instanceof BtMultipageEditor) {
			
			Project project = editor.getProject();
			
			// The status is read from storage by project id, so it reflects what is stored rather
			// than the editor's copy of the project.
			status = (ProjectStatus) LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(attributeNames[7]).getSingleAttribute(
					attributeNames[8], 
					attributeNames[6], 
					attributeNames[1], 
					new String[]{attributeNames[4]}, 
					new Object[]{editor.getProject().getId()});
			
			LIURIEditorInput editorInput = (LIURIEditorInput) editor.getEditorPart().getEditorInput();
			
			// The local status keeps the value read above. After a deapproval the approval branch
			// below is therefore skipped, and APPROVED is still returned.
			if (status == ProjectStatus.APPROVED) { // Deapprove
				if (LIApproveChecker.approveProjectPwCheck(com.obnozo.labimage.core.diagram.external.Messages.DialogLabel_deapprove, NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.ProjectStatusCommandHandler_deapproveMessage, new Object[]{project.getName(), project.getUserCreate(), project.getDateCreate()}))) {
					// The status and the timestamp are written as two separate calls, status
					// first.
					LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(attributeNames[7]).setSingleAttribute(
							attributeNames[6],
							attributeNames[8],
							attributeNames[9],
							ProjectStatus.IN_PROGRESS,
							new String[]{attributeNames[4]}, 
							new Object[]{project.getId()});

					LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(attributeNames[7]).setSingleAttribute(
							attributeNames[6],
							attributeNames[3],
							attributeNames[9],
							new Date(),
							new String[]{attributeNames[4]}, 
							new Object[]{project.getId()});
					
					//TODO: Wirkt sich diese Änderung nicht auch auf andere Editoren aus?
					editorInput.setReadOnly(false);

					// Called after the input's read-only flag changes, so the editor title matches
					// it.
					editor.adaptEditorNameSuffixReadOnly();
					
					log.glpAction(12, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, project.getName()
							, com.obnozo.labimage.core.diagram.external.Messages.DialogLabel_deapprove, new String[]{LIApproveChecker.getComment()}); 				

				} //If user is allowed
			} // If ProjectStatus.APPROVED

			// An IN_USE project can be approved only when GLP is enabled and the project is not
			// read-only. Because && short-circuits, the password dialog is shown only after the
			// status test passes. Any other status, or a refused password, leaves storage
			// untouched.
			if (  (( status == ProjectStatus.IN_PROGRESS) || ( ( status == ProjectStatus.IN_USE) && LIRightManager.getInstance().isGlpEnabled() && !LIRightManager.getInstance().isProjectReadOnly())) 
					&&
					LIApproveChecker.approveProjectPwCheck(com.obnozo.labimage.core.diagram.external.Messages.DialogLabel_approve, NLS.bind(com.obnozo.labimage.core.diagram.external.Messages.ProjectStatusCommandHandler_approveMessage, new Object[]{project.getName(), project.getUserCreate(), project.getDateCreate()}))) {
						// Approval mirrors deapproval: status, then timestamp, then the read-only
						// input and the GLP log entry.
						LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(attributeNames[7]).setSingleAttribute(
								attributeNames[6],
								attributeNames[8],
								attributeNames[9],
								ProjectStatus.APPROVED, //data
								new String[]{attributeNames[4]},
								new Object[]{project.getId()});
	
						LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(attributeNames[7]).setSingleAttribute(
								attributeNames[6],
								attributeNames[3],
								attributeNames[9],
								new Date(), 
								new String[]{attributeNames[4]}, 
								new Object[]{project.getId()});
						
						
						//TODO: Wirkt sich diese Änderung nicht auch auf andere Editoren aus?
						editorInput.setReadOnly(true);
						editor.adaptEditorNameSuffixReadOnly();
						
						log.glpAction(12, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, project.getName()
								, com.obnozo.labimage.core.diagram.external.Messages.DialogLabel_approve, new String[]{LIApproveChecker.getComment()});
						
			}
			
			// Execute registered appenders
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(attributeNames[0], attributeNames[2]);
			// Appenders run even when nothing changed. Each is created and called in its own try,
			// so a failing one is logged and the rest still run.
			for (IConfigurationElement element : elements) {
				try {
					LIAbstractPersistenceAppender appender = (LIAbstractPersistenceAppender) element.createExecutableExtension(attributeNames[5]);
					appender.afterChangeProjectStatus(project);
		        } catch (Exception e) {
		           log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		        }
			}
		}
	
		// Runs for every editor type, including when no editor is open.
		IPage currentPage = LIWorkflowView.getInstance().getCurrentPage(); 
		if (currentPage instanceof LIWorkflowPageBtDefault)
			((LIWorkflowPageBtDefault)currentPage).refresh();

		// Callers get the status read before any change, or IN_PROGRESS when the command ended
		// early or the editor is not a multipage editor.
		return status;
	}
}
