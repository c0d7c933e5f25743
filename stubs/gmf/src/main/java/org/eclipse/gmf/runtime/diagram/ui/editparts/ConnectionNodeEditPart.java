// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): a connection drawn as a polyline.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gmf.runtime.notation.View;

public abstract class ConnectionNodeEditPart extends ConnectionEditPart {

	public ConnectionNodeEditPart(View view) {
		super(view);
	}

	@Override
	protected IFigure createFigure() {
		return new PolylineConnection();
	}
}
