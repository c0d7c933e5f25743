/*
 * Loads the test definitions from the database inside a non-cancelable progress dialog. On success
 * it opens a TestAdministrationDialog on the loaded list. If the load fails or yields something
 * other than a List, it shows an information message instead. The background task and this method
 * share a one-slot result array.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.dialogs.TestAdministrationDialog;
import com.obnozo.labimage.bt.external.LIAbstractCommandHandlerBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;

public class LoadTestsHandler extends LIAbstractCommandHandlerBt {

	@Override
	public Object toExecute(ExecutionEvent event) {
		// A one-element array lets the anonymous runnable hand its result back, because the local
		// it captures must be effectively final.
		final Object[] result = new Object[1];
		
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		try {
			// Run the task in a non-cancelable progress dialog
			dialog.run(true, false, new IRunnableWithProgress() {

				@Override
				public void run(final IProgressMonitor monitor) {
					monitor.beginTask(Messages.AdministrateTestCommandHandler_0, IProgressMonitor.UNKNOWN);
					result[0] = LIHelperBtTests.loadTestsFromDb();
				}
			});

		} catch (final InvocationTargetException e ) {
			// InvocationTargetException wraps whatever the runnable threw. result[0] stays null,
			// so the else branch below shows a second message as well.
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.AdministrateTestCommandHandler_3, Messages.AdministrateTestCommandHandler_4);
			e.printStackTrace();
		} catch (final InterruptedException e) {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.AdministrateTestCommandHandler_3, Messages.AdministrateTestCommandHandler_4);
			e.printStackTrace();
		}		
		
		// A null result, or one that is not a List, falls through to the information message.
		if(result[0] != null && result[0] instanceof List<?>){
			@SuppressWarnings("rawtypes")
			List tests = (List)result[0];
			TestAdministrationDialog dlg = new TestAdministrationDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),tests);
			dlg.open();
		} else {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.AdministrateTestCommandHandler_1, Messages.AdministrateTestCommandHandler_2);
		}
		return null;
	}

}
