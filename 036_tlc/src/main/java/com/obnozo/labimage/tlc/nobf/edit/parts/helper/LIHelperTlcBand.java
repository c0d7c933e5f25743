/*
 * Band helper that exposes the inherited PeakRatioCalculator log ratio as a symmetry factor for an
 * edit part and peak.
 */
package com.obnozo.labimage.tlc.nobf.edit.parts.helper;

import com.obnozo.labimage.tlc.edit.parts.lane.PeakRatioCalculator;

import datamodelTlc.AreaTlcPeak;

import org.eclipse.gef.EditPart;

public class LIHelperTlcBand extends PeakRatioCalculator {
	public static boolean symmetryCorrectionEnabled;

	
	public static double calculateSymmetryFactor(EditPart editPart, AreaTlcPeak peak) {
		return computeLogRatio(editPart, peak);
	}
}
