/*
 * Declares two operations over an untyped scan-result map: one returns an AreaBtStrip, one checks
 * a strip.
 */
package com.obnozo.labimage.bt.external;

import datamodelbt.AreaBtStrip;

import java.util.Map;

public interface ILIStripImageAssignmentErrorHandling {

	
	public AreaBtStrip reStoreStrip(Map<?,?> scanResult, int numStrips, String scanner);
	public void checkStripParameters(Map<?,?> scanResult, AreaBtStrip strip);

}
