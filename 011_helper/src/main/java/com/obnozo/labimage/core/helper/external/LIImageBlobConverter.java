package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.ImagePlusSerializer;

import ij.ImagePlus;

/**
 * This class provides static access to the conversion of images to and from the bytes that are stored.
 */
public class LIImageBlobConverter extends ImagePlusSerializer {

	public static byte[] convertToBlob(ImagePlus image) {
		return toBytes(image);
	}

	public static ImagePlus convertToImagePlus(byte[] bytes) {
		return fromBytes(bytes);
	}
}
