package com.obnozo.labimage.tlc;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.perspective.ContextSourceProvider;
import com.obnozo.labimage.core.diagram.ui.editpart.factory.LIEditPartProvider;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.external.LINodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRfLine;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcFactory;
import datamodelTlc.ProjectTlc;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.DiagramDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocumentProvider;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts.DiagramDocumentEditor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.services.ISourceProviderService;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.services.ServiceLocator;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.part.WorkbenchPart;

/**
 * A TLC plate in the plate editor as the handlers find it through LIEditorUtil: the editor's
 * constructor needs a running workbench, so it is allocated without it and given its viewer, edit
 * domain and site; the plug-in keeps its preferences in memory. Edit parts are chosen by the model
 * element, as the TLC project type's edit parts are chosen by visual id.
 */
public class TlcFixture {

	public static final DatamodelTlcFactory TLC = DatamodelTlcFactory.eINSTANCE;

	public final ProjectTlc project = TLC.createProjectTlc();
	public final Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
	public final TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.createEditingDomain();
	/**
	 * Allocated without running its constructor; its site, input and document provider are
	 * injected in the constructor, and its edit domain and viewer in show().
	 */
	public final OutlineDiagramEditor editor = allocate(OutlineDiagramEditor.class);
	/**
	 * Null until show() runs, so part() and select() need show() first.
	 */
	public DiagramGraphicalViewer viewer;
	/**
	 * Read at call time by the selection proxies made in the constructor, so assigning it or
	 * calling select() changes what the next caller sees.
	 */
	public ISelection selection = StructuredSelection.EMPTY;

	/** The audit trail entries logged since the last plate was made. */
	public static final List<LIGlpObject> GLP = new ArrayList<LIGlpObject>();

