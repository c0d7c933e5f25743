/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.morena;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * Scans once from the given producer (a source) when created, keeps the pixels and hands them on to each consumer,
 * so that Toolkit.createImage turns it into an image.
 */
public class MorenaImage implements ImageProducer, ImageConsumer {

	private int width;

	private int height;

	private ColorModel colorModel;

	private int[] data;

	/** The pixels when they came as bytes (1- and 8-bit indexed images), handed on as bytes. */
	private byte[] bytes;

	public MorenaImage(ImageProducer producer) {
		producer.startProduction(this);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ColorModel getColorModel() {
		return colorModel;
	}

	@Override
	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void setProperties(Hashtable<?, ?> props) {
	}

	@Override
	public void setColorModel(ColorModel model) {
		colorModel = model;
	}

	@Override
	public void setHints(int hintflags) {
	}

	@Override
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		colorModel = model;
		if (bytes == null)
			bytes = new byte[width * height];
		for (int j = 0; j < h; j++)
			System.arraycopy(pixels, off + j * scansize, bytes, (y + j) * width + x, w);
	}

	@Override
	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		colorModel = model;
		if (data == null)
			data = new int[width * height];
		for (int j = 0; j < h; j++)
			System.arraycopy(pixels, off + j * scansize, data, (y + j) * width + x, w);
	}

	@Override
	public void imageComplete(int status) {
	}

	@Override
	public void addConsumer(ImageConsumer ic) {
		startProduction(ic);
	}

	@Override
	public boolean isConsumer(ImageConsumer ic) {
		return false;
	}

	@Override
	public void removeConsumer(ImageConsumer ic) {
	}

	@Override
	public void startProduction(ImageConsumer ic) {
		ic.setDimensions(width, height);
		if (data == null && bytes == null) {
			ic.imageComplete(ImageConsumer.IMAGEERROR);
			return;
		}
		ic.setColorModel(colorModel);
		ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
		if (bytes != null)
			ic.setPixels(0, 0, width, height, colorModel, bytes, 0, width);
		else
			ic.setPixels(0, 0, width, height, colorModel, data, 0, width);
		ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
	}

	@Override
	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		startProduction(ic);
	}
}
