/*
 * Paints a text cell that may hold a list of band results, drawing each band name, with an
 * optional value, on one line. Items whose step interval label differs from that of their original
 * step are drawn in red. Cells carrying the first label string are handed to a beveled border text
 * painter instead. When the text needs more height than the bounds give, the painter sends a row
 * resize command so the row grows to fit. convertDataType and the list branch build text from the
 * same list, so the measured block width matches the items drawn.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.nattable.detailed.external.LIBandResult;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.BeveledBorderDecorator;
import org.eclipse.nebula.widgets.nattable.resize.command.RowResizeCommand;
import org.eclipse.nebula.widgets.nattable.style.CellStyleUtil;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

@SuppressWarnings("restriction")
public class BandLabelPainter extends TextPainter {

	private BeveledBorderDecorator borderDecorator;
	private static final String separator;
	private static final String[] labelStrings;
	
	static {
		// Decoded once at class load: separator joins band items, labelStrings[0] is matched
		// against the cell's config labels, and labelStrings[1] is read as a boolean preference
		// key.
		separator = decode("");
		String[] strings = new String[2];
		strings[0] = decode("");
		strings[1] = decode("");
		labelStrings = strings;
	}
	
	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public BandLabelPainter() {
		// Wrapping and background painting are off in the base painter, so paintCell fills the
		// background itself.
		super(false, false);
		borderDecorator = new BeveledBorderDecorator(new TextPainter());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void paintCell(ILayerCell cell, GC gc, Rectangle originalBounds,
			IConfigRegistry configRegistry) {
		Object value = cell.getDataValue();

		// Read on every paint, so a changed preference takes effect at the next repaint.
		boolean showAdditionalInformation = ActivatorBt.getDefault().getPreferenceStore().getBoolean(labelStrings[1]);

		if (cell.getConfigLabels().hasLabel(labelStrings[0])) {
			borderDecorator.paintCell(cell, gc, originalBounds, configRegistry);
			return;
		}

		if (paintFg) {
			// ensure that text is being painted only within
			// the original bounds, with is the bounds without cell painter
			// the bounds of a cell can be increased for better usability of
			// painter see: CELL_PAINTER_OVERPAINTING_ENABLED

			// We want to check the clip. The clip may not be the full canvas
			// area if "scroll lock" is enabled. In that case the full cell area
			// needs to be limited by the clip area.
			Rectangle originalClip = gc.getClipping();
			gc.setClipping(originalBounds.intersection(originalClip));

			IStyle cellStyle = CellStyleUtil.getCellStyle(cell, configRegistry);
			setupGCFromConfig(gc, cellStyle);

			int h = gc.getFontMetrics().getHeight();
			String txt = convertDataType(cell, configRegistry);

			String textToDisplay = getTextToDisplay(cell, gc, originalBounds.width, txt);

			int numberOfNewLines = getNumberOfNewLines(textToDisplay);
			// Height the text needs; for example, 3 lines of a 15 px font need 45 px.
			int height = h * numberOfNewLines;

			// Extra height the cell has beyond the painted bounds, added back so the resized row
			// keeps it.
			int offset = cell.getBounds().height - originalBounds.height;
			// The row only grows here: with 45 px needed in 30 px bounds, spacing 5 and offset 0,
			// the row is resized to 45 + 10 + 0 = 55.
			if (height > originalBounds.height) {
				ILayer layer = cell.getLayer();
				layer.doCommand(new RowResizeCommand(layer, cell.getRowPosition(), height + spacing * 2 + offset));
			}

			// Determine the background color
			Color bg = getBackgroundColour(cell, configRegistry);

			// Fill the cell's background area with the color
			if (bg != null) {
				Color oldBg = gc.getBackground();
				gc.setBackground(bg);
				gc.fillRectangle(originalBounds);
				gc.setBackground(oldBg);
			}			

			if(numberOfNewLines == 1){
				if (value instanceof List<?>) {
					int prevWidth = 0; 
					// Alignment uses the width of the whole joined label, capped at the cell
					// width, so the items are placed as one block and each is shifted right by the
					// widths drawn before it.
					int rect = Math.min(getLengthFromCache(gc, buildLabelText(cell)), originalBounds.width);
					for (int i = 0, length = ((List<LIBandResult>) value).size(); i < length; ++i) {
						LIBandResult item = (LIBandResult) ((List<LIBandResult>) value).get(i);
						String itemLabelText = item.getBand().getName();
						// The value is appended only when the preference is on, and every item
						// except the last gets a separator.
						if (showAdditionalInformation) {
							itemLabelText += item.getValue();
						} 
						if (i < length - 1) {
							itemLabelText += separator;
						}
						
						int actualItemRect = Math.min(getLengthFromCache(gc, itemLabelText), originalBounds.width);
						//only values that are calculated with the original step are displayed in black, othervise in red
						if (!item.getBand().getStep().getStepinterval().getLabel().equals(item.getBand().getOriginalStep().getStepinterval().getLabel())) {
							gc.setForeground(ColorConstants.red);
						}
						gc.drawText(itemLabelText, 
								originalBounds.x + prevWidth + CellStyleUtil.getHorizontalAlignmentPadding(cellStyle, originalBounds, rect + spacing), 
								originalBounds.y + CellStyleUtil.getVerticalAlignmentPadding(cellStyle, originalBounds, height + spacing),
								SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER);
						prevWidth += actualItemRect;
						// Reset after each item so that a red item does not colour the next one.
						gc.setForeground(ColorConstants.black);
					}
				} else {
					int rect = Math.min(getLengthFromCache(gc, textToDisplay), originalBounds.width);
					gc.drawText(textToDisplay, originalBounds.x + CellStyleUtil.getHorizontalAlignmentPadding(cellStyle, originalBounds,
							rect + spacing), originalBounds.y + CellStyleUtil.getVerticalAlignmentPadding(cellStyle, originalBounds, height
							+ spacing), SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER);
				}
			}
			if(numberOfNewLines != 1){
				// Multi-line text is vertically aligned as a block, then each line is drawn one
				// font height below the previous one.
				int correctedY = originalBounds.y + CellStyleUtil.getVerticalAlignmentPadding(cellStyle, originalBounds, height);
				String[] lines = textToDisplay.split("\n");
				for (String line : lines) {
					int rect = Math.min(getLengthFromCache(gc, line), originalBounds.width);
					gc.drawText(line, originalBounds.x + CellStyleUtil.getHorizontalAlignmentPadding(cellStyle, originalBounds,
							rect + spacing), correctedY + spacing, SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER);
					correctedY += h;
				}
			}
			// Restores the clip narrowed above so that later painting is not limited to this cell.
			gc.setClipping(originalClip);
		}
	}
	
	/**
	 * Appends name and value of each LIBandResult element followed by the separator. Other
	 * elements are skipped, and a value that is not a list gives an empty string.
	 */
	private String buildLabelText(ILayerCell cell) {
		final Object value = cell.getDataValue();

		String result = new String();

		
		if(value instanceof List) {
			for(int i = 0; i < ((List<?>)value).size(); ++i) {
				if(((List<?>)value).get(i) instanceof LIBandResult) {
					result += ((LIBandResult)((List<?>)value).get(i)).getBand().getName();
					result += ((LIBandResult)((List<?>)value).get(i)).getValue();
					result += separator;
				}
			}
			
			// remove last separator
			if (result.length() > separator.length()) {
				result = result.substring(0, result.length() - separator.length());
			}
		}
		
		return result;
	}
	
	@Override
	protected String convertDataType(ILayerCell cell, IConfigRegistry configRegistry) {
		String result = buildLabelText(cell);

		// Empty means the value was not a list or held no band results, so the default conversion
		// is used.
		if(!result.equals(new String())) {
			return result;
		} else {
			return super.convertDataType(cell, configRegistry);
		}
	}
}
