package com.obnozo.labimage.core.calibration.external;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ByteProcessor;

import java.util.Date;

import org.jfree.data.xy.XYSeries;
import org.junit.jupiter.api.Test;

class LIHelperCalibrationTest {

	private static final long DAY = 86400000L;

	/** x/y pairs: (10, 12), (20, 19), (30, 33) */
	private static CalibrationDevice device() {
		CalibrationDevice device = DatamodelCalibrationFactory.eINSTANCE.createCalibrationDevice();
		for (double value : new double[] {10, 12, 20, 19, 30, 33}) {
			device.getValues().add(value);
		}
		return device;
	}

	@Test
	void deviceCalibrationIsRatedAndCharted() {
		CalibrationDevice device = device();
		// relative error: sum |y - x| / sum y = (2 + 1 + 3) / 64
		assertEquals(6.0 / 64, LIHelperCalibration.calculateError(device), 1e-12);
		assertArrayEquals(new double[] {12, 19, 33}, LIHelperCalibration.separatedArrayValues(device.getValues().toArray(), 2, 1), 0);
		XYSeries series = LIHelperCalibration.makeXYSeries(device, "s");
		assertEquals(3, series.getItemCount());
		assertEquals(19, series.getY(1).doubleValue(), 0);
	}

	@Test
	void calibrationIsValidForItsValidityPeriod() {
		CalibrationDevice device = device();
		long now = System.currentTimeMillis();
		device.setDate(new Date(now - 2 * DAY));
		device.setValidityPeriod(5);
		assertTrue(LIHelperCalibration.isCalibrationValid(device));
		assertTrue(LIHelperCalibration.wasCalibrationValid(device, now + 2 * DAY));
		assertFalse(LIHelperCalibration.wasCalibrationValid(device, now + 4 * DAY));
		assertFalse(LIHelperCalibration.isCalibrationValid(null));
		assertEquals(LIHelperCalibration.getCalibrationValidityExpirationDate(device), LIHelperCalibration.getCalibrationValidityExpiration(device));
	}

	@Test
	void greyValuesAreTheMeansInsideTheRois() {
		ByteProcessor ip = new ByteProcessor(10, 10);
		ip.setValue(100);
		ip.setRoi(0, 0, 5, 10);
		ip.fill();
		ip.resetRoi();
		double[] grey = LIHelperCalibration.getGrayValues(new ImagePlus("i", ip),
				new Roi[] {new Roi(0, 0, 5, 10), new Roi(5, 0, 5, 10), new Roi(3, 0, 4, 10)});
		assertArrayEquals(new double[] {100, 0, 50}, grey, 0);
	}
}
