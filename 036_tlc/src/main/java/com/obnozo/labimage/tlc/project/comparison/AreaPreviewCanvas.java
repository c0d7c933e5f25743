/*
 * Shows an image scaled to fit the canvas with its aspect ratio kept, and draws run and peak
 * outlines from the project's areas on top of it. setData stores the image and project and asks
 * for a repaint, and paint reads both fields back on the AWT paint call. Each ROI area's type-9
 * coordinates give an offset, and its run and peak coordinates are shifted by it and then scaled
 * by the same zoom as the image. The plugin preference store decides whether runs and peaks are
 * drawn and in which colour. It is read on every paint. When no image is set, a message text is
 * drawn instead.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

class AreaPreviewCanvas extends Canvas {
	
	/**
	 * Set only through setData. A null image makes paint show the message text, and a null project
	 * leaves the image without outlines.
	 */
	private Image image;
	private Project project;
	
	/**
	 * Holds four keys: 0 switches peak outlines on, 1 switches run outlines on, 2 holds the peak
	 * colour and 3 holds the run colour.
	 */
	private static final String[] preferenceKeys;
	
	// XOR-decodes the obfuscated preference keys
	static {
		char[] chars;
		int length;
		
		preferenceKeys = new String[4];

		chars = "".toCharArray();
		length = chars.length;
		// Each character is XORed with one of five masks, picked by its index mod 5, and all four
		// keys use the same five masks.
		for(int I=0; I < length; I++) {
			int ch = chars[I];
			switch (I%5) {
			case 1: ch ^= 76; break;
			case 3: ch ^= 38; break;
			case 0: ch ^= 59; break;
			case 2: ch ^= 61; break;
			default: ch ^= 107; break;
			}
			chars[I] = (char)ch;
		}
		preferenceKeys[0] = new String(chars).intern();

		chars = "".toCharArray();
		length = chars.length;
		for(int I=0; I < length; I++) {
			int ch = chars[I];
			switch (I%5) {
			case 1: ch ^= 76; break;
			case 3: ch ^= 38; break;
			case 0: ch ^= 59; break;
			case 2: ch ^= 61; break;
			default: ch ^= 107; break;
			}
			chars[I] = (char)ch;
		}
		preferenceKeys[1] = new String(chars).intern();
		
		chars = "".toCharArray();
		length = chars.length;
		for(int I=0; I < length; I++) {
			int ch = chars[I];
			switch (I%5) {
			case 1: ch ^= 76; break;
			case 3: ch ^= 38; break;
			case 0: ch ^= 59; break;
			case 2: ch ^= 61; break;
			default: ch ^= 107; break;
			}
			chars[I] = (char)ch;
		}
		preferenceKeys[2] = new String(chars).intern();
		
		chars = "".toCharArray();
		length = chars.length;
		for(int I=0; I < length; I++) {
			int ch = chars[I];
			switch (I%5) {
			case 1: ch ^= 76; break;
			case 3: ch ^= 38; break;
			case 0: ch ^= 59; break;
			case 2: ch ^= 61; break;
			default: ch ^= 107; break;
			}
			chars[I] = (char)ch;
		}
		preferenceKeys[3] = new String(chars).intern();
	}
	
	/**
	 * Both references are replaced together and repaint only schedules paint, so the outlines
	 * always match the image given in the same call.
	 */
	public void setData(Image image, Project project) {
		this.image = image;
		this.project = project;
		repaint();
	}
	
	@Override
	public void paint(Graphics g) {
		if(image != null) {
			// The smaller of the two ratios is used so the whole image fits, e.g. a 400x300 canvas
			// and an 800x400 image give 0.5 and 0.75, so zoom is 0.5 and the image is drawn
			// 400x200.
			double widthZoom = (double)getBounds().width / image.getWidth(null);
			double heightZoom = (double)getBounds().height / image.getHeight(null);
			double zoom = Math.min(widthZoom, heightZoom);
			// The whole source image goes into the top-left corner, and outline points use the
			// same zoom so they line up with it.
			g.drawImage(image, 0, 0, (int)(image.getWidth(null) * zoom), (int)(image.getHeight(null) * zoom), 0, 0, image.getWidth(null), image.getHeight(null), null);
			if(project != null) {
				for (Iterator<Area> areaIt = project.getAreas().iterator(); areaIt.hasNext();) {
					Area area = areaIt.next();
					if(area instanceof AreaTlcRoi) {
						// Both start at 0, so only positive type-9 values move the offset, and an
						// ROI without type-9 coordinates gives no shift.
						int maxX = 0;
						int maxY = 0;
						for (Iterator<Coordinate> coordinateIt = area.getCoordinates().iterator(); coordinateIt.hasNext();) {
							Coordinate coordinate = coordinateIt.next();
							if(coordinate.getT() == 9) {
								if(coordinate.getX() > maxX) {
									maxX = coordinate.getX();
								}
								if(coordinate.getY() > maxY) {
									maxY = coordinate.getY();
								}
							}
						}
						// Only AreaTlcRun children are drawn, and all other child types of the ROI
						// are passed over.
						for (Iterator<Area> roiIt = area.getChildren().iterator(); roiIt.hasNext();) {
							Area roi = roiIt.next();
							if(roi instanceof AreaTlcRun) {
								// Read on every paint, so a changed preference shows at the next
								// repaint.
								if(Activator.getDefault().getPreferenceStore().getBoolean(preferenceKeys[1])) {
									Polygon p = new Polygon();
									for (Iterator<Coordinate> coordinateIt = roi.getCoordinates().iterator(); coordinateIt.hasNext();) {
										Coordinate coordinate = coordinateIt.next();
										// The offset is taken off first, then the zoom applied,
										// e.g. point (150,120) with max (100,100) and zoom 0.5
										// becomes (25,10).
										p.addPoint((int)((coordinate.getX() - maxX) * zoom), (int)((coordinate.getY() - maxY) * zoom));
									}
									RGB rgb = PreferenceConverter.getColor(Activator.getDefault().getPreferenceStore(), preferenceKeys[3]);
									g.setColor(new Color(rgb.red, rgb.green, rgb.blue));
									g.drawPolygon(p);
								}
								// Peaks are visited even when run outlines are switched off, so
								// each of the two can be shown without the other.
								for (Iterator<Area> peakIt = roi.getChildren().iterator(); peakIt.hasNext();) {
									Area peak = peakIt.next();
									if(Activator.getDefault().getPreferenceStore().getBoolean(preferenceKeys[0])) {
										if(peak instanceof AreaTlcPeak) {
											Polygon p = new Polygon();
											for (Iterator<Coordinate> coordinateIt = peak.getCoordinates().iterator(); coordinateIt.hasNext();) {
												Coordinate coordinate = coordinateIt.next();
												p.addPoint((int)((coordinate.getX() - maxX) * zoom), (int)((coordinate.getY() - maxY) * zoom));
											}
											RGB rgb = PreferenceConverter.getColor(Activator.getDefault().getPreferenceStore(), preferenceKeys[2]);
											g.setColor(new Color(rgb.red, rgb.green, rgb.blue));
											g.drawPolygon(p);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		else {
			// Reached only without an image, and any project set is not drawn.
			FontMetrics fontMetrics = g.getFontMetrics();
			FontRenderContext fontRenderContext = fontMetrics.getFontRenderContext();
			String text = Messages.ProjectComparisonTabAnalysis_2;
			Rectangle2D  bounds = g.getFont().getStringBounds(text, fontRenderContext);
			g.drawString(text, getBounds().width/2 - (int)bounds.getWidth(), getBounds().height/2 - (int)bounds.getHeight());
		}
	}
}
