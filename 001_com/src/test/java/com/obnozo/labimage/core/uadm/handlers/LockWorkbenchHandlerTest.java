package com.obnozo.labimage.core.uadm.handlers;

import static com.obnozo.labimage.core.uadm.DialogAnswers.press;
import static com.obnozo.labimage.core.uadm.DialogAnswers.texts;
import static com.obnozo.labimage.core.uadm.DialogAnswers.type;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.uadm.DialogAnswers;
import com.obnozo.labimage.core.uadm.TestPlatform;
import com.obnozo.labimage.core.uadm.UserDatabase;
import com.obnozo.labimage.core.uadm.db.external.LIStore;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.junit.jupiter.api.Test;

class LockWorkbenchHandlerTest {

	/**
	 * The lock command keeps the screen locked while the password entered is not the logged-in
	 * user's (the JAAS login of the user database decides); its shut-down button leaves the lock
	 * to close the workbench.
	 */
	@Test
	void lockedScreenStaysLockedForAWrongPasswordAndShutsDown() throws Exception {
		TestPlatform.start();
		UserDatabase.create("lock", db -> db.setPASS_EXPIR_DAYS(30), "Before1!", "Secret1!", "dora");
		LIStore.getInstance().setSchema("lock");
		LIHelperUadm.setUser("dora");

		DialogAnswers answers = DialogAnswers.answer(shell -> {
			type(texts(shell).get(0), "Before1!");
			press(shell, IDialogConstants.OK_ID);
		}, shell -> press(shell, IDialogConstants.ABORT_ID));
		// a plain JUnit run has no workbench to close
		assertThrows(IllegalStateException.class, () -> new LockWorkbenchHandler().execute(new ExecutionEvent()));
		assertTrue(answers.finish(), "the old password opened the locked screen");
		assertTrue(LockWorkbenchHandler.loginPending);
	}
}
