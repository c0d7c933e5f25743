/*
 * Detects test strips in an image as a progress-monitored job and can assign a sub test to a
 * detected strip. run stores the monitor and calls analyzeStrips. That method duplicates the
 * analysis image, converts it to 8-bit and inverts it, then computes an auto threshold and traces
 * particles into objects of interest. It filters those objects, groups them row by row into
 * strips, drops strips of atypical height and paints the rest into a binary image kept as
 * whiteBlack. The results table, wand tracer, object list and strip list are fields shared by
 * these steps, so createObjectsOfInterest, or setRt plus setObjectsOfInterest, must come before
 * any filtering or grouping method that reads them.
 */
package com.obnozo.labimage.bt.analysis;

import com.obnozo.labimage.bt.analysis.external.LIObjectOfInterest;
import com.obnozo.labimage.bt.analysis.external.LISingleBandDetectionBt;
import com.obnozo.labimage.bt.analysis.external.LIStripDetectionBt;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.strip.SetSubTestCommand;
import com.obnozo.labimage.bt.dialogs.LIDialogStripImage;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.bt.helper.external.LIHelperBtMonitor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPreferences;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.parser.PriorityElementIndex;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ControlBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.PriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;
import datamodelbt.ProjectBt;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.Wand;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.plugin.filter.RankFilters;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs inside an Eclipse progress context through run; setAnalyseImagePlus must be called first,
 * or analyzeStrips returns null.
 */
public class StripDetection implements IRunnableWithProgress {
	public static int controlFlag;


	/**
	 * The value -1 means not read yet; getImageWidth and getImageHeight fill these from
	 * analyseImagePlus on first use and keep them afterwards.
	 */
	private int imageWidth = -1;
	private int imageHeight = -1;
	/**
	 * Set by filterStripsForHeight to either the median measured strip height or the fixed height
	 * passed in.
	 */
	private double meanStripHeight;

	// detect strips
	private List<LIObjectOfInterest> objectsOfInterest;
	private IProgressMonitor monitor;
	private ResultsTable resultsTable;
	private Wand wandTracer;

	// calculate all strips image
	private ImagePlus displayImagePlus;
	private ImagePlus analyseImagePlus;
	private ByteProcessor whiteBlack;

	/**
	 * Passed as the noise argument, so histogram indices below it are never reported as maxima.
	 */
	private int histogramStart = 5;
	private List<List<LIObjectOfInterest>> stripObjects;
	private boolean mirrorHorizontal;
	
	private List<Point> cavities;
	
	private ExtendedImage extendedImage;
	
