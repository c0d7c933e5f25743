package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.registry.ModelPackageRegistryBt;
import com.obnozo.labimage.core.db.datastore.DataStoreRegistry;
import com.obnozo.labimage.core.db.datastore.HibernatePersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.registry.ModelPackageRegistry;

import datamodelbt.AreaBtStrip;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;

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

	static class Editor extends BtMultipageEditor {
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
