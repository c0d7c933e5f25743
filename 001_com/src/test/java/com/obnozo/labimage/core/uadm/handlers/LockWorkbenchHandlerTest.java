/*
 * Checks the lock command against the workbench objects that TestWorkbench builds. A dialog answer
 * presses the abort button of the locked screen, and the test then reads what the handler asked of
 * both pages and of the workbench.
 */
package com.obnozo.labimage.core.uadm.handlers;

import static com.obnozo.labimage.core.uadm.DialogAnswers.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.uadm.DialogAnswers;
import com.obnozo.labimage.core.uadm.TestWorkbench;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LockWorkbenchHandlerTest {

	@BeforeEach
	void workbench() throws Exception {
		// Start also clears the recorded perspectives, closed editors and shut-downs, so each test
		// sees only its own calls.
		TestWorkbench.start();
	}

	@AfterEach
	void noWorkbench() throws Exception {
		TestWorkbench.stop();
	}

	/**
	 * The shut-down button of the locked screen leaves the lock: the editors of every page are closed
	 * without saving and the workbench is closed (not restarted).
	 */
	@Test
	void shutDownOnTheLockedScreenClosesEditorsAndWorkbench() throws Exception {
		// The answer is registered before execute, because it runs from a display timer while the
		// handler's dialog is open.
		DialogAnswers answers = DialogAnswers.answer(shell -> press(shell, IDialogConstants.ABORT_ID));
		new LockWorkbenchHandler().execute(new ExecutionEvent());
		assertTrue(answers.finish());
		assertFalse(LockWorkbenchHandler.loginPending);
		// One closeAllEditors(false) for each of the window's two pages.
		assertEquals(List.of(false, false), TestWorkbench.closedEditors);
		// RETURN_OK is the close code, not restart; the advisor answers no, so nothing really
		// shuts down.
		assertEquals(List.of(PlatformUI.RETURN_OK), TestWorkbench.shutdowns);
	}
}
