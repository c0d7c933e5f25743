package com.obnozo.labimage.core.workflow.external.parametervalues;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The radio group of the radio parameter values: the index a stored value selects comes back
 * as the selection and its label; an index out of range selects nothing.
 */
class LIRadioButtonGroupTest {

	@Test
	void storedIndexComesBackAsSelectionAndLabel() {
		Shell shell = new Shell(Display.getDefault());
		try {
			LIRadioButtonGroup group = new LIRadioButtonGroup(shell);
			group.createButtons(new String[] { "fine", "medium", "coarse" });
			group.setSelectedIndex(1);
			assertEquals(1, group.getSelection());
			assertEquals("medium", group.getSelectedButtonLabel());

			group.setSelectedIndex(5);
			assertEquals(-1, group.getSelection());
			assertEquals("", group.getSelectedButtonLabel());
		} finally {
			shell.dispose();
		}
	}
}
