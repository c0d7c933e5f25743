package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.MessageDispatcher;

public class LIMessageNotifier extends MessageDispatcher {

	/**
	 * Adds a message listener.
	 * @param listener the message listener.
	 */
	public static void addMessageListener(LIMessageListener listener){
		MessageDispatcher.addListener(listener);
	}	
	
	/**
	 * Removes a message listener.
	 * @param listener the message listener.
	 */
	public static void removeMessageListener(LIMessageListener listener){
		MessageDispatcher.removeListener(listener);
	}
	
	/**
	 * Fires a message changed event and inform all registered listeners.
	 * @param paramEvent the instance of LIMessageEvent.
	 */
	public synchronized static void fireMessageChanged(LIMessageEvent paramEvent){
		MessageDispatcher.fireMessage(paramEvent);
	}
}
