// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure): a node figure with a default size.
package org.eclipse.gmf.runtime.gef.ui.figures;

import org.eclipse.draw2d.geometry.Dimension;

public class DefaultSizeNodeFigure extends NodeFigure {

	private final Dimension defaultSize;

	public DefaultSizeNodeFigure(Dimension defaultSize) {
		this.defaultSize = defaultSize.getCopy();
		setSize(defaultSize);
	}

	public DefaultSizeNodeFigure(int width, int height) {
		this(new Dimension(width, height));
	}

	public Dimension getDefaultSize() {
		return defaultSize;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		return defaultSize.getCopy();
	}
}
