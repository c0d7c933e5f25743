/*
 * Drives the area tools with synthetic mouse events on a shown diagram. A click adds the object
 * under the cursor to an area, and a drag removes the objects inside the dragged box. Each tool is
 * put straight into its initial state, skips its finishing step, and gets the editor's domain and
 * viewer before any event is sent.
 */
package com.obnozo.labimage.si.tool.roi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.si.SiFixture;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.helper.HelperCommands;

import ij.process.ByteProcessor;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

class AreaToolsTest {

	/**
	 * Builds a button-1 SWT mouse event at viewer coordinates. Its widget and display come from
	 * the viewer's control, so the event appears to come from the diagram canvas.
	 */
	private static MouseEvent mouse(EditPartViewer viewer, int x, int y) {
		Event event = new Event();
		event.widget = viewer.getControl();
		event.display = viewer.getControl().getDisplay();
		event.x = x;
		event.y = y;
		event.button = 1;
		return new MouseEvent(event);
	}

	private static SiFixture twoObjectsInAnArea() throws Exception {
		ByteProcessor image = new ByteProcessor(100, 80);
		image.setValue(200);
		image.fillRect(10, 10, 6, 6);
		image.fillRect(30, 20, 8, 5);
		SiFixture si = new SiFixture(image);
		si.area("Area 1", 0, 0, 0, 50, 40);
		si.show();
		return si;
	}

	@Test
	void clickingIntoAnObjectAddsItToTheArea() throws Exception {
		SiFixture si = twoObjectsInAnArea();
		AreaRoiEditPart area = si.editor.getSelectedElementsOrChildren().get(0);
		EditPartViewer viewer = si.editor.getDiagramGraphicalViewer();
		// activating and finishing a tool also sets the workflow's tool buttons, which need the workbench
		AddObjectTool tool = new AddObjectTool() {
			{
				setState(STATE_INITIAL);
			}

			@Override
			protected void handleFinished() {
			}
		};
		tool.setEditDomain(si.editor.getEditDomain());
		tool.setViewer(viewer);

		tool.mouseMove(mouse(viewer, 32, 22), viewer);
		tool.mouseDown(mouse(viewer, 32, 22), viewer);
		tool.mouseUp(mouse(viewer, 32, 22), viewer);

		// The click at (32,22) lies inside the 8 by 5 rectangle at (30,20), so exactly one object,
		// with area 40, is added. The other square is not counted, because no detection has run in
		// this test.
		assertEquals(1, si.editor.getTablesByElement().get(area).getCounter());
		assertEquals(40, si.editor.getTablesByElement().get(area).getValue("Area", 0), 0.0);
	}

	@Test
	void draggingOverAnObjectRemovesItFromItsArea() throws Exception {
		SiFixture si = twoObjectsInAnArea();
		AreaRoiEditPart area = si.editor.getSelectedElementsOrChildren().get(0);
		HelperCommands.getInstance().createThresholdCommand(area, 1, 0, 100, 255, new NullProgressMonitor())
				.execute(new NullProgressMonitor(), null);
		EditPartViewer viewer = si.editor.getDiagramGraphicalViewer();
		// activating and finishing a tool also sets the workflow's tool buttons, which need the workbench
		RemoveSelectedObjectsTool tool = new RemoveSelectedObjectsTool() {
			{
				setState(STATE_INITIAL);
			}

			@Override
			protected void handleFinished() {
			}
		};
		tool.setEditDomain(si.editor.getEditDomain());
		tool.setViewer(viewer);

		tool.mouseDown(mouse(viewer, 5, 5), viewer);
		tool.mouseDrag(mouse(viewer, 12, 12), viewer);
		tool.mouseDrag(mouse(viewer, 20, 20), viewer);
		tool.mouseUp(mouse(viewer, 20, 20), viewer);

		assertEquals(1, si.editor.getTablesByElement().get(area).getCounter());
		// Dragging from (5,5) to (20,20) covers the 6 by 6 square at (10,10) but not the rectangle
		// at (30,20). One object therefore stays, and its bounds start at x 30.
		assertEquals(30, si.editor.getRoisByElement().get(area).get(0).getBounds().x);
	}
}
