/*
 * Checks the calibration table helpers without a UI. It tests how the value content provider
 * splits a calibration's flat value list into rows, that LIDateSorter orders calibrations by date,
 * and that the package provider registers the calibration models.
 */
package com.obnozo.labimage.core.calibration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.calibration.external.LIContentProviderCalibration;
import com.obnozo.labimage.core.calibration.external.LIDateSorter;
import com.obnozo.labimage.core.calibration.table.CalibrationPackageProvider;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.emf.ecore.EPackage;
import org.junit.jupiter.api.Test;

class CalibrationTablesTest {

	/**
	 * Builds a calibration whose date is the given milliseconds and whose values are appended in
	 * order as one flat list.
	 */
	private static Calibration calibration(long date, double... values) {
		Calibration calibration = DatamodelCalibrationFactory.eINSTANCE.createCalibration();
		calibration.setDate(new Date(date));
		for (double value : values) {
			calibration.getValues().add(value);
		}
		return calibration;
	}

	@Test
	void valueTableShowsThePairsAndALoneLastValue() {
		// Values 1, 10, 2, 20 give two rows, the second being {2, 20}; with 1, 10, 2 the second
		// row holds just {2}.
		Object[] rows = new LIContentProviderCalibration().getElements(calibration(0, 1, 10, 2, 20));
		assertEquals(2, rows.length);
		assertArrayEquals(new double[] {2, 20}, (double[]) rows[1]);

		rows = new LIContentProviderCalibration().getElements(calibration(0, 1, 10, 2));
		assertEquals(2, rows.length);
		assertArrayEquals(new double[] {2}, (double[]) rows[1]);
	}

	@Test
	void calibrationsSortByDate() {
		// Dates of 30, 10 and 20 ms sort ascending to 10, 20, 30; only the first and last are
		// checked.
		List<Calibration> calibrations = new ArrayList<Calibration>(Arrays.asList(calibration(30), calibration(10), calibration(20)));
		calibrations.sort(new LIDateSorter());
		assertEquals(10, calibrations.get(0).getDate().getTime());
		assertEquals(30, calibrations.get(2).getDate().getTime());
	}

	@Test
	void packageProviderRegistersTheCalibrationModels() {
		// Only the first map entry is read; it must list four packages, including the calibration
		// model.
		ArrayList<EPackage> packages = new CalibrationPackageProvider().getEPackageMap().values().iterator().next();
		assertEquals(4, packages.size());
		assertTrue(packages.contains(DatamodelCalibrationPackage.eINSTANCE));
	}
}
