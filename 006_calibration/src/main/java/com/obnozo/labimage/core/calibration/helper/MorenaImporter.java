package com.obnozo.labimage.core.calibration.helper;

import SK.gnome.morena.MorenaImage;
import SK.gnome.morena.MorenaSource;

import ij.ImagePlus;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Image importer for Morena sources.
 */
public class MorenaImporter {
	
	/**
	 * Imports Image from the source with ImageJ functionality. 
	 * @param source Morena image source
	 * @return imported image or <code>null</code> if the image is empty
	 */
	protected static ImagePlus acquireImage(MorenaSource source) {
		MorenaImage srcImage = new MorenaImage(source);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image image = toolkit.createImage(srcImage);
	 	if (image != null && image.getHeight(null) * image.getWidth(null) > 1) {
	 		return new ImagePlus(new String(), image);
	 	}
	 	return null;
	}
}
