/*
 * JUnit tests for project creation and image reset. The first builds a new SI project whose stack
 * holds one 400 by 100 image, and checks that the creation handler returns the same project with a
 * copy and a half-size image added. The other two use SiFixture to overwrite the working image
 * with blank pixels. They check that resetting brings back the original marked pixel, once with a
 * device instance on the stack and once without one.
 */
package com.obnozo.labimage.si.commands;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.si.ProjectSpecializationFactory;
import com.obnozo.labimage.si.SiFixture;
import com.obnozo.labimage.si.helper.HelperSi;

import datamodelSi.ProjectSi;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;

class ProjectCommandsTest {

	@Test
	void aNewProjectGetsAWorkingImageAndAnAlbumThumbnail() {
		ProjectSi project = (ProjectSi) new ProjectSpecializationFactory().createNewSpecialProjectInstance();
		ExtendedImage stack = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		stack.setDeviceInstance(DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		Img data = DatamodelBasicsFactory.eINSTANCE.createImg();
		data.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("data", new ByteProcessor(400, 100))));
		stack.getImages().add(data);
		project.getImageStack().add(stack);

		// the wizard hands the project on under the handler's (hidden) parameter name
		Object created = new ProjectCreationHandler().createProject(
				new ExecutionEvent(null, Collections.singletonMap("", project), null, null));

		assertSame(project, created);
		// One image becomes three: index 1 is a byte-for-byte copy, and index 2 is half size, so
		// 400 by 100 becomes 200 by 50.
		assertEquals(3, stack.getImages().size());
		assertArrayEquals(data.getBytes(), ((Img) stack.getImages().get(1)).getBytes());
		assertEquals(200, project.getImagePlus(0, 2).getWidth());
		assertEquals(50, project.getImagePlus(0, 2).getHeight());
	}

	@Test
	void resettingCopiesTheOriginalBackOverTheWorkingImage() throws Exception {
		ByteProcessor original = new ByteProcessor(20, 10);
		// A single marked pixel, value 99 at (3,4), tells the original apart from the blank 20 by
		// 10 image written below.
		original.set(3, 4, 99);
		SiFixture si = new SiFixture(original);
		((ExtendedImage) si.project.getImageStack().get(0)).setDeviceInstance(DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		// Blank bytes of the same size make pixel (3,4) read 0, so only the reset can bring 99
		// back.
		HelperSi.setSecondImageBytes(si.project, LIImageBlobConverter.convertToBlob(new ImagePlus("worked", new ByteProcessor(20, 10))));

		new ResetImageHandler().resetToOriginal(null, si.editor);

		assertEquals(99, HelperSi.getSecondImagePlus(si.project).getProcessor().get(3, 4));
	}

	@Test
	void resettingAnImageWithoutDeviceCopiesTheOriginalBackToo() throws Exception {
		ByteProcessor original = new ByteProcessor(20, 10);
		original.set(3, 4, 99);
		SiFixture si = new SiFixture(original);
		// Same steps as the test above, but the stack has no device instance, so the reset must
		// work without one.
		HelperSi.setSecondImageBytes(si.project, LIImageBlobConverter.convertToBlob(new ImagePlus("worked", new ByteProcessor(20, 10))));

		new ResetImageHandler().resetToOriginal(null, si.editor);

		assertEquals(99, HelperSi.getSecondImagePlus(si.project).getProcessor().get(3, 4));
	}
}
