/*
 * Builds a TLC project holding one 400 by 100 image, passes it to the create-project handler as
 * the event parameter, and checks that the same project comes back with images added to its stack.
 */
package com.obnozo.labimage.tlc.commands;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.TlcFixture;
import com.obnozo.labimage.tlc.specialization.TlcProjectSpecializationFactory;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;

/** A new TLC project from the wizard's image keeps it as original, working and documentation image, with a thumbnail. */
class CreateProjectCommandHandlerTest {

	@Test
	void aNewPlateGetsItsWorkingImagesAndAThumbnail() throws Exception {
		// Constructed only for what its constructor sets up; the instance is not kept.
		new TlcFixture(new ByteProcessor(10, 10));
		Project project = new TlcProjectSpecializationFactory().createNewSpecialProjectInstance();
		ExtendedImage stack = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		stack.setDeviceInstance(DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		Img data = DatamodelBasicsFactory.eINSTANCE.createImg();
		// The image is stored as a blob, the form in which the stack's images hold their bytes.
		data.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("plate", new ByteProcessor(400, 100))));
		stack.getImages().add(data);
		project.getImageStack().add(stack);

		// the wizard hands the project on under the handler's (hidden) parameter name
		Object created = new CreateProjectCommandHandler().createProject(new ExecutionEvent(null, Collections.singletonMap("", project), null, null));

		assertSame(project, created);
		// One original image plus three added by the handler.
		assertEquals(4, stack.getImages().size());
		// The image at index 1 carries the same bytes as the original.
		assertArrayEquals(data.getBytes(), ((Img) stack.getImages().get(1)).getBytes());
		// Index 3 is expected to be 200 pixels wide, half of the 400-pixel original.
		assertEquals(200, LIImageBlobConverter.convertToImagePlus(((Img) stack.getImages().get(3)).getBytes()).getWidth());
	}
}
