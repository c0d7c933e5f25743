/*
 * Wraps a message event so that PlatformHelper.showMessage can hand its display work to the UI
 * thread through syncExec.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.external.LIMessageEvent;

class MessageEventRunnable implements Runnable {
	private final LIMessageEvent messageEvent;

	MessageEventRunnable(LIMessageEvent event){
		messageEvent = event;
	}
	
	public void run(){
		PlatformHelper.showMessageEvent(messageEvent);
	}
}
