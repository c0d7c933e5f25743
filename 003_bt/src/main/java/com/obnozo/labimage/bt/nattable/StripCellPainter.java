/*
 * Paints a strip's image into a NatTable cell. The image is scaled and shifted so that the zero
 * markers of all strips in one subtest line up. Bands, band symbols, RF and zero marker lines, a
 * border, a marker icon and band tolerance lines are drawn over it as preferences select. The
 * constructor picks a delegate decorator from the table type, then fills three maps: the largest
 * marker z per subtest, the largest tail (length past the marker) per subtest, and each strip's
 * marker z. paintCell reads these maps and derives one scale so that maxZ plus maxTail spans the
 * cell width. Cells that carry the delegate label are handed to the delegate instead.
 */
package com.obnozo.labimage.bt.nattable;

import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPreferences;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.nattable.detailed.DetailedColumnUtils;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.nattable.detailed.columns.StripChartPainter;
import com.obnozo.labimage.bt.nattable.detailed.edit.DetailedTestTable;
import com.obnozo.labimage.bt.nattable.detailed.edit.StripCellRenderer;
import com.obnozo.labimage.bt.nattable.detailed.edit.StripList;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;

import ij.ImagePlus;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.util.EList;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.BackgroundPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleUtil;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A Renderer for drawing the cell in form of a strip in a Nebula NatTable.
 * Depending on the table, two different decorators are used.
 */
public class StripCellPainter extends BackgroundPainter {
	
	/**
	 * Used to look up the strip for a cell position; its concrete type decides which delegate and
	 * which statistics path apply.
	 */
	private NatTable table;
	
	/**
	 * Stays null unless the table is a DetailedStripTable or a DetailedTestTable; while null,
	 * paintCell never hands a cell over here.
	 */
	private BandCellDecorator delegate = null;
		
	/**
	 * When true, the marker icon's width is taken off the cell width before scaling, and the icon
	 * is drawn at the right edge.
	 */
	private final boolean markerEnabled;
	
	/**
	 *  Maximum necessary z-space for each subtests!
	 */
	private Map<String, Integer> maxZBySubTest = new HashMap<String, Integer>();

	/**
	 *  Maximum necessary tail-space for each subtests!
	 */
	private Map<String, Integer> maxTailBySubTest = new HashMap<String, Integer>();
	
	/**
	 * Z-Coordinate of the RF Zero Marker for each strip.
	 */
	private Map<AreaBtStrip, Integer> zOffsetByStrip = new HashMap<AreaBtStrip, Integer>();

	// key strings, decoded once at class load
	private static final String[] keys;

