/*
 * Checks helper rules that the handlers rely on. Assigning ROIs to a new analysis drops an
 * analysis left without ROIs. Coverage is the sum of the target areas as a percentage of the ROI
 * area, or zero for a negative area. The copy of the second image is independent of the project's
 * image. The no-ROI warning depends on a preference.
 */
package com.obnozo.labimage.cc.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.DatamodelCcFactory;

import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules of the CC helper that the detection and classification handlers rest on. */
class CcHelperRulesTest {

	@Test
	void roisMovedToANewAnalysisLeaveNoEmptyAnalysisBehind() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(20, 10));
		AreaRoiCc first = cc.area("ROI 1", 0, 0, 5, 5);
		AreaRoiCc second = cc.area("ROI 2", 5, 0, 10, 5);
		Analysis fresh = DatamodelCcFactory.eINSTANCE.createAnalysis();

		// With true, the new analysis is added beside the existing one, giving the list of both in
		// that order.
		CcHelper.addAnalysisAndAssignRois(cc.project, fresh, true, first);
		assertEquals(List.of(cc.analysis, fresh), cc.project.getAnalyses());

		// With false, the second ROI also moves to the new analysis; the original, now left
		// without any ROI, is gone and only the new analysis remains.
		CcHelper.addAnalysisAndAssignRois(cc.project, fresh, false, second);
		assertEquals(List.of(fresh), cc.project.getAnalyses());
		assertEquals(fresh, second.getAnalysis());
	}

	@Test
	void coverageIsTheTargetsShareOfTheRoiAreaAndZeroWithoutArea() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		AreaRoiCc roi = cc.area("ROI 1", 0, 0, 60, 50);
		cc.show();
		AreaRoiCcEditPart part = cc.parts().get(0);
		// the targets' areas under the (hidden) column name
		ResultsTable table = new ResultsTable();
		for (double area : new double[] { 100, 200 }) {
			table.incrementCounter();
			table.addValue("", area);
		}
		cc.editor.putResults(part, new ArrayList<Roi>(List.of(new OvalRoi(10, 10, 6, 6), new OvalRoi(30, 20, 8, 8))), table);

		// Target areas 100 + 200 = 300 out of 1200 give 25 percent.
		roi.setRoiAreaCCSize(1200);
		assertEquals(25.0, CcHelper.getRoiCoveragePercent(part), 1e-9);
		// A negative ROI area gives exactly zero rather than a negative percentage.
		roi.setRoiAreaCCSize(-1);
		assertEquals(0.0, CcHelper.getRoiCoveragePercent(part), 0.0);
	}

	@Test
	void aCopyOfTheSecondImageLeavesTheProjectsImageAsItWas() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(20, 10));
		// Writing 200 into the copy must not reach the project's image, which still reads 0 at (3,
		// 4).
		CcHelper.getSecondImagePlusCopy(cc.project).getProcessor().set(3, 4, 200);
		assertEquals(0, CcHelper.getSecondImagePlus(cc.project).getProcessor().get(3, 4));
	}

	@Test
	void withoutRoisTheHandlersWarnOnceAndStopWhileTheWarningIsWanted() throws Exception {
		// the warning's (hidden) preference key
		CcFixture.plugin().setValue("", true);
		List<Boolean> answers = new ArrayList<Boolean>();
		// With the warning wanted and an empty list, the helper shows one message, closed by the
		// fixture, and returns false so that the handler stops.
		List<String> asked = CcFixture.closingDialogs(() -> answers.add(CcHelper.confirmNoRoiSelection(new ArrayList<AreaRoiCcEditPart>())));
		assertEquals(List.of(false), answers);
		assertEquals(List.of(Messages.Calculations_0), asked);

		CcFixture.plugin().setValue("", false);
		// With the warning switched off, the same empty list passes without a dialog.
		assertTrue(CcHelper.confirmNoRoiSelection(new ArrayList<AreaRoiCcEditPart>()));
		// nothing selected: the handlers stop without asking
		assertTrue(CcHelper.confirmDeletion(new ArrayList<AreaRoiCcEditPart>()));
	}
}
