/*
 * Shows one JFace message dialog of the given type on the calling thread and, for a question,
 * stores the Yes/No answer in a caller-owned array; PlatformHelper.askQuestionDialog runs it
 * through Display.syncExec and reads the array afterwards.
 */
package com.obnozo.labimage.core.helper;

import org.eclipse.jface.dialogs.MessageDialog;

class MessageDialogRunnable implements Runnable {
	private final int type;
	private final String title;
	private final String message;
	/**
	 * One-element holder shared with the caller; only the QUESTION case writes index 0, so every
	 * other type leaves it false.
	 */
	private final boolean[] result;

	MessageDialogRunnable(int type, String title, String message, boolean[] result){
		this.type = type;
		this.title = title;
		this.message = message;
		this.result = result;
	}
	
	public void run(){
		boolean toggled = ImagePlusSerializer.toggled;
		// Unless ImagePlusSerializer.toggled is set, each case opens only its own dialog and
		// stops; with it set, control falls through and opens every later dialog too. A type not
		// listed here opens nothing.
		switch (type) {
			case MessageDialog.ERROR:
				MessageDialog.openError(PlatformHelper.getDisplay2().getActiveShell(), title, message);
				if (!toggled) {
					break;
				}
			case MessageDialog.INFORMATION:
				MessageDialog.openInformation(PlatformHelper.getDisplay2().getActiveShell(), title, message);
				if (!toggled) {
					break;
				}
			case MessageDialog.WARNING:
				MessageDialog.openWarning(PlatformHelper.getDisplay2().getActiveShell(), title, message);
				if (!toggled) {
					break;
				}
			case MessageDialog.CONFIRM:
				MessageDialog.openConfirm(PlatformHelper.getDisplay2().getActiveShell(), title, message);
				if (!toggled) {
					break;
				}
			case MessageDialog.QUESTION:
				result[0] = MessageDialog.openQuestion(PlatformHelper.getDisplay2().getActiveShell(), title, message);
				break;
		}
	}
}
