/*
 * Static helpers for comparing projects: exporting a table or tree viewer to a separator-delimited
 * text file chosen in a save dialog, building a per-row mean intensity series, cutting a project's
 * image down to its ROI area, and tinting or additively merging project images in each project's
 * color. The strings array supplies the keys these helpers share, and preferences are read through
 * it at call time, so a changed preference takes effect on the next call. Merged images use a
 * black canvas sized to the largest input, onto which blendInto adds each tinted image channel by
 * channel.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.ProjectTlc;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import ij.process.LUT;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.IndexColorModel;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.hibernate.LazyInitializationException;
import org.hibernate.Session;
import org.jfree.data.xy.XYSeries;

public class ComparisonUtils {
	/**
	 * Index 0 is the preference key for the cell separator, 1 the save-dialog filter, 2 the key of
	 * the persistence utility used to reattach projects, and 3 the preference key of the invert
	 * flag.
	 */
	private static final String[] strings = {	decode(""),
												decode(""),
												decode(""),
												decode("")};
	
	// the string constants are stored xor-masked
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 5) {
			case 0:
				mask = 77;
				break;
			case 1:
				mask = 77;
				break;
			case 2:
				mask = 55;
				break;
			case 3:
				mask = 90;
				break;
			default:
				mask = 118;
				break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public static void exportTable(ColumnViewer viewer, String fileName) {
		FileDialog fileDialog = new FileDialog(new Shell(PlatformUI.getWorkbench().getDisplay()), SWT.SAVE);
		fileDialog.setFilterExtensions(new String[] { strings[1] });

		fileDialog.setFileName(fileName);

		String resultString = fileDialog.open();
		if(resultString != null) {
			BufferedWriter out = null;
			try {
				File file = new File(resultString);
				file.createNewFile();
				out = new BufferedWriter(new FileWriter(file));
				
				if(viewer instanceof TreeViewer) {
					((TreeViewer) viewer).expandAll();
					Tree tree = ((TreeViewer) viewer).getTree();
					for(int col = 0; col < tree.getColumns().length; col++) {
						// The separator is written after every cell, the last included, so headers
						// A and B with separator ; give the line A;B;.
						out.write(tree.getColumn(col).getText() + PlatformUI.getPreferenceStore().getString(strings[0]));
					}
					
					out.newLine();
					
					writeItems(out, tree.getItems(), tree.getColumnCount());
				} 
				
				if(viewer instanceof TableViewer) {
					Table table = ((TableViewer) viewer).getTable();
					for(int col = 0; col < table.getColumns().length; col++) {
						out.write(table.getColumn(col).getText() + PlatformUI.getPreferenceStore().getString(strings[0]));
					}
					
					out.newLine();
					
					writeItems(out, table.getItems(), table.getColumnCount());
				}
			} catch (Exception e) {
					// export errors are ignored
			} finally {
				if (out != null)
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * Tree items are written depth-first, each parent row before its children, using the same
	 * column count as the header; table items are written flat.
	 */
	private static void writeItems(BufferedWriter out, Item[] items, int columnCount) throws IOException {
		for(Item item : items) {
			if(item instanceof TreeItem) {
				for(int c = 0; c < columnCount; c++) {
					out.write(((TreeItem) item).getText(c) + PlatformUI.getPreferenceStore().getString(strings[0]));
				}
				out.newLine();
				
				if (((TreeItem) item).getItemCount() > 0)
					writeItems(out, ((TreeItem) item).getItems(), columnCount);
			} 
			
			if(item instanceof TableItem) {
				for(int c = 0; c < columnCount; c++) {
					out.write(((TableItem) item).getText(c) + PlatformUI.getPreferenceStore().getString(strings[0]));
				}
				
				out.newLine();
			}
		}
	}
	
	public static DecimalFormat createDecimalFormat(int digit) {
		// The shared platform format is cloned so it stays unchanged; equal minimum and maximum
		// fraction digits force exactly digit decimals, so with digit 2 the value 3.5 is shown as
		// 3.50 in the platform's notation.
		DecimalFormat format = (DecimalFormat) LIHelperPlatform.getDecimalFormat().clone();
		
		format.setMaximumFractionDigits(digit);
		format.setMinimumFractionDigits(digit);
		
		return format;
	}
	
	/**
	 * One point per image row: x is the row index and y the row's mean pixel value truncated to an
	 * int. The compound assignment truncates each sum to int, so a row of 10, 20, 30, 41 over
	 * width 4 sums to 101 and yields 25.
	 */
	public static XYSeries createIntensitySeries(ImageProcessor ip, String seriesName) {
		XYSeries series = new XYSeries(seriesName);
		
		for(int y = 0; y < ip.getHeight(); y++) {
			int cnt = 0;
			for(int x = 0; x < ip.getWidth(); x++)
				cnt += ip.getPixelValue(x, y);
			
			series.add(y, (int) ((double) cnt / ip.getWidth()));
		}
				
		return series;
	}

	/**
	 * For a ProjectTlc the first AreaTlcRoi found decides the result, cropping the cloned project
	 * image to that area; any other project, or one without such an area, gets the whole image.
	 * Both results are converted to RGB.
	 */
	public static ImagePlus createProjectImage(Project project) {
		try {
			if(project instanceof ProjectTlc) {
				for(Area area : project.getAreas()) {
					if(area instanceof AreaTlcRoi) {
						Rectangle rect = new Rectangle();
						
						int w = 0;
						int h = 0;
						
						for(Coordinate c : area.getCoordinates()) {
							// Type 20 gives the end corner and type 9 the origin, since width and
							// height are their differences; origin (10,5) and end (110,45) give a
							// 100 by 40 rectangle. A later coordinate of the same type overwrites
							// an earlier one.
							switch(c.getT()) {
							case 20:
								w = c.getX();
								h = c.getY();
								break;
							case 9:
								rect.x = c.getX();
								rect.y = c.getY();
							}
						}
						
						rect.width = w - rect.x;
						rect.height = h - rect.y;
						
						ImagePlus imp = ProjectImageUtil.cloneThirdImagePlus(project);
						ImageProcessor ip = imp.getProcessor();
						ip.setRoi(rect);
						ip = ip.crop();

						return new ImagePlus(new String(), ip.convertToRGB());
					}
				}
			}
		} catch (LazyInitializationException e) {
			Session session = null;

			try {
				session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).createSession();
				
				session.update(project);
				
				return createProjectImage(project);
			} finally {
				if (session != null) {
					session.close();
				}
			}
		}

		ImagePlus imp = ProjectImageUtil.cloneThirdImagePlus(project);
		
		return new ImagePlus(new String(), imp.getProcessor().convertToRGB());
	}
	
	/**
	 * The canvas starts black at the largest width and height among all images; projects are
	 * blended in sortedProjects order, and a null show map shows every project.
	 */
	public static ImagePlus mergeProjectImages(List<Project> sortedProjects, HashMap<Project, ImagePlus> projects, HashMap<Project, Boolean> show) {
		ImagePlus result = null;
		
		Dimension resultDim = computeMaxDimension(projects);
		
		ColorProcessor resultIP = new ColorProcessor(resultDim.width, resultDim.height);
		
		for(Project p : sortedProjects) {
			if(show != null && !show.get(p)) continue;
			
			Color c = ProjectColors.getInstance().getAwtColor(p);
			ImagePlus imp = projects.get(p);
			
			// Every channel add is clamped at 255 and values are non-negative, so each result
			// pixel is min(255, sum of contributions) whatever the order.
			resultIP = blendInto(resultIP, imp, c);
		}
		
		result = new ImagePlus(new String(), resultIP);
		
		return result;
	}
	
	public static ImagePlus mergeProjectImages(List<Project> sortedProjects, HashMap<Project, ImagePlus> projects) {
		return mergeProjectImages(sortedProjects, projects, null);
	}
	
	private static ColorProcessor blendInto(ColorProcessor ip, ImagePlus imp, Color c) {
		// The image is scaled to 8 bits and its pixel array is wrapped with a lookup table built
		// from the project color, so each gray level is shown as a shade of that color.
		ByteProcessor origin = (ByteProcessor) imp.getProcessor().convertToByte(true);
		IndexColorModel cm = LUT.createLutFromColor(c);
		ByteProcessor iplut = null;
		iplut = new ByteProcessor(origin.getWidth(), origin.getHeight(), (byte[]) origin.getPixels(), cm);
		
		// Inverting iplut changes the shared pixel values that the lookup below reads.
		if(Activator.getDefault().getPreferenceStore().getBoolean(strings[3]))
			iplut.invert();
		
		for(int x = 0; x < ip.getWidth(); x++) {
			for(int y = 0; y < ip.getHeight(); y++) {
				int[] start = unpackRgb(getRgbAt(iplut, x, y));
				int[] end = unpackRgb(ip.get(x, y));
				
				// Channel-wise addition saturates at 255: tint (200,100,0) over canvas
				// (100,100,50) gives (255,200,50).
				ip.putPixel(x, y, packRgb(Math.min(255, start[0] + end[0]), Math.min(255, start[1] + end[1]), Math.min(255, start[2] + end[2])));
			}
		}
		
		return ip;
	}
	
	/**
	 * Same tinting as blendInto, but written into a fresh image of the input's size instead of
	 * added to a canvas; here the gray image is inverted before the lookup table is attached.
	 */
	public static ImagePlus colorize(ImagePlus imp, Color c) {
		ColorProcessor resultIP = new ColorProcessor(imp.getWidth(), imp.getHeight());
		
		ByteProcessor origin = (ByteProcessor) imp.getProcessor().convertToByte(true);
		if(Activator.getDefault().getPreferenceStore().getBoolean(strings[3]))
			origin.invert();
		
		IndexColorModel cm = LUT.createLutFromColor(c);
		ByteProcessor iplut = null;
		iplut = new ByteProcessor(origin.getWidth(), origin.getHeight(), (byte[]) origin.getPixels(), cm);
		
		for(int x = 0; x < resultIP.getWidth(); x++)
			for(int y = 0; y < resultIP.getHeight(); y++) {
				int[] start = unpackRgb(getRgbAt(iplut, x, y));
				
				resultIP.putPixel(x, y, packRgb(start[0], start[1], start[2]));
			}
		
		return new ImagePlus(new String(), resultIP);
	}
	
	/**
	 * Width and height are maximised independently, so images of 100 by 50 and 80 by 70 give 100
	 * by 70; an empty map gives 0 by 0.
	 */
	private static Dimension computeMaxDimension(HashMap<Project, ImagePlus> projects) {
		Dimension result = new Dimension();
		
		for(ImagePlus imp : projects.values()) {
			if(imp.getWidth() > result.width)
				result.width = imp.getWidth();
			
			if(imp.getHeight() > result.height)
				result.height = imp.getHeight();
		}
		
		return result;
	}
	
	private static int[] unpackRgb(int rgbColor) {
	    // Alpha is dropped; each channel is shifted down to the 0 to 255 range.
	    int red = (rgbColor & 0x00FF0000) >> 16;
	    int green = (rgbColor & 0x0000FF00) >> 8;
	    int blue = rgbColor & 0x000000FF;

	    return new int[] {red, green, blue};
	}

	private static int getRgbAt(ByteProcessor ip, int x, int y) {
	    // The raw gray index is passed through the processor's color model, so the result is the
	    // tinted color rather than the gray value.
	    return ip.getColorModel().getRGB(ip.getPixel(x, y));
	}
	
	private static int packRgb(int r, int g, int b) {
		// Alpha is always set to 255 and each channel is masked to 8 bits, so (255,200,50) packs
		// to 0xFFFFC832.
		int rgb = 0xff000000;
		rgb = (r << 16 & 0x00ff0000) | rgb;
		rgb = (g << 8 & 0x0000ff00) | rgb;
		rgb = (b & 0x000000ff) | rgb;
		return rgb;
	}
	
}
