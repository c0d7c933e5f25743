// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIPlugin): the plug-in of the stand-in
// bundle (its Bundle-Activator); its state location holds the viewer preferences of the diagrams.
package org.eclipse.gmf.runtime.diagram.ui.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class DiagramUIPlugin extends AbstractUIPlugin {

	private static DiagramUIPlugin plugin;

	public DiagramUIPlugin() {
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public static synchronized DiagramUIPlugin getInstance() {
		if (plugin == null)
			plugin = new DiagramUIPlugin();
		return plugin;
	}
}
