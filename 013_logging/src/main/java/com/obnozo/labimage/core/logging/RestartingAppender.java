package com.obnozo.labimage.core.logging;

import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.lang.ref.WeakReference;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Appender that offers to restart the workbench when an SWT error or an out-of-memory error is logged.
 * 
 */
public class RestartingAppender extends AppenderSkeleton {
	
	/**
	 * Control flag; when non-zero, the first step of the loops below runs before their condition is checked.
	 */
	public static int gcFlag = 0;
	
	/** The JFace resource key for the label of the second dialog button */
	private static final String dialogTitleKey = decode(""); //$NON-NLS-1$

	/**
	 * No layout is needed, so we return false.
	 */
	@Override
	public boolean requiresLayout() {
		return false;
	}
	
	/**
	 * No need to close anything, so we ignore the close method.
	 */
	@Override
	public void close() {
		// Ignore
	}

	
	/**
	 * Runs the garbage collector until a freshly created, weakly referenced object has been collected.
	 */
	final void collectGarbage() {
		Object obj = new Object();
		WeakReference<Object> ref = new WeakReference<Object>(obj);
		if (gcFlag != 0) {
			System.gc();
		}
		while (ref.get() != null) {
			System.gc();
		}
	}
	
	/**
	 * Tries to restart the workbench after clearing up some memory.
	 */
	private void scheduleRestart() {
		if(Display.getCurrent() != null){
				Display.getCurrent().asyncExec(new Runnable() {
					
					public void run() {
						boolean skipCheck = gcFlag != 0;
						try {
							collectGarbage();
							
							for(int i = 0; skipCheck || i < PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages().length; i++) {
								skipCheck = false;
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages()[i].closeAllEditors(true);
							}

						} 
						catch (Exception e) {
							// the workbench is restarted below in any case
						} finally {
							PlatformUI.getWorkbench().restart();
						}					
					}
				});
		}
	}
	
	@Override
	protected void append(LoggingEvent event) {
		if(event != null && event.getThrowableInformation() != null) {
			Throwable thrown = event.getThrowableInformation().getThrowable();
			if((thrown instanceof SWTError || thrown instanceof OutOfMemoryError) && Display.getCurrent() != null){
				Shell mainShell = Display.getCurrent().getActiveShell();
				MessageDialog dialog = new MessageDialog(
						mainShell, 
						LILogMessages.AppenderOutOfMemory_0, //title
						Display.getCurrent().getSystemImage(SWT.ICON_ERROR), //image
						LILogMessages.AppenderOutOfMemory_1, //message
						MessageDialog.ERROR, //dialog kind
						new String[] { LILogMessages.AppenderOutOfMemory_2, JFaceResources.getString(dialogTitleKey), }, // button labels
						0 /*default to the first button*/);
				int dialogResult = dialog.open();
				if(dialogResult == MessageDialog.OK){
					//release system resources first.
					scheduleRestart();
				}
			}
		}
	}

	/**
	 * Masks every character with a rotating five-part key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
