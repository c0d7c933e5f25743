package com.obnozo.labimage.cc.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.cc.CcFixture;

import ij.process.ByteProcessor;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ColorPreferencePageTest {

	@Test
	void okAppliesTheStoredRoiColourToTheOpenAnalysis() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		cc.area("ROI 1", 0, 0, 60, 50);
		cc.show();
		// the colours' keys are hidden: the page's editors all read and write the stored one
		PreferenceConverter.setValue(CcFixture.plugin(), StoragePaths.runtimeText12, new RGB(10, 20, 30));
		ColorPreferencePage page = new ColorPreferencePage();
		page.createControl(new Shell());

		assertTrue(page.performOk());

		assertEquals(new RGB(10, 20, 30), cc.parts().get(0).getFigure().getForegroundColor().getRGB());
	}
}
