package com.obnozo.labimage.core.plot3d;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 * AWT canvas that shows the last rendered image of a 3D plot scene.
 */
class PlotCanvas extends Canvas {

	private static final long serialVersionUID = 1L;

	private Plot3dScene scene;

	void setScene(Plot3dScene scene) {
		this.scene = scene;
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		if (scene != null && scene.getImage() != null)
			g.drawImage(scene.getImage(), 0, 0, this);
	}
}
