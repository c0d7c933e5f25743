package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.ImageConverter;

import ij.ImagePlus;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public class LISwtAwtBridge extends ImageConverter {

	/**
	 * Converts an AWT-Image to an SWT-Image.
	 * @param image the image to convert.
	 * @return the converted image.
	 */
	public static Image convertAWT_SWT(java.awt.Image image){
		return ImageConverter.toSwtImage(image);
	}
	
	/**
	 * Converts an ImageJ-Image to an SWT-Image.
	 * @param imp the imagePlus to convert.
	 * @return the converted image.
	 */
	public static Image convertAWT_SWT(ImagePlus imp){
		return ImageConverter.toSwtImage(imp);
	}
	
	/**
	 * Converts an SWT-Image to an AWT-Image.
	 * @param imageData the imageData to create a SWT image.
	 * @return the converted image.
	 */
	public static BufferedImage convertSWT_AWT(ImageData imageData){
		return ImageConverter.toBufferedImage(imageData);
	}
}