	static {
		// The root level is ALL so that events of every level reach the appender below.
		Logger.getRootLogger().setLevel(Level.ALL);
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				// Only messages that are LIGlpObject instances are kept, in logging order, in the
				// static list that all fixtures share.
				if (event.getMessage() instanceof LIGlpObject)
					GLP.add((LIGlpObject) event.getMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
	}

	public TlcFixture(ImageProcessor image) throws Exception {
		plugin();
		// Entries logged before this plate existed are dropped, so GLP holds only what came after.
		GLP.clear();
		ExtendedImage stack = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		// Two layers, each a blob of its own duplicate of the image, so the layers and the
		// caller's processor never share pixels.
		for (int i = 0; i < 2; i++) {
			Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
			img.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("plate", image.duplicate())));
			stack.getImages().add(img);
		}
		project.getImageStack().add(stack);
		project.setName("plate");
		// The diagram's element is the project; the diagram itself is mapped to
		// ImageDiagramEditPart in show().
		diagram.setElement(project);
		// Project and diagram share one in-memory resource of the editing domain, so commands run
		// on the domain's command stack can change them and be undone.
		Resource resource = new XMIResourceImpl(URI.createURI("memory:/plate"));
		resource.getContents().add(project);
		resource.getContents().add(diagram);
		domain.getResourceSet().getResources().add(resource);
		// Answers getSelection with the field's current value; every other method returns null.
		ISelectionProvider provider = (ISelectionProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ISelectionProvider.class }, (p, m, a) -> m.getName().equals("getSelection") ? selection : null);
		// the editor's window, whose selection service has the editor's selection
		ISelectionService selections = (ISelectionService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ISelectionService.class }, (p, m, a) -> m.getName().equals("getSelection") ? selection : null);
		// Any window method whose return type accepts an ISelectionService gets the service above;
		// all others get default answers.
		IWorkbenchWindow window = proxy(IWorkbenchWindow.class, selections);
		set(WorkbenchPart.class, editor, "partSite", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEditorSite.class }, (p, m, a) -> m.getName().equals("getSelectionProvider") ? provider
						: m.getName().equals("getWorkbenchWindow") ? window : null));
		// The document provider proxy below returns this document from every method whose return
		// type it fits.
		DiagramDocument document = new DiagramDocument();
		document.setContent(diagram);
		document.setEditingDomain(domain);
		set(EditorPart.class, editor, "editorInput", proxy(IEditorInput.class, null));
		set(DiagramDocumentEditor.class, editor, "documentProvider", proxy(IDocumentProvider.class, document));
		// The editor becomes the one LIEditorUtil hands out, so each new fixture replaces the
		// previous plate's editor.
		LIEditorUtil.setLastEditor(editor);
	}

	/** A ROI (rectangle with the corner kinds CreateAreaCoordinatesCommand gives) on the plate. */
	public AreaTlcRoi roi(String name, int left, int top, int right, int bottom) {
		// Added under the project's areas and as a node directly under the diagram, where view()
		// later finds it for lane() and rfLine().
		AreaTlcRoi roi = TLC.createAreaTlcRoi();
		roi.setName(name);
		corners(roi, left, top, right, bottom);
		project.getAreas().add(roi);
		node(diagram, roi);
		return roi;
	}

	/** A lane in the ROI between two corners. */
	public AreaTlcRun lane(AreaTlcRoi roi, String name, int left, int top, int right, int bottom) {
		AreaTlcRun lane = TLC.createAreaTlcRun();
		lane.setName(name);
		corners(lane, left, top, right, bottom);
		roi.getChildren().add(lane);
		// view(roi) is null unless the ROI was made with roi(), so the lane needs a ROI from this
		// fixture.
		node(view(roi), lane);
		return lane;
	}

	/** A band of the lane with its peak and raw volume. */
	public AreaTlcPeak band(AreaTlcRun lane, int peakX, int peakY, float volume) {
		AreaTlcPeak band = TLC.createAreaTlcPeak();
		band.setPeakX(peakX);
		band.setPeakY(peakY);
		band.setRawVolume(volume);
		// A box two pixels around the peak, e.g. peak (30, 50) gives corners from (28, 48) to (32,
		// 52).
		corners(band, peakX - 2, peakY - 2, peakX + 2, peakY + 2);
		lane.getChildren().add(band);
		node(view(lane), band);
		return band;
	}

	/** An Rf line of the ROI through the points. */
	public AreaTlcRfLine rfLine(AreaTlcRoi roi, double rf, int... xy) {
		AreaTlcRfLine line = TLC.createAreaTlcRfLine();
		line.setRfValue(rf);
		// Coordinates come from consecutive pairs, e.g. 10, 30, 110, 30 gives (10, 30) and (110,
		// 30); an odd count throws ArrayIndexOutOfBoundsException on the last pair.
		for (int i = 0; i < xy.length; i += 2)
			line.getCoordinates().add(coordinate(xy[i], xy[i + 1], 0));
		roi.getRfLines().add(line);
		node(view(roi), line);
		return line;
	}

	private static void corners(Area area, int left, int top, int right, int bottom) {
		// Corners go left-top, left-bottom, right-bottom, right-top, each with its own t value.
		area.getCoordinates().add(coordinate(left, top, 9));
		area.getCoordinates().add(coordinate(left, bottom, 12));
		area.getCoordinates().add(coordinate(right, bottom, 20));
		area.getCoordinates().add(coordinate(right, top, 17));
	}

	private static Coordinate coordinate(int x, int y, int t) {
		Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		c.setX(x);
		c.setY(y);
		c.setT(t);
		return c;
	}

	/**
	 * getPersistedChildren is a raw list; the node gets no position or size.
	 */
	@SuppressWarnings("unchecked")
	private static void node(View parent, EObject element) {
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setElement(element);
		parent.getPersistedChildren().add(node);
	}

	public View view(EObject element) {
		// Depth-first over everything the diagram contains, not the diagram itself, so
		// view(project) is null; matching is by identity and the first view found wins.
		for (java.util.Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
			EObject o = it.next();
			if (o instanceof View && ((View) o).getElement() == element)
				return (View) o;
		}
		return null;
	}

	/** The edit part of a model element, once the plate is shown. */
	public GraphicalEditPart part(EObject element) {
		// Returns null when the element has no view or no edit part registered for that view.
		return (GraphicalEditPart) viewer.getEditPartRegistry().get(view(element));
	}

	/** Shows the plate in the editor's viewer, as the editor does when it opens. */
	public TlcFixture show() throws Exception {
		// A fresh edit domain with a diagram command stack, written straight into the editor's
		// field because the editor's constructor never ran.
		DiagramEditDomain editDomain = new DiagramEditDomain(editor);
		editDomain.setCommandStack(new DiagramCommandStack(editDomain));
		set(GraphicalEditor.class, editor, "editDomain", editDomain);
		viewer = new DiagramGraphicalViewer();
		// The viewer's control lives on a new shell of the current display, at a fixed size.
		viewer.createControl(new Shell());
		viewer.getControl().setSize(400, 300);
		viewer.setEditDomain(editDomain);
		viewer.setRootEditPart(new LIEditPartProvider().createRootEditPart(diagram));
		// Chosen by the model: the diagram gets ImageDiagramEditPart, then the element type
		// decides, and every other element, bands included, falls through to PeakBandEditPart.
		viewer.setEditPartFactory((context, model) -> {
			Object element = ((View) model).getElement();
			EditPart part = model instanceof Diagram ? new ImageDiagramEditPart()
					: element instanceof AreaTlcRoi ? new LINodeEditPartRoiTlc()
					: element instanceof AreaTlcRun ? new Lane1DEditPart()
					: element instanceof AreaTlcRfLine ? new RfLineEditPart() : new PeakBandEditPart();
			part.setModel(model);
			return part;
		});
		set(GraphicalEditor.class, editor, "graphicalViewer", viewer);
		// Builds the edit part tree from the diagram's nodes, registering each part under its
		// view, which part() relies on.
		viewer.setContents(diagram);
		// Dispatches queued UI events until none is left, so work posted while building runs
		// before the test continues.
		while (Display.getCurrent().readAndDispatch()) {
		}
		// Returned for chaining, as in plate.show().select().
		return this;
	}

	/** Selects the edit parts of the elements in the editor; with none, the plate's diagram. */
	public void select(EObject... elements) {
		// At least one slot: with no elements the diagram part fills it, otherwise slot 0 is
		// overwritten; e.g. select(a, b) gives [part(a), part(b)].
		Object[] parts = new Object[Math.max(1, elements.length)];
		parts[0] = editor.getDiagramEditPart();
		for (int i = 0; i < elements.length; i++)
			parts[i] = part(elements[i]);
		// Only the field changes; the viewer's own selection stays as it was.
		selection = new StructuredSelection(parts);
	}

	/**
	 * Has the commands act on the editor's selection rather than on the whole plate, as the all-or-selection
	 * switch does: the preference is kept under its (blank) key.
	 */
	public void preferSelection() {
		Activator.getDefault().getPreferenceStore().setValue("", true);
	}

	private static void plugin() throws Exception {
		// Creates this thread's display if none exists, before any Shell is made.
		Display.getDefault();
		// an extension registry without the program's bundles, as plain JUnit has no platform
		if (RegistryFactory.getRegistry() == null) {
			// The same object serves as master and user token, and no registry strategy is given.
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		if (!PlatformUI.isWorkbenchRunning()) {
			// a workbench with only its display, a service context and an active window with a page
			Workbench workbench = allocate(Workbench.class);
			IEclipseContext context = EclipseContextFactory.create();
			// With a null answer, every method of these proxies returns false, 0, an empty array
			// or null.
			context.set(IContextService.class.getName(), proxy(IContextService.class, null));
			context.set(IPresentationEngine.class.getName(), proxy(IPresentationEngine.class, null));
			// the current project type, as the perspective's source provider holds it under its (blank) name
			ContextSourceProvider sources = new ContextSourceProvider();
			sources.update("", "");
			// The source provider service proxy returns the provider from every method whose
			// return type it fits.
			context.set(ISourceProviderService.class.getName(), proxy(ISourceProviderService.class, sources));
			ServiceLocator locator = new ServiceLocator();
			locator.setContext(context);
			set(Workbench.class, workbench, "serviceLocator", locator);
			set(Workbench.class, workbench, "display", Display.getDefault());
			set(Workbench.class, workbench, "e4Context", context);
			set(Workbench.class, workbench, "initializationDone", true);
			// The window handed to the workbench returns this page and selection service, and a
			// new Shell on each getShell call.
			IWorkbenchPage page = proxy(IWorkbenchPage.class, null);
			ISelectionService selections = proxy(ISelectionService.class, null);
			set(Workbench.class, workbench, "windowWhileInit", Proxy.newProxyInstance(TlcFixture.class.getClassLoader(),
					new Class<?>[] { IWorkbenchWindow.class }, (p, m, a) -> m.getName().equals("getActivePage") ? page
							: m.getName().equals("getSelectionService") ? selections
							: m.getName().equals("getShell") ? new Shell() : null));
			set(Workbench.class, null, "instance", workbench);
			// the workbench plug-in, for the workbench's shared images
			set(WorkbenchPlugin.class, null, "inst", allocate(WorkbenchPlugin.class));
			set(PrefUtil.class, null, "uiPreferenceStore", new PreferenceStore());
		}
		// Installed only when no Activator exists, with an in-memory preference store.
		if (Activator.getDefault() == null)
			set(Activator.class, null, "plugin", new Activator() {
				private final IPreferenceStore store = new PreferenceStore();

				@Override
				public IPreferenceStore getPreferenceStore() {
					return store;
				}
			});
	}

	/** An interface whose methods all answer the given value (or false, 0, an empty array or nothing). */
	public static <T> T proxy(Class<T> type, Object answer) {
		// hashCode and equals are checked first and use identity, so proxies work as map keys; a
		// null answer never passes isInstance and yields only the defaults. E.g.
		// proxy(IDocumentProvider.class, document) returns document from each method whose return
		// type document fits.
		return type.cast(Proxy.newProxyInstance(TlcFixture.class.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> method.getName().equals("hashCode") ? (Object) System.identityHashCode(p)
						: method.getName().equals("equals") ? (Object) (p == args[0])
						: method.getReturnType().isInstance(answer) ? answer
						: method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType() == int.class ? (Object) 0
						: method.getReturnType().isArray() ? java.lang.reflect.Array.newInstance(method.getReturnType().getComponentType(), 0) : null));
	}

	@SuppressWarnings("unchecked")
	public static <T> T allocate(Class<T> type) {
		try {
			// Creates an instance without running any constructor, through the JDK's internal
			// allocateInstance reached by reflection; fields start at null, 0 or false, and any
			// failure is rethrown as IllegalStateException.
			Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			Object unsafe = unsafeField.get(null);
			return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
		// getDeclaredField searches only owner itself, so owner must be the class that declares
		// the field, e.g. WorkbenchPart for partSite; target is null for static fields.
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
