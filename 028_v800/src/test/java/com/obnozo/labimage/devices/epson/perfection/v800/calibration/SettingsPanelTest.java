/*
 * Opens the scanner's settings panel in a plain shell, finds its buttons by their label text, and
 * drives the dialog-choice radios as a user would. A timer answers the confirmation question by
 * clicking Yes or No once the question's own event loop is running.
 */
package com.obnozo.labimage.devices.epson.perfection.v800.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The scanner instance's settings panel: choosing the driver's own dialog, once confirmed, replaces the light-path
 * and filter choices (which only the program's import dialog offers) by placeholders; declined, the choice goes back.
 */
class SettingsPanelTest {

	/**
	 * Searches depth-first from the control itself and collects every Button whose text equals the
	 * given label exactly.
	 */
	private static List<Button> buttons(Control control, String text) {
		List<Button> found = new ArrayList<Button>();
		if (control instanceof Button && text.equals(((Button) control).getText()))
			found.add((Button) control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(buttons(child, text));
		return found;
	}

	/** Selects the radio button as its user would and answers the question that follows, once it waits for it. */
	private static void choose(Button radio, String answer) {
		Display display = Display.getDefault();
		List<Shell> shown = new ArrayList<Shell>();
		// Scheduled before the radio fires, because the listener opens the question and blocks in
		// its event loop, and only that loop runs this timer.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					for (Button button : buttons(shell, answer)) {
						// A shell is clicked only on the tick after it was first seen, so that its
						// dialog has already begun to wait; returning without rescheduling stops
						// the polling.
						if (shown.contains(shell)) {
							button.notifyListeners(SWT.Selection, new Event());
							return;
						}
						shown.add(shell);
					}
				display.timerExec(100, this);
			}
		});
		// setSelection fires no event, so the Selection event is sent by hand to run the panel's
		// listener.
		radio.setSelection(true);
		radio.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void driverDialogReplacesLightPathAndFilterChoices() {
		Shell shell = new Shell(Display.getDefault());
		new PerfectionV800Device().getSettingsComposite(shell, DatamodelDevicesFactory.eINSTANCE.createDeviceInstance());
		assertEquals(1, buttons(shell, Messages.Reflective).size());
		assertEquals(1, buttons(shell, Messages.Gamma_Use).size());
		Button ownDialog = buttons(shell, Messages.Dialog_Lip).get(0);
		Button driverDialog = buttons(shell, Messages.Dialog_Driver).get(0);

		// Radios set in code do not clear their siblings, so the old choice is cleared here as a
		// user's click would clear it.
		ownDialog.setSelection(false);
		choose(driverDialog, IDialogConstants.NO_LABEL);
		assertFalse(driverDialog.getSelection());
		assertTrue(ownDialog.getSelection());
		assertEquals(1, buttons(shell, Messages.Reflective).size());

		ownDialog.setSelection(false);
		choose(driverDialog, IDialogConstants.YES_LABEL);
		assertTrue(driverDialog.getSelection());
		assertTrue(buttons(shell, Messages.Reflective).isEmpty());
		assertTrue(buttons(shell, Messages.Gamma_Use).isEmpty());
		shell.dispose();
	}
}
