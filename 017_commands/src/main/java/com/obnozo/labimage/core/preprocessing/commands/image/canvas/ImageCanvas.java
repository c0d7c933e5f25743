/*
 * padWidth checks that both processors have equal height and that endPixel is greater than
 * startPixel. It allocates a blank processor of the second argument's type that is endPixel −
 * startPixel columns wider and returns it. When the two processors differ in class, the second is
 * converted to 8-bit first, so the result is then a ByteProcessor. If the static
 * KernelType.invertVerbose flag is set, the call also flips PreprocessingCommandHandler.verbose.
 */
package com.obnozo.labimage.core.preprocessing.commands.image.canvas;

import com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler;

import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

public class ImageCanvas {
	public static ImageProcessor padWidth(ImageProcessor imageToPad, ImageProcessor imageToHook, int startPixel, int endPixel, int color) throws IllegalArgumentException {
		// The flag is read once on entry, so a change to it during the call does not change this
		// call.
		boolean pdf=KernelType.invertVerbose;
		
		
		ImageProcessor image = imageToPad.duplicate(); 
		ImageProcessor imageDuplicate = imageToHook.duplicate(); 
		// Check to make sure the number of rows is equal in both arrays
		if (image.getHeight() != imageDuplicate.getHeight()) {
			// The exception message is the second entry of strings.
			throw new IllegalArgumentException(strings[1]);
		}
		
		// Calculate the added column count
		int newColumnCount = endPixel - startPixel;
		if (newColumnCount < 1) {
			throw new IllegalArgumentException(strings[0]);
		}

		// Make both arrays compatible
		if (!image.getClass().equals(imageDuplicate.getClass())) {
			image.convertToByte(true);
			imageDuplicate = imageDuplicate.convertToByte(true);
		}
		
		// Get new instance of padded image
		ImageProcessor paddedImage=null;
		// For example, a width of 100 with 4 added columns gives 104. A type outside these four
		// leaves paddedImage null, and null is returned.
		if(imageDuplicate instanceof ByteProcessor) {
			paddedImage = new ByteProcessor(imageDuplicate.getWidth() + newColumnCount, imageDuplicate.getHeight());
		}
		if(imageDuplicate instanceof ShortProcessor) {
			paddedImage = new ShortProcessor(imageDuplicate.getWidth() + newColumnCount, imageDuplicate.getHeight());
		}
		if(imageDuplicate instanceof FloatProcessor) {
			paddedImage = new FloatProcessor(imageDuplicate.getWidth() + newColumnCount, imageDuplicate.getHeight());
		}
		if(imageDuplicate instanceof ColorProcessor) {
			paddedImage = new ColorProcessor(imageDuplicate.getWidth() + newColumnCount, imageDuplicate.getHeight());
		}
		
		if (pdf)
			PreprocessingCommandHandler.verbose = !PreprocessingCommandHandler.verbose;
				
			
		return paddedImage;
	}
	
	/**
	 * Filled once by the static block below through decode.
	 */
	private static final String strings[];
	static{
		String strs[]=new String[] {"", "" };
		strs[0] = decode("");
		strs[1] = decode("");
		strings=strs;	}

	// XOR-decodes an encoded string with a repeating five-value key
	private static String decode(String encoded) {
		// The key is chosen by idx % 5; index 6, for example, uses the second value, 90. The
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0: key = 94; break;
				case 1: key = 90; break;
				case 2: key = 63; break;
				case 3: key = 8; break;
				default: key = 24; break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
}
