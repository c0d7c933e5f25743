/*
 * Checks that the project-status command leaves a project's status alone when no user
 * administration is present. The platform runs without further bundles, and the only dialog is
 * read for its label texts and confirmed. The test then expects the handler to return null and the
 * refusal message to be among those texts.
 */
package com.obnozo.labimage.core.uadm.handlers;

import static com.obnozo.labimage.core.uadm.DialogAnswers.press;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage.core.uadm.DialogAnswers;
import com.obnozo.labimage.core.uadm.TestPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

class ProjectStatusHandlerTest {

	/**
	 * Without user administration (no network project database, no GLP bundle) the status of a
	 * project is not changed: the handler only says so.
	 */
	@Test
	void statusChangeIsRefusedWithoutUserAdministration() throws Exception {
		// Starts the Eclipse runtime once, so the platform's questions get a real framework's
		// answers.
		TestPlatform.start();
		// A default provider is set only when no extension registry exists yet; one token serves
		// as both master and user key of the created registry.
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		Project project = DatamodelProjectFactory.eINSTANCE.createProject();
		project.setStatus(ProjectStatus.APPROVED);
		List<String> shown = new ArrayList<String>();
		DialogAnswers answers = DialogAnswers.answer(shell -> {
			for (Control control : shell.getChildren()) {
				if (control instanceof Label) {
					shown.add(((Label) control).getText());
				}
			}
			// Pressing OK closes the message dialog, so execute can return.
			press(shell, IDialogConstants.OK_ID);
		});
		// the selection comes under the handler's (hidden) parameter key
		ExecutionEvent event = new ExecutionEvent(null, Collections.singletonMap("", new Object[] { project }), null, null);
		assertNull(new ProjectStatusHandler().execute(event));
		assertTrue(answers.finish());
		assertTrue(shown.contains(Messages.CommandHandlerProjectStatus_0), shown.toString());
	}
}
