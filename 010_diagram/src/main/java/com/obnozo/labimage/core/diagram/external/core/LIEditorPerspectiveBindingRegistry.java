/*
 * Holds one shared editor-to-perspective mapping, created lazily by the first getInstance call,
 * whose two map getters return exactly what EditorPerspectiveMapping returns.
 */
package com.obnozo.labimage.core.diagram.external.core;

import com.obnozo.labimage.core.diagram.perspective2.EditorPerspectiveMapping;

import java.util.ArrayList;
import java.util.HashMap;

public class LIEditorPerspectiveBindingRegistry extends
        EditorPerspectiveMapping
{
	
	/**
	 * Instance of the <code>LIEditorPerspectiveBindingRegistry</code> class.
	 */
	private static LIEditorPerspectiveBindingRegistry instance = null;
	
	/**
	 * Private so that getInstance is the only way to get an instance.
	 */
	private LIEditorPerspectiveBindingRegistry() {
		super();
	}
	
	public static LIEditorPerspectiveBindingRegistry getInstance()
	{
		// The first call creates the instance and later calls return that same object.
		if (instance == null) {
			instance = new LIEditorPerspectiveBindingRegistry();
		}
		return instance;
	}
	
	@Override
	public HashMap<String, String> getEditor2PerspectiveMap()
	{
		return super.getEditor2PerspectiveMap();
	}
	
	@Override
	public HashMap<String, ArrayList<String>> getPerspective2EditorsMap()
	{
		return super.getPerspective2EditorsMap();
	}
}
