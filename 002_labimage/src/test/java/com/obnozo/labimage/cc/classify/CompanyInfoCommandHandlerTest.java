/*
 * Checks that the company info handler opens the settings dialog and stores the entered data
 * through an undoable command of the editor. A display timer polls the open shells until the
 * company settings dialog is visible. It fills the sixth text field and presses the default
 * button. Meanwhile execute stays blocked in the dialog's event loop.
 */
package com.obnozo.labimage.cc.classify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.view.dialogs.CompanySettingsDialog;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;

import ij.process.ByteProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class CompanyInfoCommandHandlerTest {

	/**
	 * Collects the Text widgets depth first in child order, so a list index follows the order of
	 * the fields in the dialog.
	 */
	private static void texts(Composite parent, List<Text> texts) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Text)
				texts.add((Text) child);
			else if (child instanceof Composite)
				texts((Composite) child, texts);
		}
	}

	@Test
	void enteredCompanyDataAreSetByACommandOfTheEditor() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(20, 10));
		cc.show();
		Display display = Display.getDefault();
		// Scheduled before execute because the handler opens a modal dialog and only returns once
		// it closes; the timer runs inside that dialog's event loop.
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof CompanySettingsDialog) {
						List<Text> texts = new ArrayList<Text>();
						texts(shell, texts);
						// company, street, zip code, city, phone, mail
						texts.get(5).setText("lab@plate.example");
						shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				// The dialog is not visible yet, so the check runs again in 100 ms.
				display.timerExec(100, this);
			}
		});

		new CompanyInfoCommandHandler().execute(new ExecutionEvent());

		// (the settings' keys are hidden and blank, so one shares them all: the mail, set last, is checked)
		assertEquals("lab@plate.example", LIHelperCompanySettings.getMail());
		// An undoable entry on the diagram command stack shows that the change went through a
		// command rather than being written directly.
		assertTrue(cc.editor.getDiagramEditDomain().getDiagramCommandStack().canUndo());
	}
}
