/*
 * Makes the TIFF reader of its superclass available in this package; the constructor and both
 * overrides pass their arguments and results through unchanged.
 */
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.diagram.device.file.TiffInfoReader;

public class LITiffDecoder extends TiffInfoReader {

	/**
	*Create LITiffDecoder
	*/
	public LITiffDecoder(String path, String filename) {
		super(path, filename);
	}
	
	@Override
	public String getTiffInfo(){
        return super.getTiffInfo();
	}
	
	@Override
	public String getTiffTagValue(int tag){
        return super.getTiffTagValue(tag);
	}

}
