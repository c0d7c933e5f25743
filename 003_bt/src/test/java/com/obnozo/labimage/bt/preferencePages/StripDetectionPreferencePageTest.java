/*
 * Exercises preference pages and dialogs directly in SWT shells, with EditorFixture supplying the
 * platform, a shared preference store, widget lookup and scripted button presses. Pages that need
 * workbench setup are allocated without constructors and given their fields by reflection. The
 * manufacturer id dialogs share the static configured flag of AbstractManufacturerPreferencePage.
 * The tests reset that flag to false after each save and expect it still false after a refused id.
 */
package com.obnozo.labimage.bt.preferencePages;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;

import java.util.List;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.junit.jupiter.api.Test;

/** The strip detection, vendor and LIMS band export preference pages, as the preference dialog shows and applies them. */
class StripDetectionPreferencePageTest {

	@Test
	void detectionNumberIsStoredInThePluginsPreferencesAndAWordIsRefused() throws Exception {
		EditorFixture.platform();
		StripDetectionPreferencePage page = new StripDetectionPreferencePage();
		Shell shell = new Shell(Display.getDefault());
		page.createControl(shell);
		List<Text> fields = EditorFixture.find(shell, Text.class);
		// The page builds three text fields; the third holds the detection number.
		assertEquals(3, fields.size());
		Text field = fields.get(2);
		field.setText("12");
		page.performOk();
		// performOk writes 12 into the fixture's preference store.
		assertEquals(12, EditorFixture.PREFERENCES.getInt(""));

		field.setText("twelve");
		// setText raises no key events, so KeyUp is sent by hand for the page's listener to
		// validate the word.
		field.notifyListeners(SWT.KeyUp, new Event());
		assertFalse(page.isValid());
		// Disposing the shell frees the page's widgets.
		shell.dispose();
	}

	/** A vendor page, allocated without its constructor, as plain JUnit has no user location for its id file. */
	static class VendorPage extends AbstractManufacturerPreferencePage {
		@Override
		public IPreferenceStore getPreferenceStore() {
			return EditorFixture.PREFERENCES;
		}

		@Override
		public String getManufacturerId() {
			return "vendor";
		}

		@Override
		protected void createFieldEditors() {
		}

		@Override
		public void init(IWorkbench workbench) {
		}
	}

	@Test
	void theSavedIdIsTakenAsTheCurrentOneWhenItIsChanged() throws Exception {
		EditorFixture.platform();
		VendorPage page = EditorFixture.allocate(VendorPage.class);
		// An empty Properties fills the field that the constructor would otherwise have set.
		EditorFixture.set(AbstractManufacturerPreferencePage.class, page, "properties", new Properties());
		// The inner dialog is bound to this page instance.
		AbstractManufacturerPreferencePage.IdChangeDialog dialog = page.new IdChangeDialog();
		dialog.create();
		List<Text> fields = EditorFixture.find(dialog.getShell(), Text.class);
		// The second field takes the new id, which saveId stores.
		fields.get(1).setText("secret");
		dialog.saveId();
		AbstractManufacturerPreferencePage.configured = false;
		fields.get(0).setText("secret");
		// The first field now holds the same id as the saved one, so the fields match.
		assertTrue(dialog.fieldsMatch());
		dialog.close();
	}

	@Test
	void aMistypedIdIsNotSavedOverTheSavedOne() throws Exception {
		EditorFixture.platform();
		VendorPage page = EditorFixture.allocate(VendorPage.class);
		Properties properties = new Properties();
		EditorFixture.set(AbstractManufacturerPreferencePage.class, page, "properties", properties);
		AbstractManufacturerPreferencePage.IdEntryDialog dialog = page.new IdEntryDialog();
		dialog.create();
		// The id entry dialog's first text field receives the typed id.
		Text field = EditorFixture.find(dialog.getShell(), Text.class).get(0);
		field.setText("secret");
		dialog.saveId();
		AbstractManufacturerPreferencePage.configured = false;
		field.setText("wrong");
		// The fixture answers the dialogs that open next: a message dialog with button 0 and a new
		// id entry dialog with button 1.
		EditorFixture.answer(MessageDialog.class, shell -> EditorFixture.press(shell, 0));
		EditorFixture.answer(AbstractManufacturerPreferencePage.IdEntryDialog.class, shell -> EditorFixture.press(shell, 1));
		// Pressing button 0 of this dialog with the mistyped id starts the sequence above.
		EditorFixture.press(dialog.getShell(), 0);
		// The single stored value is the hash code of secret written as text, not that of wrong.
		assertEquals(List.of("" + "secret".hashCode()), List.copyOf(properties.values()));
		assertFalse(AbstractManufacturerPreferencePage.configured);
	}

	@Test
	void editingTheTermOfASubstitutionKeepsItsSubstitute() {
		Shell shell = new Shell(Display.getDefault());
		TableViewer viewer = new TableViewer(shell);
		// Column 0 gets the substitution editing support.
		new TableViewerColumn(viewer, SWT.NONE).setEditingSupport(new SubstitutionEditingSupport(viewer, 0));
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new SubstitutionLabelProvider());
		LimsEntryTextSubstitution substitution = DatamodelBasicsFactory.eINSTANCE.createLimsEntryTextSubstitution();
		substitution.setTerm("pos");
		substitution.setSubstitute("positive");
		viewer.setInput(List.of(substitution));
		// Opening the editor creates a Text inside the table, which is then found and typed into.
		viewer.editElement(substitution, 0);
		Text editor = EditorFixture.find(viewer.getTable(), Text.class).get(0);
		editor.setText("neg");
		// DefaultSelection, as Enter would send, makes the text cell editor apply its value.
		editor.notifyListeners(SWT.DefaultSelection, new Event());
		// The substitute is unchanged, while column 0 now shows the new term.
		assertEquals("positive", substitution.getSubstitute());
		assertEquals("neg", viewer.getTable().getItem(0).getText(0));
		shell.dispose();
	}

	@Test
	void aSubtestIsChosenWhileTheDatabaseHoldsNoExportMapping() throws Exception {
		LimsExportBandsPreferencePage page = EditorFixture.allocate(LimsExportBandsPreferencePage.class);
		com.obnozo.labimage.bt.testeditor.datamodelbttest.Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		test.setLabel("test");
		SubTest subTest = DatamodelbttestFactory.eINSTANCE.createSubTest();
		subTest.setLabel("sub");
		test.getSubtests().add(subTest);
		// The page's fields are set directly: one test with one subtest, both chosen.
		page.tests = List.of(test);
		page.currentTest = "test";
		page.currentSubTest = "sub";
		assertDoesNotThrow(page::afterSubTestChanged);
	}
}
