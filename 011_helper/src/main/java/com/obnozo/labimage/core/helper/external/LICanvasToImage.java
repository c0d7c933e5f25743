package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.ScreenshotHelper;

import ij.ImagePlus;

import org.eclipse.swt.widgets.Composite;

/**
 * This class provides static access to the generation of an image of a canvas object.
 */
public class LICanvasToImage extends ScreenshotHelper {

	public static ImagePlus canvasToImage(Composite sourceCanvas) {
		return captureImage(sourceCanvas);
	}
}
