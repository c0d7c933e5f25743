package com.obnozo.labimage.cc.classify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;

import datamodelCc.AreaRoiCc;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The detection handlers as the platform calls them, on the last active analysis editor. */
class DetectionHandlersTest {

	@BeforeAll
	static void registry() throws Exception {
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
	}

	/** Three bright colonies on a dark plate, two of them inside the ROI. */
	static CcFixture plate() throws Exception {
		ByteProcessor image = new ByteProcessor(120, 80);
		image.setValue(200);
		image.fillOval(10, 10, 8, 8);
		image.fillOval(30, 20, 10, 10);
		image.fillOval(90, 60, 8, 8);
		CcFixture cc = new CcFixture(image);
		cc.area("ROI 1", 0, 0, 60, 50);
		cc.show();
		return cc;
	}

	/**
	 * The handler thresholds the ROI and analyses its particles; the size limits come from the
	 * criteria of the first target class, looked up by (hidden, blank) IDs that all match one
	 * another, so they collapse and no target passes: the handler then says so.
	 */
	@Test
	void detectColoniesAnalysesTheRoiAndReportsWhenNoTargetPasses() throws Exception {
		CcFixture cc = plate();
		AreaRoiCc roi = cc.project.getAreaRoiCCs().get(0);
		Img old = DatamodelBasicsFactory.eINSTANCE.createImg();
		old.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("old", new ByteProcessor(4, 4))));
		roi.setRoiImageCC(old);

		// every parameter of the command has the same (hidden) key: "0" gives threshold 0..0 on channel 0, inverted
		List<String> asked = CcFixture.closingDialogs(() -> new DetectColoniesHandler()
				.execute(new ExecutionEvent(null, Collections.singletonMap("", "0"), null, null)));

		assertEquals(List.of(Messages.Calculations_0, Messages.CommandHelper_5), asked);
		assertNull(roi.getRoiImageCC());
		assertTrue(cc.editor.getDiagramEditDomain().getDiagramCommandStack().canUndo());
	}

	@Test
	void recomputeClearsTheTargetsOfTheRois() throws Exception {
		CcFixture cc = plate();
		AreaRoiCcEditPart part = cc.parts().get(0);
		ArrayList<Roi> targets = new ArrayList<Roi>(List.of(new OvalRoi(10, 10, 8, 8), new OvalRoi(30, 20, 10, 10)));
		// the targets' positions, in the column of the (hidden) x and y name
		ResultsTable table = new ResultsTable();
		for (double x : new double[] { 14, 35 }) {
			table.incrementCounter();
			table.addValue("", x);
		}
		cc.editor.putResults(part, targets, table);
		assertEquals(2, part.getFigure().getChildren().size());

		List<String> asked = CcFixture.closingDialogs(() -> new DetectColoniesHandler2().execute(new ExecutionEvent()));

		assertEquals(List.of(Messages.Calculations_0), asked);
		assertFalse(cc.editor.getRois().containsKey(part));
		assertTrue(part.getFigure().getChildren().isEmpty());
	}
}
