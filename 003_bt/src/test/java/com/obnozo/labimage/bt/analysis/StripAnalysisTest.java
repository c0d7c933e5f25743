/*
 * Tests three analyses of strip images, each on a small image built in memory. The first checks
 * which strips the height filter singles out and the mean height that follows from the rest. The
 * second checks that the calibrated profile applies the image's calibration to the stored gray
 * values. The third finds a dark band at a given Rf on a white strip with no editor set.
 */
package com.obnozo.labimage.bt.analysis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.bt.analysis.external.LIElectropherogramBt;
import com.obnozo.labimage.bt.analysis.external.LIObjectOfInterest;
import com.obnozo.labimage.bt.analysis.external.LISingleBandDetectionBt;
import com.obnozo.labimage.bt.analysis.external.LIStripDetectionBt;
import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.measure.Calibration;
import ij.process.ByteProcessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The strip analyses: strip detection's height filter, the strip profile and the band found at an Rf. */
class StripAnalysisTest {

	/**
	 * A strip as a list holding one object of interest, 300 pixels wide starting at x 10, at the
	 * given top y and height.
	 */
	private static List<LIObjectOfInterest> strip(int y, int height) {
		List<LIObjectOfInterest> strip = new ArrayList<LIObjectOfInterest>();
		strip.add(new LIObjectOfInterest(new Roi(10, y, 300, height), 0));
		return strip;
	}

	@Test
	void heightFilterRemovesTheStripsThatDifferFromTheUsualHeight() {
		LIStripDetectionBt detection = new LIStripDetectionBt();
		detection.setAnalyseImagePlus(new ImagePlus("", new ByteProcessor(400, 200)));
		List<List<LIObjectOfInterest>> strips = new ArrayList<List<LIObjectOfInterest>>();
		strips.add(strip(10, 30));
		strips.add(strip(60, 10));
		strips.add(strip(100, 30));

		// Heights are 30, 10 and 30; the expected return is only the 10-pixel strip, and the
		// expected mean height of 30 is not the plain average of all three (about 23.3), so the
		// odd strip is left out of the mean.
		assertEquals(List.of(strips.get(1)), detection.filterStripsForHeight(strips, 0.4, 0, 5));
		assertEquals(30, detection.getMeanStripHeight(), 1e-9);
	}

	@Test
	void calibratedProfileCalibratesTheImagesOwnGrayValues() {
		ByteProcessor gray = new ByteProcessor(4, 2);
		gray.setValue(50);
		gray.fill();
		ImagePlus image = new ImagePlus("", gray);
		// The straight-line function with coefficients 10 and 2 maps a gray value g to 10 + 2 * g.
		image.getCalibration().setFunction(Calibration.STRAIGHT_LINE, new double[] { 10, 2 }, "OD");

		LIElectropherogramBt profile = new LIElectropherogramBt(image, false);
		// On a uniform gray of 50 the test expects 205 for each column of the plain profile, which
		// is 255 minus 50.
		assertArrayEquals(new float[] { 205, 205, 205, 205 }, profile.getRowAverageProfile());
		// The calibrated profile expects 10 + 2 * 50 = 110, so the calibration is applied to the
		// stored value 50, not to the 205 of the plain profile.
		assertArrayEquals(new float[] { 110, 110, 110, 110 }, profile.getRowAverageProfileCalibrated());
	}

	@Test
	void bandIsFoundAtItsRfWithNoBlotEditorOpen() {
		// No last editor is set, so the band detection obtained with a null argument must work
		// without one.
		LIEditorUtil.setLastEditor(null);
		ByteProcessor pixels = new ByteProcessor(240, 10);
		pixels.setValue(255);
		pixels.fill();
		pixels.setValue(55);
		// On a white strip 240 pixels wide, columns 122 to 125 are set to 55, which makes a dark
		// band 4 pixels wide.
		pixels.fill(new Roi(122, 0, 4, 10));
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setImage(LIImageBlobConverter.convertToBlob(new ImagePlus("strip", pixels)));
		strip.setRfZeroMarker(EditorFixture.marker(10));
		SubTest subTest = DatamodelbttestFactory.eINSTANCE.createSubTest();
		subTest.setTolerance(0.05);

		AreaBtBand band = LISingleBandDetectionBt.getBandDetection(null).getBandAtRf(strip, DatamodelbttestFactory.eINSTANCE.createValueBand(), 0.5, subTest);
		// The expected peak, 123, lies inside the dark columns 122 to 125.
		assertEquals(123, band.getPeakX());
		// The expected intensity, 200, is the white background 255 minus the band's value 55.
		assertEquals(200, band.getIntensity());
	}
}
