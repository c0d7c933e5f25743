package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.composites.TouchResources;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public class LIHelperTouchGui extends TouchResources {

	/** The relative left margin of the container */
	public final static float CONTAINER_MARGIN_LEFT = 0.02f;
	/** The relative right margin of the container */
	public final static float CONTAINER_MARGIN_RIGHT = 0.02f;
	/** The relative top margin of the container */
	public final static float CONTAINER_MARGIN_TOP = 0.02f;
	/** The relative bottom margin of the container */
	public final static float CONTAINER_MARGIN_BOTTOM = 0.02f;
	/** The relative height of the container header */
	public final static float CONTAINER_HEADER_SIZE = 0.1f;
	/** Index for empty space before inserting the name of the page. */
	public final static float CONTAINER_HORIZONTAL_INDENT_HEADER = 0.2f;
	
	public static Image getImage(IMAGE identifier) {
		return TouchResources.getImage2(identifier);
	}
	
	public static Color getColor(COLOR identifier) {
		return TouchResources.getColor2(identifier);
	}
	
	/**
	 * @param control
	 * @param font
	 * @param strings
	 */
	public static Point calculateMaxStringLength(Control control, Font font, String[] strings) {
		return TouchResources.measureTextExtent(control, font, strings);
	}
	
	/**
	 * @param button
	 * @param pointGuiMax
	 */
	public static float calculateRatioButtonWidthToHeight(LIButtonTouch button, Point pointGuiMax) {
		return TouchResources.computeButtonScale(button, pointGuiMax);
	}
}
