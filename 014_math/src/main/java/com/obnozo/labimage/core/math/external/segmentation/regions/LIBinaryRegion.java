/*
 * Represents one labelled binary region by forwarding label, size, bounding box, centre, pixel
 * adding and updating to LabeledRegion, so all region data is held in the base class.
 */
package com.obnozo.labimage.core.math.external.segmentation.regions;

import com.obnozo.labimage.core.math.segmentation.regions.LabeledRegion;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class LIBinaryRegion extends LabeledRegion {


	public static int regionCount = 0;

	/**
	 * The label given here is what getLabel later returns through the base class.
	 */
	public LIBinaryRegion(int label) {
		super(label);
	}

	@Override
	public int getLabel() {
		return super.getLabel();
	}


	@Override
	public int getSize() {
		return super.getSize();
	}


	@Override
	public Rectangle getBoundingBox() {
		return super.getBoundingBox();
	}


	@Override
	public Point2D.Double getCenter() {
		return super.getCenter();
	}


	@Override
	public void addPixel(int x, int y) {
		super.addPixel(x,y);
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
