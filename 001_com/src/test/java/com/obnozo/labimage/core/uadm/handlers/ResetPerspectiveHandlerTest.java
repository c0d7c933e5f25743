package com.obnozo.labimage.core.uadm.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.uadm.TestWorkbench;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResetPerspectiveHandlerTest {

	@BeforeEach
	void workbench() throws Exception {
		TestWorkbench.start();
	}

	@AfterEach
	void noWorkbench() throws Exception {
		TestWorkbench.stop();
	}

	/**
	 * Reset shows the default perspective, closes the editors of every page of the window (saving
	 * them) and, the default being a desktop perspective, restarts the workbench.
	 */
	@Test
	void resetShowsTheDefaultPerspectiveClosesTheEditorsAndRestarts() throws Exception {
		new ResetPerspectiveHandler().execute(new ExecutionEvent());
		assertEquals(List.of(TestWorkbench.DEFAULT_PERSPECTIVE), TestWorkbench.shownPerspectives);
		assertEquals(List.of(true, true), TestWorkbench.closedEditors);
		assertEquals(List.of(PlatformUI.RETURN_RESTART), TestWorkbench.shutdowns);
	}
}
