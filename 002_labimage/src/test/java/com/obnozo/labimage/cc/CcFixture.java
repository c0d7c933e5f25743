/*
 * Sets up a CC project with one analysis and a stack of three identical images, attaches it to a
 * notation diagram, and builds an analysis editor around it. Tests call the constructor, which
 * starts the platform through plugin(), then area() to add ROIs, and then show() to build the
 * viewer. parts() works only after show(). The static helpers are shared by all tests: the
 * framework starts once per JVM, and the selection field is read by the proxies the workbench
 * window hands out. closingDialogs runs a job while a repeating display timer records and closes
 * each dialog the job opens.
 */
package com.obnozo.labimage.cc;

import com.obnozo.labimage.cc.areatools.CcRoiSelectionTool;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.ILIEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.DatamodelCcFactory;
import datamodelCc.ProjectCc;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.draw2d.PositionConstants;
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
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.part.EditorPart;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * A CC project in an analysis editor as the tests need it: the editor's constructor needs a
 * running workbench, so the editor is allocated without it and given the state its constructor
 * sets; the plug-in keeps its preferences in memory, as the started platform keeps them.
 */
public class CcFixture {

	/**
	 * Each fixture has its own model objects; only the platform state in the statics is shared.
	 */
	public final ProjectCc project = DatamodelCcFactory.eINSTANCE.createProjectCc();
	public final Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
	public final Analysis analysis = DatamodelCcFactory.eINSTANCE.createAnalysis();
	public final AnalysisDiagramEditor editor;
	/**
	 * Null until show() creates it.
	 */
	public DiagramGraphicalViewer viewer;

