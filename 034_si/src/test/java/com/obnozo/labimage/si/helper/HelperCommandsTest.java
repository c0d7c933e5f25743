/*
 * Runs the detection, clearing and measuring commands of HelperCommands directly on a fixture
 * image and checks what each leaves in the editor and the model. Detection tests read the per-area
 * table counter and selections. The clearing test checks that the table and the area image are
 * gone. The measuring test checks the values stored on the measure objects.
 */
package com.obnozo.labimage.si.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.si.SiFixture;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.diagram.edit.MeasureObjectEditPart;

import datamodelSi.MeasureObjectSi;

import ij.process.ByteProcessor;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.jupiter.api.Test;

/** The jobs as the handlers and measure tools run them: through the commands of HelperCommands. */
class HelperCommandsTest {

	/**
	 * The tests draw the area from (0,0) to (50,40), so two bright objects fall inside it and the
	 * third, at (70,50), lies outside. A count of 2 therefore shows that detection is limited to
	 * the area.
	 */
	private static SiFixture twoObjectsInAnArea() throws Exception {
		ByteProcessor image = new ByteProcessor(100, 80);
		image.setValue(200);
		image.fillRect(10, 10, 6, 6);
		image.fillRect(30, 20, 8, 5);
		image.fillRect(70, 50, 6, 6); // outside the area
		return new SiFixture(image);
	}

	@Test
	void detectingByThresholdFindsTheObjectsInsideTheArea() throws Exception {
		SiFixture si = twoObjectsInAnArea();
		AreaRoiEditPart area = si.area("Area 1", 0, 0, 0, 50, 40);

		HelperCommands.getInstance().createThresholdCommand(area, 1, 0, 100, 255, new NullProgressMonitor())
				.execute(new NullProgressMonitor(), null);

		assertEquals(2, si.editor.getTablesByElement().get(area).getCounter());
		assertEquals(2, si.editor.getSelectionsByElement().get(area).size());
		// After detection the area also carries an image of its own, which the clearing test
		// expects the clear command to drop again.
		assertTrue(HelperSi.toAreaRoiSi(area).getAreaRoiImagePlus() != null);
	}

	@Test
	void theOtherModeFindsDarkObjectsOnABrightBackground() throws Exception {
		ByteProcessor image = new ByteProcessor(100, 80);
		image.setValue(200);
		image.fill();
		image.setValue(20);
		image.fillRect(10, 10, 6, 6);
		image.fillRect(30, 20, 8, 5);
		SiFixture si = new SiFixture(image);
		AreaRoiEditPart area = si.area("Area 1", 0, 0, 0, 50, 40);

		// the background lies in the threshold range, the objects outside it
		HelperCommands.getInstance().createThresholdCommand(area, 0, 0, 100, 255, new NullProgressMonitor())
				.execute(new NullProgressMonitor(), null);

		assertEquals(2, si.editor.getTablesByElement().get(area).getCounter());
	}

	@Test
	void detectingWithoutAnAreaIsAnError() throws Exception {
		// The fixture is built but no area is created, so the command gets null and must report an
		// error status rather than results.
		twoObjectsInAnArea();

		IStatus status = HelperCommands.getInstance().createThresholdCommand(null, 1, 0, 100, 255, new NullProgressMonitor())
				.execute(new NullProgressMonitor(), null);

		assertEquals(IStatus.ERROR, status.getSeverity());
	}

	@Test
	void clearingAnAreaDropsItsObjectsAndItsImage() throws Exception {
		SiFixture si = twoObjectsInAnArea();
		AreaRoiEditPart area = si.area("Area 1", 0, 0, 0, 50, 40);
		HelperCommands.getInstance().createThresholdCommand(area, 1, 0, 100, 255, new NullProgressMonitor())
				.execute(new NullProgressMonitor(), null);

		HelperCommands.getInstance().createClearRoiCommand(area, null).execute(new NullProgressMonitor(), null);

		assertNull(si.editor.getTablesByElement().get(area));
		assertNull(HelperSi.toAreaRoiSi(area).getRoiImageSi());
	}

	@Test
	void measuringGivesTheLengthOfALineTheAngleOfThreePointsAndTheLengthOfAPath() throws Exception {
		SiFixture si = twoObjectsInAnArea();
		MeasureObjectEditPart line = si.measure(10, 10, 13, 14);
		MeasureObjectEditPart angle = si.measure(20, 10, 20, 20, 30, 20);
		// Expected values, worked from the points: the line (10,10) to (13,14) has legs 3 and 4,
		// so its length is 5. The angle at (20,20) lies between an upward leg to (20,10) and a
		// rightward leg to (30,20), so it is 90 degrees. The path's segments measure 5, 6 and 10,
		// which sum to 21.
		MeasureObjectEditPart path = si.measure(0, 0, 3, 4, 3, 10, 9, 18);

		for (MeasureObjectEditPart measure : Arrays.asList(line, angle, path))
			HelperCommands.getInstance().createMeasureCommand(measure).execute(new NullProgressMonitor(), null);

		assertEquals(Arrays.asList(5.0), ((MeasureObjectSi) ((Node) line.getModel()).getElement()).getValues());
		assertEquals(90.0, ((MeasureObjectSi) ((Node) angle.getModel()).getElement()).getValues().get(0), 1e-9);
		assertEquals(Arrays.asList(21.0), ((MeasureObjectSi) ((Node) path.getModel()).getElement()).getValues());
	}
}
