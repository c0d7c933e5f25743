/*
 * Static helpers for ImageJ region-of-interest and image work: building ROIs from flat coordinate
 * arrays, making binary masks by threshold and ROI membership, copying or cropping pixels, pulling
 * one color channel, inverting, reading image dimensions from a file and stitching two images. The
 * ROI builders go through toPolygon or through rectangle math on x1,y1,x2,y2 arrays, and the mask
 * and copy methods share containsPoint to test exclusion lists. Masks mark rejected pixels with
 * 255 on a zero background and are wrapped as BinaryProcessor. Stitching runs in two steps:
 * stitchPair estimates a translation between the two images, then fuseImages blends them into a
 * pixel type chosen from the inputs. The class keeps no mutable state.
 */
package com.obnozo.labimage.core.helper;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.BinaryProcessor;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import mpicbg.imglib.type.numeric.RealType;
import mpicbg.imglib.type.numeric.integer.UnsignedByteType;
import mpicbg.imglib.type.numeric.integer.UnsignedShortType;
import mpicbg.imglib.type.numeric.real.FloatType;
import mpicbg.models.InvertibleBoundable;
import mpicbg.models.TranslationModel2D;
import mpicbg.stitching.PairWiseStitchingImgLib;
import mpicbg.stitching.PairWiseStitchingResult;
import mpicbg.stitching.StitchingParameters;
import mpicbg.stitching.fusion.Fusion;

import org.eclipse.draw2d.geometry.Point;

public class RoiImageHelper {

	protected static final int LEVEL_COUNT = 256;

	/**
	 * Two extension strings; getImageDimensions compares the file suffix against them to decide
	 * whether to try ImageJ's TIFF decoder.
	 */
	private static final String[] SUFFIXES = { decode(""), decode("") };

	// XOR-decodes an encoded string literal with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key is chosen by index modulo five, so the sixth character reuses the first
			// character's key.
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 67;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal decoded values share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Coordinates are flat x,y pairs; an odd-length array yields an empty polygon ROI because
	 * toPolygon adds no points.
	 */
	protected static PolygonRoi makePolygonRoi(int[] coords) {
		return new PolygonRoi(toPolygon(coords), ij.gui.Roi.POLYGON);
	}

	protected static PolygonRoi makePolylineRoi(int[] coords) {
		return new PolygonRoi(toPolygon(coords), ij.gui.Roi.POLYLINE);
	}

	/**
	 * Coordinates are x1,y1,x2,y2, and the width and height are differences, e.g. [10,20,50,60]
	 * gives a 40 by 40 rectangle at (10,20); any other array length returns null.
	 */
	protected static ij.gui.Roi makeRectRoi(int[] coords) {
		if (coords.length != 4) {
			return null;
		} else {
			return new ij.gui.Roi(new Rectangle(coords[0], coords[1], coords[2] - coords[0], coords[3] - coords[1]));
		}
	}

	/**
	 * Uses the same x1,y1,x2,y2 layout as makeRectRoi, so the oval fills that bounding box; a
	 * wrong array length returns null.
	 */
	protected static OvalRoi makeOvalRoi(int[] coords) {
		if (coords.length != 4) {
			return null;
		} else {
			return new OvalRoi(coords[0], coords[1], coords[2] - coords[0], coords[3] - coords[1]);
		}
	}

	protected static java.awt.Polygon toPolygon(int[] coords) {
		java.awt.Polygon p = new java.awt.Polygon();
		// Pairs are read as (x,y), so [1,2,3,4] gives points (1,2) and (3,4); an odd count leaves
		// the polygon empty rather than dropping the last value.
		if (coords.length % 2 != 0) {
			return p;
		}
		for (int i = 0; i < coords.length; i += 2) {
			p.addPoint(coords[i], coords[i + 1]);
		}
		return p;
	}

