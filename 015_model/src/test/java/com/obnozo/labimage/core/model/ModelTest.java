/*
 * Checks the data model end to end through its factories and helpers. The tests build object
 * graphs and then assert what survives an XMI write and read, and how a project caches decoded
 * images as its image stack and image bytes change. They also check how containment moves objects
 * between containers and how typed settings are read, stored and turned into a map. The last test
 * checks which model packages the registry offers.
 */
package com.obnozo.labimage.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransfer;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransferType;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.core.model.registry.ModelPackageRegistry;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.jupiter.api.Test;

class ModelTest {

	/**
	 * Round-trips a project through XMI in memory: the URI only names the resources while the
	 * bytes go through a stream, so nothing touches the file system. Loading into a second
	 * resource means the result shares no objects with the input, and the first root is returned
	 * as the project.
	 */
	private static Project saveAndLoad(Project project) throws Exception {
		Resource out = new XMIResourceFactoryImpl().createResource(URI.createURI("mem:/project.xmi"));
		out.getContents().add(project);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.save(bytes, null);
		Resource in = new XMIResourceFactoryImpl().createResource(URI.createURI("mem:/project.xmi"));
		in.load(new ByteArrayInputStream(bytes.toByteArray()), null);
		return (Project) in.getContents().get(0);
	}

	@Test
	void projectWithAreasMetadataAndImageStackSurvivesSerialisation() throws Exception {
		Project project = DatamodelProjectFactory.eINSTANCE.createProject();
		project.setName("gel");
		project.setStatus(ProjectStatus.APPROVED);
		MetadataTemplate template = DatamodelMetadataFactory.eINSTANCE.createMetadataTemplate();
		MetadataField field = DatamodelMetadataFactory.eINSTANCE.createMetadataField();
		field.setName("sample");
		template.getFields().add(field);
		project.getTemplateClones().add(template);
		Area area = DatamodelProjectFactory.eINSTANCE.createArea();
		Coordinate corner = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		corner.setX(7);
		area.getCoordinates().add(corner);
		Metadata metadata = DatamodelMetadataFactory.eINSTANCE.createMetadata();
		// The metadata links to the field held by the project's template clone, so after loading
		// that link must point into the loaded template, which the assertSame below checks.
		metadata.setField(field);
		metadata.setValue(DatamodelBasicsFactory.eINSTANCE.createSettingValueInt());
		area.getMetadataset().add(metadata);
		project.getAreas().add(area);
		ExtendedImage image = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
		img.setBytes(new byte[] { 1, 2, 3 });
		image.getImages().add(img);
		image.getSettings().add(LIHelperBasics.createSettingAndSettingValue("exposure", 40));
		project.getImageStack().add(image);

		Project loaded = saveAndLoad(project);

		assertEquals("gel", loaded.getName());
		assertEquals(ProjectStatus.APPROVED, loaded.getStatus());
		// lastWorkflow was never set, so this checks the value a loaded project reports by
		// default.
		assertEquals("defaultWorkflow", loaded.getLastWorkflow());
		Area loadedArea = loaded.getAreas().get(0);
		assertEquals(7, loadedArea.getCoordinates().get(0).getX());
		// assertSame rather than assertEquals: the loaded reference must be the very field object
		// in the loaded template, not a copy.
		assertSame(loaded.getTemplateClones().get(0).getFields().get(0), loadedArea.getMetadataset().get(0).getField());
		ExtendedImage loadedImage = loaded.getImageStack().get(0);
		assertEquals(3, loadedImage.getImages().get(0).getBytes().length);
		// The exposure setting written as an int comes back through the int reader with its value
		// 40.
		assertEquals(40, LIHelperBasics.getIntegerValueFromSettingValueInt(loadedImage.getSettings(), "exposure"));
	}

