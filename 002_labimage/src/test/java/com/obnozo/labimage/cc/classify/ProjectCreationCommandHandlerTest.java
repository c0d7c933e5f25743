/*
 * Checks that creating a project from the one the wizard hands over adds a working image and a
 * thumbnail to its image stack, and that a stack without a device instance is accepted too. Each
 * test builds a project from the specialization factory, whose stack holds one entry with a 100 by
 * 400 image. It passes the project as the event's single parameter to createProject and expects
 * the same project back.
 */
package com.obnozo.labimage.cc.classify;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.ProjectSpecializationFactory;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelCc.ProjectCc;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;

class ProjectCreationCommandHandlerTest {

	@Test
	void aNewProjectGetsAWorkingImageAndAThumbnail() throws Exception {
		CcFixture.plugin();
		ProjectCc project = (ProjectCc) new ProjectSpecializationFactory().createNewSpecialProjectInstance();
		ExtendedImage stack = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		stack.setDeviceInstance(DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		Img data = DatamodelBasicsFactory.eINSTANCE.createImg();
		data.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("plate", new ByteProcessor(100, 400))));
		stack.getImages().add(data);
		project.getImageStack().add(stack);

		// the wizard hands the project on under the handler's (hidden) parameter name
		Object created = new ProjectCreationCommandHandler()
				.createProject(new ExecutionEvent(null, Collections.singletonMap("", project), null, null));

		// The handler returns the very instance it was given, not a copy.
		assertSame(project, created);
		// The stack entry grows from one image to three.
		assertEquals(3, stack.getImages().size());
		// The image at index 1 holds the same bytes as the original, so it is an unchanged working
		// copy.
		assertArrayEquals(data.getBytes(), ((Img) stack.getImages().get(1)).getBytes());
		// The image at index 2 is half the original in each direction: 100 by 400 gives 50 by 200.
		assertEquals(50, project.getImagePlus(0, 2).getWidth());
		assertEquals(200, project.getImagePlus(0, 2).getHeight());
	}

	@Test
	void aProjectFromAnImageWithoutDeviceIsCreatedToo() throws Exception {
		CcFixture.plugin();
		ProjectCc project = (ProjectCc) new ProjectSpecializationFactory().createNewSpecialProjectInstance();
		// Unlike the first test, no device instance is set on the stack entry; creation is still
		// expected to return the project.
		ExtendedImage stack = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		Img data = DatamodelBasicsFactory.eINSTANCE.createImg();
		data.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("file", new ByteProcessor(100, 400))));
		stack.getImages().add(data);
		project.getImageStack().add(stack);

		assertSame(project, new ProjectCreationCommandHandler()
				.createProject(new ExecutionEvent(null, Collections.singletonMap("", project), null, null)));
	}
}
