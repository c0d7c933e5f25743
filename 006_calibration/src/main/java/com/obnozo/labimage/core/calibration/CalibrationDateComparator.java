/*
 * Orders calibrations by ascending date using the compareTo of the dates returned by getDate().
 */
package com.obnozo.labimage.core.calibration;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import java.util.Comparator;

public class CalibrationDateComparator implements Comparator<Calibration> {

	public static int counter;

	@Override
	public int compare(Calibration arg0, Calibration arg1) {
		return arg0.getDate().compareTo(arg1.getDate());
	}

}
