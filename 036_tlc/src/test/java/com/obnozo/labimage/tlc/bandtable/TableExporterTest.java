package com.obnozo.labimage.tlc.bandtable;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.tlc.TlcFixture;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The all-data export writes a table per lane, each under its ROI's and its own name, with the band rows the
 * band table shows. (The section's own tables take their column order from a preference whose key and separator
 * are hidden, so the lane tables are made here with the band table's providers.)
 */
class TableExporterTest {

	@Test
	void everyLaneIsSavedUnderItsNameWithItsBands(@TempDir Path dir) throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("plateRoi", 10, 10, 110, 90);
		AreaTlcRun first = plate.lane(roi, "laneA", 20, 10, 40, 90), second = plate.lane(roi, "laneB", 60, 10, 80, 90);
		plate.band(first, 30, 30, 100).setName("bandA1");
		plate.band(second, 70, 40, 100).setName("bandB1");
		plate.show();
		BandTableSection section = new BandTableSection();
		ArrayList<TableViewer> viewers = new ArrayList<TableViewer>();
		Shell shell = new Shell();
		for (AreaTlcRun lane : new AreaTlcRun[] { first, second }) {
			TableViewer viewer = new TableViewer(shell, SWT.NONE);
			for (int i = 0; i < 2; i++)
				new TableColumn(viewer.getTable(), SWT.NONE).setWidth(50);
			viewer.setContentProvider(section.getContentProvider());
			viewer.setLabelProvider(section.getLabelProvider());
			viewer.setInput(plate.part(lane));
			viewers.add(viewer);
		}

		File file = dir.resolve("all.csv").toFile();
		new TableExporter(viewers).doSave(file, 0);

		String csv = new String(Files.readAllBytes(file.toPath()));
		assertTrue(csv.startsWith("plateRoi") && csv.indexOf("laneA") < csv.indexOf("bandA1"), csv);
		assertTrue(csv.indexOf("bandA1") < csv.indexOf("laneB") && csv.indexOf("laneB") < csv.indexOf("bandB1"), csv);
	}
}
