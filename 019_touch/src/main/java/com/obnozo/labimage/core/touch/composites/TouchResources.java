/*
 * Supplies shared resources for the touch composites: images and colors keyed by enum constant,
 * text measurement and button scaling. Images are loaded from a plug-in the first time they are
 * asked for. The plug-in id and each image path come from a static string table through s. Each
 * image is then kept in a map, so a constant creates its image only once. Colors are built once
 * from the plug-in's preference store and cached the same way. All state is static, and the string
 * table is filled during class initialization, before any static method can run.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.touch.Activator;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class TouchResources {
	
	/**
	 * Layout fractions shared with other classes, each a share of some dimension, so 0.02 is two
	 * percent.
	 */
	public static final float TOP_MARGIN_RATIO = 0.02f;
	public static final float LEFT_MARGIN_RATIO = 0.02f;
	public static final float BOTTOM_MARGIN_RATIO = 0.02f;
	public static final float RIGHT_MARGIN_RATIO = 0.02f;
	
	public static final float PADDING_RATIO = 0.1f;
	public static final float SPACING_RATIO = 0.2f;
	
	/**
	 * Caches keyed by enum constant. Entries are added on first request and never removed here, so
	 * each key creates its image or color at most once.
	 */
	private static Map<IMAGE, Image> imageCache = new HashMap<>();
	private static Map<COLOR, Color> colorCache = new HashMap<>();
	
	
	/**
	 * Returns the cached image for the constant. On first request it creates the image from
	 * plug-in s(16) at the path table entry for that case and stores it. A new constant needs its
	 * own case with a path index, or the switch falls through to null. A null argument makes the
	 * enum switch throw NullPointerException.
	 */
	protected static Image getImage2(IMAGE image)
	{	
		switch (image)
		{
			case LEFT_CIRCLE:
				return imageCache.containsKey(IMAGE.LEFT_CIRCLE)
					? imageCache.get(IMAGE.LEFT_CIRCLE)
					: cacheImage(IMAGE.LEFT_CIRCLE,
						imageFromPlugin(s(16), s(30)));
			
			case RIGHT_CIRCLE:
				return imageCache.containsKey(IMAGE.RIGHT_CIRCLE)
					? imageCache.get(IMAGE.RIGHT_CIRCLE)
					: cacheImage(IMAGE.RIGHT_CIRCLE,
						imageFromPlugin(s(16), s(29)));
				
			case UP_CIRCLE:
				return imageCache.containsKey(IMAGE.UP_CIRCLE)
					? imageCache.get(IMAGE.UP_CIRCLE)
					: cacheImage(IMAGE.UP_CIRCLE,
						imageFromPlugin(s(16), s(14)));
				
			case DOWN_CIRCLE:
				return imageCache.containsKey(IMAGE.DOWN_CIRCLE)
					? imageCache.get(IMAGE.DOWN_CIRCLE)
					: cacheImage(IMAGE.DOWN_CIRCLE,
						imageFromPlugin(s(16), s(5)));
				
			case PLUS_CIRCLE:
				return imageCache.containsKey(IMAGE.PLUS_CIRCLE)
					? imageCache.get(IMAGE.PLUS_CIRCLE)
					: cacheImage(IMAGE.PLUS_CIRCLE,
						imageFromPlugin(s(16), s(1)));
				
			case MINUS_CIRCLE:
				return imageCache.containsKey(IMAGE.MINUS_CIRCLE)
					? imageCache.get(IMAGE.MINUS_CIRCLE)
					: cacheImage(IMAGE.MINUS_CIRCLE,
						imageFromPlugin(s(16), s(9)));
			
			case CHECK_MARK_CIRCLE:
				return imageCache.containsKey(IMAGE.CHECK_MARK_CIRCLE)
					? imageCache.get(IMAGE.CHECK_MARK_CIRCLE)
					: cacheImage(IMAGE.CHECK_MARK_CIRCLE,
						imageFromPlugin(s(16), s(28)));
				
			case CANCEL_CIRCLE:
				return imageCache.containsKey(IMAGE.CANCEL_CIRCLE)
					? imageCache.get(IMAGE.CANCEL_CIRCLE)
					: cacheImage(IMAGE.CANCEL_CIRCLE,
						imageFromPlugin(s(16), s(22)));
			
			case HELP_CIRCLE:
				return imageCache.containsKey(IMAGE.HELP_CIRCLE)
					? imageCache.get(IMAGE.HELP_CIRCLE)
					: cacheImage(IMAGE.HELP_CIRCLE,
						imageFromPlugin(s(16), s(10)));
				
			case HOME:
				return imageCache.containsKey(IMAGE.HOME)
					? imageCache.get(IMAGE.HOME)
					: cacheImage(IMAGE.HOME,
						imageFromPlugin(s(16), s(11)));
				
			case DIRECTORY:
				return imageCache.containsKey(IMAGE.DIRECTORY)
					? imageCache.get(IMAGE.DIRECTORY)
					: cacheImage(IMAGE.DIRECTORY,
						imageFromPlugin(s(16), s(15)));
			
			case FILE_TYPE_IMAGE:
				return imageCache.containsKey(IMAGE.FILE_TYPE_IMAGE)
					? imageCache.get(IMAGE.FILE_TYPE_IMAGE)
					: cacheImage(IMAGE.FILE_TYPE_IMAGE,
						imageFromPlugin(s(16), s(27)));
			
			case DIRECTORY_UP:
				return imageCache.containsKey(IMAGE.DIRECTORY_UP)
					? imageCache.get(IMAGE.DIRECTORY_UP)
					: cacheImage(IMAGE.DIRECTORY_UP,
						imageFromPlugin(s(16), s(13)));
			
			case OBNOZO:
				return imageCache.containsKey(IMAGE.OBNOZO)
					? imageCache.get(IMAGE.OBNOZO)
					: cacheImage(IMAGE.OBNOZO,
						imageFromPlugin(s(16), s(2)));
			
			case LEFT:
				return imageCache.containsKey(IMAGE.LEFT)
					? imageCache.get(IMAGE.LEFT)
					: cacheImage(IMAGE.LEFT,
						imageFromPlugin(s(16), s(12)));
				
			case RIGHT:
				return imageCache.containsKey(IMAGE.RIGHT)
					? imageCache.get(IMAGE.RIGHT)
					: cacheImage(IMAGE.RIGHT,
						imageFromPlugin(s(16), s(24)));
			
			case UP:
				return imageCache.containsKey(IMAGE.UP)
					? imageCache.get(IMAGE.UP)
					: cacheImage(IMAGE.UP,
						imageFromPlugin(s(16), s(19)));
				
			case DOWN:
				return imageCache.containsKey(IMAGE.DOWN)
					? imageCache.get(IMAGE.DOWN)
					: cacheImage(IMAGE.DOWN,
						imageFromPlugin(s(16), s(0)));
				
			case EJECT:
				return imageCache.containsKey(IMAGE.EJECT)
					? imageCache.get(IMAGE.EJECT)
					: cacheImage(IMAGE.EJECT,
						imageFromPlugin(s(16), s(17)));
			
			case LIMS_EXPORT:
				return imageCache.containsKey(IMAGE.LIMS_EXPORT)
					? imageCache.get(IMAGE.LIMS_EXPORT)
					: cacheImage(IMAGE.LIMS_EXPORT,
						imageFromPlugin(s(16), s(3)));
			
			case LOGOUT:
				return imageCache.containsKey(IMAGE.LOGOUT)
					? imageCache.get(IMAGE.LOGOUT)
					: cacheImage(IMAGE.LOGOUT,
						imageFromPlugin(s(16), s(8)));
			
			case NEW_PROJECT:
				return imageCache.containsKey(IMAGE.NEW_PROJECT)
					? imageCache.get(IMAGE.NEW_PROJECT)
					: cacheImage(IMAGE.NEW_PROJECT,
						imageFromPlugin(s(16), s(4)));
			
			case OPEN_PROJECT:
				return imageCache.containsKey(IMAGE.OPEN_PROJECT)
					? imageCache.get(IMAGE.OPEN_PROJECT)
					: cacheImage(IMAGE.OPEN_PROJECT,
						imageFromPlugin(s(16), s(20)));
			
			case POWER:
				return imageCache.containsKey(IMAGE.POWER)
					? imageCache.get(IMAGE.POWER)
					: cacheImage(IMAGE.POWER,
						imageFromPlugin(s(16), s(25)));
			
			case PREFERENCES:
				return imageCache.containsKey(IMAGE.PREFERENCES)
					? imageCache.get(IMAGE.PREFERENCES)
					: cacheImage(IMAGE.PREFERENCES,
						imageFromPlugin(s(16), s(7)));
			
			case REPORT:
				return imageCache.containsKey(IMAGE.REPORT)
					? imageCache.get(IMAGE.REPORT)
					: cacheImage(IMAGE.REPORT,
						imageFromPlugin(s(16), s(6)));
			
			case SORT:
				return imageCache.containsKey(IMAGE.SORT)
					? imageCache.get(IMAGE.SORT)
					: cacheImage(IMAGE.SORT,
						imageFromPlugin(s(16), s(26)));
			
			case USER:
				return imageCache.containsKey(IMAGE.USER)
					? imageCache.get(IMAGE.USER)
					: cacheImage(IMAGE.USER,
						imageFromPlugin(s(16), s(18)));
			
			case USER_GROUP:
				return imageCache.containsKey(IMAGE.USER_GROUP)
					? imageCache.get(IMAGE.USER_GROUP)
					: cacheImage(IMAGE.USER_GROUP,
						imageFromPlugin(s(16), s(23)));
			
			case PASSWORD:
				return imageCache.containsKey(IMAGE.PASSWORD)
					? imageCache.get(IMAGE.PASSWORD)
					: cacheImage(IMAGE.PASSWORD,
						imageFromPlugin(s(16), s(21)));
		}
		
		// Reached only for a constant with no case above.
		return null;
	}
	
	
	// a blank plug-in id or path finds no image: go on as if none were there (Eclipse's missing image)
	private static Image imageFromPlugin(String pluginId, String path)
	{
		ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, path);
		// Each call allocates a new SWT image; routing the result through cacheImage keeps one
		// image per key.
		return (descriptor != null ? descriptor : ImageDescriptor.getMissingImageDescriptor()).createImage();
	}
	
	
	/**
	 * Stores and returns the image, so each getter case can create and cache in a single
	 * expression. An existing entry for the key would be replaced.
	 */
	private static Image cacheImage(IMAGE key, Image image)
	{
		imageCache.put(key, image);
		return image;
	}
	
	
	private static Color cacheColor(COLOR key, Color color)
	{
		colorCache.put(key, color);
		return color;
	}
	
	
	/**
	 * Builds each color on first request from an RGB read out of the preference store, under a key
	 * from the string table. Later changes to that preference are not picked up, because the
	 * cached Color is returned instead. Activator.getDefault() must already be set when a color is
	 * first requested.
	 */
	@SuppressWarnings("deprecation")
	protected static Color getColor2(COLOR color)
	{
		switch (color)
		{
			case BACKGROUND:
				return  colorCache.containsKey(COLOR.BACKGROUND)
					? colorCache.get(COLOR.BACKGROUND)
						: cacheColor(COLOR.BACKGROUND, new Color(null,
							PreferenceConverter.getColor(
									Activator.getDefault().getPreferenceStore(),
									s(33))));
			
			case FOREGROUND:
				return	colorCache.containsKey(COLOR.FOREGROUND)
					? colorCache.get(COLOR.FOREGROUND)
						: cacheColor(COLOR.FOREGROUND, new Color(null,
							PreferenceConverter.getColor(
									Activator.getDefault().getPreferenceStore(),
									s(32))));
			
			case SELECTION:
				return	colorCache.containsKey(COLOR.SELECTION)
					? colorCache.get(COLOR.SELECTION)
						: cacheColor(COLOR.SELECTION, new Color(null,
							PreferenceConverter.getColor(
									Activator.getDefault().getPreferenceStore(),
									s(31))));
		}
		
		return null;
	}
	
	
	/**
	 * Measures every text with the given font and returns the whole extent of the widest one, so
	 * the height is that text's height, not the tallest. Only a strictly larger width replaces the
	 * current result, so ties keep the first text. An empty array gives (0, 0). For example,
	 * widths 40, 90 and 90 return the first 90-wide extent.
	 */
	protected static Point measureTextExtent(Control control, Font font,
		String[] texts)
	{
		Point size = new Point(0, 0);
		
		// The GC is drawn on the control with the given font and disposed once the loop ends,
		// since an SWT GC holds native resources.
		GC gc = new GC(control);
		gc.setFont(font);
		
		for (String text : texts)
		{
			Point point = gc.textExtent(text);
			if (point.x > size.x)
			{
				size = point;
			}
		}
		
		gc.dispose();
		
		return size;
	}
	
	
	public static int textMeasureFlag = 0;
	
	
	/**
	 * Returns a width-to-height ratio for the button. If the text does not fit, the ratio is
	 * widened to fit the text plus 20 pixels; otherwise the button's own ratio is kept. Example:
	 * screen height 1000, size ratio 0.1 and width ratio 2 give a 200-pixel button. Text 250 wide
	 * gives (20+250)/(1000*0.1) = 2.7. Text 150 wide keeps 2.
	 */
	protected static float computeButtonScale(LIButtonTouch button,
		Point textExtent)
	{
		float buttonScale = button.getRatioButtonSizeToScreen();
		float buttonWidthToHeight = button.getRatioButtonWidthToHeight();
		// Requires an active workbench window, whose shell height is the reference for the size
		// ratio.
		final int screenHeight = PlatformUI.getWorkbench()
			.getActiveWorkbenchWindow().getShell().getBounds().height;
		// The cast truncates, and equality counts as too narrow, so text exactly as wide as the
		// button still widens it.
		if (((int)((float)screenHeight * buttonScale * buttonWidthToHeight))
			<= textExtent.x)
		{
			// Divides the needed width by the button height, screenHeight times the size ratio.
			buttonScale =
				(20 + (float)textExtent.x) / ((float)screenHeight * buttonScale);
		}
		else
		{
			buttonScale = buttonWidthToHeight;
		}
		return buttonScale;
	}
	
	
	/**
	 * Set when the class loads, after the two cache maps in declaration order; s reads only from
	 * this array.
	 */
	private static final String[] stringTable = init();
	
	
	// Builds the string table from its XOR-encoded literals.
	private static String[] init()
	{
		// The loop reads exactly 34 entries, so this array must hold at least 34, one for each
		// index s is given.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", ""
		};
		String[] ss = new String[34];
		for (int i = 0; i < 34; i++)
		{
			ss[i] = decode(encoded[i]);
		}
		return ss;
	}
	
	/**
	 * XORs each char with a key picked by its position modulo 5, so the keys repeat every five
	 * chars. Applying the same step twice restores the input. The result is interned, so equal
	 * table entries share one String instance.
	 */
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int j = 0; j < cs.length; j++)
		{
			int key;
			switch (j % 5)
			{
				case 0: key = 113; break;
				case 1: key = 117; break;
				case 2: key = 10; break;
				case 3: key = 81; break;
				default: key = 113;
			}
			cs[j] = (char)(cs[j] ^ key);
		}
		return (new String(cs)).intern();
	}
	
	/**
	 * No bounds check is made: an index outside 0 to 33 throws ArrayIndexOutOfBoundsException.
	 */
	private static String s(int i)
	{
		return stringTable[i];
	}
}
