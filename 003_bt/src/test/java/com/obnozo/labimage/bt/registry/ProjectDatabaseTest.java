/*
 * Writes a blot project, with a four-byte image and one patient strip, through
 * HibernatePersistenceUtility into a file H2 database in a temporary folder. It closes the store
 * and reads the data back through a second utility on the same file. The image is queried on its
 * own, and its container must be the project carrying the strip. A query by the project's id in
 * the same session must return that same project object.
 */
package com.obnozo.labimage.bt.registry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.core.db.datastore.HibernatePersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import java.nio.file.Path;
import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A blot project with its image and strips goes through the program's project persistence utility into an H2
 * database and comes back after the store is closed and opened again.
 */
class ProjectDatabaseTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards.
	 */
	@TempDir
	Path folder;

	private HibernatePersistenceUtility open() {
		// Each call opens a new utility on the same H2 file named projects in the folder.
		return EditorFixture.openProjectDatabase("jdbc:h2:" + folder.resolve("projects").toAbsolutePath());
	}

	@Test
	void blotProjectWithItsImageSurvivesClosingTheDatabase() {
		ProjectBt project = DatamodelbtFactory.eINSTANCE.createProjectBt();
		project.setName("blot 7");
		ExtendedImage image = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		image.setName("membrane");
		Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
		img.setBytes(new byte[] { 1, 2, 3, 4 });
		image.getImages().add(img);
		project.getImageStack().add(image);
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setSample("S-1");
		project.getStrips().add(strip);
		HibernatePersistenceUtility utility = open();
		// save reports success as true.
		assertTrue(utility.save(project));
		// Closing the store makes the second open read from the file.
		utility.getHbDataStore().close();

		utility = open();
		Session session = utility.createSession();
		try {
			session.beginTransaction();
			// Null names and values mean the query has no parameters.
			List<?> rows = utility.getRows(session, session.createQuery("from ExtendedImage"), null, null);
			ExtendedImage read = (ExtendedImage) rows.get(0);
			assertEquals("membrane", read.getName());
			assertArrayEquals(new byte[] { 1, 2, 3, 4 }, read.getImages().get(0).getBytes());
			// the image read alone comes back inside its project, with the project's strips
			ProjectBt readProject = (ProjectBt) read.eContainer();
			assertEquals("blot 7", readProject.getName());
			assertEquals("S-1", readProject.getStripsPatient().get(0).getSample());
			session.beginTransaction();
			// Within one Hibernate session an entity is loaded once, so the query by id returns
			// the instance already reached through the image.
			assertSame(readProject, utility.getRows(session, session.createQuery("from ProjectBt where id = :id"), new String[] { "id" },
					new Object[] { project.getId() }).get(0));
		} finally {
			// The session and store are closed even when an assertion fails, releasing the
			// database file before the folder is removed.
			LIAbstractPersistenceUtility.closeSession(session);
			utility.getHbDataStore().close();
		}
	}
}
