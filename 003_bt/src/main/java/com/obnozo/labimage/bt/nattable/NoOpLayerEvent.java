/*
 * Layer event with no payload: it declines conversion for every layer, and cloning it yields null.
 */
package com.obnozo.labimage.bt.nattable;

import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;

class NoOpLayerEvent implements ILayerEvent
{
	@Override
	public boolean convertToLocal(ILayer localLayer)
	{
		return false;
	}

	@Override
	public ILayerEvent cloneEvent()
	{
		return null;
	}
}
