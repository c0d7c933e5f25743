package com.obnozo.labimage.bt.helper.external;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.ui.PlatformUI;

/**
 * The Class LIHelperBtMonitor.
 */
public class LIHelperBtMonitor {
	
	/**
	 * Creates the sub progress monitor for given monitor.
	 * 
	 * @param monitor the main progress monitor 
	 * 
	 * @return the sub progress monitor
	 */
	public static SubProgressMonitor createSubProgressMonitor(IProgressMonitor monitor) {
		if (monitor != null) {
			return new SubProgressMonitor(monitor, 1, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
		}		
		return null;	
	}
	
	/**
	 * Creates the progress monitor dialog.
	 * 
	 * @return the progress monitor dialog
	 */
	public static ProgressMonitorDialog createProgressMonitorDialog() {
		return new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
	}
	
	/**
	 * Indicates that something has been worked. 
	 * 
	 * @param monitor the progress monitor
	 */
	public static void worked(IProgressMonitor monitor) {
		if (monitor != null) {
			monitor.worked(1);
		}
	}
	/**
	 * Sets the name of the task that will be done for given progress monitor.
	 * 
	 * @param monitor the progress monitor
	 * 
	 * @param name the name of subtask
	 */
	public static void subTask(IProgressMonitor monitor, String name) {
		if (monitor != null) {
			monitor.subTask(name);
		}
	}
	
	/**
	 * Called when the task ends.
	 * 
	 * @param monitor the progress monitor
	 * 
	 */
	public static void done(IProgressMonitor monitor) {
		if (monitor != null) {
			monitor.done();
		}
	}
	
	/**
	 * Called when the task starts.
	 * 
	 * @param monitor the progress monitor
	 * 
	 * @param name the name of task
	 * 
	 * @param total total number of steps to be performed in task
	 * 
	 */
	public static void beginTask(IProgressMonitor monitor, String name, int total) {
		
		if (monitor != null) {
			monitor.beginTask(name, total);	
		}
		
	}
	
	
}
