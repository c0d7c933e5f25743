package com.obnozo.labimage.core.diagram;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.util.PrefUtil;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * What the running workbench gives this part's handlers and dialogs, as plain JUnit starts none: an extension registry
 * without the program's bundles, in-memory preferences, the plug-in's activator, a workbench with its display and an
 * active window whose page notes what it is asked to do, and an editor of the program as LIEditorUtil hands it on.
 */
public class WorkbenchFixture {

	/** The active window's shell (the active shell of the display while it is open). */
	public static final Shell WINDOW;

	/** The preferences of the workbench and of this part's plug-in. */
	public static final PreferenceStore PREFERENCES = new PreferenceStore();

	/** The plug-in's activator with the preference store above, as plain JUnit starts no bundle. */
	static class Activator extends LabImageDiagramEditorPlugin {
		@Override
		public IPreferenceStore getPreferenceStore() {
			return PREFERENCES;
		}
	}

	/** The calls made on the active page: method name, then arguments. */
	public static final List<Object[]> PAGE_CALLS = new ArrayList<Object[]>();

	static {
		try {
			if (RegistryFactory.getRegistry() == null) {
				Object token = new Object();
				RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
			}
			PrefUtil.setUICallback(new PrefUtil.ICallback() {
				public IPreferenceStore getPreferenceStore() {
					return PREFERENCES;
				}

				public void savePreferences() {
				}
			});
			WINDOW = new Shell(Display.getDefault());
			WINDOW.setBounds(0, 0, 1000, 800);
			Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			Field plugin = LabImageDiagramEditorPlugin.class.getDeclaredField("instance");
			plugin.setAccessible(true);
			plugin.set(null, ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Activator.class));
			Workbench workbench = (Workbench) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Workbench.class);
			IEclipseContext context = EclipseContextFactory.create();
			context.set(org.eclipse.e4.ui.workbench.IPresentationEngine.class.getName(),
					proxy(org.eclipse.e4.ui.workbench.IPresentationEngine.class, (m, a) -> null));
			IWorkbenchPage page = proxy(IWorkbenchPage.class, (m, a) -> {
				PAGE_CALLS.add(new Object[] { m, a == null ? null : a[0], a == null || a.length < 2 ? null : a[1] });
				return null;
			});
			IWorkbenchWindow window = proxy(IWorkbenchWindow.class, (m, a) -> m.equals("getActivePage") ? page : m.equals("getShell") ? WINDOW : null);
			for (Object[] field : new Object[][] { { "display", Display.getDefault() }, { "e4Context", context },
					{ "initializationDone", true }, { "windowWhileInit", window } }) {
				Field f = Workbench.class.getDeclaredField((String) field[0]);
				f.setAccessible(true);
				f.set(workbench, field[1]);
			}
			Field instance = Workbench.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, workbench);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public interface Answer {
		Object answer(String method, Object[] args);
	}

	@SuppressWarnings("unchecked")
	public static <T> T proxy(Class<T> type, Answer answer) {
		return (T) Proxy.newProxyInstance(WorkbenchFixture.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getName().equals("equals"))
				return p == a[0];
			if (m.getName().equals("hashCode"))
				return System.identityHashCode(p);
			Object result = answer.answer(m.getName(), a);
			return result == null && m.getReturnType() == boolean.class ? Boolean.FALSE : result;
		});
	}

	/** An editor of the program showing a part of that title; it notes the calls made on it. */
	public static ILIEditor editor(String title, boolean dirty, List<String> calls) {
		return (ILIEditor) Proxy.newProxyInstance(WorkbenchFixture.class.getClassLoader(), new Class<?>[] { ILIEditor.class, IEditorPart.class },
				(p, m, a) -> {
					calls.add(m.getName().equals("close") ? "close " + a[0] : m.getName());
					switch (m.getName()) {
					case "isDirty":
						return dirty;
					case "getTitle":
						return title;
					case "getEditorPart":
					case "getWorkbenchPart":
						return p;
					case "equals":
						return p == a[0];
					case "hashCode":
						return System.identityHashCode(p);
					default:
						return null;
					}
				});
	}

	/** The controls of a type under a control, in tree order. */
	public static <T> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	/** A database session that answers every query with these rows. */
	public static Session session(List<?> rows) {
		Query query = proxy(Query.class, (m, a) -> m.equals("list") ? rows : null);
		return session(() -> query);
	}

	/** A database session that hands out a query from these for each query asked of it. */
	public static Session session(Supplier<Query> queries) {
		Transaction transaction = proxy(Transaction.class, (m, a) -> null);
		return proxy(Session.class, (m, a) -> m.equals("createQuery") ? queries.get() : m.equals("beginTransaction") || m.equals("getTransaction") ? transaction : null);
	}
}
