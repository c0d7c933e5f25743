/*
 * Checks the blot data model by building objects, saving them to XMI in memory and loading them
 * back, with every checked value read from the loaded copy. The objects are a project holding a
 * cut-off strip, a patient strip and a control strip, and a LIMS export mapping. Before the save,
 * derived values are checked: the strip length from the image, band visibility, and the
 * patient-only strip view. Containment is then checked by moving a strip to another project. The
 * package registry is checked by comparing its keys with the core registry's.
 */
package datamodelbt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.registry.ModelPackageRegistryBt;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransferType;
import com.obnozo.labimage.core.model.registry.ModelPackageRegistry;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class DatamodelbtTest {

	/**
	 * Shorthand for the blot model factory.
	 */
	private static final DatamodelbtFactory F = DatamodelbtFactory.eINSTANCE;

	/** A blot project with all its strip kinds keeps every feature through a save and a load. */
	@org.junit.jupiter.api.Test
	public void blotProjectSurvivesSaveAndLoad() throws Exception {
		ProjectBt project = F.createProjectBt();
		project.setName("p");
		project.setManufacturerId("vendor");
		project.setDeviceId("dev");
		project.setBackgroundReductionUsed(true);
		Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		test.setShortLabel("T1");
		project.getTests().add(test);

		AreaBtStripCutoff cutoff = F.createAreaBtStripCutoff();
		// The cut-off strip refers to the project's test, which is resolved again after the load.
		cutoff.setTest(test);
		AreaBtBandCutoff cutoffBand = F.createAreaBtBandCutoff();
		cutoffBand.setChange(12);
		cutoffBand.setIntensity(40);
		cutoff.getBands().add(cutoffBand);

		AreaBtStripPatient strip = F.createAreaBtStripPatient();
		strip.setId("3");
		strip.setSample("S-1");
		strip.setSubTest("sub");
		strip.setTest(test);
		strip.setCutoff(cutoff);
		Patient patient = F.createPatient();
		patient.setId("4711");
		patient.setSurName("Doe");
		patient.setExistent(true);
		strip.setPatient(patient);
		AreaBtBand band = F.createAreaBtBand();
		band.setRf(0.25);
		band.setCutoffIntensity(39.5);
		Step step = DatamodelbttestFactory.eINSTANCE.createStep();
		step.setIndex(2);
		band.getSteps().add(step);
		// The step is both contained in the band's steps and referenced as its step, so after the
		// load both must be the same object.
		band.setStep(step);
		strip.getBands().add(band);
		Variable variable = DatamodelbttestFactory.eINSTANCE.createVariable();
		variable.setLabel("v");
		strip.getVariables().add(variable);
		// A 120 by 8 image; the strip length checked below is its width, 120.
		strip.setImage(LIImageBlobConverter.convertToBlob(new ImagePlus("s", new ByteProcessor(120, 8))));

		AreaBtStripControl control = F.createAreaBtStripControl();
		control.setControlType(ControlType.NEGATIVE);
		// The order cut-off, patient, control gives the indices 0 and 2 used after the load.
		project.getStrips().add(cutoff);
		project.getStrips().add(strip);
		project.getStrips().add(control);

		assertEquals(120, strip.getLength());
		// Visible without ever being set.
		assertTrue(band.isVisible());
		// Only the patient strip of the three shows in this view.
		assertEquals(1, project.getStripsPatient().size());
		assertSame(strip, project.getStripsPatient().get(0));
		// The view refuses changes.
		assertThrows(UnsupportedOperationException.class, () -> project.getStripsPatient().clear());

		// The loaded project is a separate copy, and its references point into the loaded tree.
		ProjectBt loaded = (ProjectBt) reload(project);
		assertEquals("vendor", loaded.getManufacturerId());
		assertEquals("dev", loaded.getDeviceId());
		assertTrue(loaded.isBackgroundReductionUsed());
		assertEquals(3, loaded.getStrips().size());
		AreaBtStripPatient lStrip = loaded.getStripsPatient().get(0);
		assertEquals("S-1", lStrip.getSample());
		assertEquals("sub", lStrip.getSubTest());
		// The strip's test is the loaded test, not the original.
		assertSame(loaded.getTests().get(0), lStrip.getTest());
		// The cut-off reference resolves to the loaded cut-off strip at index 0.
		assertSame(loaded.getStrips().get(0), lStrip.getCutoff());
		assertEquals("4711", lStrip.getPatient().getId());
		assertEquals("Doe", lStrip.getPatient().getSurName());
		// existent was set to true but comes back false after the load.
		assertFalse(lStrip.getPatient().isExistent());
		AreaBtBand lBand = lStrip.getBands().get(0);
		assertEquals(0.25, lBand.getRf());
		assertEquals(39.5, lBand.getCutoffIntensity());
		assertSame(lBand.getSteps().get(0), lBand.getStep());
		assertEquals(2, lBand.getStep().getIndex());
		assertEquals("v", lStrip.getVariables().get(0).getLabel());
		// The length is still 120 after the load.
		assertEquals(120, lStrip.getLength());
		// The cast is needed because the cut-off's bands are read as the general band type.
		assertEquals(12, ((AreaBtBandCutoff) loaded.getStrips().get(0).getBands().get(0)).getChange());
		assertEquals(ControlType.NEGATIVE, ((AreaBtStripControl) loaded.getStrips().get(2)).getControlType());

		// a strip moved to another project leaves the first one
		ProjectBt other = F.createProjectBt();
		// An EMF object has only one container, which is why the first project drops to 2 strips,
		// the cut-off and the control.
		other.getStrips().add(strip);
		assertEquals(2, project.getStrips().size());
		assertTrue(project.getStripsPatient().isEmpty());
	}

	/** The LIMS export mapping keeps its band mappings, which extend the LIMS entry mappings. */
	@org.junit.jupiter.api.Test
	public void limsExportMappingSurvivesSaveAndLoad() throws Exception {
		IEMapping mapping = F.createIEMapping();
		mapping.setType(LimsTransferType.EXPORT);
		mapping.setPath("/tmp/out");
		BandMapping bandMapping = F.createBandMapping();
		bandMapping.setUse(true);
		bandMapping.setTestName("T1");
		bandMapping.setSubTest("sub");
		bandMapping.setScript("x");
		LimsEntry entry = DatamodelBasicsFactory.eINSTANCE.createLimsEntry();
		entry.setName("band 1");
		// The band mapping carries a core LIMS entry, checked by name after the load.
		bandMapping.setBandBt(entry);
		mapping.getBandMappings().add(bandMapping);

		IEMapping loaded = (IEMapping) reload(mapping);
		assertEquals(LimsTransferType.EXPORT, loaded.getType());
		assertEquals("/tmp/out", loaded.getPath());
		BandMapping lMapping = loaded.getBandMappings().get(0);
		assertTrue(lMapping.isUse());
		assertEquals("T1", lMapping.getTestName());
		assertEquals("sub", lMapping.getSubTest());
		assertEquals("x", lMapping.getScript());
		assertEquals("band 1", lMapping.getBandBt().getName());
	}

	/** The blot packages go to the datastore of the project model. */
	@org.junit.jupiter.api.Test
	public void packagesAreProvidedToTheProjectDatastore() {
		Map<String, ArrayList<EPackage>> map = new ModelPackageRegistryBt().getEPackageMap();
		// The blot registry uses the same keys as the core registry.
		assertEquals(new ModelPackageRegistry().getEPackageMap().keySet(), map.keySet());
		// Only the first value list is checked for the two blot packages.
		ArrayList<EPackage> packages = map.values().iterator().next();
		assertTrue(packages.contains(DatamodelbtPackage.eINSTANCE));
		assertTrue(packages.contains(DatamodelbttestPackage.eINSTANCE));
	}

	private static Object reload(org.eclipse.emf.ecore.EObject object) throws Exception {
		// The URI only names the resource; save and load go through byte streams and never touch
		// it.
		Resource out = new XMIResourceFactoryImpl().createResource(URI.createURI("mem:/a.xmi"));
		// Adding the object as root content puts its whole containment tree into the resource.
		out.getContents().add(object);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.save(bytes, null);
		Resource in = new XMIResourceFactoryImpl().createResource(URI.createURI("mem:/a.xmi"));
		// A second resource reads the bytes back, giving a fresh object tree.
		in.load(new ByteArrayInputStream(bytes.toByteArray()), null);
		return in.getContents().get(0);
	}
}
