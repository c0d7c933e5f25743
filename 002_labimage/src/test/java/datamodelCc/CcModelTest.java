/*
 * Checks the cc EMF model in several ways. A full project must survive an in-memory XMI round
 * trip. Reflective eSet on cc and inherited Project features must match the generated accessors. A
 * ROI image stored as an Img blob must read back as an ImagePlus. Events fired by an analysis must
 * reach content adapters on its project. Finally, the cc package provider must register the macro
 * and cc packages under the same keys as the project package registry.
 */
package datamodelCc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.cc.model.CcModelPackageProvider;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.registry.ModelPackageRegistry;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import macro.Command;
import macro.CommandParameter;
import macro.MacroFactory;
import macro.MacroPackage;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.jupiter.api.Test;

class CcModelTest {

	/**
	 * Saves the project into an XMI resource and loads a fresh copy from the bytes, so the asserts
	 * read objects that went through serialisation rather than the originals. The URI only names
	 * the resources; save and load go through the byte streams. Adding the project to the out
	 * resource also makes that resource its owner.
	 */
	private static ProjectCc saveAndLoad(ProjectCc project) throws Exception {
		Resource out = new XMIResourceFactoryImpl().createResource(URI.createURI("mem:/cc.xmi"));
		out.getContents().add(project);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.save(bytes, null);
		Resource in = new XMIResourceFactoryImpl().createResource(URI.createURI("mem:/cc.xmi"));
		in.load(new ByteArrayInputStream(bytes.toByteArray()), null);
		// The saved project is the only root, so the loaded project is the first content.
		return (ProjectCc) in.getContents().get(0);
	}

	@Test
	void analysisWithRoisClassesCriteriaAndMacroCommandsSurvivesSerialisation() throws Exception {
		DatamodelCcFactory factory = DatamodelCcFactory.eINSTANCE;
		ProjectCc project = factory.createProjectCc();
		project.setName("plate");
		Analysis analysis = factory.createAnalysis();
		analysis.setName("Analysis 1");
		Command command = MacroFactory.eINSTANCE.createCommand();
		command.setId("detect");
		CommandParameter parameter = MacroFactory.eINSTANCE.createCommandParameter();
		parameter.setId("threshold");
		parameter.setValue("128");
		command.getParameters().add(parameter);
		analysis.getCommands().add(command);
		TargetClass targetClass = factory.createTargetClass();
		targetClass.setName("large");
		targetClass.setColor(0xff0000);
		targetClass.getRoiFigureObjectEntryIds().add("roi1_3");
		Criterion criterion = factory.createCriterion();
		criterion.setId("area");
		CriterionValue minimum = factory.createCriterionValue();
		minimum.setName("min");
		minimum.setValue(12.5);
		criterion.getCriterionValues().add(minimum);
		targetClass.getCriteria().add(criterion);
		analysis.getTargetClasses().add(targetClass);
		project.getAnalyses().add(analysis);
		AreaRoiCc roi = factory.createAreaRoiCc();
		roi.setName("ROI 1");
		roi.setRoiAreaCCSize(420.0);
		// The ROI refers to the analysis without containing it; after loading, this reference must
		// resolve to the very analysis loaded under the project, which the assertSame below
		// checks.
		roi.setAnalysis(analysis);
		roi.getManuallyFigureEntryIds().add("roi1_4");
		AreaRoiCcExcluding excluding = factory.createAreaRoiCcExcluding();
		excluding.setName("hole");
		roi.getExcludingRoisCC().add(excluding);
		project.getAreaRoiCCs().add(roi);

		ProjectCc loaded = saveAndLoad(project);

		assertEquals("plate", loaded.getName());
		Analysis loadedAnalysis = loaded.getAnalyses().get(0);
		AreaRoiCc loadedRoi = loaded.getAreaRoiCCs().get(0);
		assertSame(loadedAnalysis, loadedRoi.getAnalysis());
		assertEquals(420.0, loadedRoi.getRoiAreaCCSize());
		assertEquals(List.of("roi1_4"), loadedRoi.getManuallyFigureEntryIds());
		assertEquals("hole", loadedRoi.getExcludingRoisCC().get(0).getName());
		// The excluding ROI is contained by its ROI, so after loading its container must be the
		// loaded ROI itself.
		assertSame(loadedRoi, loadedRoi.getExcludingRoisCC().get(0).eContainer());
		assertEquals("128", loadedAnalysis.getCommands().get(0).getParameters().get(0).getValue());
		TargetClass loadedClass = loadedAnalysis.getTargetClasses().get(0);
		assertEquals(0xff0000, loadedClass.getColor());
		// Visible was never set, so true here can only come from the attribute's default value
		// surviving the round trip.
		assertTrue(loadedClass.isVisible());
		assertEquals(List.of("roi1_3"), loadedClass.getRoiFigureObjectEntryIds());
		assertEquals(12.5, loadedClass.getCriteria().get(0).getCriterionValues().get(0).getValue());
	}

