/*
 * Public subclass of Plot3dPage that builds a page from a texture image and a mask image. Each
 * override only calls its super method, so behavior stays exactly that of Plot3dPage while
 * calcStepSize becomes reachable from this package.
 */
package com.obnozo.labimage.core.plot3d.external;

import com.obnozo.labimage.core.plot3d.Plot3dPage;

import ij.ImagePlus;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;

public class LIPlot3DPage extends Plot3dPage {
	
	/**
	 * Both images go straight to the Plot3dPage constructor.
	 */
	public LIPlot3DPage(ImagePlus texture, ImagePlus mask) {
		super(texture,mask);
	}
	
	
	@Override public void renderAndUpdateDisplay() {
		super.renderAndUpdateDisplay();
	}
	
	@Override public void createControl(Composite parent) {
		super.createControl(parent);
	}

	@Override protected double calcStepSize(double range, double samples) {
		return super.calcStepSize(range,samples);
	}
	
	@Override public void dispose() {
		super.dispose();
	}
	
	@Override public Control getControl() {
		return super.getControl();
	}
	
	@Override public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
	}
	
	@Override public void setFocus() {
		super.setFocus();
	}

	
	
}
