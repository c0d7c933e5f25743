package com.obnozo.labimage.core.helper.external;

import java.util.EventListener;

public interface LIMessageListener extends EventListener {

	/**
	 * Method which will be invoked if message fired.
	 * @param event the instance of LIMessageEvent.
	 */
	public void showMessage(LIMessageEvent event);
}
