/*
 * Paints cells whose value is a Result with a translucent fill in the result's RGB colour and
 * shows its result string as text. Other values get the configured background and the default
 * text. Cells carrying resultLabel are painted by a beveled border text painter instead.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.RGBColor;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.BeveledBorderDecorator;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.CellStyleUtil;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

@SuppressWarnings("restriction")
public class ResultColorPainter extends TextPainter {

	private BeveledBorderDecorator borderDecorator;
	
	private static final String resultLabel;
	
	static {
		resultLabel = decode("");
	}
	
	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 60;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ResultColorPainter() {
		// Background painting is off in the base painter; paintCell fills the background before
		// delegating the text.
		super(false, false);
		borderDecorator = new BeveledBorderDecorator(new TextPainter());
	}
	
	@Override
	public void paintCell(ILayerCell cell, GC gc, Rectangle originalBounds,
			IConfigRegistry configRegistry) {
		if (cell.getConfigLabels().hasLabel(resultLabel)) {
			borderDecorator.paintCell(cell, gc, originalBounds, configRegistry);
			return;
		}
		
		Object value = cell.getDataValue();
		if(value instanceof Result) {
			RGBColor rgbColor = ((Result)value).getRgbcolors();
			Color color;
			// A result without a colour is filled white.
			if(rgbColor == null) {
				color = new Color(Display.getCurrent(), 255, 255, 255);
			} else {
				color = new Color(Display.getCurrent(), rgbColor.getRed(), rgbColor.getGreen(), rgbColor.getBlue());
			}
			//draw color
			if (color != null) {
				Color oldBg = gc.getBackground();
				gc.setBackground(color);
				// Alpha 100 of 255 makes the fill translucent. Alpha is set back to 255 before the
				// text is drawn so that the text is not faded.
				gc.setAlpha(100);
				gc.fillRectangle(originalBounds);
				gc.setBackground(oldBg);
			}
			
			// The colour is created for each paint and disposed right after the fill, since SWT
			// colours hold system resources.
			color.dispose();
			
			gc.setAlpha(255);
			super.paintCell(cell, gc, originalBounds, configRegistry);
			return;
		}
		
		//retain the background color if necessary
		Color backgroundColor = (Color) CellStyleUtil.getCellStyle(cell, configRegistry).getAttributeValue(CellStyleAttributes.BACKGROUND_COLOR);

		//Paint default
		if (backgroundColor != null) {
			Color oldBg = gc.getBackground();
			gc.setBackground(backgroundColor);
			gc.fillRectangle(originalBounds);
			gc.setBackground(oldBg);
		}

		gc.setAlpha(255);
		super.paintCell(cell, gc, originalBounds, configRegistry);
	}
	
	@Override
	protected String convertDataType(ILayerCell cell, IConfigRegistry configRegistry) {
		Object value = cell.getDataValue();
		if(value instanceof Result) {
			// Result cells show their result string in place of the default conversion of the
			// object.
			return ((Result)value).getResultString();
		}
		
		return super.convertDataType(cell, configRegistry);
	}
}
