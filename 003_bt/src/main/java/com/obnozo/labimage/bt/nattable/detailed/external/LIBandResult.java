/*
 * A thin subclass of BandResultBase whose getValue and getBand overrides only delegate to the
 * superclass.
 */
package com.obnozo.labimage.bt.nattable.detailed.external;

import com.obnozo.labimage.bt.nattable.detailed.BandResultBase;

import datamodelbt.AreaBtBand;

public class LIBandResult extends BandResultBase
{
	/**
	 * A public mutable static shared by all instances, which the constructor leaves unchanged.
	 */
	public static int bandResultCount = 0;

	public LIBandResult(AreaBtBand band, String value) {
		super(band, value);
	}

	@Override
	public String getValue() {
		return super.getValue();
	}

	@Override
	public AreaBtBand getBand() {
		return super.getBand();
	}

}
