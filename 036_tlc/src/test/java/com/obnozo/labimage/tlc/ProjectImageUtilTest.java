package com.obnozo.labimage.tlc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.tlc.external.LIHelperTlc;

import ij.process.ByteProcessor;

import org.junit.jupiter.api.Test;

/** The plate's image layers: a copy that a caller asks for leaves the plate's own image as it was. */
class ProjectImageUtilTest {

	@Test
	void aCopyOfTheWorkImageLeavesThePlatesImageAsItWas() throws Exception {
		TlcFixture tlc = new TlcFixture(new ByteProcessor(20, 10));
		LIHelperTlc.getWorkImagePlusCopy(tlc.project).getProcessor().set(3, 4, 200);
		assertEquals(0, tlc.project.getImagePlus(0, 1).getProcessor().get(3, 4));
	}
}
