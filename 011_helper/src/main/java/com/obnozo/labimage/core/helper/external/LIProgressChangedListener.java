package com.obnozo.labimage.core.helper.external;

import java.util.EventListener;

public interface LIProgressChangedListener extends EventListener {

	/**
	 * Method which will be invoked if progress fired.
	 * @param event the instance of LIProgressEvent.
	 */
	public void progressChanged(LIProgressEvent event);
}
