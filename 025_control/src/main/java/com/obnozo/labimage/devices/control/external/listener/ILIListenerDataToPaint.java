/*
 * Callback contract that receives an LIEventDataToPaintChanged; LIDeviceListenerRegistry invokes
 * it on each registered listener.
 */
package com.obnozo.labimage.devices.control.external.listener;

import java.util.EventListener;

public interface ILIListenerDataToPaint extends EventListener {

	public void dataToPaintHasChanged(LIEventDataToPaintChanged xyz);

}
