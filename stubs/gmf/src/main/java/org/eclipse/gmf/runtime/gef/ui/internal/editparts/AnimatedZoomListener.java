// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.gef.ui.internal.editparts.AnimatedZoomListener).
package org.eclipse.gmf.runtime.gef.ui.internal.editparts;

import org.eclipse.gef.editparts.ZoomListener;

public interface AnimatedZoomListener extends ZoomListener {

	void animatedZoomStarted();

	void animatedZoomEnded();
}
