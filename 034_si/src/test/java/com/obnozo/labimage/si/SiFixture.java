/*
 * Test support that builds an SI project with a two-image stack made from one ImageJ processor,
 * and a notation diagram over it. It also builds an ImageDiagramEditor whose constructor never
 * runs; its fields are set by reflection instead. area and measure add model objects with notation
 * nodes and return edit parts that are not attached to any viewer. show then builds an edit domain
 * and a graphical viewer and puts the diagram in it. The constructor must run before these, as it
 * installs the in-memory plug-in and the editor fields they rely on.
 */
package com.obnozo.labimage.si;

import com.obnozo.labimage.core.diagram.external.core.edit.part.ILIEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.diagram.edit.MeasureObjectEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.tool.roi.RoiSelectionTool;

import datamodelSi.AreaRoiSi;
import datamodelSi.DatamodelSiFactory;
import datamodelSi.MeasureObjectSi;
import datamodelSi.ProjectSi;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gmf.runtime.diagram.core.DiagramEditingDomainFactory;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.DiagramDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocumentProvider;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts.DiagramDocumentEditor;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.EditorPart;

/**
 * An SI project in an SI editor as the tests need it: the editor's constructor needs a running
 * workbench, so the editor is allocated without it and given the state its constructor sets; the
 * plug-in keeps its preferences in memory, as the started platform keeps them in its scope.
 */
public class SiFixture {

	/**
	 * Top model object; area and measure add to its lists, and the diagram points at it.
	 */
	public final ProjectSi project = DatamodelSiFactory.eINSTANCE.createProjectSi();
	public final Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
	public final ImageDiagramEditor editor;

