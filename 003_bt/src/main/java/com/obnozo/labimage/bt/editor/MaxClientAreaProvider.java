/*
 * Client area provider that always reports the fixed rectangle it was built with; printLayer
 * installs it so a layer's client area covers the layer's full size.
 */
package com.obnozo.labimage.bt.editor;

import org.eclipse.nebula.widgets.nattable.util.IClientAreaProvider;
import org.eclipse.swt.graphics.Rectangle;

class MaxClientAreaProvider implements IClientAreaProvider
{

	private final Rectangle maxClientArea;

	MaxClientAreaProvider(BtMultipageEditor editor, Rectangle maxClientArea)
	{

		this.editor=editor;
		this.maxClientArea = maxClientArea;
	}

	@Override
	public Rectangle getClientArea()
	{
		return maxClientArea;
	}
	final BtMultipageEditor editor;
}
