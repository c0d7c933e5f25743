/*
 * Runs a subclass's command inside a MacroProgressDialog. toExecute reads the command name and
 * opens the dialog on the active shell. It then runs executeCommand in a forked runnable that
 * reports an indeterminate task under that name. The value executeCommand returns is kept in the
 * result field and returned after run ends. Subclasses supply executeCommand and onPause, the
 * latter called from the dialog's pause button.
 */
package com.obnozo.labimage.devices.control.progress;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.devices.control.capture.AbstractImageController;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public abstract class ProgressCommandHandler extends LIAbstractCommandHandlerRM implements ILIMacroCommandHandler {
	
	/**
	 * Written on the worker thread and read after run returns; if executeCommand was not reached,
	 * it still holds the previous call's value.
	 */
	private Object result;
	private String commandName = new String();
	
	public static boolean executed = false;
	
	/**
	 * Called when the pause button of the progress dialog is pressed.
	 */
	abstract public void onPause();
	
	abstract protected Object executeCommand(final ExecutionEvent event);

	@Override
	public Object toExecute(final ExecutionEvent event) {
		
		//Fill command name
		try {
			// If the name is not defined, the stack trace is printed and commandName keeps its
			// previous value.
			commandName = event.getCommand().getName();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		}
		
		//create a progress dialog
		final MacroProgressDialog progressDialog = new MacroProgressDialog(LIHelperPlatform.getDisplay().getActiveShell(), this);			
			try {
				// fork=true runs the command off the UI thread while the dialog stays responsive;
				// cancelable=true is passed even though no cancel button is built.
				progressDialog.run(true, true, new IRunnableWithProgress(){

					@Override
					public void run(final IProgressMonitor monitor) {
						
						boolean _executed = executed;
						monitor.beginTask(commandName, IProgressMonitor.UNKNOWN);					
						result = executeCommand(event);					
						monitor.done();
						
						if (0 != AbstractImageController.instanceCount)
							executed = !_executed;
					}		
					
				});
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {			
				e.printStackTrace();
			}finally{
				// Finishing the dialog's monitor in finally marks it done even when run throws.
				final IProgressMonitor mainProgressMonitor = progressDialog.getProgressMonitor();
				mainProgressMonitor.done();
			}		
			
			return result;
	}
}
