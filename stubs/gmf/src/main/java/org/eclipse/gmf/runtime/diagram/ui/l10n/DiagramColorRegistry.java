// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramColorRegistry): shared colours by value.
package org.eclipse.gmf.runtime.diagram.ui.l10n;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class DiagramColorRegistry {

	private static final DiagramColorRegistry INSTANCE = new DiagramColorRegistry();

	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	public static DiagramColorRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getDefault(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	/** The colour of a notation style value. */
	public Color getColor(Integer color) {
		return getColor(FigureUtilities.integerToRGB(color.intValue()));
	}
}
