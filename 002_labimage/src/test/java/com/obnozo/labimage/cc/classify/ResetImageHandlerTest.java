package com.obnozo.labimage.cc.classify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;

class ResetImageHandlerTest {

	@Test
	void resetAsksThenRemovesTheRoisAndRestoresTheOriginalImage() throws Exception {
		ByteProcessor original = new ByteProcessor(40, 30);
		original.set(3, 4, 99);
		CcFixture cc = new CcFixture(original);
		cc.area("ROI 1", 0, 0, 20, 20);
		cc.show();
		CcHelper.setSecondImageBytes(cc.project, LIImageBlobConverter.convertToBlob(new ImagePlus("worked", new ByteProcessor(40, 30))));

		List<String> asked = CcFixture.closingDialogs(true, () -> new ResetImageHandler().execute(new ExecutionEvent()));

		assertEquals(List.of(Messages.DeleteRoisDialogTitle), asked);
		assertTrue(cc.project.getAreaRoiCCs().isEmpty());
		assertEquals(99, CcHelper.getSecondImagePlus(cc.project).getProcessor().get(3, 4));
	}
}
