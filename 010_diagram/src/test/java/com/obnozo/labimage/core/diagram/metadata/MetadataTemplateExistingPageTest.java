/*
 * Replaces the project datastore's persistence utility in the registry's utilities map with a stub
 * whose sessions return one template. It then builds the template page of the creation wizard and
 * toggles the page's two radio buttons. Picking the second radio and selecting the list entry
 * makes the wizard report the template, and switching back must clear it. The finally block
 * disposes the shell and puts the previous utility back.
 */
package com.obnozo.labimage.core.diagram.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obnozo.labimage.core.db.datastore.DataStoreRegistry;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.WorkbenchFixture;
import com.obnozo.labimage.core.diagram.metadata.external.LIWizardMetadataTemplateCreation;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.hibernate.Session;
import org.junit.jupiter.api.Test;

/** The template page of the metadata template creation wizard (with SWT, on DISPLAY). */
class MetadataTemplateExistingPageTest {

	/** The project database, holding the given templates. */
	static class Database extends LIAbstractPersistenceUtility {
		/**
		 * The rows handed to every session this stub creates.
		 */
		private final List<?> templates;

		Database(List<?> templates) {
			this.templates = templates;
		}

		@Override
		public String getDatastoreName() {
			// The same name is the key the stub is stored under in the utilities map.
			return LIPersistenceUtilityRegistry.DATASTORE_NAME_PROJECT;
		}

		@Override
		public void postInitialization() {
		}

		@Override
		public Session createSession() {
			// A new fixture session over the same templates on each call.
			return WorkbenchFixture.session(templates);
		}
	}

	/** Switches a group of two radio buttons to the other, with the events SWT sends: the deselected first. */
	private static void switchTo(Button selected, Button deselected) {
		deselected.setSelection(false);
		deselected.notifyListeners(SWT.Selection, new Event());
		selected.setSelection(true);
		selected.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void templatePickedAndThenGivenUpIsNotCopied() throws Exception {
		Shell shell = new Shell(WorkbenchFixture.WINDOW); // the fixture's extension registry, which the persistence registry reads
		MetadataTemplate template = DatamodelMetadataFactory.eINSTANCE.createMetadataTemplate();
		template.setName("gel"); //$NON-NLS-1$
		// The registry's utilities map is read by reflection so the test can change it in place.
		Field field = DataStoreRegistry.class.getDeclaredField("utilities");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, LIAbstractPersistenceUtility> utilities = (Map<String, LIAbstractPersistenceUtility>) field.get(LIPersistenceUtilityRegistry.getInstance());
		// put returns the utility that was there before, kept so finally can restore it.
		LIAbstractPersistenceUtility registered = utilities.put(LIPersistenceUtilityRegistry.DATASTORE_NAME_PROJECT, new Database(List.of(template)));
		try {
			LIWizardMetadataTemplateCreation wizard = new LIWizardMetadataTemplateCreation();
			wizard.addPages();
			wizard.getPage(MetadataTemplateExistingPage.class.getName()).createControl(shell);
			// Buttons come in creation order; the first two are taken as the radio pair.
			List<Button> radios = WorkbenchFixture.find(shell, Button.class);
			org.eclipse.swt.widgets.List list = WorkbenchFixture.find(shell, org.eclipse.swt.widgets.List.class).get(0);

			// Choosing the second option before selecting in the list.
			switchTo(radios.get(1), radios.get(0));
			list.setSelection(0);
			// setSelection sends no event, so Selection is sent to let the page take the template.
			list.notifyListeners(SWT.Selection, new Event());
			assertEquals(template, wizard.getSelectedMetadataTemplate());

			switchTo(radios.get(0), radios.get(1));
			// Going back to the first radio must drop the chosen template.
			assertNull(wizard.getSelectedMetadataTemplate());
		} finally {
			shell.dispose();
			// The earlier utility is restored even when an assertion fails.
			utilities.put(LIPersistenceUtilityRegistry.DATASTORE_NAME_PROJECT, registered);
		}
	}
}
