/*
 * Sets up a GEF scrolling viewer on a shell with one node edit part, selects the node, and places
 * a ResizeHandle on the node's second polygon point in the handle layer. Synthetic SWT mouse
 * events on the viewer's control press the handle, move it twice with button 1 held, and release
 * it. The node answers every request with a command that records the request's location, so the
 * recorded list shows how often and where the point moved. The command stack shows how many
 * commands were executed.
 */
package com.obnozo.labimage.core.diagram.handles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.FreeformGraphicalRootEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * A polygon point handle of a selected node in a GEF viewer, dragged with the mouse on the viewer's canvas: the node
 * answers the handle's request with a command that moves the point to the request's location.
 */
class HandleDragTrackerTest {

	@Test
	void releasingADraggedPointHandleMovesThePointOnce() {
		// Locations of the commands that were executed, appended by each command's execute.
		final List<Point> moves = new ArrayList<Point>();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			shell.setSize(300, 300);
			ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
			viewer.createControl(shell);
			viewer.getControl().setBounds(0, 0, 300, 300);
			// The domain owns the command stack checked at the end; adding the viewer routes the
			// viewer's events to the domain's tool.
			DefaultEditDomain domain = new DefaultEditDomain(null);
			domain.addViewer(viewer);
			viewer.setRootEditPart(new FreeformGraphicalRootEditPart());
			AbstractGraphicalEditPart node = new AbstractGraphicalEditPart() {
				protected IFigure createFigure() {
					NodeFigure figure = new NodeFigure();
					// Bounds start at 20,20 with size 100 by 60, so the figure's top right corner
					// is at 120,20.
					figure.setBounds(new Rectangle(20, 20, 100, 60));
					return figure;
				}

				protected void createEditPolicies() {
				}

				public Command getCommand(Request request) {
					// The location is copied when the command is made, so later changes to the
					// request's point do not alter what is recorded.
					final Point location = ((HandleRequest) request).getLocation().getCopy();
					return new Command() {
						public void execute() {
							moves.add(location);
						}
					};
				}
			};
			viewer.setContents(node);
			shell.open();
			viewer.select(node);
			// the handle on the node's second polygon point (120, 20), as the area edit policies place them
			ResizeHandle handle = new ResizeHandle(node, new PolygonPointLocator(node.getFigure(), 1));
			LayerManager.Helper.find(node).getLayer(LayerConstants.HANDLE_LAYER).add(handle);
			// Empties the event queue so pending work runs before the handle's bounds are read.
			while (display.readAndDispatch())
				;
			// The drag starts at the handle's centre, so the mouse down lands on the handle.
			Point start = handle.getBounds().getCenter();

			mouse(viewer, SWT.MouseDown, start.x, start.y, 0);
			// Each move goes 10,20 further than the last, and the release is at the last move's
			// point, so the expected location is start plus 20,40.
			mouse(viewer, SWT.MouseMove, start.x + 10, start.y + 20, SWT.BUTTON1);
			mouse(viewer, SWT.MouseMove, start.x + 20, start.y + 40, SWT.BUTTON1);
			mouse(viewer, SWT.MouseUp, start.x + 20, start.y + 40, SWT.BUTTON1);

			assertEquals(1, moves.size());
			assertEquals(new Point(start.x + 20, start.y + 40), moves.get(0));
			// The stack must hold a single command, so the two moves must not leave commands of
			// their own.
			assertEquals(1, domain.getCommandStack().getCommands().length);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * stateMask is 0 for the press and BUTTON1 for moves and release, giving the buttons held
	 * before each event.
	 */
	private static void mouse(ScrollingGraphicalViewer viewer, int type, int x, int y, int stateMask) {
		Event event = new Event();
		// button is 1 on every event, moves included.
		event.button = 1;
		event.x = x;
		event.y = y;
		event.stateMask = stateMask;
		viewer.getControl().notifyListeners(type, event);
	}
}
