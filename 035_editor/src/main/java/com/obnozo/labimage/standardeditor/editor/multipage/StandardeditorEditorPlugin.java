package com.obnozo.labimage.standardeditor.editor.multipage;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.ui.EclipseUIPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * This is the central singleton for the Standardeditor editor plugin.
 */
public final class StandardeditorEditorPlugin extends EMFPlugin {
	/**
	 * Keep track of the singleton.
	 */
	public static final StandardeditorEditorPlugin INSTANCE = new StandardeditorEditorPlugin();

	/**
	 * Keep track of the singleton.
	 */
	private static Implementation implementation;

	/**
	 * Create the instance.
	 */
	public StandardeditorEditorPlugin() {
		super
		  (new ResourceLocator [] {
		   });
	}

	/**
	 * Returns the singleton instance of the Eclipse plugin.
	 * @return the singleton instance.
	 */
	@Override
	public ResourceLocator getPluginResourceLocator() {
		return implementation;
	}

	/**
	 * Returns the singleton instance of the Eclipse plugin.
	 * @return the singleton instance.
	 */
	public static Implementation getImplementation() {
		return implementation;
	}

	/**
	 * This is the central singleton for the Standardeditor plugin.
	 */
	public static class Implementation extends EclipseUIPlugin {
		/**
		 * Creates an instance.
		 */
		public Implementation() {
			super();

			// Remember the static instance.
			implementation = this;
		}
	}

	public static final String PLUGIN_ID = "".intern();

}
