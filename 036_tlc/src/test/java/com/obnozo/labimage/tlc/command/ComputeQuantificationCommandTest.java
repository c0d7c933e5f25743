/*
 * Builds a ROI of two lanes in memory, runs the quantification command on it, and checks the
 * amounts given to unmarked bands, once with one calibration curve for the whole ROI and once with
 * a curve per lane.
 */
package com.obnozo.labimage.tlc.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcFactory;

import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.junit.jupiter.api.Test;

/** The calibration curve through the bands marked with an amount gives the other bands their amounts. */
class ComputeQuantificationCommandTest {

	private static final DatamodelTlcFactory TLC = DatamodelTlcFactory.eINSTANCE;

	/**
	 * A negative amount leaves the band unmarked, but the amount is stored either way, so unmarked
	 * bands start at -1.
	 */
	private static AreaTlcPeak band(AreaTlcRun lane, float volume, double marked) {
		AreaTlcPeak band = TLC.createAreaTlcPeak();
		band.setRawVolume(volume);
		band.setQuantMarker(marked >= 0);
		band.setQuantValue(marked);
		lane.getChildren().add(band);
		return band;
	}

	private static AreaTlcPeak[] quantify(int modeAllLanes) throws Exception {
		AreaTlcRoi roi = TLC.createAreaTlcRoi();
		roi.setQuantFitterType(0);
		roi.setQuantModeAllLanes(modeAllLanes);
		AreaTlcRun standards = TLC.createAreaTlcRun(), samples = TLC.createAreaTlcRun();
		roi.getChildren().add(standards);
		roi.getChildren().add(samples);
		// Standards of volume 100, 300 and 500 with amounts 1, 3 and 5 lie on amount = volume /
		// 100, so volume 400 expects 4 and volume 200 expects 2.
		band(standards, 100, 1.0);
		band(standards, 300, 3.0);
		band(standards, 500, 5.0);
		AreaTlcPeak inStandards = band(standards, 400, -1), inSamples = band(samples, 200, -1);
		// The command reaches the ROI through the edit part's notation node; no diagram or editing
		// domain is built, and doExecuteWithResult is called directly.
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setElement(roi);
		RoiEditPart part = new RoiEditPart();
		part.setModel(node);
		new ComputeQuantificationCommand(null, part).doExecuteWithResult(null, null);
		return new AreaTlcPeak[] { inStandards, inSamples };
	}

	@Test
	void oneCurveForAllLanes() throws Exception {
		AreaTlcPeak[] bands = quantify(0);
		assertEquals(4.0, bands[0].getQuantValue(), 1e-6);
		assertEquals(2.0, bands[1].getQuantValue(), 1e-6);
	}

	@Test
	void eachLaneItsOwnCurveAndALaneWithoutStandardsIsCleared() throws Exception {
		AreaTlcPeak[] bands = quantify(1);
		assertEquals(4.0, bands[0].getQuantValue(), 1e-6);
		// In per-lane mode the samples lane has no marked band, so its band is expected at -1
		// rather than 2.
		assertEquals(-1.0, bands[1].getQuantValue());
	}
}
