/*
 * Copies five text colors from the plug-in's preference store into the shared JFace color
 * registry, each under the key it is stored by, so UI code can look them up by that key. It needs
 * Activator.getDefault() to be non-null, which Activator.start ensures by storing the instance
 * before calling init.
 */
package com.obnozo.labimage.cc;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.preferences.StoragePaths;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;

// Registers the text colors stored in the preferences in the JFace color registry
public class ColorInitializer {
	
	public static void init() {
		registerColors();
	}
	
	
	public static void registerColors() {
		final IPreferenceStore storage = Activator.getDefault().getPreferenceStore();
		
		final ColorRegistry colorRegistry = JFaceResources.getColorRegistry();
		// ColorRegistry.put replaces any existing entry for the key, so calling registerColors
		// again refreshes all five colors instead of failing on duplicates.
		colorRegistry.put(StoragePaths.runtimeText12, PreferenceConverter.getColor(storage, StoragePaths.runtimeText12));
		colorRegistry.put(StoragePaths.runtimeText13, PreferenceConverter.getColor(storage, StoragePaths.runtimeText13));
		colorRegistry.put(StoragePaths.runtimeText14, PreferenceConverter.getColor(storage, StoragePaths.runtimeText14));
		colorRegistry.put(StoragePaths.runtimeText15, PreferenceConverter.getColor(storage, StoragePaths.runtimeText15));
		colorRegistry.put(StoragePaths.runtimeText16, PreferenceConverter.getColor(storage, StoragePaths.runtimeText16));
		
		if(Activator.startCount != 0)
			AnalysisDiagramEditor.changeCount++;

	}
}
