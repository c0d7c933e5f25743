/*
 * Removes a lane's bands and then deletes the lane through the editor's handler and action, and
 * checks the two audit entries that are recorded, then that two undos bring the lane and its band
 * back.
 */
package com.obnozo.labimage.tlc.commands3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.tlc.TlcFixture;
import com.obnozo.labimage.tlc.band.handler.RemoveAllBandsHandler;
import com.obnozo.labimage.tlc.editor.TlcDeleteAction;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;

/**
 * The audit trail: removing a lane's bands and deleting the lane are each logged for the lane, named by its ROI
 * and its own name (the separator is hidden, blank), with its coordinates; undo restores the lane and its bands.
 */
class GlpAuditTrailTest {

	@Test
	void clearingAndDeletingALaneAreLoggedWithItsPathAndCoordinates() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		AreaTlcRun lane = plate.lane(roi, "lane", 20, 10, 40, 90);
		plate.band(lane, 30, 40, 10);
		plate.show();
		plate.select(lane);
		// The expected property is the coordinates label followed by the lane's corners, 20,10 to
		// 40,90, in their stored order.
		String coordinates = Messages.GlpLog1DElementCommand_coordinates + "(20;10)(20;90)(40;90)(40;10)";

		new RemoveAllBandsHandler().execute(new ExecutionEvent(null, Collections.emptyMap(), null, null));
		TlcDeleteAction delete = new TlcDeleteAction(plate.editor);
		// update is called before run, as the editor does, so the action sees the lane selected
		// above.
		delete.update();
		delete.run();
		assertTrue(roi.getChildren().isEmpty());

		// The fixture collects the logged entries in this static list.
		List<LIGlpObject> entries = TlcFixture.GLP;
		// One entry per action: the band removal first, then the deletion.
		assertEquals(2, entries.size());
		for (LIGlpObject entry : entries) {
			assertEquals(Messages.ElementTypeGlp_lane, entry.getElementType());
			assertEquals("(roi)lane", entry.getElementName());
			assertArrayEquals(new String[] { coordinates }, entry.getProperties());
		}
		assertEquals(Messages.RemoveAllBandsDefaultHandler_0, entries.get(0).getAction());
		assertEquals(Messages.GlpLog1DElementDeleteCommand_delete, entries.get(1).getAction());

		// Undos run in reverse order: the first restores the deleted lane, the second its removed
		// band.
		plate.domain.getCommandStack().undo();
		plate.domain.getCommandStack().undo();
		assertEquals(List.of(lane), roi.getChildren());
		assertEquals(1, lane.getChildren().size());
	}
}
