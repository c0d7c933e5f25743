/*
 * Sends each fired message to every registered listener in a single static list shared across the
 * JVM. fireMessage calls showMessage on each listener in the order they were added.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.helper.external.LIMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageDispatcher Class
 * 
 */
public class MessageDispatcher {

    /**
     * Duplicates are allowed, so a listener added twice gets each event twice, and remove takes
     * out one occurrence.
     */
    private static List<LIMessageListener> listeners =  new ArrayList<LIMessageListener>();
    
    
    /**
     * Add
     * 
     * @param liml
     *            LIMessageListener
     */
    protected static void addListener(LIMessageListener liml) {
        listeners.add(liml);
    }
	
	/**
     * Remove
     * 
     * @param liml
     *            LIMessageListener
     */
    protected static void removeListener(LIMessageListener liml) {
        listeners.remove(liml);
    }
    
	/**
	 * FireMessage Method
	 * 
	 * @param lime
	 *            LIMessageEvent
	 */
	protected synchronized static void fireMessage(LIMessageEvent lime) {

        // A listener must not add or remove listeners while this loop runs, or the iterator throws
        // ConcurrentModificationException.
        for (final LIMessageListener liml : listeners) {
            liml.showMessage(lime);
        }
    }
}
