/*
 * Tests two vendor extensions on in-memory model objects: marker band detection on a drawn strip
 * image, and automatic subtest assignment through an editor reached via LIEditorUtil. The second
 * test registers an Editor made without a constructor as the last editor, and clears it again in a
 * finally block. Every Editor instance returns one static editing domain.
 */
package com.obnozo.labimage.bt.sample.vendor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.lang.reflect.Field;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;

class VendorExtensionsTest {

	/** The blot editor as the commands find it; made without a workbench, on its own editing domain. */
	static class Editor extends BtMultipageEditor {
		/**
		 * Created once for the class and returned by every Editor instance, including one
		 * allocated without any constructor.
		 */
		static final TransactionalEditingDomain DOMAIN = WorkspaceEditingDomainFactory.INSTANCE.createEditingDomain();

		@Override
		public TransactionalEditingDomain getEditingDomain() {
			return DOMAIN;
		}
	}

	/** The strongest (darkest) band in the top seventh of the strip is the marker, even when a stronger one lies further down. */
	@org.junit.jupiter.api.Test
	void markerIsTheStrongestBandInTheTopSeventh() {
		// A strip 700 pixels long and 10 high: background 240, a band of value 50 at x 40 to 50
		// inside the top seventh (700 / 7 = 100), and a darker band of value 0 at x 400 to 429
		// further down.
		ByteProcessor processor = new ByteProcessor(700, 10);
		processor.setValue(240);
		processor.fill();
		processor.setValue(50);
		processor.setRoi(40, 0, 11, 10);
		processor.fill();
		processor.setValue(0);
		processor.setRoi(400, 0, 30, 10);
		processor.fill();
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setImage(LIImageBlobConverter.convertToBlob(new ImagePlus("strip", processor)));
		int[] marker = new MarkerBandDetector().findMarkerBand(strip);
		// The band covers x 40 to 50, so its centre is 45, allowed off by one; the darker band at
		// 400 must not win.
		assertEquals(45, marker[1], 1);
		// Edges lie half a band width from the centre, with width 700 / 120 = 5 in integer
		// division, so 5 / 2 = 2 pixels on each side.
		assertEquals(marker[1] - 700 / 120 / 2, marker[0]);
		assertEquals(marker[1] + 700 / 120 / 2, marker[2]);
	}

	/** Strip detection gives each strip the first subtest of its test, through the editor's command stack. */
	@org.junit.jupiter.api.Test
	void stripGetsTheFirstSubtestOfItsTest() throws Exception {
		// Unsafe.allocateInstance makes the Editor without running any BtMultipageEditor
		// constructor, so no workbench is built and its instance fields keep their defaults.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		LIEditorUtil.setLastEditor((Editor) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, Editor.class));
		Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		for (String label : new String[] { "IgG", "IgM" }) {
			SubTest subTest = DatamodelbttestFactory.eINSTANCE.createSubTest();
			subTest.setLabel(label);
			test.getSubtests().add(subTest);
		}
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setTest(test);
		try {
			new SubTestAssigner().assignSubTestAutomatically(strip);
		} finally {
			// Clearing in finally stops the registered editor from reaching other tests, even when
			// the assignment throws.
			LIEditorUtil.setLastEditor(null);
		}
		// IgG was added first, so it is expected rather than IgM.
		assertEquals("IgG", strip.getSubTest());
	}
}
