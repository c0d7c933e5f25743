/*
 * Paints a centred text string over a translucent rectangle in the touch foreground colour, using
 * a font whose height follows the label's height. The font is rebuilt only when the size changes
 * and is disposed together with the widget.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class TextLabel extends Canvas implements PaintListener, DisposeListener {

	private String text;
	/**
	 * Starts at 0 by 0, so the first paint of a label with a non-zero size creates the font.
	 */
	private Point lastSize = new Point(0, 0);
	private Font font;
	/**
	 * The font height is the label height divided by this factor: a 60-pixel-high label gets a
	 * 15-point font.
	 */
	private float fontSizeFactor = 4f;

	// font registry key, decoded once when the class is loaded
	private static final String FONT_KEY;

	static {
		char[] chars = ""
				.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 57;
				break;
			default:
				key = 61;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		FONT_KEY = new String(chars).intern();
	}

	public TextLabel(Composite parent, String text) {
		super(parent, SWT.NONE);
		this.text = text;
		addPaintListener(this);
		addDisposeListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setBackground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		e.gc.setAlpha(142);
		e.gc.fillRectangle(0, 0, getSize().x, getSize().y);

		// recreate the font only when the size changed
		if (lastSize.x != getSize().x || lastSize.y != getSize().y) {
			lastSize = new Point(getSize().x, getSize().y);

			// The old font is released before it is replaced, so each label holds at most one
			// font.
			if (font != null)
				font.dispose();
			String name = JFaceResources.getFont(FONT_KEY).getFontData()[0].getName();
			font = new Font(getDisplay(), new FontData(name, (int) (getSize().y / fontSizeFactor), SWT.NORMAL));
		}

		e.gc.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		e.gc.setFont(font);
		e.gc.setAlpha(255);
		// The extent is measured with the current font, so (width - textWidth)/2 centres the text;
		// the final true draws it without filling its background.
		e.gc.drawString(text, (getSize().x - e.gc.textExtent(text).x) / 2, (getSize().y - e.gc.textExtent(text).y) / 2, true);
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Handles a font that was never created or is already disposed.
		if (font != null && !font.isDisposed())
			font.dispose();
	}

	protected void setFontSizeFactor(float fontSizeFactor) {
		this.fontSizeFactor = fontSizeFactor;
	}
}
