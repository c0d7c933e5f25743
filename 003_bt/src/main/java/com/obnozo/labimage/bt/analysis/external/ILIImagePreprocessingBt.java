/*
 * Contract for a step that takes an ImagePlus and returns a processed ImagePlus.
 */
package com.obnozo.labimage.bt.analysis.external;

import ij.ImagePlus;

public interface ILIImagePreprocessingBt {
	public ImagePlus processImage(ImagePlus image);
}
