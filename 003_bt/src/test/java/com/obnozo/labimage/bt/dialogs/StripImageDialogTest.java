/*
 * Sets a blot test with two subtests on a strip that carries an image, runs the command that gives
 * the strip that test, and answers the strip image dialog it opens by picking one subtest. The
 * answer is queued with EditorFixture.answer before the command runs, so its poll can find the
 * dialog once it shows. The checks then read what the command stored on the strip.
 */
package com.obnozo.labimage.bt.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.strip.ChangeStripTestCommand;
import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/** The strip image shown to pick a subtest by eye, as the strip detection opens it when a strip's test is set. */
class StripImageDialogTest {

	/**
	 * Gives the dialog a workbench window to use as its parent shell; this runs once per class, as
	 * the fixture sets static state.
	 */
	@BeforeAll
	static void platform() throws Exception {
		EditorFixture.platform();
	}

	@AfterEach
	void close() {
		LIEditorUtil.setLastEditor(null);
	}

	@org.junit.jupiter.api.Test
	void aTestWithoutAControlBandGivesTheStripTheSubtestPickedOnItsImage() throws Exception {
		Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		test.setLabel("Borrelia");
		for (String label : new String[] { "IgG", "IgM" }) {
			SubTest subTest = DatamodelbttestFactory.eINSTANCE.createSubTest();
			subTest.setLabel(label);
			test.getSubtests().add(subTest);
		}
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		// A blank 200 by 10 pixel image, so the dialog has a strip image to show.
		strip.setImage(LIImageBlobConverter.convertToBlob(new ImagePlus("strip", new ByteProcessor(200, 10))));
		EditorFixture.open().getStrips().add(strip);

		AtomicBoolean shown = EditorFixture.answer(LIDialogStripImage.class, shell -> {
			for (Button choice : EditorFixture.find(shell, Button.class)) {
				if ("IgM".equals(choice.getText())) {
					choice.setSelection(true);
					// setSelection alone sends no event, so the selection is fired by hand for the
					// dialog's listeners to see the choice.
					choice.notifyListeners(SWT.Selection, new Event());
				}
			}
			EditorFixture.press(shell, IDialogConstants.OK_ID);
		});
		CommandExecutor.execute2(new ChangeStripTestCommand(test, strip));
		assertTrue(shown.get());
		assertEquals(test, strip.getTest());
		// The subtest is kept on the strip as its label, not as the SubTest object.
		assertEquals("IgM", strip.getSubTest());
	}
}