	protected static java.awt.Polygon toPolygonXY(int[] xcoords, int[] ycoords) {
		java.awt.Polygon p = new java.awt.Polygon();
		// Mismatched array lengths return an empty polygon instead of pairing up to the shorter
		// length.
		if (xcoords.length != ycoords.length) {
			return p;
		}
		for (int i = 0; i < xcoords.length; i++) {
			p.addPoint(xcoords[i], ycoords[i]);
		}
		return p;
	}

	protected static BinaryProcessor thresholdMask(ImageProcessor proc, double min, double max) {
		ByteProcessor mask;
		// A fresh processor starts at zero, and 16-bit and float ones are converted to 8-bit so
		// the mask is always a ByteProcessor.
		if ((proc instanceof ShortProcessor) || (proc instanceof FloatProcessor)) {
			mask = (ByteProcessor) proc.createProcessor(proc.getWidth(), proc.getHeight()).convertToByte(true);
		} else {
			mask = (ByteProcessor) proc.createProcessor(proc.getWidth(), proc.getHeight());
		}
		Rectangle rect = new Rectangle(proc.getWidth(), proc.getHeight());
		for (int y = rect.y; y < rect.height + rect.y; y++) {
			for (int x = rect.x; x < rect.width + rect.x; x++) {
				int proci = proc.getPixel(x, y);
				// Bounds are inclusive on both ends, e.g. with min 10 and max 200, values 10 and
				// 200 are marked 255 while 100 stays 0.
				if (proci <= min || proci >= max) {
					mask.putPixel(x, y, 255);
				}
			}
		}
		return new BinaryProcessor(mask);
	}

	protected static BinaryProcessor thresholdMaskExcludingRois(ImageProcessor proc, Roi roi, double min, double max,
			ArrayList<Roi> rois) {
		ByteProcessor mask;
		if ((proc instanceof ShortProcessor) || (proc instanceof FloatProcessor)) {
			mask = (ByteProcessor) proc.createProcessor(proc.getWidth(), proc.getHeight()).convertToByte(true);
		} else {
			mask = (ByteProcessor) proc.createProcessor(proc.getWidth(), proc.getHeight());
		}
		Rectangle rect = new Rectangle(proc.getWidth(), proc.getHeight());
		for (int y = rect.y; y < rect.height + rect.y; y++) {
			for (int x = rect.x; x < rect.width + rect.x; x++) {
				int proci = proc.getPixel(x, y);
				// A pixel is marked when it lies outside roi, falls outside the open range (min,
				// max), or lies inside any ROI in rois.
				if (!roi.contains(x, y) || proci <= min || proci >= max || containsPoint(rois, x, y)) {
					mask.putPixel(x, y, 255);
				}
			}
		}
		return new BinaryProcessor(mask);
	}

	protected static ImageProcessor copyRoiPixels(ImageProcessor ip, ArrayList<Roi> rois, ArrayList<Roi> excludedRois) {
		ImageProcessor out = ip.createProcessor(ip.getWidth(), ip.getHeight());
		Rectangle rect = new Rectangle(out.getWidth(), out.getHeight());
		for (int y = rect.y; y < rect.height + rect.y; y++) {
			for (int x = rect.x; x < rect.width + rect.x; x++) {
				// Each ROI that contains the point writes the same source value, so overlapping
				// ROIs give the same result as a single one; pixels inside no ROI stay at the new
				// processor's zero fill.
				for (Iterator<Roi> iterator = rois.iterator(); iterator.hasNext();) {
					Roi r = iterator.next();
					if (r.contains(x, y)) {
						// The isEmpty check skips the exclusion scan when there is nothing to
						// exclude.
						if ((excludedRois.isEmpty()) || !containsPoint(excludedRois, x, y)) {
							int[] pixel = new int[3];
							out.putPixel(x, y, ip.getPixel(x, y, pixel));
						}
					}
				}
			}
		}
		return out;
	}

