/*
 * Registers default values for this plugin's preferences in the plugin store: name patterns,
 * colors, and a set of numeric and text settings. It also sets one boolean default in the workflow
 * tool registry's store. Both stores are fetched when the initializer is constructed, so the
 * Activator and the registry must already be available then. Setting a default leaves any value
 * the user has stored untouched, and the preference pages in this package read the same keys.
 */
package com.obnozo.labimage.si.messages;

import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;

public class SiPreferenceInitializer extends AbstractPreferenceInitializer {

	private IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
	/**
	 * This second store receives only the single boolean default set below.
	 */
	private IPreferenceStore toolPreferenceStore = LIWorkflowToolRegistry.getInstance().getPreferenceStore();
	
  	/**
  	 * Fourteen strings used as preference keys and default values: index 11 is the name-pattern
  	 * suffix, and index 0 is the default text for key 3.
  	 */
  	private final static String[] STRINGS;


  	
	public SiPreferenceInitializer() {
		
	}

	@Override
	public void initializeDefaultPreferences() {
		boolean debugFlag = MessageTexts.debugFlag;
		
		// With the suffix written as S, the ROI default becomes the ROI label, a space, then S;
		// the measure pattern follows the same shape.
		preferenceStore.setDefault(MessageTexts.ROI_NAME_PATTERN, Messages.ROI + " " + STRINGS[11]);
		preferenceStore.setDefault(MessageTexts.MEASURE_NAME_PATTERN, Messages.Measure + " " + STRINGS[11]);
		// PreferenceConverter stores each RGB as a string, so the ColorFieldEditors on
		// ColorPreferencePage read these keys back as colors.
		PreferenceConverter.setDefault(preferenceStore, MessageTexts.ROI_COLOR, ColorConstants.red.getRGB());
		PreferenceConverter.setDefault(preferenceStore, MessageTexts.ROI_ALT_COLOR, ColorConstants.blue.getRGB());
		PreferenceConverter.setDefault(preferenceStore, MessageTexts.MEASURE_COLOR, ColorConstants.orange.getRGB());
		PreferenceConverter.setDefault(preferenceStore, MessageTexts.MEASURE_ALT_COLOR, ColorConstants.blue.getRGB());
		PreferenceConverter.setDefault(preferenceStore, MessageTexts.OBJECT_COLOR, ColorConstants.green.getRGB());
		PreferenceConverter.setDefault(preferenceStore, MessageTexts.OBJECT_ALT_COLOR, ColorConstants.blue.getRGB());
		PreferenceConverter.setDefault(preferenceStore, MessageTexts.EXTRA_COLOR, ColorConstants.cyan.getRGB());
		preferenceStore.setDefault(STRINGS[7], -1);
		preferenceStore.setDefault(STRINGS[2], -1);
		preferenceStore.setDefault(STRINGS[8], -1);
		preferenceStore.setDefault(STRINGS[10], -1);
		preferenceStore.setDefault(STRINGS[1], 0);
		preferenceStore.setDefault(STRINGS[6], 5);
		preferenceStore.setDefault(STRINGS[13], 200);
		preferenceStore.setDefault(STRINGS[5], 6);
		preferenceStore.setDefault(STRINGS[12], 1);
		preferenceStore.setDefault(STRINGS[4], 25);
		preferenceStore.setDefault(STRINGS[3], STRINGS[0]);
		
		toolPreferenceStore.setDefault(STRINGS[9], true);
		
		if (HelperSi.debugFlag != 0) {
			MessageTexts.debugFlag = !debugFlag;
		}
	}
	
	// the strings are stored XOR-encoded and decoded once on class load
	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
	  	char[] cArray;
		for (int i = 0; i < encoded.length; i++)
		{
			cArray = encoded[i].toCharArray();
			// Each character is XORed with one of five keys chosen by its position modulo 5. The
			// result is interned, so equal strings share one instance.
			for (int m = 0, n = cArray.length; m < n; m++)
			{
				switch (m % 5)
				{
					case 0:
						cArray[m] = (char)(cArray[m] ^ 100);
						break;
					case 1:
						cArray[m] = (char)(cArray[m] ^ 60);
						break;
					case 2:
						cArray[m] = (char)(cArray[m] ^ 46);
						break;
					case 3:
						cArray[m] = (char)(cArray[m] ^ 95);
						break;
					default:
						cArray[m] = (char)(cArray[m] ^ 88);
				}
			}
			decoded[i] = new String(cArray).intern();
		}
		STRINGS = decoded;
	}

}
