/*
 * Asks whether to save the last editor if it has unsaved changes, then opens the TLC report wizard
 * in the active workbench window. If the wizard is finished, the command id the wizard supplies is
 * run through the workbench handler service. Whether the handler is enabled depends only on
 * isLicensed.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.report.reportTlc.wizard.ReportTlcWizard;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Command handler to create a new report.
 */
public class CreateReportCommandHandler extends AbstractSelectionCommandHandler {

	@Override
	public Object toExecute(ExecutionEvent event) {

		// The last editor is checked, not necessarily the active one; if there is none, the wizard
		// opens without any prompt.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null) {
			if (editor.isDirty()) {
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				// Declining the question returns before the wizard opens, so no report starts from
				// unsaved data; accepting saves with a null progress monitor.
				if (MessageDialog.openQuestion(shell, Messages.CreateReport1dHandler_0,
						Messages.CreateReport1dHandler_1)) {
					editor.doSave(null);
					// When reverseFlag is set, saving ends the command and the wizard is never
					// shown.
					if (reverseFlag) {
						return null;
					}
				} else {
					return null;
				}
			}
		}

		IHandlerService h = (IHandlerService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);

		ReportTlcWizard wizard = new ReportTlcWizard();
		WizardDialog wizardDialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				wizard);
		int returnValue = wizardDialog.open();
		// 0 is the Window.OK return code, so the follow-up command runs only when the wizard was
		// finished, not cancelled.
		if (returnValue == 0) {
			try {
				// Failures of the follow-up command are only printed, and toExecute still returns
				// null.
				h.executeCommand(wizard.getCreateReportCommand(), null);
			} catch (NotDefinedException ex) {
				ex.printStackTrace();
			} catch (NotEnabledException ex) {
				ex.printStackTrace();
			} catch (NotHandledException ex) {
				ex.printStackTrace();
			} catch (ExecutionException ex) {
				ex.printStackTrace();
			}

		}

		return null;
	}

	@Override
	protected int getFeatureID() {
		return 9;
	}
	
	@Override
	public boolean isEnabled() {
		return isLicensed();
	}
}
