/*
 * Builds the plug-in's shared fonts, colors and images and stores them in the JFace font, color
 * and image registries under string keys kept in public static fields, so other code can fetch
 * them by key. initialize runs three steps in order: four font variants derived from the JFace
 * default font, one color per preference key read from the plug-in's preference store, and four
 * images loaded from bundle resources. Key and resource names are built during static
 * initialization by passing literals through xorToChars and then charsToString. registerFonts and
 * registerColors also read and change shared state in ProjectImageUtil and Activator.
 */
package com.obnozo.labimage.tlc;

import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Registers fonts, colors and images used by the plug-in
 * on the JFace registries.
 */
public class LabImageResources {
	
	/**
	 * Static initializers run in textual order, so this array is filled before the key fields
	 * below; loadImages reads index 5 and index 2 as bundle names and indices 0, 1, 3 and 4 as
	 * resource paths.
	 */
	private static final String[] encodedNames = new String[] {
			charsToString(xorToChars("")),
			charsToString(xorToChars("")),
			charsToString(xorToChars("")),
			charsToString(xorToChars("")),
			charsToString(xorToChars("")),
			charsToString(xorToChars(""))
	};
	
	public static String baseFontKey = charsToString(xorToChars(""));
	
	/**
	 * Accessing shared fonts and colors through this class
	 * will keep external code simple
	 */
	public static String italicFontKey = charsToString(xorToChars(""));
	
	public static String boldFontKey = charsToString(xorToChars(""));
	
	public static String headerFontKey = charsToString(xorToChars(""));
	
	public static String firstImageKey = charsToString(xorToChars(""));
	
	public static String secondImageKey = charsToString(xorToChars(""));
	
	public static String thirdImageKey = charsToString(xorToChars(""));
	
	public static String fourthImageKey = charsToString(xorToChars(""));

	/**
	 * Register fonts and colors on the graphical registries
	 */
	public static void initialize() {
		//fonts
		registerFonts();
		
		// colors
		registerColors();
		
		// load images
		loadImages();
	}
	

