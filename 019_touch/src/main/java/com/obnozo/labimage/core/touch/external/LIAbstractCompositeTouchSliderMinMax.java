/*
 * Brightness and contrast slider composite for processes that adds nothing and hands the parent
 * and the ImageJ ImageProcessor to its superclass.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.composites.BrightnessContrastComposite;

import ij.process.ImageProcessor;

import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractCompositeTouchSliderMinMax extends BrightnessContrastComposite {

	public LIAbstractCompositeTouchSliderMinMax(Composite parent, ImageProcessor newImageProcessorColor) {
		super(parent, newImageProcessorColor);
	}
}
