/*
 * Converts between image positions and Rf values for a TLC region by passing every call to
 * RfValueCalculator, which holds the state. This class only changes the constructor's argument
 * type. A Point maps to an Rf value, an Rf value maps back to a y coordinate in a given lane, and
 * the Rf lines come from the superclass.
 */
package com.obnozo.labimage.tlc.nobf.analyze.calibration;

import com.obnozo.labimage.tlc.rf.RfValueCalculator;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;

import datamodelTlc.AreaTlcRfLine;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Point;

public class NORfCalibration extends RfValueCalculator {

	/**
	 * Public static flag that nothing in this class reads or writes.
	 */
	public static boolean rfFlag;

	public NORfCalibration(NOAbstractNodeEditPartRoiTlc editPartRoiTlc) {
		// The argument must also be a RoiEditPart, or this cast throws ClassCastException during
		// construction.
		super((RoiEditPart) editPartRoiTlc);
	}
	
	@Override
	public RoiEditPart getRoiEditPart() {
		return super.getRoiEditPart();
	}
	
	@Override
	public Double computeRfValueAt(Point p) {
		return super.computeRfValueAt(p);
	}
	
	@Override
	public int computeYforRfInLane(Lane1DEditPart laneEditPart, double rfValue) {
		return super.computeYforRfInLane(laneEditPart, rfValue);
	}
	
	@Override
	public ArrayList<AreaTlcRfLine> getRfLines() {
		return super.getRfLines();
	}
	
}
