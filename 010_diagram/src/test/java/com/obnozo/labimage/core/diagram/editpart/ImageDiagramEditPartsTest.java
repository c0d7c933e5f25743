/*
 * Builds a project with a three-point area, makes its diagram and area view through
 * LabImageViewProvider, and puts both in an in-memory resource of a GMF editing domain. The
 * diagram is then shown in a DiagramGraphicalViewer whose factory returns anonymous subclasses of
 * the abstract diagram and area edit parts. The test checks the root and diagram parts, the image
 * layer, and the area polygon. It also checks that executing, undoing and redoing a transactional
 * command that adds a child area keeps the model, views and edit parts in step.
 */
package com.obnozo.labimage.core.diagram.editpart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.document.LabImageViewProvider;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractDiagramEditPart;
import com.obnozo.labimage.core.diagram.ui.editpart.factory.LIEditPartProvider;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.DiagramEditingDomainFactory;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The core diagram edit parts in a GEF viewer on an edit domain with the diagram command stack, as the diagram
 * editors set them up: an image diagram of a project with one area, drawn over the image; a child area added by a
 * command on the diagram command stack gets its view and edit part from the area's canonical edit policy, and undo
 * and redo take both away and back. The diagram types of the program subclass the abstract edit parts the same way.
 */
class ImageDiagramEditPartsTest {

	@Test
	void areaIsDrawnOverTheImageAndAChildAreaIsCreatedAndUndoneThroughTheCanonicalPolicy() throws Exception {
		final Project project = DatamodelProjectFactory.eINSTANCE.createProject();
		final Area area = DatamodelProjectFactory.eINSTANCE.createArea();
		area.setName("area");
		// These three points become the area figure's polygon, so point 1 later reads as (60, 10)
		// and its x as 60.
		for (int[] xy : new int[][] { { 10, 10 }, { 60, 10 }, { 30, 40 } }) {
			Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			c.setX(xy[0]);
			c.setY(xy[1]);
			area.getCoordinates().add(c);
		}
		project.getAreas().add(area);

		// the diagram and the area's view as the program's view provider makes them
		LabImageViewProvider views = new LabImageViewProvider();
		Diagram diagram = views.createDiagram(new EObjectAdapter(project), "image", null);
		// The area view is a child of the diagram view, so setting the viewer contents creates its
		// edit part under the diagram part.
		Node areaView = views.createNode(new EObjectAdapter(area), diagram, "area", -1, true, null);
		TransactionalEditingDomain domain = DiagramEditingDomainFactory.getInstance().createEditingDomain();
		Resource resource = new XMIResourceImpl(URI.createURI("memory:/diagram"));
		// Project and diagram share one resource in the domain's resource set, so the
		// transactional command can change the model and the canonical policy can add views.
		resource.getContents().add(project);
		resource.getContents().add(diagram);
		domain.getResourceSet().getResources().add(resource);

		Display display = Display.getDefault();
		// Its 80 by 50 size matches the ByteProcessor the diagram part returns as its image.
		final Image image = new Image(display, 80, 50);
		Shell shell = new Shell(display);
		try {
			DiagramGraphicalViewer viewer = new DiagramGraphicalViewer();
			viewer.createControl(shell);
			DiagramEditDomain editDomain = new DiagramEditDomain(null);
			// Commands executed on this stack run the wrapped GMF command, and its undo and redo
			// are what the end of the test exercises.
			editDomain.setCommandStack(new DiagramCommandStack(editDomain));
			editDomain.addViewer(viewer);
			viewer.setRootEditPart(new LIEditPartProvider().createRootEditPart(diagram));
			// Any model that is not a Diagram gets an area node part, including the child view
			// that the canonical policy creates later.
			viewer.setEditPartFactory(new EditPartFactory() {
				public EditPart createEditPart(EditPart context, Object model) {
					if (model instanceof Diagram)
						return new LIAbstractDiagramEditPart((View) model) {
							public int getVisualId() {
								return 1;
							}

							protected IFigure createImageLayer() {
								// The diagram part's image layer wraps the test image, which the
								// assertSame below checks by identity.
								return new LIImageLayerDefault(image);
							}

							public ImagePlus getDiagramImage() {
								return new ImagePlus("image", new ByteProcessor(80, 50));
							}
						};
					return new LIAbstractAreaNodeEditPart((View) model) {
						protected LIAreaFigure getAreaFigure() {
							return new LIAreaFigure();
						}

						public int getVisualId() {
							return 2;
						}
					};
				}
			});
			// setContents makes the factory create the diagram part and, through it, the part for
			// the area view.
			viewer.setContents(diagram);

			assertInstanceOf(ImageDiagramRootEditPart.class, viewer.getRootEditPart());
			ImageDiagramEditPart diagramPart = (ImageDiagramEditPart) viewer.getContents();
			// The image layer is the first child of the diagram figure, so areas in the content
			// pane are drawn above it.
			ImageDiagramEditPart.ImageLayer imageLayer = (ImageDiagramEditPart.ImageLayer) ((FreeformLayeredPane) diagramPart.getFigure()).getChildren().get(0);
			assertSame(image, imageLayer.getImage());
			// a repaint draws the image instead of calling the layer's own paint again
			Image target = new Image(display, 80, 50);
			// Nothing is asserted on the drawn pixels; the check is that paint returns, and the GC
			// and target image are released right after.
			GC gc = new GC(target);
			imageLayer.paint(new SWTGraphics(gc));
			gc.dispose();
			target.dispose();
			// The registry maps each view to the edit part made for it.
			AreaEditPart areaPart = (AreaEditPart) viewer.getEditPartRegistry().get(areaView);
			assertSame(areaPart, diagramPart.getChildren().get(0));
			assertTrue(diagramPart.getContentPane().getChildren().contains(areaPart.getFigure()));
			LIAreaFigure figure = (LIAreaFigure) areaPart.getFigure();
			assertEquals(3, figure.getPolygonPoints().size());
			assertEquals(60, figure.getPolygonPoints().getPoint(1).x);

			final Area child = DatamodelProjectFactory.eINSTANCE.createArea();
			CommandStack stack = editDomain.getCommandStack();
			// The command only changes the model; the area's canonical edit policy reacts by
			// creating the child view and its edit part.
			stack.execute(new ICommandProxy(new AbstractTransactionalCommand(domain, "add area", null) {
				protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					area.getChildren().add(child);
					return CommandResult.newOKCommandResult(child);
				}
			}));
			// The new view hangs under the area's view, not under the diagram.
			assertEquals(1, areaView.getChildren().size());
			assertSame(child, ((View) areaView.getChildren().get(0)).getElement());
			assertEquals(1, areaPart.getChildren().size());
			assertSame(child, ((View) ((GraphicalEditPart) areaPart.getChildren().get(0)).getModel()).getElement());

			assertTrue(stack.canUndo());
			// Undo reverts the model change, and the canonical policy then drops the child view
			// and edit part as well.
			stack.undo();
			assertTrue(area.getChildren().isEmpty());
			assertTrue(areaView.getChildren().isEmpty());
			assertTrue(areaPart.getChildren().isEmpty());

			// Redo restores the same child object, not a copy, as assertSame shows.
			stack.redo();
			assertSame(child, area.getChildren().get(0));
			assertEquals(1, areaPart.getChildren().size());
		} finally {
			// Disposing in finally releases the shell and image even when an assertion fails.
			shell.dispose();
			image.dispose();
		}
	}
}
