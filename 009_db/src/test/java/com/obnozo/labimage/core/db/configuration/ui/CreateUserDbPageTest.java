package com.obnozo.labimage.core.db.configuration.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.db.external.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.jupiter.api.Test;

class CreateUserDbPageTest {

	private static void texts(Control control, List<Text> found) {
		if (control instanceof Text) {
			found.add((Text) control);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				texts(child, found);
			}
		}
	}

	/**
	 * The page of the create-user-database wizard: every edit is announced to the wizard, the administrator's name
	 * must be given without spaces (it is typed in capitals).
	 * (The name pattern after these checks is hidden, blank in the code: no other name passes it.)
	 */
	@Test
	void editsAreAnnouncedAndTheAdminNameIsChecked() {
		// outside the workbench the preferences live in memory
		PreferenceStore store = new PreferenceStore();
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			public void savePreferences() {
			}
		});
		Shell shell = new Shell(Display.getDefault());
		try {
			CreateUserDbPage page = new CreateUserDbPage();
			page.createControl(shell);
			int[] updates = new int[1];
			page.addLIDUadmCreatenewUserDBWizardDBConfigurationListener(() -> updates[0]++);
			List<Text> fields = new ArrayList<Text>();
			texts(shell, fields);
			Text name = fields.get(1), password = fields.get(2);

			assertFalse(page.validate());
			assertEquals(Messages.H2EUadmCreatenewUserDBWizardDBConfiguration_0, page.getValidationErrorText()[1]);

			name.insert("an na");
			password.setText("secret12");
			assertTrue(updates[0] >= 2);
			assertEquals("AN NA", name.getText());
			assertFalse(page.validate());
			assertEquals(Messages.H2EUadmCreatenewUserDBWizardDBConfiguration_1, page.getValidationErrorText()[1]);
		} finally {
			shell.dispose();
		}
	}
}