	static {
		// Fills the 11 entries of keys once at class load. Each round of the outer loop transforms
		// the current encoded text in place, interns it and stores it at index. The switch on
		// current then picks the next index. Trace: next starts at -1, so the first round takes
		// the default case and stores slot 0. Cases 0 to 8 then store slots 1 to 9, and case 9
		// stores slot 10 and leaves the loop.
		String[] decoded = new String[11];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			// State 0 transforms the character at pos; state 1 checks whether pos has reached
			// limit. A one-character text starts in state 0, and any other text starts with the
			// end check.
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int slot = pos;
					while (true) {
						char ch = work[slot];
						int key;
						// Each character is XORed with a key chosen by its position modulo 5, so
						// the key cycle repeats every five characters. Only one character is
						// handled per visit, because limit is nonzero whenever this branch runs on
						// a non-empty text.
						switch (pos % 5) {
							case 0:
								key = 28;
								break;
							case 1:
								key = 105;
								break;
							case 2:
								key = 8;
								break;
							case 3:
								key = 67;
								break;
							default:
								key = 118;
								break;
						}
						work[slot] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					// Reached once every character up to limit has been transformed; the finished
					// text is interned before it is stored.
					String value = new String(buffer).intern();
					switch (current) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							next = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							next = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							next = 3;
							continue outer;
						case 3:
							target[index] = value;
							target = decoded;
							index = 5;
							encoded = "";
							next = 4;
							continue outer;
						case 4:
							target[index] = value;
							target = decoded;
							index = 6;
							encoded = "";
							next = 5;
							continue outer;
						case 5:
							target[index] = value;
							target = decoded;
							index = 7;
							encoded = "";
							next = 6;
							continue outer;
						case 6:
							target[index] = value;
							target = decoded;
							index = 8;
							encoded = "";
							next = 7;
							continue outer;
						case 7:
							target[index] = value;
							target = decoded;
							index = 9;
							encoded = "";
							next = 8;
							continue outer;
						case 8:
							target[index] = value;
							target = decoded;
							index = 10;
							encoded = "";
							next = 9;
							continue outer;
						case 9:
							target[index] = value;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
		// Assigned only after all 11 slots are filled, so keys is complete before any instance can
		// paint.
		keys = decoded;
	}
		
	/**
	 * Returns the live map rather than a copy, so callers see the values that later calls to
	 * collectStats write.
	 */
	public Map<String, Integer> getMaxZBySubTest() {
		return maxZBySubTest;
	}

	public Map<String, Integer> getMaxTailBySubTest() {
		return maxTailBySubTest;
	}
	
	/**
	 * get the z offset for a strip.
	 * @param strip the strip to get the offset for
	 * @return the z offset for the given strip 
	 */
	public Integer getZOffset(AreaBtStrip strip) {
		// Null for a strip whose marker coordinate was never recorded by either statistics pass.
		return zOffsetByStrip.get(strip);
	}
	
	/**
	 * get the offset at which a strip's image is drawn, so that its RF zero marker lies at maxZ.
	 * A strip without RF zero marker has no z offset and is drawn from the left.
	 * @param strip the strip to get the offset for
	 * @param maxZ the largest z offset of the strip's subtest
	 * @return the drawing offset for the given strip
	 */
	public int getDrawOffset(AreaBtStrip strip, Integer maxZ) {
		// A strip's marker sits at its own z, so shifting it right by maxZ minus that z moves the
		// marker to maxZ. Example: maxZ 50 and a strip z of 30 give an offset of 20 units, before
		// scaling.
		return zOffsetByStrip.get(strip) == null ? 0 : maxZ - zOffsetByStrip.get(strip);
	}
	
	/**
	 * Constructor.
	 * @param table the table to draw on.
	 * @param markerEnabled whether the marker icon is drawn at the right of the cell.
	 */
	public StripCellPainter(NatTable table, boolean markerEnabled) {

		this.table = table;
		this.markerEnabled = markerEnabled;

		// For a DetailedStripTable, statistics are collected here and the constructor returns
		// early unless PersistentNatTable.disabled is set; when it is set, the later type check
		// and collection run as well.
		if (table instanceof DetailedStripTable) {
			// strip block in editor for detailed composite
			this.delegate = new StripChartPainter((DetailedStripTable) table);
			if (!PersistentNatTable.disabled) {
				collectStats();
				return;
			}
		}
		
		// Only reached for a DetailedStripTable when PersistentNatTable.disabled is set, or for
		// tables of another type.
		if (table instanceof DetailedTestTable) {
			// strip block in diagram for detailed composite
			this.delegate = new StripCellRenderer((DetailedTestTable) table);
		}
		
		// collect statistics for drawing
		collectStats();
	}

	/**
	 * Fills the statistics maps for the current table. A DetailedStripTable contributes one
	 * subtest, named by its title; a DetailedTestTable contributes one subtest per column name.
	 */
	private void collectStats() {
		
		if (table instanceof DetailedStripTable) {
			computeEditorStats(((DetailedStripTable) table).getTitle());
			if (!PersistentNatTable.disabled) {
				return;
			}
		}
		
		if (table instanceof DetailedTestTable) {
			for (String subTestName : ((DetailedTestTable) table).getColumnNames()) {
				computeDiagramStats(subTestName);
			}
		}
	}
	
	/**
	 * Both maxima for the subtest are reset to 0 first, so a repeated call recomputes them rather
	 * than keeping older values. zOffsetByStrip entries are only overwritten, never removed.
	 */
	private void computeEditorStats(String subTest) {
		
		maxZBySubTest.put(subTest, 0);
		maxTailBySubTest.put(subTest, 0);
		
		SortedList list = ((DetailedStripTable) table).getStrips2();
		// If the last editor is not a BtMultipageEditor, the method returns with both maxima left
		// at 0, and the strips are not scanned.
		if (!(LIEditorUtil.getLastEditor() instanceof BtMultipageEditor)) {
			return;
		}
		
		for (Object o : list) {
			AreaBtStrip strip = (AreaBtStrip) o;
			
			if (strip != null && strip.getRfZeroMarker() != null) {
				
				EList coordinates = strip.getRfZeroMarker()
						.getCoordinates();
				
				// Only the first coordinate of the RF zero marker is used, both as the strip's
				// offset and for the running maximum.
				if (coordinates != null && coordinates.get(0) != null) {
					zOffsetByStrip.put(strip, ((Coordinate) coordinates.get(0)).getZ());
					if (maxZBySubTest.get(subTest) < ((Coordinate) coordinates.get(0)).getZ())
						maxZBySubTest.put(subTest, ((Coordinate) coordinates.get(0)).getZ());
				}
			}

			// The tail is the strip length minus the marker z. Example: length 200 and z 50 give a
			// tail of 150. Only strips that have both an image and a marker contribute.
			if (strip != null && strip.getImage() != null) {

				if (strip != null && strip.getRfZeroMarker() != null) {

					EList coordinates = strip.getRfZeroMarker()
							.getCoordinates();

					int tail = 0;
					if (coordinates != null && coordinates.get(0) != null) {
						tail = strip.getLength()
								- ((Coordinate) coordinates.get(0)).getZ();

						if (maxTailBySubTest.get(subTest) < tail)
							maxTailBySubTest.put(subTest, tail);
					}
				}
			}
		}
	}
	
	/**
	 * Scans every row of the table, each row being a StripList, for strips of the named subtest,
	 * and resets the maxima first as the editor pass does.
	 */
	private void computeDiagramStats(String subTest) {


		maxZBySubTest.put(subTest, 0);
		maxTailBySubTest.put(subTest, 0);
		
		for (StripList<?> strips : ((DetailedTestTable) table).getRowList()) {
			for (AreaBtStrip strip : strips) {
				
				// The marker z is only recorded, and only counts toward maxZ, when the strip's
				// subtest equals the given name.
				if (strip != null && strip.getRfZeroMarker() != null
						&& strip.getSubTest().equals(subTest)) {

					EList coordinates = strip.getRfZeroMarker()
							.getCoordinates();
					
					zOffsetByStrip.put(strip, ((Coordinate) coordinates.get(0)).getZ());
					
					
					if (coordinates != null && coordinates.get(0) != null) {
						if (maxZBySubTest.get(subTest) < ((Coordinate) coordinates.get(0)).getZ())
							maxZBySubTest.put(subTest, ((Coordinate) coordinates.get(0)).getZ());
					}
				}

				// Unlike the z block, this tail block has no subtest test, so every strip in every
				// row with an image and a marker feeds this subtest's tail maximum.
				if (strip != null && strip.getImage() != null) {

					if (strip != null && strip.getRfZeroMarker() != null) {

						EList coordinates = strip.getRfZeroMarker()
								.getCoordinates();

						int tail = 0;
						if (coordinates != null && coordinates.get(0) != null) {
							tail = strip.getLength()
									- ((Coordinate) coordinates.get(0)).getZ();

							if (maxTailBySubTest.get(subTest) < tail)
								maxTailBySubTest.put(subTest, tail);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Paints the background, then the scaled strip image and its decorations. The drawing work
	 * happens only when a strip with an image exists at the cell position.
	 */
	@Override
	public void paintCell(ILayerCell cell, GC gc, Rectangle rectangle,
			IConfigRegistry configRegistry) {

		// cells carrying the delegate label are painted by the delegate
		if (delegate != null
				&& cell.getConfigLabels().hasLabel(keys[8])) {
			// The delegate paints the whole cell, and nothing below runs for it.
			delegate.paintCell(cell, gc, rectangle, configRegistry);
			return;
		}

		// fill with background color
		super.paintCell(cell, gc, rectangle, configRegistry);

		// When the keys[0] preference is set, only the width is scaled and the aspect ratio is
		// kept; otherwise the image is stretched to the cell height.
		boolean fitToWidth = ActivatorBt.getDefault().getPreferenceStore().getBoolean(keys[0]);
		AreaBtStrip strip = LIHelperBtStrips.getStripForPosition(table, cell.getColumnPosition() , cell.getRowPosition());
		if (strip != null && strip.getImage() != null) {

			String subTest = strip.getSubTest();
			// A strip without a subtest is looked up under a fallback message text, which is used
			// as the key in the statistics maps.
			if (subTest == null) {
				subTest = Messages.ComboBoxDataProviderBtSummaryIgs_0;
			}
			
			int maxZ = 0;
			int maxTail = 0;
			
			// The subtest's own maximum is used when present. When it is absent, the fallback
			// entry's value is used if that entry exists, and 0 otherwise. The tail lookup below
			// follows the same rule.
			if (!maxZBySubTest.containsKey(subTest)) {
				if (!maxZBySubTest.containsKey(Messages.ComboBoxDataProviderBtSummaryIgs_0)) {
					maxZ = 0;
				}
				else {
					maxZ = maxZBySubTest.get(Messages.ComboBoxDataProviderBtSummaryIgs_0);
					if (PersistentNatTable.disabled) {
						maxZ = maxZBySubTest.get(subTest);
					}
				}
			} else {
				maxZ = maxZBySubTest.get(subTest);
			}
			
			if (!maxTailBySubTest.containsKey(subTest)) {
				if (!maxTailBySubTest.containsKey(Messages.ComboBoxDataProviderBtSummaryIgs_0)) {
					maxTail = 0;
				} else {
					maxTail = maxTailBySubTest.get(Messages.ComboBoxDataProviderBtSummaryIgs_0);
					if (PersistentNatTable.disabled) {
						maxTail = maxTailBySubTest.get(subTest);
					}
				}
			} else {
				maxTail = maxTailBySubTest.get(subTest);
			}
			
			// current strip is not contained in our offset map
			if (zOffsetByStrip.get(strip) == null) {
				// maxZ and maxTail were read before this recollection, so this paint still uses
				// the earlier maxima; only the offset comes from the refreshed map.
				collectStats();
			}
			
			int offset = getDrawOffset(strip, maxZ);
			
			ImagePlus imagePlus = LIImageBlobConverter.convertToImagePlus(strip
					.getImage());
			

			int markerSpace = 0;
			if (markerEnabled) {
				markerSpace = DetailedColumnUtils.getMarkerIconSize();
			}
			
			// One scale is shared by every strip of the subtest. Example: width 320, marker space
			// 20, maxZ 100 and maxTail 200 give a scale of 1.0.
			double scale = (double)(rectangle.width - markerSpace) / (double)(maxZ + maxTail);
			// avoid an infinite scale when there is no space to distribute
			if (scale == Double.POSITIVE_INFINITY || scale == Double.NEGATIVE_INFINITY) {
				// A zero denominator with a nonzero width yields an infinite scale, which is
				// replaced by 1.0 so that the image keeps its size.
				scale = 1.0;
			}
			
			// ImageJ's single-argument resize keeps the aspect ratio, while the two-argument form
			// forces the height to the cell height.
			if (fitToWidth)
				imagePlus = new ImagePlus("", imagePlus.getProcessor().resize((int) (imagePlus.getWidth()* scale)));
			else
				imagePlus = new ImagePlus("", imagePlus.getProcessor().resize((int) (imagePlus.getWidth()* scale), rectangle.height));
			
			// A scale that truncates the width to zero leaves only the background that was already
			// painted.
			if (imagePlus.getWidth() <= 0 || imagePlus.getHeight() <= 0)
				return;
			
			// convert swt image
			Image image = LISwtAwtBridge.convertAWT_SWT(imagePlus.getImage());
			if (image != null) {
				
				Rectangle bakBounds = image.getBounds();
				
				IStyle cellStyle = CellStyleUtil.getCellStyle(cell,
						configRegistry);
				// The alignment padding is computed from the scaled image size, so x and y place
				// the image inside the cell by the cell style.
				int x = rectangle.x
						+ CellStyleUtil.getHorizontalAlignmentPadding(
								cellStyle, rectangle, bakBounds.width);
				int y = rectangle.y
						+ CellStyleUtil.getVerticalAlignmentPadding(cellStyle,
								rectangle, bakBounds.height);

				// Finds the first label of the cell that has a cell painter registered for display
				// mode keys[4]; the band decorator is taken from that painter rather than from
				// this instance.
				LabelStack labelStack = table.getConfigLabelsByPosition(cell.getColumnPosition(), cell.getRowPosition());
				
				ICellPainter painter = null;
				for (String label : labelStack.getLabels()) {
					painter = (ICellPainter) 
							table.getConfigRegistry().getSpecificConfigAttribute(
							CellConfigAttributes.CELL_PAINTER,
							keys[4], label);
					
					if (painter != null) {
						break;
					}
				}
				
				BandCellDecorator del = ((StripCellPainter) painter).getDelegate();
				// decorate with bands.
				if (del != null) {
					// Bands are painted before the image, using the same offset and scale that are
					// used for the image.
					for (int i = 0; i < strip.getBands().size(); ++i) {

						AreaBtBand band = (AreaBtBand) strip.getBands()
								.get(i);

						// When the keys[6] preference is set, bands whose intensity is at or below
						// the keys[10] threshold are skipped.
						if (ActivatorBt.getDefault().getPreferenceStore()
								.getBoolean(keys[6])
								&& (band.getIntensity() <= LIHelperBtPreferences
										.getDouble(keys[10]))) {
							continue;
						}

						// bandWidth in Pixel.
						// TODO: avoid using literals
						int bandWidth = (int)(strip.getLength() / 120);
						
						Step step = band.getStep();

						Color color = null;
						// the intensity percentage from the intensity
						// point of view
						// is the distance from the cutoff intensity
						// value.
						double intensityDistance = Math.abs((band.getIntensity()/band.getCutoffIntensity()*100.0) - 100.0);

						
						
						// With the keys[2] preference set, a band is coloured red only when its
						// distance is below the keys[1] integer; otherwise color stays null and
						// the band is not filled. Without that preference, the step interval's
						// colour is used, or else a default colour derived from intensity and
						// cutoff.
						if (ActivatorBt.getDefault().getPreferenceStore()
								.getBoolean(keys[2])) {
							// use only red band coloring
							if (intensityDistance < ActivatorBt
									.getDefault()
									.getPreferenceStore()
									.getInt(keys[1])) {
								color = ColorConstants.red;
							}
						} else if (step != null && step.getStepinterval() != null) {
							// step coloring.
							color = LIHelperBtBands.getColorSWT(step.getStepinterval().getColor());
						} else {
							// default coloring.
							color = LIHelperBtBands.getDefaultColorSWT(band.getIntensity(), band.getCutoffIntensity());
						}

						int x1 = 0;
						// Each product is truncated to int separately, so x1 can differ by a pixel
						// from the rounded sum.
						x1 = x + (int) (scale * offset)
								+ (int) (scale * ((Coordinate) band.getCoordinates()
										.get(0)).getX());

						// The white underlay keeps the tint the same over any background. The band
						// colour is then laid at alpha 100, and alpha is returned to 255 before
						// the gray border is drawn.
						if (color != null
								&& ActivatorBt
										.getDefault()
										.getPreferenceStore()
										.getBoolean(
												keys[5])) {
							// set band color
							gc.setBackground(ColorConstants.white);
							gc.fillRectangle(x1, rectangle.y,
									(int) Math.ceil(scale * bandWidth),
									rectangle.height);
							gc.setBackground(color);
							gc.setAlpha(100);
							// fill cutoff
							gc.fillRectangle(x1, rectangle.y,
									(int) Math.ceil(scale * bandWidth),
									rectangle.height);
							gc.setAlpha(255);
							// draw band border
							gc.setForeground(ColorConstants.gray);
							gc.drawRectangle(x1, rectangle.y,
									(int) Math.ceil(scale * bandWidth),
									rectangle.height);
						}
						
						// With the keys[9] preference set, the symbol comes from the step
						// interval, or from intensity and cutoff when there is no interval or when
						// PersistentNatTable.disabled is set.
						if (ActivatorBt
								.getDefault()
								.getPreferenceStore()
								.getBoolean(keys[9])) {
							// draw the symbol of each band

							String symbol = new String();
							if (step.getStepinterval() != null) {
							
								
								symbol = step.getStepinterval().getSymbol();
								
								if (PersistentNatTable.disabled)
									symbol = LIHelperBtBands.getDefaultSymbol(band.getIntensity(), band.getCutoffIntensity());
								
							} else {
								symbol = LIHelperBtBands
										.getDefaultSymbol(
												band.getIntensity(),
												band.getCutoffIntensity());
							}
							
							// original interval and shown interval are different
							if (!band.getOriginalStep().getStepinterval().getLabel().equals(
											band.getStep().getStepinterval()
													.getLabel())) {
								symbol = symbol + "";
							}
							
							// draw text
							gc.drawString(symbol, x1, rectangle.y
									+ rectangle.height - 13, true);
						}
					}
				}

				// Drawn at the same scaled offset as the bands, so band x positions and image
				// pixels share one origin.
				gc.drawImage(image, x + (int)(offset * scale), y);
				
				gc.setForeground(ColorConstants.black);

				// draw a border around the strip image
				if (ActivatorBt.getDefault().getPreferenceStore()
						.getBoolean(keys[7])) {
					gc.drawRectangle(x + (int)(offset * scale), y, image.getBounds().width, image
					 .getBounds().height);
				}

			
				// Disposed here because it is drawn once per paint. Later code reads the size from
				// bakBounds, since the image can no longer be queried after disposal.
				image.dispose();
			
				// Two vertical lines over the image's height: one at the marker's x and one at its
				// z, both shifted by the offset and scaled like the bands.
				if (strip.getRfZeroMarker() != null) {
					// draw RF marker
					gc.drawLine(x + (int)(scale * offset)
							+ (int) (scale * ((Coordinate) strip.getRfZeroMarker()
									.getCoordinates().get(0)).getX()), y, x
							+ (int)(scale * offset)
							+ (int) (scale * ((Coordinate) strip.getRfZeroMarker()
									.getCoordinates().get(0)).getX()), y
							+ bakBounds.height - 1);

					// draw Zero marker
					gc.drawLine(x + (int)(scale * offset)
							+ (int) (scale * ((Coordinate) strip.getRfZeroMarker()
									.getCoordinates().get(0)).getZ()), y, x
							+ (int)(scale * offset)
							+ (int) (scale * ((Coordinate) strip.getRfZeroMarker()
									.getCoordinates().get(0)).getZ()), y
							+ bakBounds.height - 1);
				}
				
				// draw the marker icon at the right edge, vertically centered
				if (this.markerEnabled) {
					// The icon sits in the space that was reserved before scaling. Example: a cell
					// height of 30 with a 16-pixel icon gives y + 15 - 8 = y + 7.
					gc.drawImage(
							DetailedColumnUtils.markerIcon,
							rectangle.x +
							rectangle.width - DetailedColumnUtils.getMarkerIconSize(),
							rectangle.y +
							rectangle.height/2 - DetailedColumnUtils.getMarkerIconSize()/2);
				}

				if (del != null) {

					// The GC state is saved so that the alpha and colours changed for the
					// tolerance lines can be restored at the end.
					Color bakBgColor = gc.getBackground();
					Color bakFgColor = gc.getForeground();
					int alpha = gc.getAlpha();

					gc.setBackground(bakBgColor);
					gc.setAlpha(100);
					gc.setForeground(ColorConstants.gray);
					
					
					
					// The delegate supplies the bands for this column; when it returns null, no
					// tolerance lines are drawn.
					EList list = del.getBands2(cell.getColumnPosition());
					
					// draw the tolerance borders of the bands.
					if (list != null) {
						if (ActivatorBt
								.getDefault()
								.getPreferenceStore()
								.getBoolean(keys[3])) {
							for (int i = 0; i < list.size(); ++i) {
								
								// Only bands whose container's container is a SubTest are used,
								// since the tolerance is read from that subtest.
								if (list.get(i) instanceof Band) {
									if (((Band) list.get(i)).eContainer()
											.eContainer() instanceof SubTest) {

										double tol = ((SubTest) ((Band) list.get(i))
												.eContainer().eContainer())
												.getTolerance();
										int mayorWidth;

										// Relative positioning treats the tolerance as a fraction
										// of the strip length, and absolute positioning uses it as
										// is. Example: tol 0.05 and length 200 give 10.
										if (LIHelperBtBands.getPositioning((Band) list.get(i)) == Positioning.RELATIVE) {

											mayorWidth = (int) (tol * strip
													.getLength());
										} else {

											mayorWidth = (int) tol;
										}

										// bandWidth in Pixel.
										int bandWidth = strip.getLength() / 120;

										// The delegate's position is added to x as is, without the
										// scale or offset that the band fills use.
										int xShift = (int) del.getPosition(
												(Band) list.get(i),
												cell.getColumnPosition());

										// The left line lies at xShift minus
										// round(scale*(bandWidth+mayorWidth)) and the right line
										// at xShift plus round(scale*mayorWidth). Example: scale
										// 1, bandWidth 1 and mayorWidth 10 give -11 and +10.
										gc.drawLine(x + xShift
												- (int) Math
														.round(scale
																* (bandWidth + mayorWidth)),
																rectangle.y,
																x + xShift
																- (int) Math
																		.round(scale
																				* (bandWidth + mayorWidth)),
																				rectangle.y + rectangle.height);

										gc.drawLine(
												x + xShift
														+ (int) Math.round(scale
																* mayorWidth),
																rectangle.y,
																x + xShift
																+ (int) Math.round(scale
																		* mayorWidth),
																		rectangle.y + rectangle.height);
									}
								}
							}
						}
					}

					gc.setAlpha(alpha);
					gc.setBackground(bakBgColor);
					gc.setForeground(bakFgColor);

				}

			}
		}
	}


	/**
	 * The width is taken from the unscaled image plus the marker icon size, which is added whether
	 * or not the marker is enabled; without an image, the superclass width is used. The image blob
	 * is converted again on every call.
	 */
	@Override
	public int getPreferredWidth(ILayerCell cell, GC gc,
			IConfigRegistry configRegistry) {

		AreaBtStrip strip = LIHelperBtStrips.getStripForPosition(table, cell.getColumnPosition() , cell.getRowPosition());
		ImagePlus imagePlus = null;
		if (strip != null && strip.getImage() != null) {
			imagePlus = LIImageBlobConverter.convertToImagePlus(strip
					.getImage());
		}

		return imagePlus != null ? imagePlus.getWidth() + DetailedColumnUtils.getMarkerIconSize()
				: super.getPreferredWidth(cell, gc, configRegistry);
	}
	
	/**
	 * paintCell calls this on the painter registered for the cell's label to get the band
	 * decorator.
	 */
	public BandCellDecorator getDelegate() {
		return delegate;
	}
}
