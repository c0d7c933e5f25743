package com.obnozo.labimage.bt.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.dialogs.WarningDialog;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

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
		LIEditorUtil.setLastEditor(null);
	}

	@Test
	void worklistAddsTheNumberOfPatientRowsTheUserEnters() throws Exception {
		ProjectBt project = EditorFixture.open();
		EditorFixture.answer(InputDialog.class, shell -> {
			EditorFixture.find(shell, Text.class).get(0).setText("3");
			EditorFixture.press(shell, IDialogConstants.OK_ID);
		});
		assertEquals(3, new CreateWorklistCommandHandler().execute(new ExecutionEvent()));
		assertEquals(3, project.getStrips().size());
	}

	@Test
	void deletingAConfirmedCutoffRowClearsTheStripsEvaluatedAgainstIt() throws Exception {
		ProjectBt project = EditorFixture.open();
		AreaBtStripCutoff cutoff = DatamodelbtFactory.eINSTANCE.createAreaBtStripCutoff();
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setCutoff(cutoff);
		strip.getResults().add(DatamodelbttestFactory.eINSTANCE.createResult());
		project.getStrips().add(cutoff);
		project.getStrips().add(strip);
		EditorFixture.selectedRows = new int[] { 0 };
		EditorFixture.answer(WarningDialog.class, shell -> EditorFixture.press(shell, 0));
		new DeleteStripHandler().execute(new ExecutionEvent());
		assertEquals(1, project.getStrips().size());
		assertNull(strip.getCutoff());
		assertTrue(strip.getResults().isEmpty());
	}
}
