/*
 * Converts images between AWT, ImageJ and SWT forms, copying pixel by pixel through an SWT
 * ImageData or a BufferedImage. Two of the methods build an SWT ImageData and wrap it in an Image
 * on Display.getCurrent(), so they must run on a thread that owns a Display, and the caller owns
 * the returned Image and must dispose it. The third method goes the other way: it picks a direct
 * or an indexed AWT color model to match the SWT palette. The helpers keep no state between calls.
 */
package com.obnozo.labimage.core.helper;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * ImageConverter Class
 * 
 */
public class ImageConverter {
	
	/**
	 * Convert an AWT image to a SWT image.
	 * 
	 * @param imageAwt the AWT image which should convert to SWT image
	 * @return the SWT image from the AWT image
	 */
	protected static Image toSwtImage(java.awt.Image imageAwt)
	{
		// With a null observer, getWidth and getHeight return -1 for an image that is not fully
		// loaded yet, and the BufferedImage constructor then throws.
		int width = imageAwt.getWidth(null);
		int height = imageAwt.getHeight(null);
		// TYPE_INT_RGB has no alpha and starts all black, so transparent parts of the source come
		// out black.
		BufferedImage bufferedImage = new BufferedImage(width, height,BufferedImage.TYPE_INT_RGB);
		// paint to the buffered image
		Graphics2D g = bufferedImage.createGraphics();
		// Drawing normalises any AWT image type into one known packed RGB layout before the rows
		// are copied.
		g.drawImage(imageAwt, 0, 0, null);
		g.dispose();
		
		// create the swt imageData
		ImageData result = new ImageData(width, height, 24, new PaletteData(0x00FF0000, 0x0000FF00, 0x000000FF));
		// One row buffer of width ints is reused for every row.
		int[] data = new int[width];
		for (int y = 0; y < height; ++y) {
			// getRGB returns packed ARGB ints, and these line up with the 0xFF0000/0xFF00/0xFF
			// masks above; for example 0xFF336699 becomes red 0x33, green 0x66 and blue 0x99, and
			// the alpha byte is dropped.
			bufferedImage.getRGB(0, y, width, 1, data, 0, width);
			result.setPixels(0, y, data.length, data, 0);
		}
		
		return  new Image(Display.getCurrent(),result);
	}
	
	/**
	 * Convert a imagePlus image to a SWT image.
	 * 
	 * @param imagePlus the imagePlus which should convert to SWT image
	 * @return the SWT image from the imagePlus
	 */
	protected static Image toSwtImage(ImagePlus imagePlus)
	{
		// Only the processor's current plane is converted.
		ImageProcessor imageProcessor=imagePlus.getProcessor();
		
		int width = imageProcessor.getWidth();
		int height = imageProcessor.getHeight();
		
		// create the swt imageData
		ImageData result;
		// The palette masks are chosen by bit depth. For 8-bit, all three masks are 0xFF, so the
		// value 128 becomes gray (128,128,128). For 16-bit, the masks 0xFF00 take the high byte,
		// so 0x1234 becomes gray 0x12. Any other depth is read as packed 0xRRGGBB.
		if(imagePlus.getBitDepth()==8)
			result = new ImageData(width, height, 24, new PaletteData(0x000000FF, 0x000000FF, 0x000000FF));
		else if(imagePlus.getBitDepth()==16)
			result = new ImageData(width, height, 16, new PaletteData(0x0000FF00, 0x0000FF00, 0x0000FF00));
		else
			result = new ImageData(width, height, 24, new PaletteData(0x00FF0000, 0x0000FF00, 0x000000FF));
			
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y){
				// Each raw processor value is written unchanged, and the palette masks above
				// decide how it shows.
				int pixVal = imageProcessor.getPixel(x, y);
				result.setPixel(x, y, pixVal);
			}
		}
		
		return  new Image(Display.getCurrent(),result);
	}
	
	
	 /**
     * Convert a SWT imageData to a BufferedImage.
     * 
     * @return the BufferedImage from the SWT imageData
     */
    protected static BufferedImage toBufferedImage (ImageData imageData) {
        final PaletteData palette = imageData.palette;
        // A direct palette gets a DirectColorModel that uses the same depth and masks. Its raster
        // holds one sample per mask, in red, green, blue order.
        if(palette.isDirect) {
            final ColorModel colorModel = new DirectColorModel(imageData.depth, palette.redMask, palette.greenMask, palette.blueMask);
            final BufferedImage bufferedImage = new BufferedImage(colorModel, colorModel.createCompatibleWritableRaster(imageData.width, imageData.height), false, null);
            final WritableRaster raster = bufferedImage.getRaster();
            // Reused for each pixel; palette.getRGB splits the SWT pixel into components.
            final int[] pixelArray = new int[3];
            for(int y = 0; y < imageData.height; y++) {
                for(int x = 0; x < imageData.width; x++) {
                    final int pixel = imageData.getPixel(x, y);
                    final RGB rgb = palette.getRGB(pixel);
                    pixelArray[0] = rgb.red;
                    pixelArray[1] = rgb.green;
                    pixelArray[2] = rgb.blue;
                    raster.setPixels(x, y, 1, 1, pixelArray);
                }
            }
            return bufferedImage;
        } else {
            // The SWT palette is copied into three byte lookup tables. The (byte) cast keeps the
            // low 8 bits, so 200 is stored as -56, and IndexColorModel reads it back as unsigned
            // 200.
            final RGB[] rgbs = palette.getRGBs();
            final byte[] red = new byte[rgbs.length];
            final byte[] green = new byte[rgbs.length];
            final byte[] blue = new byte[rgbs.length];
            for(int i = 0; i < rgbs.length; i++) {
                final RGB rgb = rgbs[i];
                red[i] = (byte)rgb.red;
                green[i] = (byte)rgb.green;
                blue[i] = (byte)rgb.blue;
            }
            IndexColorModel indexColorModel;
            // A transparentPixel of -1 means none. Any other value makes that index fully
            // transparent.
            if(imageData.transparentPixel != -1) {
                indexColorModel = new IndexColorModel(imageData.depth, rgbs.length, red, green, blue, imageData.transparentPixel);
            } else {
                // IndexColorModel accepts only depths from 1 to 16 bits and throws for any other
                // depth.
                indexColorModel = new IndexColorModel(imageData.depth, rgbs.length, red, green, blue);
            }
            final BufferedImage bufferedImage = new BufferedImage(indexColorModel, indexColorModel.createCompatibleWritableRaster(imageData.width, imageData.height), false, null);
            final WritableRaster raster = bufferedImage.getRaster();
            final int[] pixelArray = new int[1];
            for(int y = 0; y < imageData.height; y++) {
                for(int x = 0; x < imageData.width; x++) {
                    final int pixel = imageData.getPixel(x, y);
                    // In the indexed case the SWT pixel is already a palette index, so it is
                    // copied as the single raster sample.
                    pixelArray[0] = pixel;
                    raster.setPixel(x, y, pixelArray);
                }
            }
            return bufferedImage;
        }
    }
	
}
