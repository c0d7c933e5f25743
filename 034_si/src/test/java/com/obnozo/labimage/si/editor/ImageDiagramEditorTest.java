/*
 * Checks that clearing one area's results in the diagram editor leaves another area's results
 * untouched. Two areas are drawn over an image with one bright square in the first and two bright
 * rectangles in the second. Both areas are thresholded, then only the first is cleared, and the
 * test reads back each area's table and figure children.
 */
package com.obnozo.labimage.si.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.si.SiFixture;
import com.obnozo.labimage.si.area.RoiFigure;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.helper.HelperCommands;

import ij.process.ByteProcessor;

import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

class ImageDiagramEditorTest {

	@Test
	void eachAreaKeepsItsOwnResults() throws Exception {
		ByteProcessor image = new ByteProcessor(100, 80);
		image.setValue(200);
		image.fillRect(10, 10, 6, 6);
		image.fillRect(60, 50, 8, 5);
		image.fillRect(80, 50, 8, 5);
		SiFixture si = new SiFixture(image);
		// Area 1 uses the corners (0,0) and (50,40) and holds only the square at (10,10). Area 2
		// uses (50,40) and (100,80) and holds both rectangles, at (60,50) and (80,50).
		si.area("Area 1", 0, 0, 0, 50, 40);
		si.area("Area 2", 1, 50, 40, 100, 80);
		si.show();

		List<AreaRoiEditPart> areas = si.editor.getSelectedElementsOrChildren();
		for (AreaRoiEditPart area : areas)
			HelperCommands.getInstance().createThresholdCommand(area, 1, 0, 100, 255, new NullProgressMonitor())
					.execute(new NullProgressMonitor(), null);
		// Only the first area is cleared, so the count of 2 still expected for the second area
		// shows that removal leaves sibling results alone.
		si.editor.removeResults(areas.get(0));

		assertEquals(2, areas.size());
		assertFalse(si.editor.getTablesByElement().containsKey(areas.get(0)));
		assertTrue(((RoiFigure) areas.get(0).getFigure()).getChildren().isEmpty());
		assertEquals(2, si.editor.getTablesByElement().get(areas.get(1)).getCounter());
		assertEquals(2, ((RoiFigure) areas.get(1).getFigure()).getChildren().size());
	}
}
