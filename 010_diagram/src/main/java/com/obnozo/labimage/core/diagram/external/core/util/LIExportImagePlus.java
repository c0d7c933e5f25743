package com.obnozo.labimage.core.diagram.external.core.util;

import com.obnozo.labimage.core.diagram.export.ImageExporter;

import ij.ImagePlus;

public class LIExportImagePlus extends ImageExporter {

	/** Filter extensions and names of the save dialogs, in the order of the export types: 0 TIFF, 1 JPEG, 2 BMP, 3 PNG. */
	public static final String[][] fileTypes = {
			{ "*.tif", "*.jpg", "*.bmp", "*.png" },
			{ "TIFF", "JPEG", "BMP", "PNG" } };

	public LIExportImagePlus(ImagePlus imagePlus) {
		super(imagePlus);
	}
}
