package com.obnozo.labimage.bt.nattable.detailed;

import datamodelbt.AreaBtBand;

/**
 * The value a table cell shows for one band of a strip.
 */
public class BandResultBase {

	private final AreaBtBand band;

	private final String value;

	public BandResultBase(AreaBtBand band, String value) {
		this.band = band;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public AreaBtBand getBand() {
		return band;
	}
}
