package com.obnozo.labimage.devices.control.event;

/**
 * Changed image data of a camera controller. The controller fires it with
 * (source, sizeChanged, bitdepthChanged): a new bit depth means a new kind of image.
 */
public class ImageDataEvent extends ControlEvent {

	private static final long serialVersionUID = 1L;

	private boolean imageSizeChanged;

	private boolean newImage;

	public ImageDataEvent(Object source, boolean imageSizeChanged, boolean newImage) {
		super(source);
		this.imageSizeChanged = imageSizeChanged;
		this.newImage = newImage;
	}

	public boolean isImageSizeChanged() {
		return imageSizeChanged;
	}

	public boolean isNewImage() {
		return newImage;
	}
}
