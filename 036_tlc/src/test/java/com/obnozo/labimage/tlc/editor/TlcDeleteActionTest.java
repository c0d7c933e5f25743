package com.obnozo.labimage.tlc.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.tlc.TlcFixture;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** Deleting a lane asks first: the Rf reference lane of a ROI with Rf lines is kept, with a warning. */
class TlcDeleteActionTest {

	/** Closes the first dialog the code opens, as a user would, and keeps its shell's title. */
	private static List<String> closeDialogs() {
		List<String> closed = new ArrayList<String>();
		Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells())
					if (shell.isVisible() && shell.getData() instanceof Window) {
						closed.add(shell.getText());
						shell.close();
					}
				if (closed.isEmpty())
					display.timerExec(100, this);
			}
		});
		return closed;
	}

	@Test
	void theRfReferenceLaneOfARoiWithRfLinesIsKept() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		AreaTlcRun left = plate.lane(roi, "left", 20, 10, 40, 90), right = plate.lane(roi, "right", 60, 10, 80, 90);
		plate.rfLine(roi, 0.5, 10, 50, 110, 50);
		plate.show();
		// the index the Rf reference tool gives the right lane
		roi.setRfReferenceIndex(plate.part(roi).getChildren().indexOf(plate.part(right)));
		List<String> warnings = closeDialogs();

		assertTrue(TlcDeleteAction.confirmLaneDelete((Lane1DEditPart) plate.part(left)));
		assertFalse(TlcDeleteAction.confirmLaneDelete((Lane1DEditPart) plate.part(right)));
		assertEquals(1, warnings.size());
	}

	/** The editor's delete action (its DEL key) on both lanes deletes the other lane, undoably. */
	@Test
	void theDeleteKeyDeletesTheSelectedLanesButTheRfReferenceLane() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		AreaTlcRun left = plate.lane(roi, "left", 20, 10, 40, 90), right = plate.lane(roi, "right", 60, 10, 80, 90);
		plate.rfLine(roi, 0.5, 10, 50, 110, 50);
		plate.show();
		roi.setRfReferenceIndex(plate.part(roi).getChildren().indexOf(plate.part(right)));
		plate.select(left, right);
		List<String> warnings = closeDialogs();

		TlcDeleteAction action = new TlcDeleteAction(plate.editor);
		action.update();
		action.run();
		assertEquals(List.of(right), roi.getChildren());
		assertEquals(1, warnings.size());

		plate.domain.getCommandStack().undo();
		assertEquals(List.of(left, right), roi.getChildren());
	}
}
