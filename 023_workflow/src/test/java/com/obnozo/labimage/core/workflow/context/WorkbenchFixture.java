/*
 * Stands up just enough of the Eclipse workbench for the workflow tests to run without a running
 * platform. The static block runs when any member is first touched. It allocates a Workbench
 * without its constructor, fills its private fields by reflection and installs it as the static
 * instance. Activated context ids go to ACTIVE and shown view ids to SHOWN_VIEWS; both lists are
 * static and shared across tests.
 */
package com.obnozo.labimage.core.workflow.context;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.contexts.ContextManager;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.SubActionBars;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.internal.ViewSite;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.services.IServiceLocatorCreator;
import org.eclipse.ui.internal.services.ServiceLocator;
import org.eclipse.ui.internal.services.ServiceLocatorCreator;

/**
 * Test scaffolding: what the running workbench gives the workflow classes (an active window and
 * page, a context service over a real context manager that records the active contexts) and an
 * editor showing a project.
 */
public class WorkbenchFixture {

	/**
	 * Real context manager behind getContext of the proxied context service, so looked-up contexts
	 * are genuine Context objects.
	 */
	static final ContextManager CONTEXTS = new ContextManager();
	/**
	 * Ids in activation order; a list, not a set, so activating the same id twice leaves two
	 * entries and one deactivation removes only the first.
	 */
	public static final List<String> ACTIVE = new ArrayList<String>();
	static final List<String> SHOWN_VIEWS = new ArrayList<String>();

	static {
		try {
			Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			// allocateInstance skips the constructor, so every field the tests rely on is set by
			// hand below.
			Workbench workbench = (Workbench) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Workbench.class);
			IEclipseContext context = EclipseContextFactory.create();
			// The context service is answered by method name: activation records the id and
			// returns a proxy whose getContextId gives that id back, which deactivation then
			// removes from ACTIVE.
			context.set(IContextService.class.getName(), proxy(IContextService.class, (m, a) -> {
				switch (m) {
				case "getContext":
					return CONTEXTS.getContext((String) a[0]);
				case "activateContext":
					ACTIVE.add((String) a[0]);
					return proxy(IContextActivation.class, (n, b) -> n.equals("getContextId") ? a[0] : null);
				case "deactivateContext":
					ACTIVE.remove(((IContextActivation) a[0]).getContextId());
					return null;
				case "getActiveContextIds":
					return new java.util.HashSet<String>(ACTIVE);
				case "deactivateContexts":
					for (Object o : (java.util.Collection<?>) a[0])
						ACTIVE.remove(((IContextActivation) o).getContextId());
					return null;
				default:
					return null;
				}
			}));
			context.set(org.eclipse.e4.ui.workbench.IPresentationEngine.class.getName(),
					proxy(org.eclipse.e4.ui.workbench.IPresentationEngine.class, (m, a) -> null));
			// The workbench reaches its services through this locator over the same context, then
			// gets its display, e4 context and initialization flag.
			ServiceLocator locator = new ServiceLocator();
			locator.setContext(context);
			set(workbench, "serviceLocator", locator);
			set(workbench, "display", Display.getDefault());
			set(workbench, "e4Context", context);
			set(workbench, "initializationDone", true);
			// The active page answers only showView, by recording the view id; the window hands
			// out this page and an inert selection service.
			IWorkbenchPage page = proxy(IWorkbenchPage.class, (m, a) -> {
				if (m.equals("showView"))
					SHOWN_VIEWS.add((String) a[0]);
				return null;
			});
			set(workbench, "windowWhileInit", proxy(IWorkbenchWindow.class, (m, a) -> m.equals("getActivePage") ? page
					: m.equals("getSelectionService") ? proxy(org.eclipse.ui.ISelectionService.class, (n, b) -> null) : null));
			set(null, "instance", workbench);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	interface Answer {
		Object answer(String method, Object[] args);
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, Answer answer) {
		// equals compares by identity and hashCode uses the identity hash, so proxies work as map
		// keys; other calls go to the answer, which must not return null for a primitive result.
		return (T) Proxy.newProxyInstance(WorkbenchFixture.class.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : answer.answer(m.getName(), a));
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// getDeclaredField searches Workbench only, not its superclasses; a null target sets a
		// static field, as done for instance.
		Field f = Workbench.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	/**
	 * The site the workbench gives a view: a view site allocated without its workbench constructor, with the
	 * active window, an empty action bar, and services from which page sites are made.
	 */
	static IViewSite viewSite() throws Exception {
		Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		ViewSite site = (ViewSite) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(ViewSite.class);
		IEclipseContext context = EclipseContextFactory.create();
		context.set(IServiceLocatorCreator.class.getName(), new ServiceLocatorCreator());
		ServiceLocator services = new ServiceLocator();
		services.setContext(context);
		setSite(site, "e4Context", context);
		setSite(site, "serviceLocator", services);
		setSite(site, "workbenchWindow", Workbench.getInstance().getActiveWorkbenchWindow());
		org.eclipse.jface.action.IStatusLineManager status = new org.eclipse.jface.action.StatusLineManager();
		org.eclipse.jface.action.IToolBarManager tools = new org.eclipse.jface.action.ToolBarManager();
		org.eclipse.jface.action.IMenuManager menu = new org.eclipse.jface.action.MenuManager();
		// The sub action bars wrap a parent that hands out real status line, tool bar and menu
		// managers and returns null for everything else.
		setSite(site, "actionBars", new SubActionBars(proxy(IActionBars.class, (m, a) -> m.equals("getStatusLineManager") ? status
				: m.equals("getToolBarManager") ? tools : m.equals("getMenuManager") ? menu : null), services));
		return site;
	}

	private static void setSite(Object target, String name, Object value) throws Exception {
		// The fields are declared on PartSite, the superclass of ViewSite, and getDeclaredField
		// does not search superclasses.
		Field f = PartSite.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	/** An editor part showing the project, as the workbench hands it to the workflow view. */
	static ILIEditor editor(Project project, TransactionalEditingDomain domain) {
		return (ILIEditor) Proxy.newProxyInstance(WorkbenchFixture.class.getClassLoader(),
				new Class<?>[] { ILIEditor.class, IWorkbenchPart.class }, (p, m, a) -> m.getName().equals("getProject") ? project
						: m.getName().equals("getEditingDomain") ? domain : m.getName().equals("getID") ? "editor" : null);
	}
}
