/*
 * Builds a small dynamic Ecore model once. Each test then opens a persistence utility over an H2
 * file database in its own temporary folder, saves projects with contained regions, closes the
 * datastore and opens a new utility on the same file to check what was read back. The shared
 * static fields hold the model parts that newProject and the assertions pass to eGet and eSet. The
 * utility field holds the datastore opened last, so close can shut it after each test. Queries run
 * either in a session the test opens and closes itself, or through the utility's own query and
 * delete methods.
 */
package com.obnozo.labimage.core.db.external.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.db.datastore.LabImageResourceFactory;

import java.awt.Rectangle;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.hibernate.Session;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Stores EMF objects through a persistence utility into an H2 file database, closes the
 * datastore and reads them back from a datastore opened anew.
 */
class PersistenceUtilityTest {

	private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;
	/**
	 * Package-visible, like newProject, so ReconnectingPoolTest can map the same model.
	 */
	static EPackage ePackage;
	private static EClass project;
	private static EClass region;
	private static EAttribute name;
	private static EAttribute id;
	static EAttribute area;
	private static EAttribute bounds;
	private static EReference regions;

	/**
	 * JUnit gives each test a new folder, so rows from one test never reach another, while every
	 * open within one test reaches the same file.
	 */
	@TempDir
	Path folder;

	private TestUtility utility;

	/** A persistence utility as the parts contribute one: its own datastore, properties set after the packages are mapped. */
	static class TestUtility extends LIAbstractPersistenceUtility {
		private final String url;
		/**
		 * These are merged after the defaults below, so a key given here replaces the default of
		 * the same key, as ReconnectingPoolTest does with the connection provider.
		 */
		final Properties extra = new Properties();

		TestUtility(String url) {
			this.url = url;
		}

		@Override
		public String getDatastoreName() {
			// Matches the dsname of the hibernate URI in
			// objectRemovedFromTheResourceIsDeletedOnSave, which is how that resource finds this
			// datastore.
			return "test";
		}

		@Override
		public void postInitialization() {
			Properties properties = new Properties();
			properties.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
			properties.setProperty("hibernate.connection.url", url);
			properties.setProperty("hibernate.connection.username", "sa");
			properties.setProperty("hibernate.connection.password", "");
			properties.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
			properties.putAll(extra);
			// The properties go onto the data store before its initialize call, so the H2 settings
			// and any override from extra are in place when it starts.
			getHbDataStore().setDataStoreProperties(properties);
			getHbDataStore().initialize();
		}
	}

	@BeforeAll
	public static void setUp() throws Exception {
		// Lets the test run without a running platform: when no extension registry exists, a
		// default provider is installed that creates one, with the same object as master and user
		// token.
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		ePackage = ECORE.createEPackage();
		ePackage.setName("analysis");
		ePackage.setNsPrefix("analysis");
		ePackage.setNsURI("http://test/analysis");
		project = ECORE.createEClass();
		project.setName("Project");
		region = ECORE.createEClass();
		region.setName("Region");
		name = ECORE.createEAttribute();
		name.setName("name");
		name.setEType(EcorePackage.Literals.ESTRING);
		project.getEStructuralFeatures().add(name);
		id = ECORE.createEAttribute();
		id.setName("id");
		id.setEType(EcorePackage.Literals.ELONG);
		project.getEStructuralFeatures().add(id);
		area = ECORE.createEAttribute();
		area.setName("area");
		area.setEType(EcorePackage.Literals.EDOUBLE);
		region.getEStructuralFeatures().add(area);
		EDataType rectangle = ECORE.createEDataType();
		rectangle.setName("Rectangle");
		// The instance class makes bounds values java.awt.Rectangle objects, which the second
		// region is compared against after reading back.
		rectangle.setInstanceClass(Rectangle.class);
		bounds = ECORE.createEAttribute();
		bounds.setName("bounds");
		bounds.setEType(rectangle);
		region.getEStructuralFeatures().add(bounds);
		regions = ECORE.createEReference();
		regions.setName("regions");
		regions.setEType(region);
		// Containment with upper bound -1 makes regions an unbounded list owned by its project, so
		// regions are stored, read and deleted together with their project.
		regions.setContainment(true);
		regions.setUpperBound(-1);
		project.getEStructuralFeatures().add(regions);
		ePackage.getEClassifiers().add(project);
		ePackage.getEClassifiers().add(region);
		ePackage.getEClassifiers().add(rectangle);
	}

	@AfterEach
	void close() {
		// This check keeps a test that failed before initialize from failing again here on a
		// datastore that was never opened.
		if (utility != null && utility.isInitialized()) {
			utility.getHbDataStore().close();
		}
	}

	private TestUtility open() {
		return open(new Properties());
	}

	private TestUtility open(Properties extra) {
		// A new utility is made each time, but the URL names the same file in the test's folder,
		// so data saved before a close is there after the next open.
		utility = new TestUtility("jdbc:h2:" + folder.resolve("db").toAbsolutePath());
		utility.extra.putAll(extra);
		utility.addEpackage(ePackage);
		utility.initialize();
		return utility;
	}

