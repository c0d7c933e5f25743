package com.obnozo.labimage.core.uadm.password;

import static com.obnozo.labimage.core.uadm.DialogAnswers.press;
import static com.obnozo.labimage.core.uadm.DialogAnswers.texts;
import static com.obnozo.labimage.core.uadm.DialogAnswers.type;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.uadm.DialogAnswers;
import com.obnozo.labimage.core.uadm.UserDatabase;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class LoginCallbackDialogTest {

	/**
	 * As the callback handler of a JAAS login the dialog asks user database, user name and password
	 * and hands them to the login module's callbacks; a cancelled dialog fills none.
	 */
	@Test
	void dialogAnswersTheLoginCallbacksUnlessCancelled() throws Exception {
		UserDatabase.create("first", db -> {
		}, "Before1!", "Secret1!");
		int second = UserDatabase.create("second", db -> {
		}, "Before1!", "Secret1!");
		String[] names = LIPersistenceUtilityUADM.getInstance().getAllLIUAMDBNames().toArray(new String[0]);
		NameCallback name = new NameCallback("user");
		PasswordCallback password = new PasswordCallback("password", false);
		ChoiceCallback database = new ChoiceCallback("database", names, 0, false);
		Callback[] callbacks = { database, name, password };
		LoginCallbackDialog dialog = new LoginCallbackDialog(Display.getDefault().getActiveShell());

		DialogAnswers answers = DialogAnswers.answer(shell -> press(shell, IDialogConstants.CANCEL_ID));
		dialog.handle(callbacks);
		assertTrue(answers.finish());
		assertTrue(dialog.isCancelled());
		assertNull(name.getName());

		// closing the window instead of a button cancels as well; the next call asks again
		answers = DialogAnswers.answer(Shell::close, shell -> {
			Combo combo = DialogAnswers.combo(shell);
			combo.select(second);
			combo.notifyListeners(SWT.Selection, new Event());
			type(texts(shell).get(0), "gina");
			type(texts(shell).get(1), "Secret1!");
			press(shell, IDialogConstants.OK_ID);
		});
		dialog.handle(callbacks);
		assertTrue(dialog.isCancelled());
		dialog.handle(callbacks);
		assertTrue(answers.finish());
		assertEquals("gina", name.getName());
		assertArrayEquals("Secret1!".toCharArray(), password.getPassword());
		assertEquals(second, database.getSelectedIndexes()[0]);
	}

	/** A cancelled password dialog gives no user name, as it gives no password. */
	@Test
	void cancelledPasswordInfoDialogGivesNoUserName() {
		PasswordInfoDialog dialog = new PasswordInfoDialog(Display.getDefault().getActiveShell(), "title", "message");
		// as the cancel button of the open dialog does
		dialog.buttonPressed(IDialogConstants.CANCEL_ID);
		assertNull(dialog.getPassword());
		assertNull(dialog.getUserName());
	}
}
