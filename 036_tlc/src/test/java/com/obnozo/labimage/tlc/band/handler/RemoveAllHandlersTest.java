package com.obnozo.labimage.tlc.band.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.tlc.TlcFixture;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;

/** Remove all bands of the selected lanes, then all lanes of the selected ROIs, each an undoable step. */
class RemoveAllHandlersTest {

	@Test
	void bandsOfTheSelectedLaneThenAllLanesOfThePlateAreRemoved() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		AreaTlcRun first = plate.lane(roi, "first", 20, 10, 40, 90), second = plate.lane(roi, "second", 60, 10, 80, 90);
		plate.band(first, 30, 40, 10);
		plate.band(second, 70, 40, 10);
		plate.show();
		ExecutionEvent event = new ExecutionEvent(null, Collections.emptyMap(), null, null);

		// the tree selection is preferred when the editor's selection is to be used
		plate.selection = new org.eclipse.jface.viewers.StructuredSelection(plate.part(first));
		plate.preferSelection();
		new RemoveAllBandsHandler().execute(event);
		assertTrue(first.getChildren().isEmpty());
		assertEquals(1, second.getChildren().size());

		plate.select();
		new RemoveAllLanesHandler().execute(event);
		assertTrue(roi.getChildren().isEmpty());
		plate.domain.getCommandStack().undo();
		assertEquals(2, roi.getChildren().size());
	}
}
