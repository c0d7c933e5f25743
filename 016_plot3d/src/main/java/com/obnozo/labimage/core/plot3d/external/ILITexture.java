package com.obnozo.labimage.core.plot3d.external;

import ij.ImagePlus;

/**
 * Interface which can be implemented by texture-interfaces.
 * 
 */
public interface ILITexture {
	
	public ImagePlus getTexture();
	
}