	protected static ImageProcessor cropToRoi(ij.gui.Roi roi, ImageProcessor proc) {
		// Working on a duplicate leaves the caller's processor and its ROI untouched; crop returns
		// the ROI's bounding rectangle.
		ImageProcessor ip = proc.duplicate();
		ip.setRoi(roi);
		return ip.crop();
	}

	protected static BinaryProcessor maskOutsideRoi(BinaryProcessor proc, Roi roi, ArrayList<Roi> excluded) {
		Rectangle rect = new Rectangle(proc.getWidth(), proc.getHeight());
		for (int y = rect.y; y < rect.height + rect.y; y++) {
			for (int x = rect.x; x < rect.width + rect.x; x++) {
				// Changes proc in place and returns that same object, setting 255 outside roi or
				// inside any excluded ROI.
				if (!roi.contains(x, y) || containsPoint(excluded, x, y)) {
					proc.putPixel(x, y, 255);
				}
			}
		}
		return proc;
	}

	/**
	 * Stops at the first ROI that contains the point; an empty list returns false.
	 */
	protected static boolean containsPoint(ArrayList<Roi> rois, int x, int y) {
		for (Iterator<Roi> iterator = rois.iterator(); iterator.hasNext();) {
			Roi r = iterator.next();
			if (r.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Channels 0 to 2 select red, green or blue, 3 to 5 hue, saturation or brightness, and 6 an
	 * 8-bit grey conversion; other channel values, and processors that are not ColorProcessor,
	 * return the input unchanged.
	 */
	protected static ImageProcessor extractChannel2(ImageProcessor proc, int channel) {
		ImageProcessor r = null;

		if (proc instanceof ij.process.ColorProcessor) {
			ij.process.ColorProcessor cp = (ij.process.ColorProcessor) proc;

			byte[] rS = new byte[proc.getWidth() * proc.getHeight()];
			byte[] gS = new byte[proc.getWidth() * proc.getHeight()];
			byte[] bS = new byte[proc.getWidth() * proc.getHeight()];

			// getRGB and getHSB fill the same three arrays, so the channel number alone decides
			// how rS, gS and bS are read.
			if (channel < 3) {
				cp.getRGB(rS, gS, bS);
			} else {
				cp.getHSB(rS, gS, bS);
			}

			ImagePlus img = new ImagePlus(new String(), cp);
			img.trimProcessor();
			ImageStack stack = new ImageStack(img.getWidth(), img.getHeight());
			switch (channel) {
			case 0:
				stack.addSlice(null, rS);
				break;
			case 1:
				stack.addSlice(null, gS);
				break;
			case 2:
				stack.addSlice(null, bS);
				break;
			case 3:
				stack.addSlice(null, rS);
				break;
			case 4:
				stack.addSlice(null, gS);
				break;
			case 5:
				stack.addSlice(null, bS);
				break;
			case 6:
				r = proc.convertToByte(true);
				break;
			}
			// A one-slice stack replaces the image's content, and getProcessor then returns an
			// 8-bit processor over the chosen bytes.
			if (stack.getSize() > 0) {
				img.setStack(null, stack);
				r = img.getProcessor();
			}
			}
		if (r != null) {
			return r;
		} else {
			return proc;
		}
	}
	
	protected static boolean overlaps(Roi roi1, Roi roi2) {
		Rectangle roiBounds = intersectionBounds(roi1, roi2);
		// Area.getBounds of an empty intersection has zero width and height, so only then is false
		// returned.
		if ((roiBounds.width != 0) || (roiBounds.height != 0)) {
			return true;
		} else {
			return false;
		}
	}

	protected static Rectangle intersectionBounds(Roi roi1, Roi roi2) {
		Area a1 = new Area(roi1.getPolygon());
		Area a2 = new Area(roi2.getPolygon());
		a1.intersect(a2);
		return a1.getBounds();
	}

	/**
	 * Builds a four-point polygon around segment c1 to c2, offset at each end by the rounded
	 * components of (-c1.x, c1.y) scaled to unit length; e.g. c1 = (3,4) gives (-0.6, 0.8),
	 * rounded to (-1, 1).
	 */
	protected static PolygonRoi createPerpendicularRoi(Point c1, Point c2) {
		double[] u = new double[2];
		u[0] = -1 * c1.x;
		u[1] = c1.y;
		// If c1 is at the origin, dist is zero, the components become NaN and Math.round returns
		// 0, so all four points sit on the segment.
		double dist = Math.sqrt(u[0] * u[0] + u[1] * u[1]);
		u[0] = u[0] / dist;
		u[1] = u[1] / dist;
		int[] x1 = { (int) (c2.x + Math.round(u[0])), (int) (c2.x - Math.round(u[0])),
				(int) (c1.x - Math.round(u[0])), (int) (c1.x + Math.round(u[0])) };
		int[] y1 = { (int) (c2.y + Math.round(u[1])), (int) (c2.y - Math.round(u[1])),
				(int) (c1.y - Math.round(u[1])), (int) (c1.y + Math.round(u[1])) };
		PolygonRoi line3 = new PolygonRoi(x1, y1, x1.length, ij.gui.Roi.POLYGON);
		return line3;
	}

	protected static java.awt.Dimension getImageDimensions(String filePath) {
		java.awt.Dimension imgDim = null;
		if (filePath != null) {
			String suffix = getFileExtension(filePath);
			// An ImageIO reader only reads the header for the first image's width and height; an
			// IOException leaves the result null, and the finally block disposes the reader either
			// way.
			java.util.Iterator readers = javax.imageio.ImageIO.getImageReadersBySuffix(suffix);
			if (readers.hasNext()) {
				javax.imageio.ImageReader reader = (javax.imageio.ImageReader) readers.next();
				try {
					reader.setInput(new javax.imageio.stream.FileImageInputStream(new File(filePath)));
					int width = reader.getWidth(reader.getMinIndex());
					int height = reader.getHeight(reader.getMinIndex());
					imgDim = new java.awt.Dimension(width, height);
				} catch (java.io.IOException e) {
					// continue.
				} finally {
					reader.dispose();
				}
			}
			// The fallback takes the first entry from ImageJ's TIFF decoder; a read failure is
			// ignored and the method returns null when neither path succeeds.
			if (imgDim == null && suffix.equals(SUFFIXES[1]) || suffix.equals(SUFFIXES[0])) {
				ij.io.TiffDecoder td = new ij.io.TiffDecoder(new File(filePath).getParent(),
						new File(filePath).getName());
				{
					try {
						ij.io.FileInfo[] info = td.getTiffInfo();
						if (info != null && info.length > 0) {
							int width = info[0].width;
							int height = info[0].height;
							imgDim = new java.awt.Dimension(width, height);
						}
					} catch (java.io.IOException e) {
						// continue.
					}
				}
			}
		}
		return imgDim;
	}

	/**
	 * A null path returns null; a path with no dot returns an empty string; otherwise the text
	 * from the last dot onward is used.
	 */
	private static String getFileExtension(String filePath) {
		String suffix = null;
		if (filePath != null) {
			suffix = new String();
			if (filePath.lastIndexOf('.') != -1) {
				suffix = filePath.substring(filePath.lastIndexOf('.'));
				if (suffix.startsWith("")) {
					suffix = suffix.substring(1);
				}
			}
		}
		return suffix;
	}

	protected static void invertImage(ImageProcessor proc) {
		if (proc instanceof ShortProcessor) {
			// works with 16 bit images too.
			for (int y = 0; y < proc.getHeight(); ++y) {
				for (int x = 0; x < proc.getWidth(); ++x) {
					// Inverts against the display range, e.g. with min 100 and max 1000 a value of
					// 300 becomes 800; putPixel does not change that range, so every pixel uses
					// the same bounds.
					double inv = proc.getMax() - (proc.getPixel(x, y) - proc.getMin());
					proc.putPixel(x, y, (int) inv);
				}
			}
		} else {
			proc.invert();
		}
	}

	/**
	 * Stitch a pair of images using the mpicbg stitching library.
	 * 
	 * @param imp1
	 *            ImagePlus 1
	 * @param imp2
	 *            ImagePlus 2
	 * @return Stitched ImagePlus
	 */
	protected static ImagePlus stitchPair(ImagePlus imp1, ImagePlus imp2) {
		// convert RGB images to 8-bit
		if (imp1.getType() == ImagePlus.COLOR_RGB) {
			imp1 = new ImagePlus(imp1.getTitle(), imp1.getProcessor().convertToByte(true));
		}
		if (imp2.getType() == ImagePlus.COLOR_RGB) {
			imp2 = new ImagePlus(imp2.getTitle(), imp2.getProcessor().convertToByte(true));
		}

		// Fixed settings: two dimensions, fusion method 0, five peaks checked, overlap computed at
		// subpixel accuracy, and channel 0 of both images.
		final StitchingParameters params = new StitchingParameters();
		params.dimensionality = 2;
		params.fusionMethod = 0;
		params.checkPeaks = 5;
		params.computeOverlap = true;
		params.subpixelAccuracy = true;
		params.xOffset = 0;
		params.yOffset = 0;
		params.zOffset = 0;
		params.channel1 = 0;
		params.channel2 = 0;
		params.timeSelect = 1;
		ArrayList<InvertibleBoundable> optimized = new ArrayList<InvertibleBoundable>();

		// process all time frames
		if (imp1.getNFrames() == 1 || params.timeSelect == 0) {
			PairWiseStitchingResult result = null;
			if (params.computeOverlap) {
				result = PairWiseStitchingImgLib.stitchPairwise(imp1, imp2, imp1.getRoi(), imp2.getRoi(), 1, 1, params);
			}
			// For each frame, imp1 gets an identity translation and imp2 gets the pairwise offset,
			// in the same order as the images passed to fuseImages.
			for (int t = 1; t <= imp1.getNFrames(); ++t) {
				if (params.dimensionality == 2) {
					// is already initialized with the identity which is a 2d affine transform
					TranslationModel2D model = new TranslationModel2D();
					TranslationModel2D model2D = (TranslationModel2D) model;
					TranslationModel2D m = new TranslationModel2D();
					m.set( result.getOffset(0), result.getOffset(1) );
					optimized.add(model2D);
					optimized.add(m);
				}
			}
		}

		ImagePlus sti;
		// The output type follows the widest input: 32-bit float if either image is float, else
		// 16-bit if either is 16-bit, else 8-bit.
		if (imp1.getType() == ImagePlus.GRAY32 || imp2.getType() == ImagePlus.GRAY32) {
			sti = fuseImages(new FloatType(), imp1, imp2, optimized, params);
		} else if (imp1.getType() == ImagePlus.GRAY16 || imp2.getType() == ImagePlus.GRAY16) {
			sti = fuseImages(new UnsignedShortType(), imp1, imp2, optimized, params);
		} else {
			sti = fuseImages(new UnsignedByteType(), imp1, imp2, optimized, params);
		}
		return sti;
	}

	private static <T extends RealType<T>> ImagePlus fuseImages(T targetType, ImagePlus imp1, ImagePlus imp2,
			ArrayList<InvertibleBoundable> optimized, StitchingParameters params) {
		final ArrayList<ImagePlus> imps = new ArrayList<ImagePlus>();
		imps.add(imp1);
		imps.add(imp2);
		// Fusion methods 0 to 4 are passed to Fusion.fuse along with the transform list, which
		// must hold one model per image; higher values return null.
		if (params.fusionMethod < 5) {
			return Fusion.fuse(targetType, imps, optimized, params.dimensionality, params.subpixelAccuracy,
					params.fusionMethod, null);
		} else {
			return null;
		}
	}

}
