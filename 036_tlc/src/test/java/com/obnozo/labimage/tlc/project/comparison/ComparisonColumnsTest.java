/*
 * Puts bands with given Rf values on two plates, registers both plates with the comparison dialog,
 * and checks the bin number that the binned band column gives each band.
 */
package com.obnozo.labimage.tlc.project.comparison;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.tlc.TlcFixture;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;
import com.obnozo.labimage.tlc.project.comparison.internal.columns.BinnedBandColumn;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.ProjectTlc;

import ij.process.ByteProcessor;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** In the comparison of plates, bands whose Rf values lie within the tolerance share a bin, numbered by rising Rf. */
class ComparisonColumnsTest {

	/**
	 * Each band gets its own ROI and lane on the plate, and only its Rf value is set.
	 */
	private static AreaTlcPeak band(ProjectTlc plate, double rf) {
		AreaTlcRoi roi = TlcFixture.TLC.createAreaTlcRoi();
		AreaTlcRun lane = TlcFixture.TLC.createAreaTlcRun();
		AreaTlcPeak band = TlcFixture.TLC.createAreaTlcPeak();
		band.setRfValue(rf);
		lane.getChildren().add(band);
		roi.getChildren().add(lane);
		plate.getAreas().add(roi);
		return band;
	}

	@Test
	void bandsOfTheComparedPlatesAreBinnedByRf() throws Exception {
		// Constructed only for what its constructor sets up; the instance is not kept.
		new TlcFixture(new ByteProcessor(10, 10));
		ProjectTlc first = TlcFixture.TLC.createProjectTlc(), second = TlcFixture.TLC.createProjectTlc();
		AreaTlcPeak high = band(first, 0.52), low = band(first, 0.30), near = band(second, 0.305), alone = band(second, 0.9);
		// The registry used below is taken from getInstance after this dialog is constructed.
		new LIDialogProjectComparison(new Shell());
		LIDialogProjectComparison.getInstance().getRegistry().getProjects().add(first);
		LIDialogProjectComparison.getInstance().getRegistry().getProjects().add(second);

		BinnedBandColumn column = new BinnedBandColumn();
		// Initialized after both plates are registered, so the bins can take in the bands of both
		// plates.
		column.initialize();

		// Sorted by Rf, 0.30 and 0.305 (0.005 apart) share bin 1, 0.52 gets bin 2 and 0.9 gets bin
		// 3.
		assertEquals(Messages.ProjectComparisonColumnBinnedBandName_0 + 1, column.createText(low));
		assertEquals(Messages.ProjectComparisonColumnBinnedBandName_0 + 1, column.createText(near));
		assertEquals(Messages.ProjectComparisonColumnBinnedBandName_0 + 2, column.createText(high));
		assertEquals(Messages.ProjectComparisonColumnBinnedBandName_0 + 3, column.createText(alone));
	}
}
