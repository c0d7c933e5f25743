/*
 * Checks the SI model in memory in three ways. A project with an area, its analysis commands and a
 * measure object goes through an XMI save and load. An area image goes through its image blob. The
 * package provider exposes the SI and macro packages. The round trip uses only a byte array, so no
 * file is written.
 */
package datamodelSi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.registry.ModelPackageRegistry;
import com.obnozo.labimage.si.registry.SiModelPackageProvider;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import macro.Command;
import macro.CommandParameter;
import macro.MacroFactory;
import macro.MacroPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.jupiter.api.Test;

class SiModelTest {

	/**
	 * Saves the project as the single root of one resource into a byte array, then loads those
	 * bytes into a second, fresh resource. The mem URI only names the resources, since both save
	 * and load use streams. The loaded root is a new object, so the assertions compare values and
	 * containment, not identity with the input.
	 */
	private static ProjectSi saveAndLoad(ProjectSi project) throws Exception {
		Resource out = new XMIResourceFactoryImpl().createResource(URI.createURI("mem:/si.xmi"));
		out.getContents().add(project);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.save(bytes, null);
		Resource in = new XMIResourceFactoryImpl().createResource(URI.createURI("mem:/si.xmi"));
		in.load(new ByteArrayInputStream(bytes.toByteArray()), null);
		return (ProjectSi) in.getContents().get(0);
	}

	@Test
	void areasWithAnalysisAndMeasureObjectsSurviveSerialisation() throws Exception {
		DatamodelSiFactory factory = DatamodelSiFactory.eINSTANCE;
		ProjectSi project = factory.createProjectSi();
		project.setName("sample");
		AreaRoiSi area = factory.createAreaRoiSi();
		area.setName("Area 1");
		area.setShapeType(1);
		AnalysisSi analysis = factory.createAnalysisSi();
		analysis.setName("threshold");
		Command command = MacroFactory.eINSTANCE.createCommand();
		command.setId("detect");
		CommandParameter parameter = MacroFactory.eINSTANCE.createCommandParameter();
		parameter.setId("min");
		parameter.setValue("12");
		command.getParameters().add(parameter);
		analysis.getCommands().add(command);
		area.setAnalysis(analysis);
		project.getAreaRoiSi().add(area);
		MeasureObjectSi measure = factory.createMeasureObjectSi();
		measure.setShapeType(3);
		measure.getValues().add(5.0);
		// The same value is added twice to check that the values list keeps duplicates through
		// serialisation.
		measure.getValues().add(5.0);
		project.getMeasureObjectsSi().add(measure);

		ProjectSi loaded = saveAndLoad(project);

		assertEquals("sample", loaded.getName());
		AreaRoiSi loadedArea = loaded.getAreaRoiSi().get(0);
		// Containment is checked on two levels, project over area and area over analysis, because
		// names alone would still read correctly if a containment were lost.
		assertSame(loaded, loadedArea.eContainer());
		assertEquals("Area 1", loadedArea.getName());
		assertEquals(1, loadedArea.getShapeType());
		assertEquals("threshold", loadedArea.getAnalysis().getName());
		assertSame(loadedArea, loadedArea.getAnalysis().eContainer());
		assertEquals("12", loadedArea.getAnalysis().getCommands().get(0).getParameters().get(0).getValue());
		assertEquals(Arrays.asList(5.0, 5.0), loaded.getMeasureObjectsSi().get(0).getValues());
		assertEquals(3, loaded.getMeasureObjectsSi().get(0).getShapeType());
	}

	@Test
	void areaImageIsKeptAsBlobAndClearedWithTheArea() {
		AreaRoiSi area = DatamodelSiFactory.eINSTANCE.createAreaRoiSi();
		assertNull(area.getAreaRoiImagePlus());
		ByteProcessor ip = new ByteProcessor(4, 3);
		ip.set(2, 1, 200);
		Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
		img.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("roi", ip)));
		area.setRoiImageSi(img);
		// The image comes back decoded from the blob, so width 4 and the pixel set at (2,1) show
		// that the bytes held the real image content.
		ImagePlus back = area.getAreaRoiImagePlus();
		assertEquals(4, back.getWidth());
		assertEquals(200, back.getProcessor().get(2, 1));
		area.setRoiImageSi(null);
		assertNull(area.getAreaRoiImagePlus());
	}

	@Test
	void providerRegistersSiAndMacroModelsUnderTheProjectDatastore() {
		// Both registries must offer the same keys, and the provider's first entry must list both
		// the SI package and the macro package, because saved areas hold macro commands.
		assertEquals(new ModelPackageRegistry().getEPackageMap().keySet(), new SiModelPackageProvider().getEPackageMap().keySet());
		assertTrue(new SiModelPackageProvider().getEPackageMap().values().iterator().next()
				.containsAll(Arrays.asList(DatamodelSiPackage.eINSTANCE, MacroPackage.eINSTANCE)));
	}
}