	/**
	 * Decoded once at class load; index 0 and 1 name the results-table columns read by wand, 2 is
	 * a preference key, 3 a band label prefix, 4 the auto-threshold method and 5 an extension
	 * identifier.
	 */
	private static final String[] lookupStrings = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};
	/**
	 * Smallest particle area kept by the ParticleAnalyzer in createObjectsOfInterest.
	 */
	private static int minParticleSize = 200;
	/**
	 * Relative height tolerance: with a reference height of 100, a strip height outside 60 to 140
	 * counts as deviating.
	 */
	private static double heightTolerance = 0.4;
	
	// xor-decodes an encoded string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int ii = 0; ii < chars.length; ii++) {
			int key;
			// The key repeats every five characters, so positions 0, 5 and 10 share one key;
			// applying the same XOR twice restores the input.
			switch (ii % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 26;
					break;
			}
			chars[ii] = (char) (chars[ii] ^ key);
		}
		// Interning returns the JVM's canonical instance for equal strings.
		return new String(chars).intern();
	}
	
	/**
	 * @return the cavities
	 */
	protected List<Point> getCavities() {
		return cavities;
	}

	/**
	 * @param cavities the cavities to set
	 */
	protected void setCavities(List<Point> cavities) {
		this.cavities = cavities;
	}

	protected int getImageWidth() {
		// Lazily cached, so a later setAnalyseImagePlus with a different image size does not
		// change the returned value.
		if (imageWidth == -1 && analyseImagePlus != null)
			imageWidth = analyseImagePlus.getWidth();
		
		return imageWidth;
	}
	
	protected int getImageHeight() {
		if (imageHeight == -1 && analyseImagePlus != null)
			imageHeight = analyseImagePlus.getHeight();
		
		return imageHeight;
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		this.monitor = monitor;
		// The monitor is stored first because the filtering steps create their sub progress
		// monitors from this field.
		whiteBlack = analyzeStrips();
	}

	protected ByteProcessor analyzeStrips() {

		// returns a binary image presenting the extracted strips
		
		if (analyseImagePlus == null) {
			return null;
		}

				
		// Works on a copy so that the byte conversion and inversion leave analyseImagePlus
		// unchanged.
		ImageProcessor proc = analyseImagePlus.getProcessor().duplicate();

		// work with a byte processor (8-bit)
		ByteProcessor filtered = (ByteProcessor) proc.convertToByte(true);
		// Carries the source calibration table over to the converted processor.
		filtered.setCalibrationTable(analyseImagePlus.getCalibration().getCTable());
		
		// invert intensity values of input image due to better auto threshold processing
		filtered.invert();

		// find threshold value values for binarization using ImageJ method
		Point2D.Double thrVals = autoThreshold(filtered, lookupStrings[4]);
		
		// generate pre-processed image for extract strips 
		ImagePlus imagePlusPrePro = new ImagePlus("", filtered);
		
		// create single objects of strips and bands based on auto threshold		
		createObjectsOfInterest(imagePlusPrePro, minParticleSize, (int)thrVals.x, (int)thrVals.y);
				
		// some lines are not detected. they are removed for further processing
		filterObjectOfInterestsForHeightOutliers();

		// arrange objects to strip structure
		stripObjects = assignObjectsToStrips(true);				
				
		// delete strips that are not high enough
		List<List<LIObjectOfInterest>> lowObjects = 
			filterStripsForHeight(stripObjects, heightTolerance, 0, histogramStart);
		
		// lowObjects holds the same list instances as stripObjects, so each removal finds and
		// deletes the rejected strip.
		for (List<LIObjectOfInterest> list : lowObjects) {
			getStripObjects().remove(list);
		}

		// Only strips that survived the height filter end up in the binary image.
		return calculateAllStripsImage(stripObjects);
	}

	protected double getMeanStripHeight() {
		return meanStripHeight;
	}
	
	protected ImagePlus getAnalyseImagePlus() {
		return analyseImagePlus;
	}
	
	/**
	 * Returns the strips that have fewer pixels than minNumberPixelsStrips or a horizontal span
	 * below maxStripsWidth; the input list is not modified.
	 */
	protected List<List<LIObjectOfInterest>> filterStripsForSize(List<List<LIObjectOfInterest>> strips, 
			double minNumberPixelsStrips, double maxStripsWidth) {
		
		// collects strips with too few pixels and strips below the given width
		List<List<LIObjectOfInterest>> returnList = new ArrayList<List<LIObjectOfInterest>>();
		for (int ii = 0; ii < strips.size(); ii++) {
			int counterPixels = 0;
			
			for (int jj = 0; jj < strips.get(ii).size(); jj++) {
				// Column 0 of the ParticleAnalyzer table holds the area, and getIndex is the table
				// row of the object, so this sums the areas of the strip's objects.
				counterPixels += resultsTable.getColumn(0)[strips.get(ii).get(jj).getIndex()];
			}
			
			if (counterPixels < minNumberPixelsStrips)
				returnList.add(strips.get(ii));
			
			if (stripWidthSpan(strips.get(ii)) < maxStripsWidth)
				returnList.add(strips.get(ii));
		}

		return returnList;
	}	

	// the width (in pixel) of the test
	private int stripWidthSpan(List<LIObjectOfInterest> strip) {
		// Span from the leftmost left edge to the rightmost right edge; for bounds x=10,w=5 and
		// x=40,w=8 it is 48-10=38. Expects a non-empty strip.
		int min = 2147483647, max = -2147483648;
		for (LIObjectOfInterest lObOfI : strip) {
			if (lObOfI.getRoi().getBounds().x < min)
				min = lObOfI.getRoi().getBounds().x; 
			if (lObOfI.getRoi().getBounds().x + lObOfI.getRoi().getBounds().width > max)
				max = lObOfI.getRoi().getBounds().x + lObOfI.getRoi().getBounds().width;
		}
		
		return max - min;
	}

	/**
	 * Removes every object whose bounding box is as tall as the whole image, whether or not it
	 * also spans the full width.
	 */
	protected void filterObjectOfInterestsForHeightOutliers() {
		List<IndexedRoi> objRm = new ArrayList<IndexedRoi>();
		
		for (int ii = 0; ii < objectsOfInterest.size(); ii++) {
			if (objectsOfInterest.get(ii).getRoi().getBounds().height == getImageHeight() &&
					objectsOfInterest.get(ii).getRoi().getBounds().width == getImageWidth()) {
				objRm.add(objectsOfInterest.get(ii));
				
			} else if (objectsOfInterest.get(ii).getRoi().getBounds().height == getImageHeight()) {
				objRm.add((IndexedRoi)objectsOfInterest.get(ii));
			}			
		}

		// delete selected objects from objectsOfInterest
		for (int ii = 0; ii < objRm.size(); ii++) {
			// Removal happens after the scan, so indices do not shift while objectsOfInterest is
			// iterated.
			objectsOfInterest.remove(objRm.get(ii));
		}
	}	
	
	/**
	 * Returns the strips judged to be noise and leaves the input list untouched; the reference
	 * height is the median when fixedStripHeight is 0.
	 */
	protected List<List<LIObjectOfInterest>> filterStripsForHeight(List<List<LIObjectOfInterest>> strips, double heightTolerance, 
			int fixedStripHeight, int noise) {
		if (strips.size() == 0) {
			return new ArrayList<List<LIObjectOfInterest>>();
		}
		
		int[] stripsHeight = new int[strips.size()];

		SubProgressMonitor subMonitor = LIHelperBtMonitor.createSubProgressMonitor(monitor);
		LIHelperBtMonitor.beginTask(subMonitor, Messages.StripDetection_0, strips.size()+1);		
		
		for (int ii = 0; ii < strips.size(); ii++) {
			// The helper computes each strip's height against the image height; these values feed
			// both the median and the deviation test.
			stripsHeight[ii] = LIHelperBtStrips.calculateStripHeight(strips.get(ii), getImageHeight());
		}
		
		List<List<LIObjectOfInterest>> returnList = new ArrayList<List<LIObjectOfInterest>>();
		
		// determine the reference strip height
		if (fixedStripHeight == 0) {
			TreeMap<Double, Integer> histogram = new TreeMap<Double, Integer>();
			
			int[] histogramHeight = stripsHeight.clone();
			
			Arrays.sort(histogramHeight);

			if (histogramHeight != null && histogramHeight.length > 0) {
				int counter = 1;
				int testVal = histogramHeight[0];
				
				for (int ii = 1; ii < histogramHeight.length; ii++) {
					if (histogramHeight[ii] != testVal) {
						// Keys are the run length of one height value plus a tiny index offset, so
						// two heights with equal counts still get distinct keys.
						histogram.put((double)counter + (double)ii * 0.00001, testVal);
						testVal = histogramHeight[ii];
						counter = 0;
					}
					
					counter++;
				}
				
				histogram.put((double)counter, testVal);
			}
			
			// Index length/2 of the sorted heights gives the median, or the upper median for an
			// even count; heights {80,100,102,300} give 102.
			meanStripHeight = histogramHeight[(int )(histogramHeight.length / 2)];
			
		} else {
			meanStripHeight = (double)fixedStripHeight;
		}
		
		// collect strips whose height deviates too much
		for (int ii = 0; ii < strips.size(); ii++) {			
			// if strip height deviates beyond the tolerance
			if (Math.abs(stripsHeight[ii] - meanStripHeight) > meanStripHeight * heightTolerance) {
				boolean isNoise = true;
				// A deviating strip gets a second chance: the local maxima of its height histogram
				// are searched from index noise upward.
				Integer[] indices = calculateStripHeights(strips.get(ii), noise);
				
				// the first maximum is not considered
				for (int jj = 1; jj < indices.length; jj++) {
					// The first maximum is skipped, and the first later maximum within tolerance
					// keeps the strip and replaces its stored height.
					if (Math.abs(indices[jj] - meanStripHeight) < meanStripHeight * heightTolerance) {
						isNoise = false;
						stripsHeight[ii] = indices[jj];
						break;
					}
				}
				
				if (isNoise) {
					returnList.add(strips.get(ii));
					// A rejected strip's height is marked -1 in the local array only.
					stripsHeight[ii] = -1;
				}
			}
			
			LIHelperBtMonitor.done(subMonitor);
		}
		
		return returnList;
	}

	protected Integer[] calculateStripHeights(List<LIObjectOfInterest> strip, int noise) {
		int[] histogramHeight = LIHelperBtStrips.getStripHeightHistogram(strip, getImageHeight());

		return calculateMaxIndicesInHistogram(histogramHeight, noise);
	}
	
	/**
	 * An index counts as a maximum when its value is strictly above the left neighbour and at
	 * least the right one; neighbours outside the array count as -1. For {0,3,3,1} from 0, only
	 * index 1 is reported, so a plateau yields its left end.
	 */
	protected Integer[] calculateMaxIndicesInHistogram(int[] histogram, int minimum) {
		List<Integer> indices = new ArrayList<Integer>();
		
		int val0, val1;
		
		// Indices below minimum are not candidates, though histogram[minimum-1] is still used as
		// the left neighbour.
		for (int ii = minimum; ii < histogram.length; ii++) {
			
			if (ii - 1 > -1) {
				val0 = histogram[ii - 1];
			} else {
				val0 = -1;
			}
			
			if (ii + 1 < histogram.length) {
				val1 = histogram[ii + 1];
			} else {
				val1 = -1;
			}
			
			if (histogram[ii] > val0 && histogram[ii] >= val1) {
				indices.add(ii);
			}
		}
		
		return indices.toArray(new Integer[indices.size()]);
	}	
	
	protected ByteProcessor calculateAllStripsImage(List<List<LIObjectOfInterest>> stripObjects) {
		
		// create result image
		ByteProcessor bp =  new ByteProcessor(analyseImagePlus.getWidth(), analyseImagePlus.getHeight());
		// The new processor starts at zero and is inverted before any ROI is filled.
		bp.invert();
		
		for (int ii = 0; ii < stripObjects.size(); ii++) {
			for (int jj = 0; jj < stripObjects.get(ii).size(); jj++) {
				// Every object ROI of every strip is filled, so the image shows exactly the kept
				// objects.
				bp.fill(stripObjects.get(ii).get(jj).getRoi());
			}
		}
		
		return bp;
	}
	
	/**
	 * Assign single objects to strips.
	 */
	protected List<List<LIObjectOfInterest>> assignObjectsToStrips(boolean considerDensity) {
		List<List<LIObjectOfInterest>> strips = new ArrayList<List<LIObjectOfInterest>>();
		List<LIObjectOfInterest> strip = new ArrayList<LIObjectOfInterest>();
		boolean isStrip = false;
		Rectangle lastRec = null;
		
		for (int ii = 0; ii < objectsOfInterest.size(); ii++) {
			LIObjectOfInterest singleObjectOfInterest = objectsOfInterest.get(ii);
			
			// first single object or outside strip (end of current strip)
			if (!isStrip) {
				strip = new ArrayList<LIObjectOfInterest>();
				strip.add(singleObjectOfInterest);
				isStrip = true;
				lastRec = null;
				
			} else if (!intersectsStrip(
					singleObjectOfInterest.getRoi().getBounds(), lastRec, getImageWidth())) {
				
				isStrip = false;
				strips.add(strip);
				// Stepping back makes the object that ended the strip the first object of a new
				// strip on the next pass.
				ii--;
				
			} else {
				List<LIObjectOfInterest> objectsBelongToStrip0 = overlapsInXRange(
						strip, singleObjectOfInterest);
				
				// overlapping objects: keep the one with the larger area value
				if (considerDensity && objectsBelongToStrip0.size() > 0) {
						
					for (LIObjectOfInterest singleObjStrip0 : objectsBelongToStrip0) {	
						// Objects whose x range contains or lies inside the new object's range
						// compete by area; each smaller member is removed until one is at least as
						// large.
						if (resultsTable.getColumn(0)[singleObjectOfInterest.getIndex()] 
						                              > resultsTable.getColumn(0)[singleObjStrip0.getIndex()]) {
							strip.remove(singleObjStrip0);
						} else {
							// Once the new object loses, members already removed stay removed and
							// the strip is closed with the object reprocessed as a new start.
							singleObjectOfInterest = null;
							break;
						}				
					}
				}
	
				if (singleObjectOfInterest != null) {
					strip.add(singleObjectOfInterest);
				} else {
					isStrip = false;
					strips.add(strip);
					ii--;
				}
			}
				
			// rectangle for strips 
			if (lastRec == null) {
				// lastRec is the union of the strip's object bounds; it is reset to the new
				// object's bounds whenever a strip starts.
				lastRec = singleObjectOfInterest.getRoi().getBounds();
			} else if (singleObjectOfInterest != null) {
				lastRec = lastRec.union(singleObjectOfInterest.getRoi().getBounds());
			}		
		}
		
		// end of processing: strip is not closed -> is defined as strip
		if (strip.size() > 0) {
			strips.add(strip);
		}
		
		// Orders the objects inside each strip by left edge; the optional reversal then flips the
		// order of the strips themselves.
		sortStripsByX(strips);
		
		if (mirrorHorizontal) {
			Collections.reverse(strips);
		}
		
		return strips;
	}

	private boolean intersectsStrip(Rectangle rec0, Rectangle rec1, int dispWidth) {
		// The test band spans the full width at rec0's vertical range, so only vertical overlap
		// matters: y=50,h=20 meets a box at y=65,h=30 because rows 65 to 70 overlap.
		Rectangle rectangle = new Rectangle(0, rec0.y, dispWidth, rec0.height);
		
		return rectangle.intersects(rec1);
	}
	
	private void sortStripsByX(List<List<LIObjectOfInterest>> strips) {
		for (int ii = 0; ii < strips.size(); ii++) {
			List<LIObjectOfInterest> list = strips.get(ii);
			TreeMap<Integer, LIObjectOfInterest> map = new TreeMap<Integer, LIObjectOfInterest>();
			
			for (int jj = 0; jj < list.size(); jj++) {
				// The TreeMap keys on the left edge, which gives the ascending order written back
				// into the list.
				map.put(list.get(jj).getRoi().getBounds().x, list.get(jj));
			}
			
			Iterator<LIObjectOfInterest> iter = map.values().iterator();
			
			for (int jj = 0; jj < map.size(); jj++) {
				list.set(jj, iter.next());
			}
			
			strips.set(ii, list);
		}
	}
	
	/**
	 * Matches only containment in x, inclusive: [12,25] lies inside [10,30], while a partial
	 * overlap such as [10,30] and [25,40] matches neither condition.
	 */
	protected List<LIObjectOfInterest> overlapsInXRange(List<LIObjectOfInterest> list, LIObjectOfInterest o) {
		List<LIObjectOfInterest> listObj = new ArrayList<LIObjectOfInterest>();
		for (LIObjectOfInterest lObInt0 : list) {
			int x0 = lObInt0.getRoi().getBounds().x;
			int width0 = lObInt0.getRoi().getBounds().width;
			
			int x1 = o.getRoi().getBounds().x;
			int width1 = o.getRoi().getBounds().width;
			
			boolean cond1 = x0 >= x1 && x0 <= x1 + width1 && x0 + width0 <= x1 + width1;
			boolean cond2 = x1 >= x0 && x1 <= x0 + width0 && x1 + width1 <= x0 + width0;
			if (cond1 || cond2) {
				listObj.add(lObInt0);
			}
		}
		
		return listObj;
	}
	
	protected void createObjectsOfInterest(ImagePlus imagePlus, int minSizeDebug, int xPos, int yPos) {
		objectsOfInterest = new ArrayList<LIObjectOfInterest>();
		SubProgressMonitor subMonitor = LIHelperBtMonitor.createSubProgressMonitor(monitor);
		
		ResultsTable rt0 = new ResultsTable();
		int ops = 0;
		// RECORD_STARTS stores each particle's start pixel, which wand needs to retrace the
		// outline; SHOW_NONE keeps the analyzer from opening windows.
		ops = ops | ParticleAnalyzer.SHOW_NONE;
		ops = ops | ParticleAnalyzer.RECORD_STARTS;
		int measurements = Measurements.AREA;
		measurements = measurements | Measurements.MEAN;
		measurements = measurements | Measurements.RECT; 
		
		// Particles from minSizeDebug up to any size are measured.
		ParticleAnalyzer analyzer = new ParticleAnalyzer(ops, measurements, rt0, minSizeDebug, Double.POSITIVE_INFINITY);
		analyzer.analyze(imagePlus);
		
		// Stored so that each object's row index can be used to look up its area later.
		resultsTable = rt0;
		// The wand traces the same thresholded processor the analyzer measured, so recorded start
		// points lie on particles.
		wandTracer = new Wand(imagePlus.getProcessor());

		for (int ii = 0; ii < rt0.getCounter(); ii++) {						
			wand(ii, xPos, yPos);
		}
		
		LIHelperBtMonitor.done(subMonitor);
	}
	
	/**
	 * xPos and yPos are passed to Wand.autoOutline as its lower and upper thresholds; here they
	 * come from the auto-threshold result.
	 */
	protected void wand(int row, int xPos, int yPos) {
		// wand tracing at the recorded start point of the particle
		float[] xPts = resultsTable.getColumn(resultsTable.getColumnIndex(lookupStrings[1]));
		int yy = (int)resultsTable.getColumn(resultsTable.getColumnIndex(lookupStrings[0]))[row];
		int xx = (int)xPts[row];
		
		// Mode 8 traces with eight-connected neighbours in ImageJ's Wand.
		wandTracer.autoOutline(xx, yy, xPos, yPos, 8);

		Roi proi = new PolygonRoi(wandTracer.xpoints, wandTracer.ypoints, wandTracer.npoints, Roi.FREEROI);

		// also discard objects with a height bigger than the actual width
		if (proi != null && proi.getBounds().getHeight() < proi.getBounds().width && wandTracer.npoints > 0) {
			objectsOfInterest.add(new LIObjectOfInterest(proi, row));
		}
	}

	protected ImageProcessor filterMax(ImageProcessor ip, int size) {
		// Applies an in-place maximum rank filter with the given radius and returns the same
		// processor.
		new RankFilters().rank(ip, size, RankFilters.MAX);
		return ip;
	}

	protected Point2D.Double autoThreshold(ImageProcessor ip, boolean calculate8bit, String lookUpString) {
		// The boolean goes to ImageJ's dark-background parameter; the lower and upper thresholds
		// come back as x and y.
		ip.setAutoThreshold(lookUpString, calculate8bit, ImageProcessor.BLACK_AND_WHITE_LUT);
		double threshold = ip.getMinThreshold();
		double maxThreshold = ip.getMaxThreshold();

		return new Point2D.Double(threshold, maxThreshold);
	}

	protected Point2D.Double autoThreshold(ImageProcessor ip, String lookUpString) {	
		// Uses false for the boolean argument.
		return autoThreshold(ip, false, lookUpString);
	}


	protected ByteProcessor getWhiteBlack() {
		return whiteBlack;
	}
	
	protected IProgressMonitor getMonitor() {
		return monitor;
	}

	/**
	 * Must be set before run; width and height are cached from the first image read.
	 */
	protected void setAnalyseImagePlus(ImagePlus imagePlus) {
		this.analyseImagePlus = imagePlus;
	}

	protected List<List<LIObjectOfInterest>> getStripObjects() {
		return stripObjects;
	}

	protected void setStripObjects(List<List<LIObjectOfInterest>> stripObjects) {
		this.stripObjects = stripObjects;
	}

	protected void setMirrorHorizontal(boolean mirrorHorizontal) {
		this.mirrorHorizontal = mirrorHorizontal;
	}

	protected ImagePlus getDisplayImagePlus() {
		return displayImagePlus;
	}
	
	protected void setDisplayImagePlus(ImagePlus displayImagePlus) {
		this.displayImagePlus = displayImagePlus;
	}

	
	protected ExtendedImage getExtendedImage() {
		return extendedImage;
	}

	protected void setExtendedImage(ExtendedImage extendedImage) {
		this.extendedImage = extendedImage;
	}

	/**
	 * assigns a sub test to this strip automatically
	 */
	protected void assignSubTestAutomatically(AreaBtStrip strip) {
		
		// Minimum intensity the strongest control band must exceed for automatic assignment.
		double minIntensity = LIHelperBtPreferences.getDouble(lookupStrings[2]);
		Map<AreaBtBand, Band> coverList = new HashMap<AreaBtBand, Band>();
		
		// Without a test or an image nothing happens, and no dialog opens either.
		if (strip.getTest() != null && strip.getImage() != null) {
			SubTest subtest = null;
			Band band;
			
			PriorityElementIndex parser = new PriorityElementIndex(strip.getTest());		
			
			for (SubTest subT : strip.getTest().getSubtests()) {
				for (PriorityElement biomarker : parser.findElementsByLabel(subT.getLabel())) {
					// Only control bands whose label starts with the configured prefix are
					// measured, each at its Rf position on this strip.
					if (biomarker instanceof ControlBand && biomarker.getLabel().startsWith(lookupStrings[3])) {
						
						band = (Band) biomarker;
						AreaBtBand areaBtStripBand= LISingleBandDetectionBt.getBandDetection(
								strip.getSourceImage() != null ? strip.getSourceImage().getDeviceInstance() : null).getBandAtRf(strip, band, band.getRf(), subT);
						areaBtStripBand.setVisible(band.isVisible());
						coverList.put(areaBtStripBand, band);
					}
				}
			}
			
			
			double max0 = -1, intensity;
			AreaBtBand maxBand = null;
			EObject controlLine;
			
			for (AreaBtBand areaBtBand : coverList.keySet()) {
				intensity = areaBtBand.getIntensity();
				// Strict comparison keeps the first band seen among equal intensities; HashMap
				// iteration order decides which band that is.
				if (max0 < intensity) {
					maxBand = areaBtBand;
				}
				max0 = Math.max(max0, intensity);
			}
			
			if(maxBand != null){
				controlLine = findSubTestContainer((Band) (coverList.get(maxBand)));
			}
			else{
				controlLine = null;
			}
			
			// if a control band is detected:
			if (controlLine instanceof SubTest && maxBand != null && maxBand.getIntensity() > minIntensity) {
				subtest = (SubTest)controlLine;
				
				CommandExecutor.execute(
						new SetSubTestCommand(subtest.getLabel(), strip));
				
			} else {
				// open dialog
				LIDialogStripImage dialog = new LIDialogStripImage(new Shell(), strip);
				dialog.open();
			}			
		}
	}

	/**
	 * Starts at the parent, so the element itself is never returned; yields null when no ancestor
	 * is a SubTest.
	 */
	private static EObject findSubTestContainer(EObject element) {
		EObject container = element.eContainer();
		
		// walk up through nested composite elements
		while (!(container instanceof SubTest) && container != null) {
			container = container.eContainer();
		}
		
		return container;
	}
	
	/**
	 * Looks for a device-specific extension first, then a manufacturer-specific one, and otherwise
	 * returns a default LIStripDetectionBt.
	 */
	protected static LIStripDetectionBt getStripDetection(DeviceInstance instance) {
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		
		if (activeEditor.getProject() instanceof ProjectBt) {
			String manufacturerId = ((ProjectBt)activeEditor.getProject()).getManufacturerId();
			Object extension = null;
			
			if (instance != null) {
				// The device id is taken from the instance's device when that is a Device,
				// otherwise from the instance's container cast to Device.
				extension = LIHelperBt.getManufacturerAndDeviceSpecificExecutableExtension(manufacturerId, instance.getDevice() instanceof Device ? instance.getDevice().getId() : ((Device)instance.eContainer()).getId(), lookupStrings[5]);
			}
			
			if (extension == null) {
				extension = LIHelperBt.getManufacturerSpecificExecutableExtension(manufacturerId, lookupStrings[5]);
			}
			
			if (extension instanceof LIStripDetectionBt) {
				return (LIStripDetectionBt) extension;
			}
		}
				
		return new LIStripDetectionBt();
	}
	
	protected ResultsTable getRt() {
		return resultsTable;
	}

	protected List<LIObjectOfInterest> getObjectsOfInterest() {
		return objectsOfInterest;
	}

	protected Wand getWand() {
		return wandTracer;
	}

	/**
	 * Lets a caller supply the table and objects directly; each object's index must be a valid row
	 * of this table because areas are read by that index.
	 */
	public void setRt(ResultsTable rt) {
		this.resultsTable = rt;
	}

	public void setObjectsOfInterest(List<LIObjectOfInterest> objectsOfInterest) {
		this.objectsOfInterest = objectsOfInterest;
	}
}