	@Test
	void projectCachesDecodedImagesUntilTheirBytesChange() {
		Project project = DatamodelProjectFactory.eINSTANCE.createProject();
		ExtendedImage image = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
		img.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("a", new ByteProcessor(4, 3))));
		image.getImages().add(img);
		project.getImageStack().add(image);

		ImagePlus first = project.getImagePlus(img);
		// ByteProcessor(4, 3) gives a 4 by 3 image, so a width of 4 shows these bytes were
		// decoded.
		assertEquals(4, first.getWidth());
		// Looking up the same image by position (0, 0) yields the cached object, not a second
		// decode.
		assertSame(first, project.getImagePlus(0, 0));
		// New bytes on the same Img must drop the cached decode: the next lookup returns a new
		// object 5 pixels wide.
		img.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("b", new ByteProcessor(5, 2))));
		ImagePlus second = project.getImagePlus(0, 0);
		assertNotSame(first, second);
		assertEquals(5, second.getWidth());
		// Stack position 1 does not exist, and the lookup answers null rather than throwing.
		assertNull(project.getImagePlus(1, 0));
	}

	@Test
	void imageCacheFollowsSlicesInsertedRemovedAndChangedAfterItsFirstUse() {
		Project project = DatamodelProjectFactory.eINSTANCE.createProject();
		ExtendedImage image = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
		img.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("a", new ByteProcessor(4, 3))));
		image.getImages().add(img);
		project.getImageStack().add(image);
		// This first lookup fills the cache before the stack changes, so the rest of the test
		// checks that the cache follows later edits.
		ImagePlus first = project.getImagePlus(0, 0);

		ExtendedImage inserted = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		Img newImg = DatamodelBasicsFactory.eINSTANCE.createImg();
		newImg.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("b", new ByteProcessor(5, 2))));
		inserted.getImages().add(newImg);
		// Inserting at the front shifts the old image to stack index 1, and its cached decode must
		// move with it, hence assertSame.
		project.getImageStack().add(0, inserted);
		assertSame(first, project.getImagePlus(1, 0));
		assertEquals(5, project.getImagePlus(0, 0).getWidth());
		// A byte change on an Img added after the first lookup must still be noticed, giving width
		// 6.
		newImg.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("c", new ByteProcessor(6, 2))));
		assertEquals(6, project.getImagePlus(0, 0).getWidth());
		// Removing the front entry shifts the original back to index 0 with its cached decode
		// intact.
		project.getImageStack().remove(0);
		assertSame(first, project.getImagePlus(0, 0));
	}

	@Test
	void calibrationsKeepTheirFeaturesInAContainer() {
		DatamodelCalibrationPackage p = DatamodelCalibrationPackage.eINSTANCE;
		CalibrationContainer container = DatamodelCalibrationFactory.eINSTANCE.createCalibrationContainer();
		// Created reflectively from the package's EClass and cast to the concrete class; its
		// features are then set through eSet, including the name declared on Calibration.
		CalibrationDevice calibration = (CalibrationDevice) DatamodelCalibrationFactory.eINSTANCE.create(p.getCalibrationDevice());
		calibration.eSet(p.getCalibrationDevice_ValidityPeriod(), 30L);
		calibration.eSet(p.getCalibration_Name(), "od");
		calibration.getValues().add(0.5);
		calibration.getSettings().add(LIHelperBasics.createSettingAndSettingValue("mode", "gray"));
		((List<Calibration>) container.eGet(p.getCalibrationContainer_Calibrations())).add(calibration);

		// Adding through the list returned by eGet makes the container the calibration's
		// eContainer, so calibrations is a containment reference.
		assertSame(container, calibration.eContainer());
		assertEquals(30L, calibration.getValidityPeriod());
		assertEquals("od", calibration.getName());
		// Reflective and typed reads of values agree: the list holds exactly the one value 0.5.
		assertEquals(List.of(0.5), calibration.eGet(p.getCalibration_Values()));
		assertEquals("gray", LIHelperBasics.getStringValueFromSettingValueString(calibration.getSettings(), "mode"));
	}

	@Test
	void deviceImagesAndInstancesFollowTheirPackage() {
		DatamodelDevicesPackage p = DatamodelDevicesPackage.eINSTANCE;
		ExtendedImage image = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		image.setImageSignature(DatamodelDevicesFactory.eINSTANCE.createImageSignature());
		// A fresh signature reports owner Unknown and counts as the default signature.
		assertEquals("Unknown", image.getImageSignature().getOwner());
		assertTrue(image.getImageSignature().isDefaultSignature());

		Device device = DatamodelDevicesFactory.eINSTANCE.createDevice();
		DeviceInstanceFile file = (DeviceInstanceFile) DatamodelDevicesFactory.eINSTANCE.create(p.getDeviceInstanceFile());
		file.eSet(p.getDeviceInstanceFile_Path(), "/data");
		file.eSet(p.getDeviceInstance_Name(), "files");
		file.setDevice(device);
		// The file is tied to the device both by setDevice and by joining the device's instance
		// list, which becomes its container.
		device.getDeviceInstances().add(file);
		assertEquals("files", file.getName());
		assertEquals("/data", file.getPath());
		assertSame(device, file.eGet(p.getDeviceInstance_Device()));

		// an instance handed to an image moves out of the device that contained it
		image.setDeviceInstance(file);
		assertSame(image, file.eContainer());
		assertTrue(device.getDeviceInstances().isEmpty());
		DeviceInstance other = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		// Replacing the image's instance releases the old one, which is then left with no
		// container at all.
		image.setDeviceInstance(other);
		assertNull(file.eContainer());
	}

	@Test
	void everyBasicsClassIsCreatedReflectivelyAndLimsTypesConvert() {
		DatamodelBasicsPackage p = DatamodelBasicsPackage.eINSTANCE;
		// Every EClass the basics package lists is instantiated through the factory, so the test
		// expects none of them to be abstract, and each object must report that very classifier.
		for (Object classifier : p.getEClassifiers()) {
			if (classifier instanceof EClass) {
				EObject object = DatamodelBasicsFactory.eINSTANCE.create((EClass) classifier);
				assertSame(classifier, object.eClass());
			}
		}
		// Enum values convert by their literal name in both directions.
		assertEquals(LimsTransferType.IMPORT, DatamodelBasicsFactory.eINSTANCE.createFromString(p.getLimsTransferType(), "IMPORT"));
		assertEquals("EXPORT", DatamodelBasicsFactory.eINSTANCE.convertToString(p.getLimsTransferType(), LimsTransferType.EXPORT));

		LimsTransfer transfer = DatamodelBasicsFactory.eINSTANCE.createLimsTransfer();
		LimsEntryMapping mapping = DatamodelBasicsFactory.eINSTANCE.createLimsEntryMapping();
		LimsEntry entry = DatamodelBasicsFactory.eINSTANCE.createLimsEntry();
		// Setting entryLims reflectively makes the mapping the entry's container; adding the
		// mapping to the transfer makes the transfer its container.
		mapping.eSet(p.getLimsEntryMapping_EntryLims(), entry);
		transfer.getLimsEntryMappings().add(mapping);
		transfer.getLimsEntryNames().add("sample");
		assertSame(mapping, entry.eContainer());
		assertSame(transfer, mapping.eContainer());
		// The transfer type was never set, so EXPORT is the default the model gives it.
		assertEquals(LimsTransferType.EXPORT, transfer.getType());
		// Clearing the containment reference with null releases the entry.
		mapping.setEntryLims(null);
		assertNull(entry.eContainer());
	}

	@Test
	void typedSettingsAreReadStoredAndListed() {
		List<Setting> settings = new ArrayList<Setting>();
		settings.add(LIHelperBasics.createSettingAndSettingValue("int", 3));
		settings.add(LIHelperBasics.createSettingAndSettingValue("double", 2.5));
		settings.add(LIHelperBasics.createSettingAndSettingValue("long", 9L));
		settings.add(LIHelperBasics.createSettingAndSettingValue("flag", true));
		settings.add(LIHelperBasics.createSettingAndSettingValue("text", ""));

		assertEquals(3, LIHelperBasics.getIntegerValueFromSettingValueInt(settings, "int"));
		assertEquals(2.5, LIHelperBasics.getDoubleValueFromSettingValueDouble(settings, "double"));
		assertEquals(9L, LIHelperBasics.getLongValueFromSettingValueLong(settings, "long"));
		assertTrue(LIHelperBasics.getBooleanValueFromSettingValueBoolean(settings, "flag"));
		// wrong type, missing key and empty text fall back to the defaults
		assertEquals(-1, LIHelperBasics.getIntegerValueFromSettingValueInt(settings, "double"));
		assertFalse(LIHelperBasics.getBooleanValueFromSettingValueBoolean(settings, "missing"));
		assertNull(LIHelperBasics.getStringValueFromSettingValueString(settings, "text"));

		// Storing a string under a key that holds an int replaces that setting's value with a
		// string value instead of adding a setting, which the size check of 5 below confirms.
		LIHelperBasics.storeSettingValueString(settings, "int", "three");
		assertTrue(LIHelperBasics.getSetting(settings, "int").getValue() instanceof SettingValueString);
		LIHelperBasics.storeSettingValueBoolean(settings, "flag", false);
		// The boolean stored as false reads back as the text false.
		assertEquals("false", LIHelperBasics.getSettingsValueAsString(LIHelperBasics.getSettingsValue(settings, "flag")));
		assertEquals(5, settings.size());

		// The map carries each setting's value as its Java type, so int now maps to the string
		// three and double to 2.5.
		Map<String, Object> map = LIHelperBasics.convertSettingsToKeyValueMap(settings);
		assertEquals("three", map.get("int"));
		assertEquals(2.5, map.get("double"));
		assertTrue(LIHelperBasics.createSettingAndSettingValue("int", 1).getValue() instanceof SettingValueInt);
	}

	@Test
	void registryOffersTheFiveModelPackagesToOneDatastore() {
		Map<String, ArrayList<EPackage>> map = new ModelPackageRegistry().getEPackageMap();
		// All packages are grouped under a single key, and its list holds the five model packages
		// in exactly this order.
		assertEquals(1, map.size());
		assertEquals(List.of(DatamodelBasicsPackage.eINSTANCE, DatamodelCalibrationPackage.eINSTANCE, DatamodelDevicesPackage.eINSTANCE,
				DatamodelMetadataPackage.eINSTANCE, DatamodelProjectPackage.eINSTANCE), map.values().iterator().next());
	}
}
