/*
 * Runs blot editor handlers that open a dialog before they change the project, answering each
 * dialog through EditorFixture while the handler waits on it. Each test starts from a fresh
 * project made current by EditorFixture.open. Where it matters, it sets the table selection
 * through EditorFixture.selectedRows, and afterwards it checks the rows left in the project.
 */
package com.obnozo.labimage.bt.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.dialogs.WarningDialog;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;

import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The blot editor's handlers that ask their user first, answered as the user answers their dialogs. */
class DialogHandlersTest {

	@BeforeAll
	static void platform() throws Exception {
		EditorFixture.platform();
	}

	@AfterEach
	void close() {
		// Drops the editor this test made current, so no later test reaches its project through
		// LIEditorUtil.
		LIEditorUtil.setLastEditor(null);
	}

	@Test
	void worklistAddsTheNumberOfPatientRowsTheUserEnters() throws Exception {
		ProjectBt project = EditorFixture.open();
		EditorFixture.answer(InputDialog.class, shell -> {
			// The count goes into the dialog's first text field, and OK then accepts it.
			EditorFixture.find(shell, Text.class).get(0).setText("3");
			EditorFixture.press(shell, IDialogConstants.OK_ID);
		});
		// The handler returns the number of rows it added, here 3 for the entry "3".
		assertEquals(3, new CreateWorklistCommandHandler().execute(new ExecutionEvent()));
		assertEquals(3, project.getStrips().size());
	}

	@Test
	void deletingAConfirmedCutoffRowClearsTheStripsEvaluatedAgainstIt() throws Exception {
		ProjectBt project = EditorFixture.open();
		AreaBtStripCutoff cutoff = DatamodelbtFactory.eINSTANCE.createAreaBtStripCutoff();
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		// The patient strip is evaluated against the cutoff and already holds one result.
		strip.setCutoff(cutoff);
		strip.getResults().add(DatamodelbttestFactory.eINSTANCE.createResult());
		project.getStrips().add(cutoff);
		project.getStrips().add(strip);
		// Row 0 is the cutoff, which is selected for deletion.
		EditorFixture.selectedRows = new int[] { 0 };
		// Button 0 of the warning confirms the deletion.
		EditorFixture.answer(WarningDialog.class, shell -> EditorFixture.press(shell, 0));
		new DeleteStripHandler().execute(new ExecutionEvent());
		assertEquals(1, project.getStrips().size());
		assertNull(strip.getCutoff());
		assertTrue(strip.getResults().isEmpty());
	}

	@Test
	void worklistRefusesCountsAboveAThousandAndCancellingAddsNothing() throws Exception {
		ProjectBt project = EditorFixture.open();
		List<Boolean> okEnabled = new ArrayList<Boolean>();
		EditorFixture.answer(InputDialog.class, shell -> {
			Text count = EditorFixture.find(shell, Text.class).get(0);
			// Each entry is set in turn and OK's state is read after it. 1000 is the largest count
			// accepted, while 1001, 0 and text that is no number leave OK disabled.
			for (String entry : new String[] { "1000", "1001", "0", "many" }) {
				count.setText(entry);
				okEnabled.add(EditorFixture.button(shell, IDialogConstants.OK_ID).isEnabled());
			}
			EditorFixture.press(shell, IDialogConstants.CANCEL_ID);
		});
		// Cancel makes the handler return -1 without adding rows.
		assertEquals(-1, new CreateWorklistCommandHandler().execute(new ExecutionEvent()));
		assertEquals(List.of(true, false, false, false), okEnabled);
		assertTrue(project.getStrips().isEmpty());
	}

	@Test
	void deletingWithoutSelectionTakesTheLastRowUnlessItsImageIsGoneOrTheUserDeclines() throws Exception {
		ProjectBt project = EditorFixture.open();
		AreaBtStripPatient kept = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		AreaBtStripPatient locked = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		// a strip cut from an image whose data is gone can't be edited
		locked.setSourceImage(DatamodelDevicesFactory.eINSTANCE.createExtendedImage());
		project.getStrips().add(kept);
		project.getStrips().add(locked);
		// With nothing selected, the last row is the candidate. Here that is the locked strip, and
		// because its image data is gone no warning is shown at all.
		AtomicBoolean asked = EditorFixture.answer(WarningDialog.class, shell -> EditorFixture.press(shell, 1));
		new DeleteStripHandler().execute(new ExecutionEvent());
		// Setting the flag also ends the fixture's polling, so this unanswered request can't catch
		// the next warning.
		assertFalse(asked.getAndSet(true));
		assertEquals(2, project.getStrips().size());

		project.getStrips().remove(locked);
		// Button 1 declines, so kept, now the last row, stays.
		asked = EditorFixture.answer(WarningDialog.class, shell -> EditorFixture.press(shell, 1));
		new DeleteStripHandler().execute(new ExecutionEvent());
		assertTrue(asked.get());
		assertEquals(List.of(kept), project.getStrips());
	}
}
