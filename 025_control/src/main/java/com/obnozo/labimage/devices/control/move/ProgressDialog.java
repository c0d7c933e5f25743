package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.devices.control.external.LIAbstractControllerMoveXYZ;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.notification.ProgressNotifier;
import com.obnozo.labimage.devices.control.capture.MoveThread;

import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class ProgressDialog extends ProgressMonitorDialog {
	private int progressCount = 0;
	private boolean registered = false;
	private String taskName;
	private LIAbstractControllerMoveXYZ moveController;
	
	/**
	 * constructor for an instance of progress dialog
	 * @param parent Shell 
	 * @param cancelable specifies if the dialog can be canceled
	 * @param taskDescription shown description of execution
	 * @param registered, whether the dialog registers with the progress notifier
	 */
	public ProgressDialog(Shell parent, boolean cancelable, String taskDescription, boolean registered) {
		super(parent);
		this.setCancelable(cancelable);
		this.registered = registered;
		this.taskName = taskDescription;
	}
	
	/**
	 * opens a progress thread and runs the movement itself
	 * @param moveControl the instanced move controller
	 * @param moveAxis the axis the controller will move
	 * @param parameters holds all further necessary parameters
	 */
	protected void startProcessThread(LIAbstractControllerMoveXYZ moveControl, int moveAxis, HashMap<String, String> parameters){
		moveController = moveControl;
		super.open();
		if(registered){
			ProgressNotifier.getInstance().setProgressListener(this);
		}
		else{
			getProgressMonitor().beginTask(taskName, IProgressMonitor.UNKNOWN);
		}
  	new MoveThread(moveControl, moveAxis, this, parameters).start();
	}
	
	@Override
	public void finishedRun(){
		super.finishedRun();
	}
	
	@Override
	protected void cancelPressed(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				moveController.setCanceled(true);
			}
		}).start();
		super.finishedRun();
	}
	
	/**
	 * updates the value of the progress monitor
	 * @param progress current step value
	 */
	public void updateProgress(int progress){
		getProgressMonitor().worked(1);
		getProgressMonitor().subTask(NLS.bind(Messages.DialogProcressStatus_0,progress,progressCount) );
	}
	
	
	public void setTotalWork(int stepCount){
		getProgressMonitor().beginTask(taskName, stepCount);
		progressCount = stepCount;
	}

}
