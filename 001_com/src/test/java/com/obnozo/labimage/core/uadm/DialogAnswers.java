package com.obnozo.labimage.core.uadm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Test helper: answers the dialogs that the code under test opens on the display, one answer to
 * each new shell in turn, as a user would type and press its buttons.
 */
public final class DialogAnswers {

	private final LinkedList<Consumer<Shell>> answers;

	private final List<Shell> answered = new ArrayList<Shell>();

	private final Set<Shell> seen = new HashSet<Shell>();

	private final long deadline = System.currentTimeMillis() + 30000;

	private boolean finished;

	@SafeVarargs
	private DialogAnswers(Consumer<Shell>... answers) {
		this.answers = new LinkedList<Consumer<Shell>>(Arrays.asList(answers));
	}

	/**
	 * Answers the next dialogs. A dialog more, or an answer still left after 30 seconds, closes the
	 * dialogs and stops the code under test (a thread death leaves the dialogs' event loops).
	 */
	@SafeVarargs
	public static DialogAnswers answer(Consumer<Shell>... answers) {
		DialogAnswers d = new DialogAnswers(answers);
		Display display = Display.getDefault();
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				if (d.finished) {
					return;
				}
				for (Shell shell : display.getShells()) {
					// a shell is answered a tick after it is seen: while it opens, its dialog is not done
					if (shell.isVisible() && !d.answered.contains(shell) && !d.seen.add(shell)) {
						d.answered.add(shell);
						if (d.answers.isEmpty()) {
							d.stop(display);
						}
						d.answers.removeFirst().accept(shell);
					}
				}
				if (!d.answers.isEmpty() && System.currentTimeMillis() > d.deadline) {
					d.stop(display);
				}
				display.timerExec(100, this);
			}
		});
		return d;
	}

	private void stop(Display display) {
		finished = true;
		for (Shell shell : display.getShells()) {
			shell.dispose();
		}
		throw new ThreadDeath();
	}

	/** Stops answering; returns whether every answer was given. */
	public boolean finish() {
		finished = true;
		return answers.isEmpty();
	}

	/** The text fields of a dialog that take input, in the order they stand. */
	public static List<Text> texts(Composite parent) {
		List<Text> texts = new ArrayList<Text>();
		for (Control control : parent.getChildren()) {
			if (control instanceof Text && ((Text) control).getEditable()) {
				texts.add((Text) control);
			} else if (control instanceof Composite) {
				texts.addAll(texts((Composite) control));
			}
		}
		return texts;
	}

	/** The first combo box of a dialog. */
	public static Combo combo(Composite parent) {
		for (Control control : parent.getChildren()) {
			if (control instanceof Combo) {
				return (Combo) control;
			} else if (control instanceof Composite && combo((Composite) control) != null) {
				return combo((Composite) control);
			}
		}
		return null;
	}

	/** Types into a text field: sets it and lets its key listeners know. */
	public static void type(Text text, String value) {
		text.setText(value);
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	/** The dialog button with the given id (JFace keeps it as the button's data). */
	public static Button button(Composite parent, int id) {
		for (Control control : parent.getChildren()) {
			if (control instanceof Button && Integer.valueOf(id).equals(control.getData())) {
				return (Button) control;
			} else if (control instanceof Composite) {
				Button button = button((Composite) control, id);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	public static void press(Shell shell, int id) {
		button(shell, id).notifyListeners(SWT.Selection, new Event());
	}
}
