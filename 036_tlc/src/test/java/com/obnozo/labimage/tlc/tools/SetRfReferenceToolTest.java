package com.obnozo.labimage.tlc.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.tlc.TlcFixture;

import datamodelTlc.AreaTlcRoi;

import ij.process.ByteProcessor;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

/** A click on a lane makes it the ROI's Rf reference lane; a second click on it takes the reference away. */
class SetRfReferenceToolTest {

	/** Presses the button over the point with a new tool: the tool acts on the press. */
	private static void press(EditPartViewer viewer, int x, int y) {
		// finishing a tool also resets the workflow's tool buttons, which need the workbench
		SetRfReferenceTool tool = new SetRfReferenceTool() {
			{
				setState(STATE_INITIAL);
			}

			@Override
			protected void handleFinished() {
			}
		};
		tool.setEditDomain(viewer.getEditDomain());
		tool.setViewer(viewer);
		Event event = new Event();
		event.widget = viewer.getControl();
		event.display = viewer.getControl().getDisplay();
		event.x = x;
		event.y = y;
		event.button = 1;
		MouseEvent mouse = new MouseEvent(event);
		tool.mouseMove(mouse, viewer);
		tool.mouseDown(mouse, viewer);
	}

	@Test
	void aClickedLaneBecomesTheReferenceAndASecondClickClearsIt() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		plate.lane(roi, "left", 20, 10, 40, 90);
		plate.lane(roi, "right", 60, 10, 80, 90);
		plate.show();

		press(plate.viewer, 70, 50);
		assertEquals(1, roi.getRfReferenceIndex());
		press(plate.viewer, 70, 50);
		assertEquals(-1, roi.getRfReferenceIndex());
	}
}