	@Test
	void ccProjectIsAProjectAndItsReflectiveFeaturesMatchTheAccessors() {
		ProjectCc project = DatamodelCcFactory.eINSTANCE.createProjectCc();
		// ProjectCc extends the project model's Project class, so inherited features such as name
		// work through eSet on a ProjectCc.
		assertTrue(DatamodelProjectPackage.eINSTANCE.getProject().isSuperTypeOf(project.eClass()));
		project.eSet(DatamodelProjectPackage.eINSTANCE.getProject_Name(), "inherited");
		assertEquals("inherited", project.getName());
		AreaRoiCc roi = DatamodelCcFactory.eINSTANCE.createAreaRoiCc();
		roi.eSet(DatamodelCcPackage.eINSTANCE.getAreaRoiCc_Id(), "r7");
		roi.eSet(DatamodelProjectPackage.eINSTANCE.getArea_Name(), "ROI 7");
		assertEquals("r7", roi.getId());
		assertEquals("ROI 7", roi.getName());
		// Setting the containment list reflectively must make the project the ROI's container,
		// just as adding through the accessor would.
		project.eSet(DatamodelCcPackage.eINSTANCE.getProjectCc_AreaRoiCCs(), List.of(roi));
		assertSame(project, roi.eContainer());
		// The package instance must sit in the global registry under its namespace URI, and the
		// generic factory create must yield the same EClass as createProjectCc.
		assertSame(DatamodelCcPackage.eINSTANCE, EPackage.Registry.INSTANCE.getEPackage(DatamodelCcPackage.eNS_URI));
		assertSame(project.eClass(), DatamodelCcFactory.eINSTANCE.create(DatamodelCcPackage.eINSTANCE.getProjectCc()).eClass());
	}

	@Test
	void roiImageIsStoredAsBlobAndReadBackAsImagePlus() {
		AreaRoiCc roi = DatamodelCcFactory.eINSTANCE.createAreaRoiCc();
		assertNull(roi.getAreaRoiImagePlus());
		// A 3 by 2 image given as six bytes, row by row.
		ByteProcessor processor = new ByteProcessor(3, 2, new byte[] { 0, 10, 20, 30, 40, 50 });
		Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
		// convertToBlob turns the ImagePlus into the bytes kept in the Img; getAreaRoiImagePlus
		// converts them back.
		img.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("roi", processor)));
		// Setting the image makes the ROI the container of the Img, which the next assert checks.
		roi.setRoiImageCC(img);
		assertSame(roi, img.eContainer());
		ImagePlus back = roi.getAreaRoiImagePlus();
		assertArrayEquals((byte[]) processor.getPixels(), (byte[]) back.getProcessor().getPixels());
		// Clearing the image makes the getter return null again, as it did before any image was
		// set.
		roi.setRoiImageCC(null);
		assertNull(roi.getAreaRoiImagePlus());
	}

	@Test
	void analysisEventsReachTheAdaptersOfTheProject() {
		ProjectCc project = DatamodelCcFactory.eINSTANCE.createProjectCc();
		Analysis analysis = DatamodelCcFactory.eINSTANCE.createAnalysis();
		project.getAnalyses().add(analysis);
		List<Notification> seen = new ArrayList<Notification>();
		// An EContentAdapter on the project also attaches itself to contained objects, so the
		// analysis's notifications reach it; calling super.notifyChanged keeps that attachment
		// working.
		project.eAdapters().add(new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				seen.add(notification);
			}
		});
		ExecutionEvent event = new ExecutionEvent();
		analysis.fireEvent("sent", event);
		// fireEvent must send exactly one notification, with the analysis as notifier, the event
		// name as old value and the event object as new value.
		assertEquals(1, seen.size());
		assertSame(analysis, seen.get(0).getNotifier());
		assertEquals("sent", seen.get(0).getOldValue());
		assertSame(event, seen.get(0).getNewValue());
	}

	@Test
	void ccAndMacroModelsGoToTheDatastoreOfTheProjects() {
		Map<String, ArrayList<EPackage>> projects = new ModelPackageRegistry().getEPackageMap();
		Map<String, ArrayList<EPackage>> cc = new CcModelPackageProvider().getEPackageMap();
		// Both maps must use the same keys, so the cc and macro packages land in the same
		// datastore as the project packages; only the first key's list is compared, order
		// included.
		assertEquals(projects.keySet(), cc.keySet());
		assertEquals(List.of(MacroPackage.eINSTANCE, DatamodelCcPackage.eINSTANCE), cc.values().iterator().next());
	}
}
