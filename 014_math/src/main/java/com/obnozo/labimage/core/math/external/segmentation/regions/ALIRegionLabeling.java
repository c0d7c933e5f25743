/*
 * Abstract base for labelling regions in an ImageProcessor. It forwards region queries, label
 * lookups and image building to RegionLabelingBase and leaves applyLabeling to subclasses. The
 * static display and verbose setters change base class settings that are shared by every labeling.
 */
package com.obnozo.labimage.core.math.external.segmentation.regions;

import com.obnozo.labimage.core.math.segmentation.regions.LabeledRegion;
import com.obnozo.labimage.core.math.segmentation.regions.RegionLabelingBase;

import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.List;

public abstract class ALIRegionLabeling extends RegionLabelingBase {
	
	public ALIRegionLabeling(ImageProcessor ip) {
		super(ip);
	}


	@Override
	public List<LabeledRegion> getRegions() {
		return super.getRegions();
	}

	@Override
	public int getMaxLabel() {
		return super.getMaxLabel();
	}


	@Override
	public int getLabel(int x, int y) {
		return super.getLabel(x,y);
	}


	@Override
	public boolean isLabel(int x, int y) {
		return super.isLabel(x,y);
	}

	@Override
	public ImageProcessor makeLabelImage(boolean normalize) {
		return super.makeLabelImage(normalize);
	}

	@Override
	public FloatProcessor makeGrayImage() {
		return super.makeGrayImage();
	}

	@Override
	public ColorProcessor makeRandomColorImage() {
		return super.makeRandomColorImage();
	}

	@Override
	public void printSummary() {
		super.printSummary();
	}

	public static void setDisplay(boolean d) {
		RegionLabelingBase.setDisplay(d);
	}


	public static void setVerbose(boolean verbose) {
		RegionLabelingBase.setVerbose(verbose);
	}

	/**
	 * Redeclared as abstract, so each concrete subclass must supply the labelling pass.
	 */
	@Override
	protected abstract void applyLabeling();

}