	public SiFixture(ImageProcessor image) throws Exception {
		plugin();
		ExtendedImage stack = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		// Both stack images hold bytes encoded from a duplicate of the given processor, so they
		// start out equal and the caller's processor is not wrapped by either.
		for (int i = 0; i < 2; i++) {
			Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
			img.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("image", image.duplicate())));
			stack.getImages().add(img);
		}
		project.getImageStack().add(stack);
		diagram.setElement(project);
		// The document carries the diagram and a new editing domain. The document provider proxy
		// returns the document from every getter whose return type it fits.
		DiagramDocument document = new DiagramDocument();
		document.setContent(diagram);
		document.setEditingDomain(DiagramEditingDomainFactory.getInstance().createEditingDomain());
		// Allocated without running any constructor or field initializer, so only the fields set
		// below hold values and every other field keeps its default.
		editor = allocate(ImageDiagramEditor.class);
		set(EditorPart.class, editor, "editorInput", proxy(IEditorInput.class, null));
		set(DiagramDocumentEditor.class, editor, "documentProvider", proxy(IDocumentProvider.class, document));
		// These four maps would otherwise stay null, because the allocation skips the editor's
		// field initializers.
		for (String name : new String[] { "roisByElement", "tablesByElement", "selectionsByElement", "selectedByElement" })
			set(ImageDiagramEditor.class, editor, name, new HashMap<Object, Object>());
		LIEditorUtil.setLastEditor(editor);
	}

	/** An area of the project (shape 0 rectangle, 1 ellipse) between two corners, and its edit part. */
	public AreaRoiEditPart area(String name, int shapeType, int left, int top, int right, int bottom) {
		AreaRoiSi area = DatamodelSiFactory.eINSTANCE.createAreaRoiSi();
		area.setName(name);
		area.setShapeType(shapeType);
		// the corners with the kinds AreaRoiCreateCommand gives them
		int[][] corners = { { left, top, 9 }, { left, bottom, 12 }, { right, bottom, 20 }, { right, top, 17 } };
		// Corners go in the order left-top, left-bottom, right-bottom, right-top, each with its
		// third value as T. For example, area("a", 0, 10, 20, 30, 40) gives (10,20), (10,40),
		// (30,40) and (30,20).
		for (int[] corner : corners) {
			Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			c.setX(corner[0]);
			c.setY(corner[1]);
			c.setT(corner[2]);
			area.getCoordinates().add(c);
		}
		project.getAreaRoiSi().add(area);
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setElement(area);
		diagram.getPersistedChildren().add(node);
		// The part gets the node as its model but joins no viewer; show builds the viewer's own
		// parts separately.
		AreaRoiEditPart part = new AreaRoiEditPart();
		part.setModel(node);
		return part;
	}

	/** A measure object (shape 3, a line through the points) and its edit part. */
	public MeasureObjectEditPart measure(int... xy) {
		MeasureObjectSi measure = DatamodelSiFactory.eINSTANCE.createMeasureObjectSi();
		measure.setShapeType(3);
		// Reads xy as x,y pairs: measure(1, 2, 5, 6) gives the points (1,2) and (5,6). An odd
		// count throws ArrayIndexOutOfBoundsException when reading the y of the last pair.
		for (int i = 0; i < xy.length; i += 2) {
			Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			c.setX(xy[i]);
			c.setY(xy[i + 1]);
			measure.getCoordinates().add(c);
		}
		project.getMeasureObjectsSi().add(measure);
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setElement(measure);
		diagram.getPersistedChildren().add(node);
		MeasureObjectEditPart part = new MeasureObjectEditPart();
		part.setModel(node);
		return part;
	}

	/**
	 * Shows the diagram in the editor's viewer; its edit parts are chosen by visual id, as 010's
	 * DiagramEditPartFactory chooses them among the edit parts the SI project type registers.
	 */
	public void show() throws Exception {
		// The edit domain gets a diagram command stack and RoiSelectionTool as its default tool.
		// It is written into GraphicalEditor's private field because the skipped constructor never
		// set it.
		DiagramEditDomain domain = new DiagramEditDomain(editor);
		domain.setCommandStack(new DiagramCommandStack(domain));
		domain.setDefaultTool(new RoiSelectionTool());
		set(GraphicalEditor.class, editor, "editDomain", domain);
		DiagramGraphicalViewer viewer = new DiagramGraphicalViewer();
		// A new Shell gives the viewer a control, and the fixed 400 by 300 size gives it an area
		// to lay figures out in.
		viewer.createControl(new Shell());
		viewer.getControl().setSize(400, 300);
		viewer.setEditDomain(domain);
		viewer.setRootEditPart(new DiagramRootEditPart(diagram.getMeasurementUnit()));
		// Any view whose element is not a MeasureObjectSi gets an AreaRoiEditPart, whatever that
		// element is.
		viewer.setEditPartFactory((context, model) -> {
			ILIEditPart part = model instanceof Diagram ? new AreaDiagramEditPart()
					: ((View) model).getElement() instanceof MeasureObjectSi ? new MeasureObjectEditPart() : new AreaRoiEditPart();
			part.setModel(model);
			return (EditPart) part;
		});
		set(GraphicalEditor.class, editor, "graphicalViewer", viewer);
		viewer.setContents(diagram);
		// Runs the display's pending events until none remain, so work posted to the UI thread
		// while building the viewer is done before the caller continues.
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	private static void plugin() throws Exception {
		// Display.getDefault makes a display when none exists yet, before any SWT use below.
		Display.getDefault();
		// Runs only when no plug-in instance exists, so later fixtures keep the first instance and
		// its in-memory preferences.
		if (Activator.getDefault() == null)
			set(Activator.class, null, "plugin", new Activator() {
				private final IPreferenceStore store = new PreferenceStore();

				@Override
				public IPreferenceStore getPreferenceStore() {
					return store;
				}
			});
	}

	/** An interface whose getters all answer the given value. */
	static <T> T proxy(Class<T> type, Object answer) {
		// hashCode and equals use identity, so the proxy behaves as a map key. Any other method
		// returns the answer when it fits the return type, false for a boolean return, and
		// otherwise null; a null answer therefore never fits.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> method.getName().equals("hashCode") ? (Object) System.identityHashCode(p)
						: method.getName().equals("equals") ? (Object) (p == args[0])
						: method.getReturnType().isInstance(answer) ? answer
						: method.getReturnType() == boolean.class ? Boolean.FALSE : null));
	}

	@SuppressWarnings("unchecked")
	static <T> T allocate(Class<T> type) throws Exception {
		// Reads the JDK's sun.misc.Unsafe singleton by reflection and calls allocateInstance,
		// which makes an object without running any constructor.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
	}

	static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
		// getDeclaredField looks only at owner and not at its superclasses, so callers name the
		// class that declares the field; a null target sets a static field.
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