	public CcFixture(ImageProcessor image) throws Exception {
		// Runs first, so the display, the runtime and the plug-in's preference store exist before
		// any model or editor code runs.
		plugin();
		ExtendedImage stack = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		stack.setDeviceInstance(DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		for (int i = 0; i < 3; i++) {
			Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
			// Each Img stores a blob of its own duplicate of the given processor, so the test's
			// processor is not changed through the stack.
			img.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("image", image.duplicate())));
			stack.getImages().add(img);
		}
		project.getImageStack().add(stack);
		analysis.setName("Analysis 1");
		analysis.getTargetClasses().add(CcHelper.createDefaultTargetClass());
		project.getAnalyses().add(analysis);
		// The project is the diagram's semantic element; the document gives the diagram a fresh
		// editing domain.
		diagram.setElement(project);
		DiagramDocument document = new DiagramDocument();
		document.setContent(diagram);
		document.setEditingDomain(DiagramEditingDomainFactory.getInstance().createEditingDomain());
		// Allocated without running a constructor, so the fields the constructor would fill are
		// set by reflection. The document provider's proxy answers the document for any method
		// whose return type accepts it.
		editor = allocate(AnalysisDiagramEditor.class);
		set(EditorPart.class, editor, "editorInput", proxy(IEditorInput.class, null));
		set(DiagramDocumentEditor.class, editor, "documentProvider", proxy(IDocumentProvider.class, document));
		// These names must match fields declared in AnalysisDiagramEditor itself, or set() throws
		// NoSuchFieldException.
		for (String name : new String[] { "roiMap", "tableMap", "figureObjectMap", "selectedObjectMap" })
			set(AnalysisDiagramEditor.class, editor, name, new HashMap<Object, Object>());
		// Code that asks LIEditorUtil for the last editor finds this one.
		LIEditorUtil.setLastEditor(editor);
	}

	/** A rectangular area ROI of the analysis between two corners. */
	public AreaRoiCc area(String name, int left, int top, int right, int bottom) {
		AreaRoiCc area = DatamodelCcFactory.eINSTANCE.createAreaRoiCc();
		area.setName(name);
		// Id and name are both the given name.
		area.setId(name);
		// Corners go in the order north-west, south-west, south-east, north-east, and T holds each
		// corner's PositionConstants direction. For example, (0, 0, 60, 50) gives (0,0), (0,50),
		// (60,50), (60,0).
		int[][] corners = { { left, top, PositionConstants.NORTH_WEST }, { left, bottom, PositionConstants.SOUTH_WEST },
				{ right, bottom, PositionConstants.SOUTH_EAST }, { right, top, PositionConstants.NORTH_EAST } };
		for (int[] corner : corners) {
			Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			c.setX(corner[0]);
			c.setY(corner[1]);
			c.setT(corner[2]);
			area.getCoordinates().add(c);
		}
		project.getAreaRoiCCs().add(area);
		// The area is contained in the project, linked to the analysis, and given a diagram node.
		// Areas added before show() get their edit parts when the viewer's contents are set.
		area.setAnalysis(analysis);
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setElement(area);
		diagram.getPersistedChildren().add(node);
		return area;
	}

	/** Shows the diagram in the editor's viewer, with the edit parts the CC project type registers. */
	public void show() throws Exception {
		// The edit domain gets a diagram command stack and uses the CC ROI selection tool as its
		// default tool.
		DiagramEditDomain domain = new DiagramEditDomain(editor);
		domain.setCommandStack(new DiagramCommandStack(domain));
		domain.setDefaultTool(new CcRoiSelectionTool());
		set(GraphicalEditor.class, editor, "editDomain", domain);
		viewer = new DiagramGraphicalViewer();
		// A new shell on the current display hosts the viewer control, which is sized to 400 by
		// 300.
		viewer.createControl(new Shell());
		viewer.getControl().setSize(400, 300);
		viewer.setEditDomain(domain);
		viewer.setRootEditPart(new DiagramRootEditPart(diagram.getMeasurementUnit()));
		// Every model object the viewer asks about is either the diagram, which gets the image
		// edit part, or an area node, which gets an area edit part.
		viewer.setEditPartFactory((context, model) -> {
			ILIEditPart part = model instanceof Diagram ? new ImageDiagramEditPart() : new AreaRoiCcEditPart();
			part.setModel(model);
			return (EditPart) part;
		});
		set(GraphicalEditor.class, editor, "graphicalViewer", viewer);
		// Setting the contents creates the edit parts; dispatch() then runs the UI events this
		// queued before returning.
		viewer.setContents(diagram);
		dispatch();
	}

	/** The edit parts of the area ROIs. */
	public java.util.List<AreaRoiCcEditPart> parts() {
		// The edit parts come in the order getChildFigures returns them for the diagram's edit
		// part.
		return editor.getChildFigures((ImageDiagramEditPart) editor.getDiagramEditPart());
	}

	/**
	 * Static, so the framework and the workbench set-up below happen once per JVM and are shared
	 * by every fixture.
	 */
	private static Framework framework;

	/** Runs the job while a timer notes the title of each dialog it opens and closes it (as cancel). */
	public static java.util.List<String> closingDialogs(Job job) throws Exception {
		java.util.List<String> shown = new java.util.ArrayList<String>();
		Display display = Display.getDefault();
		// On each tick, the runnable records the title of every visible shell that is not a
		// progress dialog, closes the shell, and schedules itself again 100 ms later.
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && !(shell.getData() instanceof ProgressMonitorDialog)) {
						shown.add(shell.getText());
						shell.close();
					}
				}
				display.timerExec(100, this);
			}
		};
		// The timer only fires while an event loop runs, for example inside a modal dialog the job
		// opens.
		display.timerExec(100, closer);
		try {
			job.run();
			// Work that the job posted to the display runs here, while the closer is still
			// scheduled.
			dispatch();
		} finally {
			// A delay of -1 cancels the pending timer, even when the job threw.
			display.timerExec(-1, closer);
		}
		return shown;
	}

	public interface Job {
		void run() throws Exception;
	}

	public static void dispatch() {
		// Returns once readAndDispatch finds no queued work; call it only on the display thread,
		// because elsewhere getCurrent() is null.
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	public static IPreferenceStore plugin() throws Exception {
		// Creates the default display on the calling thread if there is none yet.
		Display.getDefault();
		if (framework == null) {
			// the runtime on an OSGi framework with no further bundles: the plug-in asks it for its install location
			Map<String, String> configuration = new HashMap<String, String>();
			// A fresh temporary storage directory means each run starts from an empty framework
			// store.
			configuration.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
			framework = new EquinoxFactory().newFramework(configuration);
			framework.start();
			InternalPlatform.getDefault().start(framework.getBundleContext());
			// a workbench for the dialogs' parent shell
			Workbench workbench = allocate(Workbench.class);
			set(Workbench.class, workbench, "display", Display.getDefault());
			set(Workbench.class, null, "instance", workbench);
			// an active window (a stand-in answering stand-ins) whose selection service gives the test's selection
			set(Workbench.class, workbench, "initializationDone", true);
			set(Workbench.class, workbench, "e4Context", deep(IEclipseContext.class));
			set(Workbench.class, workbench, "windowWhileInit", deep(IWorkbenchWindow.class));
			// and the workbench's own preferences, in memory
			set(PrefUtil.class, null, "uiPreferenceStore", new PreferenceStore());
		}
		// Installed only when no Activator is set. Its preferences live in a PreferenceStore that
		// is never saved, and later calls return the same store.
		if (Activator.getDefault() == null)
			set(Activator.class, null, "plugin", new Activator() {
				private final IPreferenceStore store = new PreferenceStore();

				@Override
				public IPreferenceStore getPreferenceStore() {
					return store;
				}
			});
		return Activator.getDefault().getPreferenceStore();
	}

	/** The selection the workbench window's selection service gives. */
	public static ISelection selection = StructuredSelection.EMPTY;

	/** An interface whose methods answer stand-ins of their interface types (the selection: the test's one). */
	static Object deep(Class<?> type) {
		// The type answered is the Class argument when a method takes exactly one, and otherwise
		// the method's return type. For example, the window's selection service comes back as
		// another such proxy, whose getSelection() gives this class's selection. hashCode and
		// equals use identity, booleans answer false, and ints answer 0. Interfaces other than
		// workbench parts get a new proxy of the same kind, and all other types get null.
		return Proxy.newProxyInstance(CcFixture.class.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
			Class<?> answer = args != null && args.length == 1 && args[0] instanceof Class ? (Class<?>) args[0] : method.getReturnType();
			if (method.getName().equals("hashCode"))
				return System.identityHashCode(p);
			if (method.getName().equals("equals"))
				return p == args[0];
			if (answer == ISelection.class)
				return selection;
			if (answer == boolean.class)
				return false;
			if (answer == int.class)
				return 0;
			// no views or editors are open
			return answer.isInterface() && !IWorkbenchPart.class.isAssignableFrom(answer) ? deep(answer) : null;
		});
	}

	/** An interface whose getters all answer the given value. */
	public static <T> T proxy(Class<T> type, Object answer) {
		// hashCode and equals use identity. Any method whose return type accepts the answer
		// returns it, and boolean methods return false. Everything else returns null, and with a
		// null answer that covers every non-boolean method.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> method.getName().equals("hashCode") ? (Object) System.identityHashCode(p)
						: method.getName().equals("equals") ? (Object) (p == args[0])
						: method.getReturnType().isInstance(answer) ? answer
						: method.getReturnType() == boolean.class ? Boolean.FALSE : null));
	}

	@SuppressWarnings("unchecked")
	public static <T> T allocate(Class<T> type) throws Exception {
		// allocateInstance, reached by reflection, creates the object without running any
		// constructor or field initializer, so every field starts as null, zero or false.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
	}

	public static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared by owner itself, so the caller must name the
		// class that declares the field. A null target sets a static field.
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
