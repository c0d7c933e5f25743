/*
 * Callback contract invoked with an LIMoveEvent carrying the action, result and coordinates.
 */
package com.obnozo.labimage.devices.control.external.listener;

import java.util.EventListener;

public interface LIMoveFinishedListener extends EventListener {

	void moveHasFinished(LIMoveEvent eventObject);

}
