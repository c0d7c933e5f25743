/*
 * Exposes the inherited demo-image check as a static call that takes an ImageJ image and a project
 * type and returns its answer unchanged.
 */
package com.obnozo.labimage.core.diagram.external.helper;

import com.obnozo.labimage.core.diagram.demo.DemoImageChecker;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;

import ij.ImagePlus;

public class LIHelperDemoImage extends DemoImageChecker {

	public static boolean isDemoImage(ImagePlus image, LIProjectType projectType) {
		return checkDemoImage(image, projectType);
	}
	
}
