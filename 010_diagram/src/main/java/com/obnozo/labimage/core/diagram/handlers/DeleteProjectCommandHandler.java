/*
 * Deletes or disables selected projects and folders after several checks. execute reads an
 * Object[] selection from the event parameters under lookupKey. It refuses unless the user holds
 * the admin right, and stops if any selected project is in use. It then asks one or two
 * confirmation questions, depending on isGlpEnabled and LicensedHandler.skipChecks. After a yes,
 * it passes the selection to the ProjectDeleter inside a modal progress dialog. Each handler
 * instance keeps one ProjectDeleter, and all instances share one logger.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;

public class DeleteProjectCommandHandler extends AbstractHandler {

	/**
	 * Created once in the constructor and reused for every run of execute.
	 */
	private final ProjectDeleter projectDeleter;

	private static LILog logger;

	static {
		// lookupKey is declared further down, but Java allows a plain assignment to it from this
		// earlier static block.
		lookupKey = decode("");
		logger = new LILog(DeleteProjectCommandHandler.class);
	}

	private static final String lookupKey;

	public DeleteProjectCommandHandler() {
		this.projectDeleter = new ProjectDeleter();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// execute needs the admin right, while isEnabled asks only for the user right, so a user
		// without admin rights can still start the command and gets this error dialog.
		if (!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_ADMIN)) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),
					Messages.ProjectPropertySheetSection_InfoText,
					Messages.ProjectPropertySheetSection_DeleteInfoHead);
			return null;
		}
		// The parameter is cast straight to Object[], so any other value type throws a
		// ClassCastException here.
		final Object[] selection = (Object[]) event.getParameters().get(lookupKey);

		// check for empty selection
		if (selection.length == 0) {
			return null;
		}
		// check for project in use
		if (isAnyProjectInUse(selection)) {
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.DeleteCommandhandlerProject_0, Messages.DeleteCommandhandlerProject_1);
			return null;
		}

		boolean doIt;
		// In GLP mode the deactivate question is asked first; if skipChecks is set as well, a
		// second delete question follows and its answer replaces the first one.
		if (LIRightManager.getInstance().isGlpEnabled()) {
			doIt = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.DeleteCommandhandlerProject_deactivateQuestionTitle,
					Messages.DeleteCommandhandlerProject_deactivateQuestionMessage);
			if (LicensedHandler.skipChecks) {
				doIt = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.DeleteCommandhandlerProject_deleteQuestionTitle,
						Messages.DeleteCommandhandlerProject_deleteQuestionMessage);
			}
		} else {
			doIt = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.DeleteCommandhandlerProject_deleteQuestionTitle,
					Messages.DeleteCommandhandlerProject_deleteQuestionMessage);
		}

		if (doIt) {
			// -------------Run in Progress Monitor
			final ProgressMonitorDialog progress = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell());
			try {
				// run(true, false, ...) forks the work off the UI thread and shows no cancel
				// button.
				progress.run(true, false, new IRunnableWithProgress() {
					@Override
					public void run(final IProgressMonitor monitor) {

						try {
							// Exceptions are caught here on the worker thread, printed and logged,
							// so they do not come back out of progress.run; monitor.done() runs in
							// every case.
							DeleteProjectCommandHandler.this.projectDeleter.deleteOrDisableProject(selection, monitor,
									null);
						} catch (Exception e) {
							e.printStackTrace();
							logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
						} finally {
							monitor.done();
						}
					}
				});
			} catch (InvocationTargetException e) {
				// The runnable catches Exception itself, so only failures that happen outside it
				// end up here.
				logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			} catch (InterruptedException e) {
				logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
		}

		return null;
	}

	@Override
	public boolean isEnabled() {
		// Enablement needs only the user right, which is weaker than the admin right that execute
		// checks.
		return LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER);
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	/**
	 * The listener methods do nothing, so this handler never sends enablement change events.
	 */
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {

	}

	/**
	 * Returns true at the first selected item found in use. With isUADM, a project is in use when
	 * its status is IN_USE. Otherwise it is in use when an open editor on the active page shows a
	 * project with the same id. A folder counts when containsProjectsInUse says so. Other element
	 * types are skipped.
	 */
	private boolean isAnyProjectInUse(Object[] selection) {
		for (Object eachElement : selection) {
			if (eachElement instanceof Project) {
				Project selectedProject = (Project) eachElement;
				if (LIRightManager.getInstance().isUADM()) {
					if (selectedProject.getStatus().equals(ProjectStatus.IN_USE)) {
						return true;
					}
				} else {
					for (IEditorReference ref : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.getEditorReferences()) {
						// getEditor(false) does not restore editors that were never created; those
						// come back null and fail the instanceof test.
						IEditorPart part = ref.getEditor(false);
						if (part instanceof ILIEditor) {
							ILIEditor labimageEditor = (ILIEditor) part;
							if (labimageEditor.getProject().getId() == selectedProject.getId()) {
								return true;
							}
						}
					}
				}

			} else if ((eachElement instanceof Folder) && LIHelperLabImage.containsProjectsInUse((Folder) eachElement)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes a string by XOR-ing each character with a rotating five-value mask.
	 */
	private static String decode(final String encoded) {
		char[] value = encoded.toCharArray();
		int index = 0;
		while (index < value.length) {
			int mask;
			// Same rotating XOR with other masks; index 4 gives 4 % 5 = 4, so the default mask 47
			// applies.
			switch (index % 5) {
			case 0:
				mask = 65;
				break;
			case 1:
				mask = 100;
				break;
			case 2:
				mask = 126;
				break;
			case 3:
				mask = 22;
				break;
			default:
				mask = 47;
			}
			value[index] = (char) (value[index] ^ mask);
			index++;
		}

		return new String(value).intern();
	}
}
