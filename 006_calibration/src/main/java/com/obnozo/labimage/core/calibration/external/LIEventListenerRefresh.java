package com.obnozo.labimage.core.calibration.external;

import java.util.EventListener;

public interface LIEventListenerRefresh extends EventListener {
	/**
	 * Tells the listener that the model has changed.
	 */
	void modelChanged();
}
