package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.editor.external.LIEditorBt;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.registry.ModelPackageRegistryBt;
import com.obnozo.labimage.core.db.datastore.DataStoreRegistry;
import com.obnozo.labimage.core.db.datastore.HibernatePersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.registry.ModelPackageRegistry;

import datamodelbt.AreaBtStrip;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;

/**
 * The blot editor with its project and active table, as the handlers find it through LIEditorUtil. Editor and table
 * need a workbench and a parent to be constructed, so they are allocated without their constructors.
 */
public class EditorFixture {

	static {
		// an extension registry without the program's bundles, as plain JUnit has no platform
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			try {
				RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
			} catch (CoreException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The program's project persistence utility on an H2 database, opened on the packages the model registries give
	 * it, in place of a project database opened before.
	 */
	public static HibernatePersistenceUtility openProjectDatabase(String url) {
		HibernatePersistenceUtility utility = new HibernatePersistenceUtility();
		if (utility.isInitialized()) {
			utility.getHbDataStore().close();
		}
		HbDataStore store = utility.getHbDataStore();
		List<EPackage> packages = new ArrayList<EPackage>(new ModelPackageRegistry().getEPackageMap().get(utility.getDatastoreName()));
		packages.addAll(new ModelPackageRegistryBt().getEPackageMap().get(utility.getDatastoreName()));
		store.setEPackages(packages.toArray(new EPackage[0]));
		Properties properties = new Properties();
		properties.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
		properties.setProperty("hibernate.connection.url", url);
		properties.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
		store.setDataStoreProperties(properties);
		store.initialize();
		return utility;
	}

	public static final TransactionalEditingDomain DOMAIN = WorkspaceEditingDomainFactory.INSTANCE.createEditingDomain();

	static ProjectBt project;

	static int[] selectedRows = new int[0];

	static class Editor extends LIEditorBt {
		@Override
		public IWorkbenchPartSite getSite() {
			return (IWorkbenchPartSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWorkbenchPartSite.class }, (proxy, method, args) -> null);
		}

		@Override
		public TransactionalEditingDomain getEditingDomain() {
			return DOMAIN;
		}

		@Override
		public Project getProject() {
			return project;
		}

		@Override
		public PersistentNatTable getActiveTable() {
			return allocate(Table.class);
		}

		@Override
		public void refresh() {
		}
	}

	static class Table extends PersistentNatTable {
		Table() {
			super(null);
		}

		@Override
		public List<AreaBtStrip> getStrips() {
			return project.getStrips();
		}

		@Override
		public int[] getSelectedRows() {
			return selectedRows;
		}

		@Override
		public void configure() {
		}

		@Override
		public void setStrips(List<AreaBtStrip> strips) {
		}

		@Override
		protected String getStateFilePath() {
			return null;
		}

		@Override
		public String getLabel2() {
			return null;
		}

		@Override
		public String getToolTipText() {
			return null;
		}
	}

	/** Makes a new blot project the one of the last editor, with the project database registered as the program registers it. */
	@SuppressWarnings("unchecked")
	public static ProjectBt open() throws Exception {
		LIAbstractPersistenceUtility registered = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(LIPersistenceUtilityRegistry.DATASTORE_NAME_PROJECT);
		if (registered == null || !registered.isInitialized()) {
			Field utilities = DataStoreRegistry.class.getDeclaredField("utilities");
			utilities.setAccessible(true);
			HibernatePersistenceUtility utility = openProjectDatabase("jdbc:h2:mem:bt;DB_CLOSE_DELAY=-1");
			((Map<String, Object>) utilities.get(LIPersistenceUtilityRegistry.getInstance())).put(utility.getDatastoreName(), utility);
		}
		project = DatamodelbtFactory.eINSTANCE.createProjectBt();
		selectedRows = new int[0];
		LIEditorUtil.setLastEditor(allocate(Editor.class));
		return project;
	}

	public static final PreferenceStore PREFERENCES = new PreferenceStore();

	/** The plug-in's activator with a preference store of its own, as plain JUnit starts no bundle. */
	static class Activator extends ActivatorBt {
		@Override
		public IPreferenceStore getPreferenceStore() {
			return PREFERENCES;
		}
	}

	/**
	 * A workbench with an active window (the dialogs' parent shell and default bounds) and the activator's preferences,
	 * as plain JUnit starts neither.
	 */
	public static void platform() throws Exception {
		Workbench workbench = allocate(Workbench.class);
		set(Workbench.class, workbench, "display", Display.getDefault());
		Shell window = new Shell(Display.getDefault());
		window.setBounds(0, 0, 1000, 700);
		set(Workbench.class, workbench, "initializationDone", true);
		IEclipseContext context = EclipseContextFactory.create();
		context.set(IPresentationEngine.class.getName(), Proxy.newProxyInstance(EditorFixture.class.getClassLoader(),
				new Class<?>[] { IPresentationEngine.class }, (proxy, method, args) -> null));
		set(Workbench.class, workbench, "e4Context", context);
		set(Workbench.class, workbench, "windowWhileInit", Proxy.newProxyInstance(EditorFixture.class.getClassLoader(),
				new Class<?>[] { IWorkbenchWindow.class }, (proxy, method, args) -> method.getName().equals("getShell") ? window : null));
		set(Workbench.class, null, "instance", workbench);
		set(ActivatorBt.class, null, "plugin", new Activator());
	}

	/** An RF marker at this position along the strip, as the marker commands set it. */
	public static Area marker(int z) {
		Area marker = DatamodelProjectFactory.eINSTANCE.createArea();
		Coordinate coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		coordinate.setZ(z);
		marker.getCoordinates().add(coordinate);
		return marker;
	}

	/** Sets a field that the class keeps to itself, as the program's own code would have set it. */
	public static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Answers the next dialog of this type that opens on the display, as its user would. Returns whether it was
	 * answered; setting it stops the waiting for one.
	 */
	public static AtomicBoolean answer(Class<?> dialog, Consumer<Shell> answer) {
		AtomicBoolean answered = new AtomicBoolean();
		Display display = Display.getDefault();
		List<Shell> before = Arrays.asList(display.getShells());
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (!answered.get() && shell.isVisible() && !before.contains(shell) && dialog.isInstance(shell.getData())) {
						answered.set(true);
						answer.accept(shell);
					}
				}
				if (!answered.get()) {
					display.timerExec(100, this);
				}
			}
		});
		return answered;
	}

	/** The dialog button with the given id (JFace keeps it as the button's data). */
	public static Button button(Shell shell, int id) {
		for (Button button : find(shell, Button.class)) {
			if (Integer.valueOf(id).equals(button.getData())) {
				return button;
			}
		}
		return null;
	}

	public static void press(Shell shell, int id) {
		button(shell, id).notifyListeners(SWT.Selection, new Event());
	}

	@SuppressWarnings("unchecked")
	public static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (type.isInstance(control)) {
			result.add((T) control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				result.addAll(find(child, type));
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> T allocate(Class<T> type) {
		try {
			Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			Object unsafe = unsafeField.get(null);
			return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
