/*
 * Drives the rename-analysis and delete-command handlers through the fixture's shared selection,
 * which stands in for the analysis view. The rename test answers the modal rename dialog from a
 * display timer. The delete test selects one of two commands and checks that only the other one is
 * left. The selection is reset after each test.
 */
package com.obnozo.labimage.cc.classify;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.view.dialogs.RenameDialog;

import ij.process.ByteProcessor;

import macro.Command;
import macro.MacroFactory;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Renaming an analysis and removing commands from it, as selected in the analysis view. */
class ManageAnalysesTest {

	@AfterEach
	void noSelection() {
		// The selection is a static field of the fixture, so resetting it keeps a later test from
		// acting on this test's objects.
		CcFixture.selection = StructuredSelection.EMPTY;
	}

	/**
	 * Returns the first Text found depth first, or null when the composite holds none.
	 */
	private static Text text(Composite parent) {
		for (Control child : parent.getChildren()) {
			Text text = child instanceof Text ? (Text) child : child instanceof Composite ? text((Composite) child) : null;
			if (text != null)
				return text;
		}
		return null;
	}

	@Test
	void theSelectedAnalysisTakesTheEnteredName() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(20, 10));
		cc.show();
		CcFixture.selection = new StructuredSelection(cc.analysis);
		Display display = Display.getDefault();
		// execute opens a modal dialog and blocks, so the timer, run inside the dialog's event
		// loop, first checks after 200 ms and then every 100 ms until the rename dialog is
		// visible.
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof RenameDialog) {
						text(shell).setText("Plate count");
						// Pressing the default button confirms the dialog with the entered name.
						shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(100, this);
			}
		});

		new RenameAnalysisHandler().execute(new ExecutionEvent());

		assertEquals("Plate count", cc.analysis.getName());
	}

	@Test
	void theSelectedCommandsAreRemovedFromTheAnalysis() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(20, 10));
		cc.show();
		Command detect = MacroFactory.eINSTANCE.createCommand();
		Command classify = MacroFactory.eINSTANCE.createCommand();
		cc.analysis.getCommands().add(detect);
		cc.analysis.getCommands().add(classify);
		CcFixture.selection = new StructuredSelection(detect);

		new DeleteCommandFromAnalysisHandler().execute(new ExecutionEvent());

		// Only detect was selected, so the list must hold just classify, compared in order and by
		// equality.
		assertEquals(java.util.List.of(classify), cc.analysis.getCommands());
	}
}
