package com.obnozo.labimage.tlc.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.tlc.TlcFixture;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Names from a text file go to the lanes from left to right, a line a lane: its lane name first, then its bands'
 * names; comment and empty lines are skipped. (The file comes under the macro's (hidden) parameter name, and the
 * names of a line are split by a hidden separator, here between each character.)
 */
class SetNamesFromFileCommandHandlerTest {

	@Test
	void linesNameTheLanesFromLeftToRightAndTheirBands(@TempDir Path dir) throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		AreaTlcRun right = plate.lane(roi, "right", 80, 10, 100, 90), left = plate.lane(roi, "left", 20, 10, 40, 90);
		AreaTlcPeak band = plate.band(left, 30, 50, 10);
		band.setName("band");
		plate.show().select();
		Path file = Files.write(dir.resolve("names.txt"), "# lanes\n\nXY\nZ\n".getBytes());

		new SetNamesFromFileCommandHandler().execute(new ExecutionEvent(null, Collections.singletonMap("", file.toString()), null, null));

		assertEquals("X", left.getName());
		assertEquals("Y", band.getName());
		assertEquals("Z", right.getName());
	}

	@Test
	void anUnreadableFileRenamesNothing(@TempDir Path dir) throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRun lane = plate.lane(plate.roi("roi", 10, 10, 110, 90), "lane", 20, 10, 40, 90);
		plate.show().select();

		new SetNamesFromFileCommandHandler().execute(new ExecutionEvent(null, Collections.singletonMap("", dir.resolve("none.txt").toString()), null, null));

		assertEquals("lane", lane.getName());
	}
}
