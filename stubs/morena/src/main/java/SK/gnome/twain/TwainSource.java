/* Stand-in for the Morena TWAIN/SANE scanner library (SK.gnome), which no registry serves: only what the project calls. */
package SK.gnome.twain;

import SK.gnome.morena.MorenaSource;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

/**
 * A TWAIN scanner without hardware: the capabilities the project sets (units, frame, resolution, pixel type, bit
 * depth, brightness, contrast, gamma, light path) shape the image computed by {@link MorenaSource}.
 */
public class TwainSource extends MorenaSource {

	static final String NAME = "Stand-in Scanner";

	/** The scan area in the current units. */
	public static class Frame {

		public double left, top, right, bottom;

		public Frame(double left, double top, double right, double bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	private final String name;

	/** TWAIN units: 0 inches, 1 centimetres, 2 picas, 3 points, 4 twips, 5 pixels. */
	private int units;

	/** TWAIN pixel types: 0 black and white, 1 gray, 2 RGB. */
	private int pixelType = 2;

	private int bitDepth = 8;

	private int lightPath;

	TwainSource(String name) {
		this.name = name;
	}

	private double unitsPerInch() {
		switch (units) {
		case 1:
			return 2.54;
		case 2:
			return 6;
		case 3:
			return 72;
		case 4:
			return 1440;
		case 5:
			return resolution;
		default:
			return 1;
		}
	}

	private void updateBitsPerPixel() {
		bitsPerPixel = pixelType == 0 ? 1 : pixelType == 1 ? bitDepth : 24;
	}

	public void setUnits(int units) {
		this.units = units;
	}

	public Frame getFrame() {
		double f = unitsPerInch();
		return new Frame(Math.max(left, 0) * f, Math.max(top, 0) * f, Math.min(right, BED_WIDTH) * f, Math.min(bottom, BED_HEIGHT) * f);
	}

	public void setFrame(Frame frame) {
		setFrame(frame.left, frame.top, frame.right, frame.bottom);
	}

	public void setFrame(double left, double top, double right, double bottom) {
		double f = unitsPerInch();
		this.left = left / f;
		this.top = top / f;
		this.right = right / f;
		this.bottom = bottom / f;
	}

	public double getResolution() {
		return resolution;
	}

	public void setResolution(double resolution) {
		this.resolution = resolution;
	}

	public double getActualXResolution() {
		return resolution;
	}

	public double getActualYResolution() {
		return resolution;
	}

	public int getActualImageWidth() {
		return scanWidth();
	}

	public int getActualImageLength() {
		return scanHeight();
	}

	public int getActualBitsPerPixel() {
		return bitsPerPixel;
	}

	public void setPixelType(int pixelType) {
		this.pixelType = pixelType;
		updateBitsPerPixel();
	}

	public void setBitDepth(int bitDepth) {
		this.bitDepth = bitDepth;
		updateBitsPerPixel();
	}

	public void setGrayScaleMode() {
		setPixelType(1);
	}

	public void setColorMode() {
		setPixelType(2);
	}

	public double getBrightness() {
		return brightness;
	}

	public void setBrightness(double brightness) {
		this.brightness = brightness;
	}

	public double getContrast() {
		return contrast;
	}

	public void setContrast(double contrast) {
		this.contrast = contrast;
	}

	public double getGamma() {
		return gamma;
	}

	public void setGamma(double gamma) {
		this.gamma = gamma;
	}

	/** 0 reflective, 1 transmissive. */
	public int getLightPath() {
		return lightPath;
	}

	public void setLightPath(int lightPath) {
		this.lightPath = lightPath;
		transmissive = lightPath == 1;
	}

	public void setTransferMech(int transferMech) {
		// native, memory and file transfers all hand over the same computed image
	}

	public void setVisible(boolean visible) {
		// the stand-in has no user interface to show
	}

	/**
	 * Scans to a TIFF file (the stand-in has no user interface to show and writes TIFF, format 0, only).
	 */
	public void acquireImage(boolean showUI, String file, int fileFormat) throws TwainException {
		int w = scanWidth(), h = scanHeight();
		int[] pixels = scan();
		ImageProcessor ip;
		if (bitsPerPixel == 24) {
			ip = new ColorProcessor(w, h, pixels);
		} else if (bitsPerPixel == 16) {
			short[] values = new short[pixels.length];
			for (int i = 0; i < values.length; i++)
				values[i] = (short) pixels[i];
			ip = new ShortProcessor(w, h, values, null);
		} else {
			byte[] values = new byte[pixels.length];
			for (int i = 0; i < values.length; i++)
				values[i] = (byte) (bitsPerPixel == 1 ? pixels[i] * 255 : pixels[i]);
			ip = new ByteProcessor(w, h, values);
		}
		if (!new FileSaver(new ImagePlus(name, ip)).saveAsTiff(file))
			throw new TwainException("Cannot write " + file);
	}

	@Override
	public String toString() {
		return name;
	}
}