	/**
	 * Each image is created once and handed to the JFace image registry, whose put rejects a key
	 * already in use, so this should run only once per registry.
	 */
	private static void loadImages(){
		//first Image
		String relativeIconPath = encodedNames[5];
		// Platform.getBundle returns null when no bundle has that name, and the chained
		// getResource call would then throw before anything is registered.
		URL iconUrl = Platform.getBundle(relativeIconPath).getResource(encodedNames[1]);
		JFaceResources.getImageRegistry().put(
				firstImageKey,
				ImageDescriptor.createFromURL(iconUrl).createImage());
		
		//second Image
		relativeIconPath = encodedNames[5];
		iconUrl = Platform.getBundle(relativeIconPath).getResource(encodedNames[3]);
		JFaceResources.getImageRegistry().put(
				secondImageKey,
				ImageDescriptor.createFromURL(iconUrl).createImage());
		
		//third Image
		relativeIconPath = encodedNames[5];
		iconUrl = Platform.getBundle(relativeIconPath).getResource(encodedNames[4]);
		JFaceResources.getImageRegistry().put(
				thirdImageKey,
				ImageDescriptor.createFromURL(iconUrl).createImage());
		
		//fourth Image
		relativeIconPath = encodedNames[2];
		// Unlike the three images above, this one is looked up in the bundle named by
		// encodedNames[2].
		iconUrl = Platform.getBundle(relativeIconPath).getResource(encodedNames[0]);
		JFaceResources.getImageRegistry().put(
				fourthImageKey,
				ImageDescriptor.createFromURL(iconUrl).createImage());
		
	}
	
	
	/**
	 * Registers the colors on the graphical registry for later use
	 */
	public static void registerColors() {
		// The counter is read before the colors are registered and decides at the end whether
		// Activator.loadEnabled is flipped.
		int loadCounter = ProjectImageUtil.loadCounter;
		// Activator.getDefault() is only set in Activator.start, which calls initialize after
		// assigning it; calling this earlier gives a null store.
		IPreferenceStore preferenceStore = Activator.getDefault()
		        .getPreferenceStore();
		initColor(preferenceStore, PreferenceConstants.PREF_COLOR_ROI);
		initColor(preferenceStore, PreferenceConstants.PREF_COLOR_ROI_SEL);
		initColor(preferenceStore, PreferenceConstants.PREF_COLOR_LANE);
		initColor(preferenceStore, PreferenceConstants.PREF_COLOR_LANE_SEL);
		initColor(preferenceStore, PreferenceConstants.PREF_COLOR_BAND);
		initColor(preferenceStore, PreferenceConstants.PREF_COLOR_BAND_SEL);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_BAND_PEAK_CROSS);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_BAND_PEAK_CROSS_SEL);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_QUANTHANDLE);
		initColor(preferenceStore,
				PreferenceConstants.PREF_COLOR_NORMHANDLE);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_RFLINE);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_RFLINE_SEL);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_GRIMACELINE);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_GRIMACELINE_SEL);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_MOUSE_HOVER);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_TEXT_LABEL);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_TEXT_LABEL_SHADOW);
		initColor(preferenceStore,
		        PreferenceConstants.PREF_COLOR_BENDPOINTS);
		// With a nonzero counter each call inverts the flag, so two calls in a row restore its
		// value.
		if (loadCounter != 0)
			Activator.loadEnabled = !Activator.loadEnabled;

	}

	/**
	 * Registers the fonts on the graphical registry for later use
	 */
	public static void registerFonts() {
		FontData[] defaultData;
		Font defaultFont;

		defaultFont = JFaceResources.getDefaultFont();
		// One FontData is made per entry of the default font, keeping its name and height and
		// replacing only the style.
		defaultData = new FontData[defaultFont.getFontData().length];
		for (int i = 0; i < defaultData.length; i++) {
			defaultData[i] = new FontData(
					defaultFont.getFontData()[i].getName(),
					defaultFont.getFontData()[i].getHeight(),
					SWT.NORMAL
				);
		}
		JFaceResources.getFontRegistry().put(LabImageResources.baseFontKey,
				defaultData);

		defaultFont = JFaceResources.getDefaultFont();
		defaultData = new FontData[defaultFont.getFontData().length];
		for (int i = 0; i < defaultData.length; i++) {
			defaultData[i] = new FontData(
					defaultFont.getFontData()[i].getName(),
					defaultFont.getFontData()[i].getHeight(),
					SWT.BOLD
				);
		}
		JFaceResources.getFontRegistry().put(LabImageResources.boldFontKey,
				defaultData);
		
		defaultFont = JFaceResources.getDefaultFont();
		defaultData = new FontData[defaultFont.getFontData().length];
		for (int i = 0; i < defaultData.length; i++) {
			defaultData[i] = new FontData(
					defaultFont.getFontData()[i].getName(),
					defaultFont.getFontData()[i].getHeight(),
					SWT.ITALIC
				);
		}
		JFaceResources.getFontRegistry().put(LabImageResources.italicFontKey,
				defaultData);

		defaultFont = JFaceResources.getDefaultFont();
		defaultData = new FontData[defaultFont.getFontData().length];
		for (int i = 0; i < defaultData.length; i++) {
			// The header font keeps each default face name but uses a fixed height of 6 and the
			// style value 4 instead of the default height.
			defaultData[i] = new FontData(
					defaultFont.getFontData()[i].getName(),
					6,
					4
				);
		}
		JFaceResources.getFontRegistry().put(LabImageResources.headerFontKey, 
				defaultData);
		
		// registerFonts runs before registerColors in initialize, so this increment can make the
		// counter that registerColors reads nonzero.
		if (Activator.loadEnabled)
			ProjectImageUtil.loadCounter++;
		
	}

	/**
	 * PreferenceConverter.getColor turns the stored preference value into RGB, which the color
	 * registry stores under the same preference key.
	 */
	private static void initColor(IPreferenceStore ptore, String prefKey) {
		JFaceResources.getColorRegistry()
		        .put(prefKey, PreferenceConverter.getColor(ptore, prefKey));
	}
	/**
	 * Release any system resources reported by this plug-in
	 */
	public static void shutdown() {
		releaseResources();
	}

	private static void releaseResources() {
		// no resources are released here
	}
	
	
	/**
	 * XOR-decodes an obfuscated string.
	 */
	private static String charsToString(char[] chars) {
		// The input is left untouched because the XOR result goes into a new array.
		char[] result = new char[chars.length];
		for (int i = 0; i < result.length; i++) {
			// The key repeats every five characters: index 7 gives 7 % 5 = 2, so that character is
			// XORed with 0x70.
			switch (i % 5) {
				case 0: result[i] = (char) (chars[i] ^ 0x6d); break;
				case 1: result[i] = (char) (chars[i] ^ 0x25); break;
				case 2: result[i] = (char) (chars[i] ^ 0x70); break;
				case 3: result[i] = (char) (chars[i] ^ 0x1e); break;
				case 4: result[i] = (char) (chars[i] ^ 0x76); break;
			}
		}
		// intern returns the pooled instance, so equal keys built here share one String object.
		return new String(result).intern();
	}
	
	/**
	 * Only a single-character input is changed; empty input and input of two or more characters
	 * are returned as they are.
	 */
	private static char[] xorToChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length >= 2) {
			return chars;
		}
		if (chars.length == 0) {
			return chars;
		}
		// For a one-character input such as 'A' (0x41), 0x41 ^ 0x76 = 0x37, which is '7';
		// charsToString then XORs that character again with 0x6d.
		chars[0] = (char) (chars[0] ^ 0x76);
		return chars;
	}
}
