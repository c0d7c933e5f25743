package com.obnozo.labimage.core.diagram.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.NumberFormat;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class DoubleFieldEditorTest {

	/** A stored value and a default with more than three fraction digits are shown whole, and OK writes the value back unchanged. */
	@Test
	void smallValuesAreShownAndStoredWhole() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		PreferenceStore store = new PreferenceStore();
		store.setValue("tolerance", 0.00012);
		store.setDefault("tolerance", 0.0625);
		DoubleFieldEditor editor = new DoubleFieldEditor("tolerance", "Tolerance", shell);
		editor.setPreferenceStore(store);

		editor.load();
		editor.store();
		assertEquals(0.00012, store.getDouble("tolerance"));

		editor.loadDefault();
		assertEquals(0.0625, NumberFormat.getInstance().parse(editor.getStringValue()).doubleValue());
		shell.dispose();
	}
}
