package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.composites.ZoomImageCanvas;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * The base class of each canvas which is implemented in the process.<br>
 * In order to show an image the method "setImage(Image image)" has to be called.
 *
 */
public abstract class LIAbstractCanvasSwtTouch extends ZoomImageCanvas {

	public LIAbstractCanvasSwtTouch(Composite parent, int style) {
		super(parent, style);
	}
	
	public LIAbstractCanvasSwtTouch(Composite parent) {
		super(parent);
	}

	@Override
	protected void setImage(Image image) {
		super.setImage(image);
	}
}
