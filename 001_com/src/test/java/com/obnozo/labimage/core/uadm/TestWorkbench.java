package com.obnozo.labimage.core.uadm;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.util.PrefUtil;

/**
 * Test helper: the running workbench as the handlers see it, without starting one (its objects are
 * allocated without their constructors): its display, an active window with two pages, the perspective
 * registry and in-memory preferences, and an advisor that is asked before the workbench shuts down
 * and answers no. Records what the handlers ask of them.
 */
public final class TestWorkbench {

	public static final String DEFAULT_PERSPECTIVE = "lab.desktop";

	/** the perspectives set on a page, by id */
	public static final List<String> shownPerspectives = new ArrayList<String>();

	/** per closeAllEditors call on a page: whether the editors were saved */
	public static final List<Boolean> closedEditors = new ArrayList<Boolean>();

	/** per shut-down asked of the workbench: its exit code (close or restart) */
	public static final List<Integer> shutdowns = new ArrayList<Integer>();

	static {
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return new PreferenceStore();
			}

			public void savePreferences() {
			}
		});
	}

	private TestWorkbench() {
	}

	public static void start() throws Exception {
		shownPerspectives.clear();
		closedEditors.clear();
		shutdowns.clear();
		WorkbenchWindow model = allocate(WorkbenchWindow.class);
		IWorkbenchPage[] pages = { page(model), page(model) };
		IWorkbenchWindow window = proxy(IWorkbenchWindow.class, (m, a) -> m.equals("getActivePage") ? pages[0] : m.equals("getPages") ? pages : null);

		Workbench workbench = allocate(Workbench.class);
		IEclipseContext context = EclipseContextFactory.create();
		context.set(IPresentationEngine.class, proxy(IPresentationEngine.class, (m, a) -> null));
		set(Workbench.class, workbench, "e4Context", context);
		set(Workbench.class, workbench, "display", Display.getDefault());
		set(Workbench.class, workbench, "initializationDone", true);
		set(Workbench.class, workbench, "windowWhileInit", window);
		set(Workbench.class, workbench, "application", proxy(MApplication.class, (m, a) -> null));
		set(Workbench.class, workbench, "advisor", new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return DEFAULT_PERSPECTIVE;
			}

			public boolean preShutdown() {
				try {
					Field code = Workbench.class.getDeclaredField("returnCode");
					code.setAccessible(true);
					shutdowns.add(code.getInt(workbench));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return false;
			}
		});
		set(Workbench.class, null, "instance", workbench);

		WorkbenchPlugin plugin = allocate(WorkbenchPlugin.class);
		IEclipseContext pluginContext = EclipseContextFactory.create();
		pluginContext.set(IPerspectiveRegistry.class, proxy(IPerspectiveRegistry.class,
				(m, a) -> m.equals("getDefaultPerspective") ? DEFAULT_PERSPECTIVE : m.equals("findPerspectiveWithId") ? perspective((String) a[0]) : null));
		// (a field of the workbench plug-in is reached by its handle: its other fields' types are not at hand)
		MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(WorkbenchPlugin.class, MethodHandles.lookup());
		lookup.findVarHandle(WorkbenchPlugin.class, "e4Context", IEclipseContext.class).set(plugin, pluginContext);
		lookup.findStaticVarHandle(WorkbenchPlugin.class, "inst", WorkbenchPlugin.class).set(plugin);
	}

	/** No workbench runs again. */
	public static void stop() throws Exception {
		set(Workbench.class, null, "instance", null);
		MethodHandles.privateLookupIn(WorkbenchPlugin.class, MethodHandles.lookup())
				.findStaticVarHandle(WorkbenchPlugin.class, "inst", WorkbenchPlugin.class).set((WorkbenchPlugin) null);
	}

	private static IPerspectiveDescriptor perspective(String id) {
		return proxy(IPerspectiveDescriptor.class, (m, a) -> m.equals("getId") ? id : null);
	}

	/** A page of the window that has a perspective of its own and the default one open. */
	private static IWorkbenchPage page(WorkbenchWindow window) {
		IPerspectiveDescriptor[] open = { perspective("lab.touch"), perspective(DEFAULT_PERSPECTIVE) };
		return proxy(IWorkbenchPage.class, (m, a) -> {
			if (m.equals("getOpenPerspectives")) {
				return open;
			} else if (m.equals("getWorkbenchWindow")) {
				return window;
			} else if (m.equals("setPerspective")) {
				shownPerspectives.add(((IPerspectiveDescriptor) a[0]).getId());
			} else if (m.equals("closeAllEditors")) {
				closedEditors.add((Boolean) a[0]);
				return true;
			}
			return null;
		});
	}

	/** An interface answered by the given function; what it leaves unanswered gets the type's empty value. */
	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(TestWorkbench.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getName().equals("equals")) {
				return p == a[0];
			} else if (m.getName().equals("hashCode")) {
				return System.identityHashCode(p);
			}
			Object result = answer.apply(m.getName(), a);
			Class<?> returned = m.getReturnType();
			if (result != null || returned == void.class) {
				return result;
			} else if (returned.isArray()) {
				return Array.newInstance(returned.getComponentType(), 0);
			} else if (returned == boolean.class) {
				return false;
			}
			return returned.isPrimitive() ? 0 : null;
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T allocate(Class<T> type) throws Exception {
		Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		return (T) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(type);
	}

	private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
