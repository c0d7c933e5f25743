package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.ProgressDispatcher;

public class LIProgressNotifier extends ProgressDispatcher {

	/**
	 * Adds a progress listener.
	 * @param listener the progress listener.
	 */
	public static void addProgressListener(LIProgressChangedListener listener){
		ProgressDispatcher.addListener(listener);
	}	
	
	/**
	 * Removes a progress listener.
	 * @param listener the progress listener.
	 */
	public static void removeProgressListener(LIProgressChangedListener listener){
		ProgressDispatcher.removeListener(listener);
	}
	
	/**
	 * Fires a progress changed event and inform all registered listeners.
	 * @param paramEvent the instance of LIProgressEvent.
	 */
	public synchronized static void fireProgressChanged(LIProgressEvent paramEvent){
		ProgressDispatcher.fireProgress(paramEvent);
	}
}
