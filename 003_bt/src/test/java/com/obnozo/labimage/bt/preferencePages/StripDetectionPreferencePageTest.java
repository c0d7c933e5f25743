package com.obnozo.labimage.bt.preferencePages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obnozo.labimage.bt.handlers.EditorFixture;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The strip detection preference page, as the preference dialog shows and applies it. */
class StripDetectionPreferencePageTest {

	@Test
	void detectionNumberIsStoredInThePluginsPreferencesAndAWordIsRefused() throws Exception {
		EditorFixture.platform();
		StripDetectionPreferencePage page = new StripDetectionPreferencePage();
		Shell shell = new Shell(Display.getDefault());
		page.createControl(shell);
		List<Text> fields = EditorFixture.find(shell, Text.class);
		assertEquals(3, fields.size());
		Text field = fields.get(2);
		field.setText("12");
		page.performOk();
		assertEquals(12, EditorFixture.PREFERENCES.getInt(""));

		field.setText("twelve");
		field.notifyListeners(SWT.KeyUp, new Event());
		assertFalse(page.isValid());
		shell.dispose();
	}
}
