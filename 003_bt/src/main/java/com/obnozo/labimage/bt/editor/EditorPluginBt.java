package com.obnozo.labimage.bt.editor;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.ui.EclipseUIPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * This is the central singleton for the Editor plugin.
 */
public final class EditorPluginBt extends EMFPlugin {
	/**
	 * Keep track of the singleton.
	 */
	public static final EditorPluginBt INSTANCE = new EditorPluginBt();
	
	/**
	 * Keep track of the singleton.
	 */
	private static Implementation implementation;

	/**
	 * Create the instance.
	 */
	public EditorPluginBt() {
		super
		  (new ResourceLocator [] {
		   });
	}

	/**
	 * Returns the singleton instance of the Eclipse plugin.
	 * @return the singleton instance.
	 */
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
	 * The actual implementation of the Eclipse <b>Plugin</b>.
	 */
	public static class Implementation extends EclipseUIPlugin {
		/**
		 * Creates an instance.
		 */
		public Implementation() {
			super();

			// Remember the static instance.
			//
			implementation = this;
		}
	}
}
