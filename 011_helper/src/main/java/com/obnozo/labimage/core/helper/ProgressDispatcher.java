/*
 * Sends progress events to listeners held in one static list shared by every caller in the JVM.
 * fireProgress calls progressChanged on each listener in registration order, and it is
 * synchronized, so two fires never overlap.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.external.LIProgressChangedListener;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * ProgressDispatcher Class
 * 
 */
public class ProgressDispatcher {

    /**
     * Duplicate registrations are kept, and removeListener removes only the first match.
     */
    private static List<LIProgressChangedListener> listeners =  new ArrayList<LIProgressChangedListener>();
    
    
    /**
     * Add
     * 
     * @param limpl
     *            LIProgressChangedListener
     */
    protected static void addListener(LIProgressChangedListener limpl) {
        listeners.add(limpl);
    }
	
	/**
     * Remove
     * 
     * @param limc
     *            LIProgressChangedListener
     */
    protected static void removeListener(LIProgressChangedListener limc) {
        listeners.remove(limc);
    }
	
    /**
     * FireProgress Method
     * 
     * @param lipe
     *            LIProgressEvent
     */
	protected synchronized static void fireProgress(LIProgressEvent lipe) {

        for (final LIProgressChangedListener limc : listeners) {
            // Listeners must not add or remove listeners from inside progressChanged, because the
            // list iterator would then throw ConcurrentModificationException.
            limc.progressChanged(lipe);
        }
    }
}
