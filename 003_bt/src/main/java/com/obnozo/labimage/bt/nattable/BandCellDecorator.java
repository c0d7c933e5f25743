/*
 * Paints band cells inside a beveled border, switching the wrapped painter for each cell between
 * plain text and an image built by a subclass. Bands, scale, offset and interval are stored per
 * key. Every band and value accessor first turns a row position into that key through resolveKey,
 * which reads the last editor's active table. getPosition combines a band's Rf with the offset,
 * scale and interval stored for its key, and hasOverlappingLabels uses those positions to test
 * adjacent value labels. Subclasses choose through usesImage which cells get an image and build it
 * in createImage.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ValueBand;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.ImagePainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.BeveledBorderDecorator;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public abstract class BandCellDecorator extends BeveledBorderDecorator {

	protected static final int PADDING = 3;
	
	private TextPainter textPainter;
	
	private ImagePainter imagePainter;
	
	/**
	 * Width and height of the bounds the current image was built for; -1 until the first image is
	 * built.
	 */
	private int cachedWidth;
	
	private int cachedHeight;
	
	/**
	 * Keys come from resolveKey, so all rows that resolve to the same key share one band list and
	 * one set of scale, offset and interval values.
	 */
	protected Map<String, EList<Band>> bandsByKey;
	
	protected Map<String, Double> scalesByKey;
	
	protected Map<String, Integer> offsetsByKey;
	
	protected Map<String, Integer> intervalsByKey;
	
	public BandCellDecorator() {
		// Nothing is wrapped yet; paintCell sets the text or image painter before each paint.
		super(null);
		textPainter = new TextPainter();
		imagePainter = new ImagePainter();
		cachedWidth = -1;
		cachedHeight = -1;
		
		bandsByKey = new HashMap<String, EList<Band>>();
		scalesByKey = new HashMap<String, Double>();
		offsetsByKey = new HashMap<String, Integer>();
		intervalsByKey = new HashMap<String, Integer>();
	}
	
	/**
	 * Without a key these getters return fallbacks: -1 for interval and offset, 1.0 for scale.
	 * With a key, the stored value is unboxed, so it has to be set first.
	 */
	public int getInterval(int rowPosition) {
		String key = resolveKey(rowPosition);
		
		if(!key.isEmpty())
			return intervalsByKey.get(key);
		
		return -1;
	}
	
	public double getScale(int rowPosition) {
		String key = resolveKey(rowPosition);
		
		if(!key.isEmpty())
			return scalesByKey.get(key);
		
		return 1.0;
	}
	
	public int getOffset(int rowPosition) {
		String key = resolveKey(rowPosition);
		
		if(!key.isEmpty())
			return offsetsByKey.get(key);
		
		return -1;
	}
	
	/**
	 * Setters store nothing when the row resolves to no key, and a later call for the same key
	 * replaces the earlier value.
	 */
	public void setOffset(int offset, int rowPosition) {
		String key = resolveKey(rowPosition);
		
		if(!key.isEmpty())
			offsetsByKey.put(key, offset);
	}
	
	public void setInterval(int interval, int rowPosition) {
		String key = resolveKey(rowPosition);
		
		if(!key.isEmpty())
			intervalsByKey.put(key, interval);
	}
	
	public void setScale(double scale, int rowPosition) {
		String key = resolveKey(rowPosition);
		
		if(!key.isEmpty())
			scalesByKey.put(key, scale);
	}
	
	@Override
	public void paintCell(final ILayerCell cell, GC gc, Rectangle adjustedCellBounds, IConfigRegistry configRegistry) {
		// A new image is built only when the bounds size differs from the last build, so later
		// cells with the same width and height reuse the cached image.
		if(usesImage(cell.getDataValue().toString())) {
			if(cachedWidth != adjustedCellBounds.width || cachedHeight != adjustedCellBounds.height) {
				Image image = createImage(adjustedCellBounds, cell);
				imagePainter = new ImagePainter(image);
				cachedWidth = adjustedCellBounds.width;
				cachedHeight = adjustedCellBounds.height;
			}
			
			this.setWrappedPainter(imagePainter);			
		} else {
			this.setWrappedPainter(textPainter);
		}
		
		super.paintCell(cell, gc, adjustedCellBounds, configRegistry);
	}
	
	protected abstract Image createImage(final Rectangle adjustedCellBounds, final ILayerCell cell);
	
	protected abstract boolean usesImage(final String cellDataValueString);
	
	/**
	 * Returns null when no key resolves or when nothing was added for that key.
	 */
	public EList<Band> getBands2(int rowPosition) {
		String key = resolveKey(rowPosition);
		return findBands(key);
	}

	/**
	 * The list for a key is created on first use and later calls append to it, so adding the same
	 * bands twice keeps both copies.
	 */
	public void addBands(EList<Band> bands, int rowPosition) {
		String key = resolveKey(rowPosition);
		
		if(bandsByKey.get(key) == null)
			bandsByKey.put(key, new BasicEList<Band>());
		
		bandsByKey.get(key).addAll(bands);
	}
	
	public void addCutOffBands(EList<CutOffBand> bands, int rowPosition) {
		String key = resolveKey(rowPosition);
		
		if(bandsByKey.get(key) == null)
			bandsByKey.put(key, new BasicEList<Band>());
		
		bandsByKey.get(key).addAll(bands);
	}
	
	private EList<Band> findBands(String key) {
		if(!key.equals(new String())){
			return bandsByKey.get(key);
		}
		
		return null;
	}
	
	/**
	 * With Rf 0.5, interval 200, offset 10 and scale 2, a relative band gives 0.5*200 + 10*2 =
	 * 120, and any other band gives (0.5 + 10) * 2 = 21. A null band yields -1.
	 */
	private double computePosition(Band band, String key) {
		Positioning positioning = LIHelperBtBands.getPositioning(band);
		
		if(band != null) {		
			if(positioning == Positioning.RELATIVE) {
				return band.getRf() * intervalsByKey.get(key) + offsetsByKey.get(key) * scalesByKey.get(key);
			} else {
				return (band.getRf() + offsetsByKey.get(key)) * scalesByKey.get(key);
			}
		}

		return -1;
	}
	
	public double getPosition(Band band, int rowPosition) {
		String key = resolveKey(rowPosition);
		return computePosition(band, key);
	}
	
	/**
	 * Only neighbouring ValueBand pairs are checked, comparing the earlier label's pixel width
	 * with the distance to the next band: a 40 px label with bands at 100 and 130 overlaps. A
	 * negative distance also counts as overlap.
	 */
	protected boolean hasOverlappingLabels(EList<Band> bands, int rowPosition, GC gc) {
		for(int i = 1; i < bands.size(); ++i) {
			if(bands.get(i - 1) instanceof ValueBand && bands.get(i) instanceof ValueBand) {
				int labelWidth = gc.textExtent(bands.get(i - 1).getLabel()).x;
				double bandDistance = getPosition(bands.get(i), rowPosition) - getPosition(bands.get(i - 1), rowPosition);
				
				if(labelWidth > bandDistance)
					return true;
			}
		}
		
		return false;
	}

	/**
	 * An empty string means no key; callers then skip storage or return fallbacks.
	 */
	private String resolveKey(int rowPosition) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof BtMultipageEditor) {
			final PersistentNatTable activeTable = ((BtMultipageEditor) editor).getActiveTable();
			if (activeTable instanceof LabelProvider2) {
				//return as key active table title
				if(((LabelProvider2)activeTable).getTitle() != null) {
					 // All rows of such a table share the entry named by its title; a null title
					 // falls through to no key.
					 return ((LabelProvider2)activeTable).getTitle();
				}
			} else if (activeTable instanceof ColumnNamesProvider) {
				// Other tables key a row by the value at (rowPosition, 0). If that value starts
				// with the message prefix, the key is the text after its last hyphen, so "X-A-12"
				// gives "12"; any other value gives no key.
				Object uniqueKey =  activeTable.getDataValueByPosition(rowPosition, 0);
				if(uniqueKey.toString().startsWith(Messages.LabImageModelBtColumnPropertyAccessor_8)) {
					return uniqueKey.toString().substring(uniqueKey.toString().lastIndexOf("-") + 1);
				}
			}
		}
		
		return new String();
	}
}
