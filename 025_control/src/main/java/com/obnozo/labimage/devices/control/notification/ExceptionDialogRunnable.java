/*
 * Opens one of three error dialogs on the UI thread, chosen by the runtime type of the detail
 * object given to DeviceHelper.showMessageWithDetails. A Throwable yields an ErrorDialog whose
 * details list its stack trace. A String is appended to the message. Anything else, including
 * null, shows the message alone.
 */
package com.obnozo.labimage.devices.control.notification;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.devices.control.external.Messages;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;

class ExceptionDialogRunnable implements Runnable {

	private final Object detail;
	private final String errorTitle;
	private final String message;
	
	ExceptionDialogRunnable(Object detail, String errorTitle, String message) {
		this.detail = detail;
		this.errorTitle = errorTitle;
		this.message = message;
	}
	
	public void run() {
		
		// Each piece of the split stack trace becomes its own ERROR child status, so the details
		// show one entry per piece. The MultiStatus also carries the exception and its localized
		// message.
		if(detail instanceof Throwable) {
			Throwable exception = (Throwable) detail;
			
			StringWriter sw = new StringWriter();
			exception.printStackTrace(new PrintWriter(sw));
			String stackTrace = sw.toString();
			
			ArrayList<Status> statusList = new ArrayList<Status>();
			for(String stackTraceStringLine : stackTrace.split(System.getProperties().getProperty(strings[0]))) {
				statusList.add(new Status(IStatus.ERROR, strings[1], stackTraceStringLine));
			}
			
			MultiStatus info = new MultiStatus(strings[1], IStatus.ERROR, (Status[])statusList.toArray(new Status[0]),
					exception.getLocalizedMessage(), exception);
			
			ErrorDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), errorTitle, message, info);
			return;
		}
		
		// A null detail fails both instanceof checks and reaches the plain dialog below.
		if(detail instanceof String) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), errorTitle, message+strings[2]+Messages.HelperHardware_2+" "+(String)detail);			
			return;
		}
		
		MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), errorTitle, message);
		
	} 	
	
	/**
	 * Built once in the static block. Index 0 names the system property used to split the trace,
	 * index 1 is the plugin id given to each Status, and index 2 goes between the message and the
	 * String detail.
	 */
	private static final String[] strings;
	// decodes the encoded strings by XOR with a five-value key
	static {
		String[] strs=new String[]{"","",""};
		strings=new String[strs.length];
		for(int i=0;i<strs.length;i++){
			char[] cs=strs[i].toCharArray();
			for(int p=0;p<cs.length;p++){
				cs[p]^=(p%5==4)?122:(p%5==3)?70:(p%5==2)?1:(p%5==1)?30:101;
			}
			strings[i]=new String(cs).intern();
		}
	}
	
}
