/*
 * Exercises the static calibration helpers on a small device calibration whose value list stores
 * x/y pairs interleaved. The areas covered are rating and charting, validity periods, grey values
 * inside ROIs, setting image units, GLP text, coefficients, building a calibration from a
 * measurement, and reading files and folders. Tests that may show a dialog first call
 * CalibrationFixture.platform(), then register an answer callback before the call under test.
 * Afterwards they assert the callback ran, which proves the dialog appeared.
 */
package com.obnozo.labimage.core.calibration.external;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.calibration.CalibrationFixture;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jfree.data.xy.XYSeries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LIHelperCalibrationTest {

	/**
	 * Milliseconds in a day: 24 * 60 * 60 * 1000.
	 */
	private static final long DAY = 86400000L;

	/** x/y pairs: (10, 12), (20, 19), (30, 33) */
	private static CalibrationDevice device() {
		CalibrationDevice device = DatamodelCalibrationFactory.eINSTANCE.createCalibrationDevice();
		// Even indices hold x and odd indices hold y, giving 10/12, 20/19 and 30/33.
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
		// Taking every second element from offset 1 picks out the y values, as the expected array
		// shows.
		assertArrayEquals(new double[] {12, 19, 33}, LIHelperCalibration.separatedArrayValues(device.getValues().toArray(), 2, 1), 0);
		XYSeries series = LIHelperCalibration.makeXYSeries(device, "s");
		assertEquals(3, series.getItemCount());
		// Item 1 is the second pair (20, 19), so its y is 19.
		assertEquals(19, series.getY(1).doubleValue(), 0);
	}

	@Test
	void calibrationIsValidForItsValidityPeriod() {
		CalibrationDevice device = device();
		long now = System.currentTimeMillis();
		// The calibration dates from two days ago and is valid for 5, so, read in days, it expires
		// three days from now. Two days ahead it is still valid; four days ahead it is not.
		device.setDate(new Date(now - 2 * DAY));
		device.setValidityPeriod(5);
		assertTrue(LIHelperCalibration.isCalibrationValid(device));
		assertTrue(LIHelperCalibration.wasCalibrationValid(device, now + 2 * DAY));
		assertFalse(LIHelperCalibration.wasCalibrationValid(device, now + 4 * DAY));
		// A null device counts as not valid rather than throwing.
		assertFalse(LIHelperCalibration.isCalibrationValid(null));
		// The two expiry getters must agree.
		assertEquals(LIHelperCalibration.getCalibrationValidityExpirationDate(device), LIHelperCalibration.getCalibrationValidityExpiration(device));
	}

	@Test
	void greyValuesAreTheMeansInsideTheRois() {
		ByteProcessor ip = new ByteProcessor(10, 10);
		ip.setValue(100);
		// Columns 0 to 4 are filled with 100 and columns 5 to 9 stay 0.
		ip.setRoi(0, 0, 5, 10);
		ip.fill();
		ip.resetRoi();
		double[] grey = LIHelperCalibration.getGrayValues(new ImagePlus("i", ip),
				new Roi[] {new Roi(0, 0, 5, 10), new Roi(5, 0, 5, 10), new Roi(3, 0, 4, 10)});
		// The third ROI spans columns 3 to 6: two columns of 100 and two of 0. Its mean is (2*100
		// + 2*0) / 4 = 50.
		assertArrayEquals(new double[] {100, 0, 50}, grey, 0);
	}

	/** The units of a grey image's calibration are set (its function is found by a hidden extension key); a colour image is refused. */
	@Test
	void calibrationIsSetOnGreyImagesOnly() throws Exception {
		CalibrationFixture.platform();
		CalibrationDevice device = device();
		device.setUnitX("mm");
		device.setUnitY("OD");
		ImagePlus grey = new ImagePlus("g", new ByteProcessor(4, 4));
		// An 8-bit grey image is accepted and takes the device's x unit as its unit and its y unit
		// as its value unit.
		assertTrue(LIHelperCalibration.setCalibrationToImagePlus(device, grey));
		assertEquals("mm", grey.getCalibration().getUnit());
		assertEquals("OD", grey.getCalibration().getValueUnit());

		// Refusing the colour image shows a message dialog, which this callback closes.
		AtomicBoolean warned = CalibrationFixture.answer(shell -> shell.close());
		ImagePlus colour = new ImagePlus("c", new ColorProcessor(4, 4));
		assertFalse(LIHelperCalibration.setCalibrationToImagePlus(device, colour));
		assertTrue(warned.get());
		// The refused image keeps ImageJ's default unit.
		assertEquals("pixel", colour.getCalibration().getUnit());
	}

	/** The GLP record lists every value pair, also those after a wrapped line. */
	@Test
	void glpValuesListEveryPair() {
		CalibrationDevice device = device();
		// Adds 20 more pairs, 23 in all, so the text is long enough to wrap.
		for (int i = 0; i < 20; i++) {
			device.getValues().add(100d + i);
			device.getValues().add(200d + i);
		}
		String text = LIHelperCalibration.createCalibrationValuesAsStringForGLP(device, new int[0]);
		// Each value is written followed by one space, in stored order.
		assertTrue(text.startsWith("10.0 12.0 20.0 19.0 "));
		assertTrue(text.contains("\n"));
		// The last added pair (119, 219) comes after the line break, so wrapping loses no pair.
		assertTrue(text.endsWith("119.0 219.0 "), text);
	}

	/** Without a fitted function (functions are found by a hidden extension key) the values stay the coefficients. */
	@Test
	void coefficientsAreTheValuesWhenNoFunctionFits() throws Exception {
		CalibrationFixture.platform();
		CalibrationDevice device = device();
		Function function = DatamodelCalibrationFactory.eINSTANCE.createFunction();
		function.setId("linear");
		function.getCoefficients().add(7d);
		device.setFunction(function);
		// With no function found for the id, the value list itself becomes the coefficients,
		// replacing the 7 set above.
		LIHelperCalibration.updateCoefficients(device);
		assertArrayEquals(device.getValues().toArray(), function.getCoefficients().toArray());
		assertEquals(0, LIHelperCalibration.getResiduals(device).length);
		// Without a fit there are no residuals, and R squared is reported as exactly 1.
		assertEquals(1, LIHelperCalibration.calculateRSquared(device), 0);
	}

	/** The device calibration holds the measured pairs (y, x), the ROIs' bounds, its function, name and images. */
	@Test
	void deviceCalibrationIsBuiltFromTheMeasurement() {
		Function function = DatamodelCalibrationFactory.eINSTANCE.createFunction();
		// The y values (100, 50) come first in the arguments, but they are stored after their x
		// values (0.1, 0.9), pair by pair.
		CalibrationDevice device = LIHelperCalibration.createCalibrationDevice(new double[] {100, 50}, new double[] {0.1, 0.9}, function,
				"wedge", new Roi[] {new Roi(1, 2, 3, 4), new Roi(5, 6, 7, 8)}, new byte[] {1, 2});
		assertArrayEquals(new Object[] {0.1, 100d, 0.9, 50d}, device.getValues().toArray());
		// Each ROI contributes x, y, width and height in turn.
		assertArrayEquals(new Object[] {1d, 2d, 3d, 4d, 5d, 6d, 7d, 8d}, device.getValueCoordinates().toArray());
		assertEquals(function, device.getFunction());
		assertEquals(1, device.getSettings().size());
		assertArrayEquals(new byte[] {1, 2}, device.getImages().get(0).getBytes());
		// An id and a date are assigned when the calibration is created.
		assertTrue(device.getId() != null && device.getDate() != null);
	}

	/** Asked for the first calibration image, the user who cancels chooses no file. */
	@Test
	void cancelledImageQuestionChoosesNoFile() throws Exception {
		CalibrationFixture.platform();
		// The callback presses the button with id 1, the JFace cancel id.
		AtomicBoolean asked = CalibrationFixture.answer(shell -> CalibrationFixture.press(shell, 1));
		assertNull(LIHelperCalibration.openDialogCalibrationLrcal());
		assertTrue(asked.get());
	}

	/** An original record file is read line by line. */
	@Test
	void originalRecordIsReadLineByLine(@TempDir Path folder) throws Exception {
		Path file = Files.write(folder.resolve("record.txt"), Arrays.asList("first", "second"));
		// Every line, the last one included, is followed by a newline.
		assertEquals("first\nsecond\n", LIHelperCalibration.readStringBufferFromOriginal(file.toString()).toString());
	}

	/** The GLP audit object of a calibration records its measurements and values. */
	@Test
	void glpObjectRecordsMeasurementsAndValues() {
		CalibrationDevice device = device();
		device.setMeasurementX("wedge step");
		// The second and third arguments become the GLP element name and action.
		LIGlpObject glp = LIHelperCalibration.createLIGlpObject(device, "cal", "OD", new int[0]);
		assertEquals("cal", glp.getElementName());
		assertEquals("OD", glp.getAction());
		assertTrue(glp.getProperties()[0].contains("wedge step"));
		// The first property holds the measurement name and ends with the last value pair.
		assertTrue(glp.getProperties()[0].endsWith("30.0 33.0 "), glp.getProperties()[0]);
	}

	/** Import: an XML file without a calibration container is refused with a message; a missing file gives an empty calibration. */
	@Test
	void importRefusesOtherXml(@TempDir Path folder) throws Exception {
		CalibrationFixture.platform();
		Path other = Files.write(folder.resolve("other.xml"), Arrays.asList("<project/>"));
		AtomicBoolean warned = CalibrationFixture.answer(shell -> shell.close());
		// An XML file without a calibration container gives null after the warning is shown.
		assertNull(LIHelperCalibration.readCalibrationFromFile(other.toString()));
		assertTrue(warned.get());
		// A missing file is not an error: it yields a new calibration with an id and no values.
		Calibration empty = LIHelperCalibration.readCalibrationFromFile(folder.resolve("missing.xml").toString());
		assertTrue(empty.getValues().isEmpty() && empty.getId() != null);
	}

	/** A device-calibration folder that is not there, or a file, is not opened. */
	@Test
	void missingCalibrationFolderIsNotOpened(@TempDir Path folder) throws Exception {
		// A path that does not exist gives null, and so does a path that is a regular file.
		assertNull(LIHelperCalibration.checkAccessDeviceCalibrationDirectory(folder.resolve("none").toString()));
		assertNull(LIHelperCalibration.checkAccessDeviceCalibrationDirectory(Files.createFile(folder.resolve("file")).toString()));
	}
}
