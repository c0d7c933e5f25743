/*
 * Runs the filter dialogs end to end through their handlers. onDialog schedules a timer that finds
 * the modal dialog a handler opens, lets a callback change its controls and presses a button by
 * its id. Each test then checks the image stored in EditorFixture, the TRACE messages collected in
 * GLP and, for the median, undo. onDialog must be called before execute, because execute blocks
 * until the dialog closes.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIAdjustBrightnessContrastCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIGammaCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIMedianCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LISharpenCommandHandler;

import ij.process.ByteProcessor;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.Test;

/**
 * The filter dialogs opened by their registered handlers: the user changes a control, previews and
 * presses OK, and the filter lands on the editor's image as one undoable, logged command.
 */
class DialogHandlersTest {

	/**
	 * Holds shells already handled. The list is static, so a shell is acted on once and a later
	 * timer only picks up newly opened dialogs.
	 */
	static final List<Shell> seen = new ArrayList<Shell>();

	@SuppressWarnings("unchecked")
	static <T extends Widget> List<T> find(Control c, Class<T> type, List<T> into) {
		if (type.isInstance(c))
			into.add((T) c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				find(child, type, into);
		return into;
	}

	/** Once the modal dialog is up, lets act work on it and then presses its button of that id. */
	static void onDialog(Consumer<Shell> act, int buttonId) {
		Display display = Display.getDefault();
		// Runs once after 300 ms on the UI thread. The dialog's own event loop runs it while
		// execute waits in the dialog.
		display.timerExec(300, () -> {
			for (Shell shell : display.getShells()) {
				// Skips hidden, disposed and already seen shells, so only the newly opened dialog
				// is acted on.
				if (shell.isDisposed() || !shell.isVisible() || seen.contains(shell))
					continue;
				seen.add(shell);
				try {
					act.accept(shell);
					for (Button b : find(shell, Button.class, new ArrayList<Button>()))
						if (Integer.valueOf(buttonId).equals(b.getData())) {
							b.notifyListeners(SWT.Selection, new Event());
							break;
						}
				} finally {
					// Closes the shell if the button did not, so a callback that threw or a
					// missing button still lets execute return.
					if (!shell.isDisposed())
						shell.close();
				}
			}
		});
	}

	static void select(Widget w) {
		w.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void medianRunsRemoveAPeakOnOk() throws Exception {
		ByteProcessor ip = new ByteProcessor(9, 9);
		// Builds a black 9x9 image with one peak of 250. OK with the default settings takes the
		// peak to 0, and undo must bring back 250.
		ip.set(4, 4, 250);
		EditorFixture f = new EditorFixture(ip);
		onDialog(s -> {}, IDialogConstants.OK_ID);
		new LIMedianCommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(0, f.image().get(4, 4));
		assertEquals(1, EditorFixture.GLP.size());
		f.undo();
		assertEquals(250, f.image().get(4, 4));
	}

	@Test
	void gammaSliderCorrectsOnOkAndCancelLeavesTheImage() throws Exception {
		ByteProcessor ip = new ByteProcessor(9, 9);
		ip.setValue(64);
		ip.fill();
		EditorFixture f = new EditorFixture(ip);
		onDialog(s -> {
			org.eclipse.swt.widgets.Scale scale = find(s, org.eclipse.swt.widgets.Scale.class, new ArrayList<org.eclipse.swt.widgets.Scale>()).get(0);
			// setSelection fires no event by itself, so select sends one to the dialog's listener.
			scale.setSelection(20);
			select(scale);
		}, IDialogConstants.CANCEL_ID);
		new LIGammaCommandHandler().execute(f.event(EditorFixture.command("")));
		// Cancel keeps the 64 that was stored before the run.
		assertEquals(64, f.image().get(1, 1));

		onDialog(s -> {
			org.eclipse.swt.widgets.Scale scale = find(s, org.eclipse.swt.widgets.Scale.class, new ArrayList<org.eclipse.swt.widgets.Scale>()).get(0);
			scale.setSelection(20);
			select(scale);
		}, IDialogConstants.OK_ID);
		new LIGammaCommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(16, f.image().get(1, 1)); // 255 * (64/255)^2
		// GLP was cleared only when the fixture was built, so a single entry also shows that the
		// cancelled run logged nothing.
		assertEquals(1, EditorFixture.GLP.size());
	}

	@Test
	void sharpenRaisesAnEdgeOnOk() throws Exception {
		ByteProcessor ip = new ByteProcessor(9, 9);
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 9; x++)
				ip.set(x, y, x < 5 ? 50 : 150);
		EditorFixture f = new EditorFixture(ip);
		onDialog(s -> {}, IDialogConstants.OK_ID);
		new LISharpenCommandHandler().execute(f.event(EditorFixture.command("")));
		assertTrue(f.image().get(5, 4) > 150);
		assertEquals(1, EditorFixture.GLP.size());
	}

	@Test
	void brightnessContrastAutoOnOkChangesTheDisplayedImage() throws Exception {
		ByteProcessor ip = new ByteProcessor(100, 100);
		for (int i = 0; i < 10000; i++)
			ip.set(i % 100, i / 100, 60 + i % 121);
		EditorFixture f = new EditorFixture(ip);
		onDialog(s -> {
			// Buttons without data are not the dialog's id-carrying OK or Cancel buttons.
			for (Button b : find(s, Button.class, new ArrayList<Button>()))
				if (b.getData() == null && (b.getStyle() & SWT.PUSH) != 0)
					select(b); // Auto and the zoom buttons
		}, IDialogConstants.OK_ID);
		new LIAdjustBrightnessContrastCommandHandler().execute(f.event(EditorFixture.command("")));
		IndexColorModel lut = (IndexColorModel) f.image().getColorModel();
		assertEquals(0, lut.getRed(60)); // the display range is now the histogram's 60..180
		assertEquals(128, lut.getRed(120));
		assertEquals(255, lut.getRed(180));
		assertEquals(1, EditorFixture.GLP.size());
	}

	/**
	 * The colorize dialog takes its colour names from the hidden message bundle and its values from
	 * blank constants, so it does not open; its filter is shown with a colour given here.
	 */
	@Test
	void colorizeFilterTintsAGreyImageAndABlankColourLeavesIt() {
		ByteProcessor ip = new ByteProcessor(5, 5);
		ip.setValue(255);
		ip.fill();
		new com.obnozo.labimage.core.preprocessing.commands.filters.ColorizeFilter("#FF0000", false).applyOnImageProcessor(ip);
		// The LUT runs from black to FF0000, so a pixel at 255 becomes pure red.
		assertEquals(0xFF0000, ip.convertToRGB().get(1, 1) & 0xFFFFFF);

		ByteProcessor grey = new ByteProcessor(5, 5);
		grey.setValue(255);
		grey.fill();
		// A blank colour leaves the grey LUT in place, so the 255 pixel stays white.
		new com.obnozo.labimage.core.preprocessing.commands.filters.ColorizeFilter("", false).applyOnImageProcessor(grey);
		assertEquals(0xFFFFFF, grey.convertToRGB().get(1, 1) & 0xFFFFFF);
	}
}
