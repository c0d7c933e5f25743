/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.morena;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.Transparency;

/**
 * A scanner source with no hardware behind it: it scans a computed sheet lying on its bed (light paper with a grid
 * of dark round spots, one per square inch, darker from column to column) at the requested resolution, area, pixel
 * depth, brightness, contrast, gamma and light path.
 */
public abstract class MorenaSource implements ImageProducer {

	/** Size of the bed, inches. */
	protected static final double BED_WIDTH = 8.5, BED_HEIGHT = 11.7;

	/** Scan area on the bed, inches. */
	protected double left, top, right = BED_WIDTH, bottom = BED_HEIGHT;

	/** Dots per inch. */
	protected double resolution = 100;

	/** 1, 8 or 16 for black and white or gray, 24 for colour. */
	protected int bitsPerPixel = 24;

	/** -1000 to 1000. */
	protected double brightness, contrast;

	protected double gamma = 1.0;

	protected boolean transmissive;

	protected int scanWidth() {
		return Math.max(1, (int) Math.round((Math.min(right, BED_WIDTH) - Math.max(left, 0)) * resolution));
	}

	protected int scanHeight() {
		return Math.max(1, (int) Math.round((Math.min(bottom, BED_HEIGHT) - Math.max(top, 0)) * resolution));
	}

	protected ColorModel scanColorModel() {
		switch (bitsPerPixel) {
		case 1:
			return new IndexColorModel(1, 2, new byte[] { 0, -1 }, new byte[] { 0, -1 }, new byte[] { 0, -1 });
		case 8:
			byte[] gray = new byte[256];
			for (int i = 0; i < 256; i++)
				gray[i] = (byte) i;
			return new IndexColorModel(8, 256, gray, gray, gray);
		case 16:
			return new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[] { 16 }, false, false,
					Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		default:
			return new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
		}
	}

	/**
	 * Scans the area: one int a pixel, row by row, in the pixel form of {@link #scanColorModel()}.
	 */
	protected int[] scan() {
		int w = scanWidth(), h = scanHeight();
		int[] pixels = new int[w * h];
		double x0 = Math.max(left, 0), y0 = Math.max(top, 0);
		for (int j = 0; j < h; j++) {
			double y = y0 + (j + 0.5) / resolution;
			for (int i = 0; i < w; i++) {
				double x = x0 + (i + 0.5) / resolution;
				double dx = x - Math.floor(x) - 0.5, dy = y - Math.floor(y) - 0.5;
				boolean spot = dx * dx + dy * dy < 0.09;
				double value = spot ? 0.1 + 0.15 * ((int) Math.floor(x) % 5) : 0.9 - 0.1 * y / BED_HEIGHT;
				int gray = level(value, 255);
				switch (bitsPerPixel) {
				case 1:
					pixels[j * w + i] = gray > 127 ? 1 : 0;
					break;
				case 8:
					pixels[j * w + i] = gray;
					break;
				case 16:
					pixels[j * w + i] = level(value, 65535);
					break;
				default:
					pixels[j * w + i] = gray << 16 | level(spot ? value * 0.7 : value, 255) << 8 | level(spot ? value * 0.85 : value, 255);
				}
			}
		}
		return pixels;
	}

	private int level(double value, int max) {
		if (transmissive)
			value = 1 - value;
		value = (value - 0.5) * (1 + contrast / 1000) + 0.5 + brightness / 2000;
		value = Math.pow(Math.min(1, Math.max(0, value)), 1 / gamma);
		return (int) Math.round(value * max);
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
		int w = scanWidth(), h = scanHeight();
		ColorModel model = scanColorModel();
		ic.setDimensions(w, h);
		ic.setColorModel(model);
		ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
		int[] pixels = scan();
		if (model instanceof IndexColorModel) {
			// 1- and 8-bit pixels are bytes: consumers such as ImageJ read an indexed image as byte[]
			byte[] values = new byte[pixels.length];
			for (int i = 0; i < values.length; i++)
				values[i] = (byte) pixels[i];
			ic.setPixels(0, 0, w, h, model, values, 0, w);
		} else
			ic.setPixels(0, 0, w, h, model, pixels, 0, w);
		ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
	}

	@Override
	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		startProduction(ic);
	}
}
