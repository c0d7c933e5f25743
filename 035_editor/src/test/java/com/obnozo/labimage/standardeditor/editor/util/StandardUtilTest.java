/*
 * Checks StandardUtil's export and the name validator without a workbench: files ending in listd
 * are mapped to XMI once for the class, export builds a container of copies in a resource, and the
 * saved file is read back through a fresh resource set to compare every feature set on the
 * original.
 */
package com.obnozo.labimage.standardeditor.editor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;

import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dFactory;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandardUtilTest {

	/** As plugin.xml registers it in the program: standards files are XMI. */
	@BeforeAll
	static void registerStandardsFiles() {
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("listd", new XMIResourceFactoryImpl());
	}

	/**
	 * values are x, y pairs in one flat list, with one active flag added per pair: values 1, 250,
	 * 2, 100 give two pairs and two true flags.
	 */
	private static CalibrationStandard standard(String name, int type, double... values) {
		CalibrationStandard standard = Datamodel1dFactory.eINSTANCE.createCalibrationStandard();
		standard.setName(name);
		standard.setProvider("lab");
		standard.setStandardType(type);
		for (double value : values) {
			standard.getValues().add(value);
		}
		for (int i = 0; i < values.length / 2; i++) {
			standard.getActiveValues().add(true);
		}
		return standard;
	}

	/** Export copies the chosen standards into a new container; the saved file reads back with all features. */
	@Test
	void exportedStandardsAreSavedAndReadBack(@TempDir Path dir) throws Exception {
		CalibrationStandard marker = standard("marker", 1, 1, 250, 2, 100);
		URI uri = URI.createFileURI(new File(dir.toFile(), "standards.listd").getAbsolutePath());

		Resource resource = StandardUtil.exportStandards(uri, new ArrayList<CalibrationStandard>(Arrays.asList(marker)));
		resource.save(null);

		CalibrationContainer exported = (CalibrationContainer) resource.getContents().get(0);
		// Export holds a copy; adding the original itself to the new container would move it out
		// of any container it was in.
		assertNotSame(marker, exported.getCalibrations().get(0));

		// A new resource set loads from disk, so the checks see what the file holds, not the
		// resource still in memory.
		CalibrationContainer read = (CalibrationContainer) new ResourceSetImpl().getResource(uri, true).getContents().get(0);
		CalibrationStandard copy = StandardUtil.findStandardByName(read, "marker");
		assertNotNull(copy);
		assertEquals("lab", copy.getProvider());
		assertEquals(1, copy.getStandardType());
		assertEquals(Arrays.asList(1.0, 250.0, 2.0, 100.0), copy.getValues());
		assertEquals(Arrays.asList(true, true), copy.getActiveValues());
		assertNull(StandardUtil.findStandardByName(read, "other"));
	}

	/** A new standard's name must be given and must not be taken yet. */
	@Test
	void newNamesMustBeGivenAndUnique() {
		// The mem URI is never saved; export only builds the container in a resource, which is all
		// the validator needs.
		CalibrationContainer container = (CalibrationContainer) StandardUtil
				.exportStandards(URI.createURI("mem:/standards.listd"), new ArrayList<CalibrationStandard>(Arrays.asList(standard("marker", 0))))
				.getContents().get(0);
		NameValidator validator = new NameValidator(container);
		// isValid gives null for an accepted name and a message otherwise: ladder is free, marker
		// is taken, and an empty name is refused.
		assertNull(validator.isValid("ladder"));
		assertNotNull(validator.isValid("marker"));
		assertNotNull(validator.isValid(""));
	}
}
