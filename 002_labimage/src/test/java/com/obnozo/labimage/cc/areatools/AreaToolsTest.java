/*
 * Drives three area tools with synthetic mouse events on the fixture's viewer and checks the
 * editor's ROI and results maps, the command stack, and the feedback layer. Each tool is bound to
 * the editor's edit domain and the viewer by hand and is started in its initial state.
 */
package com.obnozo.labimage.cc.areatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;

import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

class AreaToolsTest {

	/**
	 * A left-button event at control coordinates x, y, carrying the viewer's widget and display.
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

	@Test
	void draggingOverATargetRemovesItFromItsRoi() throws Exception {
		// A 120 by 80 image with one area covering (0,0) to (60,50).
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		cc.area("ROI 1", 0, 0, 60, 50);
		cc.show();
		AreaRoiCcEditPart part = cc.parts().get(0);
		ResultsTable table = new ResultsTable();
		// Two result rows, holding 0 and 20, one for each of the two oval targets that follow.
		for (int i = 0; i < 2; i++) {
			table.incrementCounter();
			table.addValue("", i * 20);
		}
		cc.editor.putResults(part, new ArrayList<Roi>(List.of(new OvalRoi(10, 10, 6, 6), new OvalRoi(30, 20, 8, 8))), table);
		EditPartViewer viewer = cc.viewer;
		// finishing a tool also sets the workflow's tool buttons, which need the workbench
		RemoveSelectedTargetAreaTool tool = new RemoveSelectedTargetAreaTool() {
			{
				// The tool never goes through the edit domain's activation, so its state is set to
				// initial directly.
				setState(STATE_INITIAL);
			}

			@Override
			protected void handleFinished() {
			}
		};
		tool.setEditDomain(cc.editor.getEditDomain());
		tool.setViewer(viewer);

		// The drag runs from (5,5) to (20,20) across the first oval (10 to 16) but not the second
		// (30 to 38). The second oval stays, with x 30, and its table keeps one row.
		tool.mouseDown(mouse(viewer, 5, 5), viewer);
		tool.mouseDrag(mouse(viewer, 12, 12), viewer);
		tool.mouseDrag(mouse(viewer, 20, 20), viewer);
		tool.mouseUp(mouse(viewer, 20, 20), viewer);

		assertEquals(1, cc.editor.getRois().get(part).size());
		assertEquals(30, cc.editor.getRois().get(part).get(0).getBounds().x);
		assertEquals(1, cc.editor.getTables().get(part).getCounter());
	}

	@Test
	void clickingIntoAnExistingTargetWarnsAndAddsNothing() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		cc.area("ROI 1", 0, 0, 60, 50);
		cc.show();
		AreaRoiCcEditPart part = cc.parts().get(0);
		ResultsTable table = new ResultsTable();
		table.incrementCounter();
		table.addValue("", 13);
		// One existing target covering 10 to 18 on both axes; the click at (14,14) falls inside
		// it.
		cc.editor.putResults(part, new ArrayList<Roi>(List.of(new OvalRoi(10, 10, 8, 8))), table);
		EditPartViewer viewer = cc.viewer;
		AddTargetAreaTool tool = new AddTargetAreaTool() {
			{
				setState(STATE_INITIAL);
			}

			@Override
			protected void handleFinished() {
			}
		};
		tool.setEditDomain(cc.editor.getEditDomain());
		tool.setViewer(viewer);

		// Only one dialog may appear, titled with the warning message; the ROI count stays 1 and
		// nothing can be undone.
		List<String> asked = CcFixture.closingDialogs(() -> {
			tool.mouseMove(mouse(viewer, 14, 14), viewer);
			tool.mouseDown(mouse(viewer, 14, 14), viewer);
			tool.mouseUp(mouse(viewer, 14, 14), viewer);
		});

		assertEquals(List.of(Messages.WorkflowToolCcAddTargetArea_1), asked);
		assertEquals(1, cc.editor.getRois().get(part).size());
		assertFalse(cc.editor.getDiagramEditDomain().getDiagramCommandStack().canUndo());
	}

	@Test
	void anOutlineLeavingTheScrolledViewerAndComingBackKeepsItsStart() throws Exception {
		// No areas exist. The control shrinks to 60 by 50 and scrolls by (30,20), so viewer point
		// (10,10) is diagram point (40,30).
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		cc.show();
		EditPartViewer viewer = cc.viewer;
		viewer.getControl().setSize(60, 50);
		((FigureCanvas) viewer.getControl()).scrollTo(30, 20);
		CreateTargetAreaTool tool = new CreateTargetAreaTool() {
			{
				setState(STATE_INITIAL);
			}
		};
		tool.setEditDomain(cc.editor.getEditDomain());
		tool.setViewer(viewer);
		IFigure feedback = LayerManager.Helper.find(cc.editor.getDiagramEditPart()).getLayer(LayerConstants.FEEDBACK_LAYER);

		// The click starts the outline and the move draws the feedback polyline. Its first point
		// must be (40,30), and it must stay the same after the pointer leaves the viewer and comes
		// back.
		tool.mouseDown(mouse(viewer, 10, 10), viewer);
		tool.mouseUp(mouse(viewer, 10, 10), viewer);
		tool.mouseMove(mouse(viewer, 15, 15), viewer);
		Point start = ((Polyline) feedback.getChildren().get(0)).getPoints().getFirstPoint();
		tool.viewerExited(mouse(viewer, 15, 15), viewer);
		tool.viewerEntered(mouse(viewer, 16, 16), viewer);
		tool.mouseMove(mouse(viewer, 16, 16), viewer);

		assertEquals(new Point(40, 30), start);
		assertEquals(start, ((Polyline) feedback.getChildren().get(0)).getPoints().getFirstPoint());
	}
}
