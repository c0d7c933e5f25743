/*
 * Exports the areas of one fixture plate to a template file and imports them into a second plate,
 * checking that copies arrive with their lanes and views; a missing file must fail without adding
 * areas.
 */
package com.obnozo.labimage.tlc.commands2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.TlcFixture;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import java.nio.file.Path;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The areas of a plate are exported to a template file and imported into another plate, with their lanes and views. */
class AreaTemplateHandlersTest {

	@Test
	void areasExportedFromOnePlateAreImportedIntoAnother(@TempDir Path dir) throws Exception {
		TlcFixture source = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = source.roi("template", 10, 10, 110, 90);
		source.lane(roi, "lane", 20, 10, 40, 90);
		source.show();
		// the file comes under the handlers' (hidden) parameter name
		ExecutionEvent event = new ExecutionEvent(null, Collections.singletonMap("", dir.resolve("areas.bin").toString()), null, null);
		// The same event, and so the same path, is reused for the import below.
		new ExportAreasCommandHandler().execute(event);

		TlcFixture target = new TlcFixture(new ByteProcessor(200, 120));
		// The target plate is shown before the import, and the assertions expect the areas to land
		// in it rather than in the source.
		target.show();
		new ImportAreasCommandHandler().execute(event);

		assertEquals(1, target.project.getAreas().size());
		AreaTlcRoi imported = (AreaTlcRoi) target.project.getAreas().get(0);
		// The imported ROI is a separate copy, not the source object.
		assertNotSame(roi, imported);
		assertEquals("template", imported.getName());
		// Corners run (x1,y1), (x1,y2), (x2,y2), (x2,y1), so index 2 of a ROI from 10,10 to 110,90
		// has x 110.
		assertEquals(110, ((Coordinate) imported.getCoordinates().get(2)).getX());
		assertEquals("lane", ((AreaTlcRun) imported.getChildren().get(0)).getName());
		// The target diagram holds one view node, the one for the imported ROI.
		assertEquals(1, target.diagram.getChildren().size());
	}

	@Test
	void aMissingTemplateFileIsAnError(@TempDir Path dir) throws Exception {
		TlcFixture target = new TlcFixture(new ByteProcessor(200, 120));
		target.show();
		ExecutionEvent event = new ExecutionEvent(null, Collections.singletonMap("", dir.resolve("none.bin").toString()), null, null);

		CommandResult result = (CommandResult) new ImportAreasCommandHandler().execute(event);

		// A file that does not exist makes the command result not OK and leaves the plate without
		// areas.
		assertFalse(result.getStatus().isOK());
		assertTrue(target.project.getAreas().isEmpty());
	}
}
