/*
 * Opens the database name dialog without blocking, over a table that already holds "Gels", then
 * types names into its text field to check when OK is enabled and that the accepted name is
 * returned.
 */
package com.obnozo.labimage.core.db.dialogs.name;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class DatabaseNameDialogTest {

	/**
	 * Depth-first search for the first control of the given type. A non-null text is compared
	 * through a Button cast, so text is only given when the type is Button.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
				return (T) child;
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void nameMustBeNewAndOfLettersDigitsAndInnerSpaces() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Table table = new Table(shell, SWT.NONE);
			new TableItem(table, SWT.NONE).setText("Gels");
			DatabaseNameDialog dialog = new DatabaseNameDialog(shell, table.getItems());
			// Without this, open would hold the test in the dialog's event loop.
			dialog.setBlockOnOpen(false);
			dialog.open();
			Text name = find(dialog.getShell(), Text.class, null);
			Button ok = find(dialog.getShell(), Button.class, IDialogConstants.OK_LABEL);

			// Differs from the existing "Gels" only in case, and is still refused.
			name.setText("gels");
			assertFalse(ok.isEnabled());
			// Refused because of the underscore.
			name.setText("blots_2");
			assertFalse(ok.isEnabled());
			// Refused because of the leading space.
			name.setText(" blots");
			assertFalse(ok.isEnabled());
			name.setText("");
			assertFalse(ok.isEnabled());
			// Accepted: letters, a digit and an inner space.
			name.setText("Blots 2");
			assertTrue(ok.isEnabled());

			// Presses OK through a selection event, after which the entered name can be read.
			ok.notifyListeners(SWT.Selection, new Event());
			assertEquals("Blots 2", dialog.getEnteredName());
		} finally {
			shell.dispose();
		}
	}
}
