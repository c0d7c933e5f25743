/*
 * Checks that the reset handler restores the project's second image from the original. Each test
 * marks the original with the value 99 at (3, 4) and overwrites the second image with a blank 40
 * by 30 image. It then runs the handler and expects the mark back. The second test also removes
 * the device instance first and checks that the reset can be undone.
 */
package com.obnozo.labimage.cc.classify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;

class ResetImageHandlerTest {

	@Test
	void resetRestoresTheOriginalImage() throws Exception {
		ByteProcessor original = new ByteProcessor(40, 30);
		original.set(3, 4, 99);
		CcFixture cc = new CcFixture(original);
		// without ROIs the handler asks nothing (removing ROIs builds GEF's delete action, which needs the workbench's images)
		cc.show();
		// The blank image replaces the working image, so the 99 at (3, 4) can only come back from
		// the original.
		CcHelper.setSecondImageBytes(cc.project, LIImageBlobConverter.convertToBlob(new ImagePlus("worked", new ByteProcessor(40, 30))));

		List<String> asked = CcFixture.closingDialogs(() -> new ResetImageHandler().execute(new ExecutionEvent()));

		// With no ROIs the handler must finish without any dialog.
		assertTrue(asked.isEmpty());
		assertEquals(99, CcHelper.getSecondImagePlus(cc.project).getProcessor().get(3, 4));
	}

	@Test
	void resetAlsoRestoresAnImageWithoutDevice() throws Exception {
		ByteProcessor original = new ByteProcessor(40, 30);
		original.set(3, 4, 99);
		CcFixture cc = new CcFixture(original);
		((ExtendedImage) cc.project.getImageStack().get(0)).setDeviceInstance(null);
		cc.show();
		CcHelper.setSecondImageBytes(cc.project, LIImageBlobConverter.convertToBlob(new ImagePlus("worked", new ByteProcessor(40, 30))));

		CcFixture.closingDialogs(() -> new ResetImageHandler().execute(new ExecutionEvent()));

		assertEquals(99, CcHelper.getSecondImagePlus(cc.project).getProcessor().get(3, 4));
		// and the reset can be undone
		assertTrue(cc.editor.getEditingDomain().getCommandStack().canUndo());
	}
}
