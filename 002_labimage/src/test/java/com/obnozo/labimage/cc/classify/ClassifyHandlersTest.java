package com.obnozo.labimage.cc.classify;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Splitting and classifying the detected targets of a ROI, as the platform calls the handlers. */
class ClassifyHandlersTest {

	@BeforeAll
	static void registry() throws Exception {
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
	}

	/** A ROI whose detection found one target made of two touching colonies. */
	static CcFixture merged() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		cc.area("ROI 1", 0, 0, 60, 50);
		cc.show();
		// the ROI's binary image as the detection stores it: targets black on white
		ByteProcessor binary = new ByteProcessor(60, 50);
		binary.setValue(255);
		binary.fill();
		binary.setValue(0);
		binary.fillOval(10, 10, 16, 16);
		binary.fillOval(24, 10, 16, 16);
		CcHelper.setRoiImage(cc.project.getAreaRoiCCs().get(0), new ImagePlus("roi", binary));
		ResultsTable table = new ResultsTable();
		table.incrementCounter();
		cc.editor.putResults(cc.parts().get(0), new ArrayList<Roi>(List.of(new OvalRoi(10, 10, 30, 16))), table);
		return cc;
	}

	@Test
	void automaticSplitSeparatesTouchingTargets() throws Exception {
		CcFixture cc = merged();
		AreaRoiCcEditPart part = cc.parts().get(0);

		// the confirmations are closed (cancelled): the ROI's targets are then recomputed
		CcFixture.closingDialogs(() -> new AutomaticSplitCommandHandler().execute(new ExecutionEvent()));

		assertEquals(2, cc.editor.getRois().get(part).size());
		assertEquals(2, part.getFigure().getChildren().size());
	}
}