	@SuppressWarnings("unchecked")
	static EObject newProject(String projectName, double... areas) {
		// Each area becomes one region whose bounds use the area, cut to an int, as width. For
		// example, newProject("gel 1", 12.5, 3.0) gives regions with bounds (0, 0, 12, 1) and (0,
		// 0, 3, 1), in that order. With no areas, the project has no regions.
		EObject p = EcoreUtil.create(project);
		p.eSet(name, projectName);
		for (double a : areas) {
			EObject r = EcoreUtil.create(region);
			r.eSet(area, a);
			r.eSet(bounds, new Rectangle(0, 0, (int) a, 1));
			((EList<EObject>) p.eGet(regions)).add(r);
		}
		return p;
	}

	@Test
	void savedObjectIsThereAfterTheDatastoreIsReopened() {
		open();
		EObject saved = newProject("gel 1", 12.5, 3.0);
		assertTrue(utility.save(newProject("gel 0")));
		assertTrue(utility.save(saved));
		// One connection is counted for each of the two saves. Save also writes the generated
		// identifier back into the object: the second project saved has id 2, as asserted.
		assertEquals(2, utility.getConnectionCounter());
		assertEquals(2L, saved.eGet(id));
		// Closing here and opening again makes the following reads come from the file, not from
		// objects still held by the first utility.
		utility.getHbDataStore().close();

		open();
		Session session = utility.createSession();
		try {
			session.beginTransaction();
			// Parameter names and values pair up by position, so :id gets 2L and :name gets "gel
			// 1".
			List<?> rows = utility.getRows(session, session.createQuery("from Project where id = :id and name = :name"), new String[] { "id", "name" },
					new Object[] { 2L, "gel 1" });
			assertEquals(1, rows.size());
			List<?> read = (List<?>) ((EObject) rows.get(0)).eGet(regions);
			assertEquals(2, read.size());
			// The regions come back in saved order: the first has area 12.5, and the second has
			// the bounds (0, 0, 3, 1) made from area 3.0.
			assertEquals(12.5, ((EObject) read.get(0)).eGet(area));
			assertEquals(new Rectangle(0, 0, 3, 1), ((EObject) read.get(1)).eGet(bounds));
			// The read region's container is the same project object the query returned, not a
			// second copy.
			assertSame(rows.get(0), ((EObject) read.get(1)).eContainer());
		} finally {
			LIAbstractPersistenceUtility.closeSession(session);
		}
		// a contained object read alone comes back in its container
		session = utility.createSession();
		try {
			session.beginTransaction();
			// A query without parameters passes null for both arrays.
			EObject r = (EObject) utility.getRows(session, session.createQuery("from Region where area = 3.0"), null, null).get(0);
			assertEquals("gel 1", r.eContainer().eGet(name));
			assertEquals(2, ((List<?>) r.eContainer().eGet(regions)).size());
		} finally {
			LIAbstractPersistenceUtility.closeSession(session);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void objectRemovedFromTheResourceIsDeletedOnSave() throws Exception {
		open();
		// dsname=test picks the datastore by the name getDatastoreName gives.
		URI uri = URI.createURI("hibernate://?dsname=test");
		Resource resource = new LabImageResourceFactory().createResource(uri);
		resource.getContents().add(newProject("blot", 1.0, 2.0));
		EObject loose = newProject("loose");
		resource.getContents().add(loose);
		// The first save stores both top-level projects. The second save has to delete the removed
		// project and the removed first region.
		resource.save(null);
		resource.getContents().remove(loose);
		((EList<EObject>) resource.getContents().get(0).eGet(regions)).remove(0);
		resource.save(null);
		resource.unload();
		utility.getHbDataStore().close();

		open();
		Resource reread = new LabImageResourceFactory().createResource(uri);
		reread.load(null);
		// Only the project left in the resource is read back, with just the region of area 2.0.
		assertEquals(1, reread.getContents().size());
		EObject p = reread.getContents().get(0);
		assertEquals("blot", p.eGet(name));
		assertEquals(1, ((List<?>) p.eGet(regions)).size());
		assertEquals(2.0, ((EObject) ((List<?>) p.eGet(regions)).get(0)).eGet(area));
		reread.unload();
		Session session = utility.createSession();
		try {
			session.beginTransaction();
			// Counting regions in a separate session shows that the removed region's row is gone
			// from the table, not only from the loaded list.
			assertEquals(1, utility.getRows(session, session.createQuery("from Region"), null, null).size());
		} finally {
			LIAbstractPersistenceUtility.closeSession(session);
		}
	}

	@Test
	void rowsFoundByQueryAreDeletedOneByOneOrTogether() {
		open();
		EObject a = newProject("a"), b = newProject("b"), c = newProject("c", 4.0);
		for (EObject p : new EObject[] { a, b, c }) {
			assertTrue(utility.save(p));
		}
		String byName = "from Project where name in (:names)";
		// A list value binds to the in clause, so projects a and c match.
		assertEquals(2, utility.getRows(byName, new String[] { "names" }, new Object[] { List.of("a", "c") }).size());
		assertTrue(utility.delete(c));
		// deleteAll takes an array of stored objects and removes both remaining projects.
		assertTrue(utility.deleteAll(new Object[] { a, b }));
		assertTrue(utility.getRows("from Project", null, null).isEmpty());
		assertTrue(utility.getRows("from Region", null, null).isEmpty()); // the contained region goes with its project
		assertEquals(null, utility.getRows("from NoSuchEntity", null, null)); // a failing query logs and gives null
	}
}
