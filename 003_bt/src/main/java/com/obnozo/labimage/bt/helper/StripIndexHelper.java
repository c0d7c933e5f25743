package com.obnozo.labimage.bt.helper;

import datamodelbt.AreaBtStrip;

/**
 * Numbers of a strip for the GLP log texts.
 */
class StripIndexHelper {

	/**
	 * The number of the strip, read from its ID; 0 when the ID holds none.
	 */
	static int getStripNumber(AreaBtStrip strip) {
		return HelperBtStrips.parseStripNumber(strip.getId());
	}

	/**
	 * The number of the project image the strip was cut from, counted from 1; 0 when it has none.
	 */
	static int getStripIndex(AreaBtStrip strip) {
		return HelperBtStrips.findImageIndex(strip) + 1;
	}
}
