/*
 * Copies seven colors from the plug-in's preference store into the shared JFace color registry,
 * registering each under the same key it has in the store. initialize only delegates to
 * registerColors. Activator.start calls initialize after it sets the shared instance, and that
 * order is required because registerColors reads the store through Activator.getDefault().
 */
package com.obnozo.labimage.si;

import com.obnozo.labimage.si.helper.HelperSi;
import com.obnozo.labimage.si.messages.MessageTexts;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;

/**
 * Initialize colors for ColorRegistry
 *
 */
public class ColorRegistryInitializer {

	public static void initialize() {
		registerColors();
	}

	public static void registerColors() {
		boolean enabledMem=Activator.enabled;
		// Activator.getDefault() returns null before start or after stop, so calling this method
		// then would throw a NullPointerException here.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// ColorRegistry.put replaces any color already held under the key, so calling
		// registerColors again refreshes the registry from the current preferences.
		JFaceResources.getColorRegistry().put(MessageTexts.textH, PreferenceConverter.getColor(store, MessageTexts.textH));
		JFaceResources.getColorRegistry().put(MessageTexts.textI, PreferenceConverter.getColor(store, MessageTexts.textI));
		JFaceResources.getColorRegistry().put(MessageTexts.textL, PreferenceConverter.getColor(store, MessageTexts.textL));
		JFaceResources.getColorRegistry().put(MessageTexts.textM, PreferenceConverter.getColor(store, MessageTexts.textM));
		JFaceResources.getColorRegistry().put(MessageTexts.textJ, PreferenceConverter.getColor(store, MessageTexts.textJ));
		JFaceResources.getColorRegistry().put(MessageTexts.textK, PreferenceConverter.getColor(store, MessageTexts.textK));
		JFaceResources.getColorRegistry().put(MessageTexts.textN, PreferenceConverter.getColor(store, MessageTexts.textN));
		if (enabledMem)
			HelperSi.debugFlag++;
	}

}
