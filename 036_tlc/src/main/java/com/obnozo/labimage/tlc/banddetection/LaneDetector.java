package com.obnozo.labimage.tlc.banddetection;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.combo.LaneWidthHintOption;
import com.obnozo.labimage.tlc.external.Messages;

import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Polygon;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class LaneDetector implements IRunnableWithProgress {

	private double              peak;
	private double              tolerance;
	private double              gapFactor;
	private int                 particleMinSize;
	private int                 particleMaxSize;
	private int                 minPeak;
	private int                 maxPeak;

	private ImageProcessor      image;
	private boolean             merge;

	private int                 mode;

	private boolean             drawBoxes;
	private boolean             drawPolygons;

	private boolean             refinement;

	private ArrayList<LIPolygon> polygons;

	private IProgressMonitor    monitor;

	private double              scale = 1; // automatic image scaling (important for polygons post correction)

	private int maxWidth;
	private int widthFactor;
	private int defaultWidth;
	private int minYGap;

	/**
	 * Creates a lane detector instance for the given image and the given (possibly empty) polygon array.
	 * 
	 * @param plus ImageJ image
	 * @param polygons Polygon array
	 */
	public LaneDetector(ImagePlus plus, ArrayList<LIPolygon> polygons) {
		this.particleMaxSize = Integer.MAX_VALUE;
		// Converting image to 8-bit grayscale if necessary
		this.image = plus.getProcessor().convertToByte(true);
		this.polygons = polygons;

		// If the image is too wide it is going to be scaled down to a width of 500 pixels
		this.maxWidth = 500;

		// Rescaling
		if (image.getWidth() > maxWidth) {
			scale = (double)maxWidth / (double)image.getWidth();
			image = image.resize(maxWidth);
		}

		// Default values
		this.tolerance = 0.3;
		this.gapFactor = 0.3;
		this.minPeak = 5;
		this.maxPeak = 200;
		this.widthFactor = 2;
		this.defaultWidth = 40;
		this.minYGap = 20;

		this.drawBoxes = false;
		this.drawPolygons = false;
		if(loadEnabled != 0)
			Activator.stateToggle = !Activator.stateToggle;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
	InterruptedException {

		this.monitor = monitor;

		boolean autoRefinement = getRefinement();
		TreeMap<Double, Lane> lanes = detectLanes();
		setRefinement(autoRefinement);

		groupLanes(lanes);

		if(drawBoxes || drawPolygons) {
			image = image.convertToRGB();
		}

		if(drawBoxes) {
			image.setColor(new Color(0, 255, 0));

			for(double d: lanes.keySet()) {
				Lane lane = lanes.get(d);
				image.drawPolygon(new Polygon(
						new int[] {lane.left, lane.left, lane.left + lane.width, lane.left + lane.width},
						new int[] {lane.top, lane.top + lane.height, lane.top + lane.height, lane.top},
						4));
			}
		}

		if(drawPolygons) {
			image.setColor(new Color(255, 0, 0));

			for(int i = 0; i < polygons.size(); i++) {
				image.drawPolygon(polygons.get(i).getAWTPolygon());
			}
		}

		if(drawPolygons || drawBoxes) {
			new ImagePlus("", image).show();
		}

		if(scale != 1) {
			rescalePolygons();
		}
		if(Activator.stateToggle)
			loadEnabled++;
	}

	/**
	 * Rescales polygons if the original image had to be scaled down during initial processing.
	 */
	private void rescalePolygons() {
		for(int i = 0; i < polygons.size(); i++) {
			LIPolygon polygon = polygons.get(i);
			for(int j = 0; j < polygon.getNumberOfPoints(); j++) {
				LIDoublePrecisionPoint point = polygon.getPoint(j);
				point.setX(point.getX() / scale);
				point.setY(point.getY() / scale);
			}
		}
	}

	/**
	 * Detects lanes in the image.
	 * 
	 * @return TreeMap with detected lanes
	 */
	private TreeMap<Double, Lane> detectLanes() {

		if(mode == 3) tolerance = 0.5;

		TreeMap<Double, Lane> lanes = new TreeMap<Double, Lane>();
		int[] max = new int[image.getWidth()+1];
		int laneIndex = 0;

		if(!refinement && (monitor != null)) {
			monitor.beginTask(Messages.LaneDetection_laneDetectionProgressMessage, 24);
			particleMinSize = (int)(peak * widthFactor);
		}
		else {
			if(monitor != null)
				monitor.beginTask(Messages.LaneDetection_laneWidthDewtectionProgressMessage, 24);
			particleMinSize = defaultWidth;
		}

		for(int i = 0; i < 25; i ++) {
			ResultsTable table = analyzeParticles(i * 10 + 10);
			for(int j = 0; j < table.getCounter(); j++) {
				float value = (float)table.getValueAsDouble(table.getColumnIndex(column), j);

				if(refinement || ((value >= (peak - peak * tolerance)) && (value <= (peak + peak * tolerance)))) {
					if(!refinement) {
						String[] s = table.getRowAsString(j).split("	");
						Lane lane = new Lane(laneIndex++,
								new Double(Double.parseDouble(s[1])).intValue(),
								new Double(Double.parseDouble(s[2])).intValue(),
								Integer.parseInt(s[3]),
								Integer.parseInt(s[4]),
								Integer.parseInt(s[5]),
								Integer.parseInt(s[6]));
						if(!isContained(lane, lanes))
							lanes.put(lane.getKey() + (double)j / 100000000, lane);
						continue;
					}
					max[new Float(value).intValue()]++;
				}
			}
			if(monitor != null) monitor.worked(1);
		}

		if(monitor != null) monitor.done();

		if(refinement) {
			peak = findPeak(max);
			if(LaneWidthHintOption.getLaneWidthControl() != null)
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						LaneWidthHintOption.getLaneWidthControl().setSelection(getPeak());
					}
				});
			refinement = false;
			particleMinSize = (int)(peak * widthFactor);
			return detectLanes();
		}
		else return lanes;
	}

	/**
	 * Finds histogram peak using the <i>maxPeak</i> and <i>minPeak</i> thresholds.
	 * 
	 * @param max Histogram
	 * @return Histogram peak value
	 */
	private int findPeak(int[] max) {
		int m = 0;
		int index = 0;
		for(int i = 0; i < max.length; i++) {
			if((max[i] >= m) && (i >= minPeak) && (i <= maxPeak)) { m = max[i]; index = i; }
		}
		return index;
	}

	/**
	 * Checks if the <i>lane</i> is contained in any of the lanes stored in <i>lanes</i>.
	 * 
	 * @param lane Lane to be compared with
	 * @param lanes Lanes to compare <i>lane</i> with
	 * @return True if <i>lane</i> is contained in any of the lanes stored in the <i>lanes</i> TreeMap, False otherwise
	 */
	private boolean isContained(Lane lane, TreeMap<Double, Lane> lanes) {
		for(double d: lanes.keySet()) {
			Lane l = lanes.get(d);
			if((lane.getLeft() >= l.getLeft())
					&& (lane.getLeft() +  lane.getWidth()) <= (l.getLeft() + l.getWidth())
					&& (lane.getTop() >= l.getTop())
					&& (lane.getTop() + lane.getHeight()) <= (l.getTop() + l.getHeight()))
				return true;
		}
		return false;
	}

	/**
	 * Performs ImageJ particle analysis on the image.
	 * 
	 * @param threshold Binary masking threshold
	 * @return ParticleAnalyzer results table
	 */
	private ResultsTable analyzeParticles(int threshold) {
		ResultsTable table = new ResultsTable();
		ImageProcessor ip = image.duplicate();
		ip.setThreshold(threshold, 256, 1);
		ImagePlus plus = new ImagePlus("", ip);
		new ParticleAnalyzer(512, 576, table, particleMinSize, particleMaxSize).analyze(plus);
		return table;
	}

	/**
	 * Divides the <i>lanes</i> set into polygon groups containing polygons which should be vertical lines in
	 * the ideal TLC chromatogram scenario.
	 * 
	 * Grouping is conducted based on the comparison between the main histogram peak and the differences
	 * between particle positions. To make it possible to avoid the influence of local image noise,
	 * the gapFactor coefficient is defined which is a multiplicative modifier for the initially detected peak.
	 * 
	 * @param lanes TreeMap containing detected lanes
	 */
	private void groupLanes(TreeMap<Double, Lane> lanes) {

		ArrayList<ArrayList<Lane>> group = new ArrayList<ArrayList<Lane>>();

		ArrayList<Lane> g = null;
		double prev = 0;
		int maxWidth = 0;
		int totalWidth = 0;

		Double[] keys = new Double[lanes.size()];
		lanes.keySet().toArray(keys);

		for(int i = 0; i < lanes.size(); i++) {

			Lane lane = lanes.get(keys[i]);

			if(prev == 0) {
				g = new ArrayList<Lane>();
				prev = lane.key;
				maxWidth = lane.getWidth();
				g.add(lane);
				continue;
			}

			if(Math.abs(lane.getKey() - prev) > (peak * gapFactor)) {
				if(merge) {
					group.add(g);
					totalWidth += maxWidth;
					if(loadEnabled != 0)
						this.addPolygon(buildPolygon(g, maxWidth));
				}
				else {
					addPolygon(buildPolygon(g, maxWidth));
				}
				prev = 0; i--;
				continue;
			}
			else {
				if(lane.getWidth() > maxWidth)
					maxWidth = lane.getWidth();
				prev = lane.key;
				g.add(lane);
			}
		}

		if(merge) {
			group.add(g);
			int mergedWidth = (totalWidth + maxWidth) / group.size();
			for(int i = 0; i < group.size(); i++) {
				if(group.get(i) != null)
					addPolygon(buildPolygon(group.get(i), mergedWidth));
			}
			if(loadEnabled == 0)
				return;
		}
		if(g != null) {
			addPolygon(buildPolygon(g, maxWidth));
		}
	}

	/**
	 * Adds the polygon to the polygon array. If it overlaps the previously added polygon, its left contour
	 * is shifted to the right, or the polygon is discarded when the overlap is too large or lanes are merged.
	 * 
	 * @param polygon Polygon to be added
	 */
	private void addPolygon(LIPolygon polygon) {
		if(polygons.size() > 0) {
			LIPolygon last = polygons.get(polygons.size() - 1);
			ArrayList<LIDoublePrecisionPoint> lastCenter = new ArrayList<LIDoublePrecisionPoint>();
			for(int i = (last.getNumberOfPoints() / 2); i < last.getNumberOfPoints(); i++) {
				lastCenter.add(new LIDoublePrecisionPoint(last.getPoint(i).getY(), last.getPoint(i).getX()));
			}
			LIFitterLagrangeInterpolation lastFitter = new LIFitterLagrangeInterpolation(lastCenter, false);
			double xDiff = -1;
			for(int i = 0; i <= ((polygon.getNumberOfPoints() / 2) - 1); i++) {
				LIDoublePrecisionPoint point = polygon.getPoint(i);
				double diff = lastFitter.computeValue(point.getY()) - point.getX();
				if(diff > xDiff)
					xDiff = diff;
			}
			if((xDiff >= ((last.getPoint(last.getPoints().size() - 1).getX() - last.getPoint(0).getX()) / 2)) || (xDiff >= ((polygon.getPoint(polygon.getPoints().size() - 1).getX() - polygon.getPoint(0).getX())))) {
				return;
			}
			else
				if(xDiff >= 0) {
					if(merge) return;
					for(int i = 0; i <= ((polygon.getNumberOfPoints() / 2) - 1); i++) {
						polygon.getPoint(i).setX(polygon.getPoint(i).getX() + xDiff + 1);
					}
				}
		}
		polygons.add(polygon);
	}

	/**
	 * Builds a polygon from passed ArrayList of lanes
	 * 
	 * @param group ArrayList of lanes to build polygon from
	 * @param maxWidth Width of the polygon to build
	 * @return Constructed polygon
	 */
	private LIPolygon buildPolygon(ArrayList<Lane> group, int maxWidth) {

		LIPolygon poly = new LIPolygon();
		sortLanes(group);

		if(mode == 0) {
			int minLeft = Integer.MAX_VALUE;
			int maxRight = 0;
			for(int i = 0; i < group.size(); i++) {
				if(group.get(i).getLeft() < minLeft)
					minLeft = group.get(i).getLeft();
				if(group.get(i).getWidth() > maxRight)
					maxRight = group.get(i).getWidth();
			}
			int diff = (maxRight - maxWidth) / 2;
			poly.addPoint(minLeft + diff, 0);
			poly.addPoint(minLeft + diff, image.getHeight());
			poly.addPoint(minLeft + diff + maxWidth - 1, image.getHeight());
			poly.addPoint(minLeft + diff + maxWidth - 1, 0);
			return poly;
		}

		if(mode == 1) {
			poly.addPoint(group.get(0).getLeft(), 0);
			poly.addPoint(group.get(group.size() - 1).getLeft(), image.getHeight());
			poly.addPoint(group.get(group.size() - 1).getLeft() + (maxWidth - 1), image.getHeight());
			poly.addPoint(group.get(0).getLeft() + (maxWidth - 1), 0);
			return poly;
		}

		if(mode == 2) {
			poly.addPoint(group.get(0).getLeft() + ((double)(group.get(0).width - 1) / 2) - ((double)(maxWidth - 1) / 2), 0);
			for(int i = 0; i < group.size(); i++) {
				poly.addPoint(group.get(i).getLeft() + ((double)(group.get(i).width - 1) / 2) - ((double)(maxWidth - 1) / 2), group.get(i).getTop() + group.get(i).getHeight());
			}
			poly.addPoint(group.get(group.size() - 1).getLeft() + ((double)(group.get(group.size() - 1).width-1) / 2) - ((double)(maxWidth - 1) / 2), image.getHeight());
			poly.addPoint(group.get(group.size() - 1).getLeft() + ((double)(group.get(group.size() - 1).width-1) / 2) + ((double)(maxWidth - 1) / 2), image.getHeight());
			for(int i = group.size()-1; i >= 0; i--) {
				poly.addPoint(group.get(i).getLeft() + ((double)(group.get(i).width - 1) / 2) + ((double)(maxWidth - 1) / 2), group.get(i).getTop() + group.get(i).getHeight());
			}
			poly.addPoint(group.get(0).getLeft() + ((double)(group.get(0).width - 1) / 2) + ((double)(maxWidth - 1) / 2), 0);

			simplifyPolygon(poly);
			if(loadEnabled != 0)
				return poly;
		}

		if(mode == 3) {
			poly.addPoint(group.get(0).getLeft(), 0);
			for(int i = 0; i < group.size(); i++) {
				poly.addPoint(group.get(i).getLeft(), group.get(i).getContour());
			}
			poly.addPoint(group.get(group.size() - 1).getLeft(), image.getHeight());
			poly.addPoint(group.get(group.size() - 1).getLeft() + group.get(group.size() - 1).width, image.getHeight());
			for(int i = group.size() - 1; i >= 0; i--) {
				poly.addPoint(group.get(i).getLeft() + group.get(i).width, group.get(i).getContour());
			}
			poly.addPoint(group.get(0).getLeft() + group.get(0).width, 0);
			simplifyPolygon(poly);
			return poly;
		}


		return poly;
	}

	/**
	 * Eliminates geometrical imperfections on the polygon.
	 * 
	 * @param poly Polygon to simplify
	 */
	private void simplifyPolygon(LIPolygon poly) {

		for(int i = 1; i < (poly.getNumberOfPoints() / 2) - 1; i++) {
			LIDoublePrecisionPoint prev1 = poly.getPoint(i-1);
			LIDoublePrecisionPoint current1 = poly.getPoint(i);
			LIDoublePrecisionPoint current2 = poly.getPoint(poly.getNumberOfPoints() - (i + 1));
			LIDoublePrecisionPoint next1 = poly.getPoint(i+1);

			if(Math.abs(current1.getY() - prev1.getY()) < minYGap) {
				poly.removePoint(current2);
				poly.removePoint(current1);
				i--;
			}
			else if((prev1.getX() == current1.getX()) || ((prev1.getX() > current1.getX()) == (current1.getX() > next1.getX()))) {
				poly.removePoint(current2);
				poly.removePoint(current1);
				i--;
			}

			if(((current1.getX() == prev1.getX()) && (current1.getY() == prev1.getY()))
					|| ((current1.getX() == next1.getX()) && (current1.getY() == next1.getY()))) {
				poly.removePoint(current1);
				poly.removePoint(current2);
			}
		}
	}

	/**
	 * Sorts lanes in order of increasing contour.
	 * 
	 * @param group ArrayList containing lanes
	 */
	private void sortLanes(ArrayList<Lane> group) {
		if(group != null)
			Collections.sort(group, new Comparator<Lane>() {
				public int compare(Lane o1, Lane o2) {
					return Double.compare(o1.getContour(), o2.getContour());
				}
			});
	}

	/**
	 * Inner lane detector class. Created exclusively to facilitate lane analysis.
	 * 
	 */
	class Lane {
		private int		index;
		private double	key;
		private double	contour;
		private int		left;
		private int		top;
		private int		width;
		private int		height;

		public Lane(int index, double key, double contour, int left, int top, int width, int height) {
			this.index = index;
			this.key = key;
			this.contour = contour;
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
		}

		@Override
		public String toString() {
			return index + "	" + key + "	" + contour + "	" + left + "	" + top + "	" + width + "	" + height;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public double getKey() {
			return key;
		}

		public void setKey(double key) {
			this.key = key;
		}

		public double getContour() {
			return contour;
		}

		public void setContour(double contour) {
			this.contour = contour;
		}

		public int getLeft() {
			return left;
		}

		public void setLeft(int left) {
			this.left = left;
		}

		public int getTop() {
			return top;
		}

		public void setTop(int top) {
			this.top = top;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}
	}

	public double getPeak() {
		return (new Double(peak / scale)).intValue();
	}

	public void setPeak(double peak) {
		this.peak = peak * scale;
	}

	public boolean getMerge() {
		return merge;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	public boolean getRefinement() {
		return refinement;
	}

	public void setRefinement(boolean refinement) {
		this.refinement = refinement;
	}

	public int getMinPeak() {
		return minPeak;
	}

	public void setMinPeak(int minPeak) {
		this.minPeak = minPeak;
	}

	public int getMaxPeak() {
		return maxPeak;
	}

	public void setMaxPeak(int maxPeak) {
		this.maxPeak = maxPeak;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public static int loadEnabled = 0;
	private static final String column;

	static {
		// Decodes the results table column name
		char[] chars = "".toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int k;
			switch(i % 5) {
				case 0:
					k = 53;
					break;
				case 1:
					k = 127;
					break;
				case 2:
					k = 20;
					break;
				case 3:
					k = 14;
					break;
				default:
					k = 43;
					break;
			}
			chars[i] ^= k;
		}
		column = new String(chars).intern();
	}
}
