// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities): colours as the integers the
// notation styles keep (red in the low byte, then green, then blue).
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class FigureUtilities extends org.eclipse.draw2d.FigureUtilities {

	public static int RGBToInteger(RGB rgb) {
		return (rgb.blue << 16) | (rgb.green << 8) | rgb.red;
	}

	public static RGB integerToRGB(int color) {
		return new RGB(color & 0xFF, (color >> 8) & 0xFF, (color >> 16) & 0xFF);
	}

	public static int colorToInteger(Color color) {
		return RGBToInteger(color.getRGB());
	}
}
