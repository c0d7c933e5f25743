package com.obnozo.labimage.core.uadm.login;

import static com.obnozo.labimage.core.uadm.DialogAnswers.button;
import static com.obnozo.labimage.core.uadm.DialogAnswers.press;
import static com.obnozo.labimage.core.uadm.DialogAnswers.texts;
import static com.obnozo.labimage.core.uadm.DialogAnswers.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasatec.auth.UserPrincipal;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.uadm.DialogAnswers;
import com.obnozo.labimage.core.uadm.TestPlatform;
import com.obnozo.labimage.core.uadm.UserDatabase;
import com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility;
import com.obnozo.labimage.core.uadm.db.CredentialsCallbackHandler;
import com.obnozo.labimage.core.uadm.model.LIUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.AccountLockedException;
import javax.security.auth.login.AccountNotFoundException;
import javax.security.auth.login.FailedLoginException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.hibernate.Session;
import org.junit.jupiter.api.Test;

class LoginModule2Test {

	/**
	 * LoginModule2 checks users against an H2 user database: unknown users and wrong passwords are refused,
	 * failed attempts beyond the database's limit lock the account, a valid login yields the user's
	 * principal and remembers user and schema, an account left unused too long is locked.
	 */
	@Test
	void loginModuleDecidesOnTheAnswersOfTheUserDatabase() throws Exception {
		int lab = UserDatabase.create("lab", schema -> {
			schema.setALLOWED_FAILS(1);
			schema.setPASS_EXPIR_DAYS(30);
		}, "Before1!", "Secret1!", "anna", "ben");
		UadmPersistenceUtility utility = UserDatabase.utility();

		// the module as the JAAS login initialises it, with the login's own callback handler
		LoginModule2 module = new LoginModule2();
		module.initialize(new Subject(), new CredentialsCallbackHandler(lab, null, null), new HashMap<String, Object>(), new HashMap<String, Object>());
		// a logout before any commit (as after a failed login) has nothing of this module's to remove
		assertTrue(module.logout());
		assertThrows(AccountNotFoundException.class, () -> module.validateUser("carl", "Secret1!".toCharArray()));
		assertThrows(FailedLoginException.class, () -> module.validateUser("anna", "wrong".toCharArray()));
		assertThrows(FailedLoginException.class, () -> module.validateUser("anna", "wrong".toCharArray()));
		// locked now: the right password no longer opens the account
		assertThrows(AccountLockedException.class, () -> module.validateUser("anna", "Secret1!".toCharArray()));

		Vector<UserPrincipal> principals = module.validateUser("ben", "Secret1!".toCharArray());
		assertEquals("ben", principals.get(0).getName());
		assertEquals("ben", LIHelperUadm.getUser());
		assertEquals("lab", LIHelperUadm.getSchema());

		// an account unused for longer than the database allows is locked at its next login
		Session session = utility.createSession();
		session.beginTransaction();
		LIUser ben = utility.getUserbyName("lab", "ben", session);
		ben.getLiuamdb().setUNUSED_DAYS_LOCK(1);
		ben.setLastLogin(new Date(System.currentTimeMillis() - 2 * 86400000L));
		session.getTransaction().commit();
		session.close();
		assertThrows(AccountExpiredException.class, () -> module.validateUser("ben", "Secret1!".toCharArray()));
		assertThrows(AccountLockedException.class, () -> module.validateUser("ben", "Secret1!".toCharArray()));
	}

	/**
	 * An expired account or password must be changed at the login: the dialog takes a new password only when the
	 * current one is right, it is long enough, was not used before (now or in the history) and is
	 * confirmed; the login then goes on with the new password. Who cancels the change is refused.
	 */
	@Test
	void expiredPasswordIsChangedOnlyToOneThatFollowsTheRules() throws Exception {
		TestPlatform.start();
		int rules = UserDatabase.create("rules", db -> {
			db.setMIN_PASS_LEN(8);
			db.setPASS_EXPIR_DAYS(30);
			db.setPROHIBITED_OLD_PASSES(3);
			// the patterns for digits and special characters are hidden: they take no password
			db.setENF_DIGIT_CHAR(false);
			db.setENF_SPEC_CHAR(false);
		}, "Before1!", "Secret1!", "emil", "fritz");
		UadmPersistenceUtility utility = UserDatabase.utility();
		Session session = utility.createSession();
		session.beginTransaction();
		// emil's account has expired, fritz's password is older than the database allows
		utility.getUserbyName("rules", "emil", session).setExpirationDate(new Date(System.currentTimeMillis() - 86400000L));
		utility.getUserbyName("rules", "fritz", session).setPasswordChanged(new Date(System.currentTimeMillis() - 31 * 86400000L));
		session.getTransaction().commit();
		session.close();
		LoginModule2 module = new LoginModule2();
		module.initialize(new Subject(), new CredentialsCallbackHandler(rules, null, null), new HashMap<String, Object>(), new HashMap<String, Object>());

		List<Boolean> accepted = new ArrayList<Boolean>();
		DialogAnswers answers = DialogAnswers.answer(shell -> {
			accepted.add(enter(shell, "Secret1!", "Short1!", "Short1!"));
			accepted.add(enter(shell, "Secret1!", "Secret1!", "Secret1!"));
			accepted.add(enter(shell, "Secret1!", "Before1!", "Before1!"));
			accepted.add(enter(shell, "Wrong12!", "Newpass1!", "Newpass1!"));
			accepted.add(enter(shell, "Secret1!", "Newpass1!", "Newpass2!"));
			accepted.add(enter(shell, "Secret1!", "Newpass1!", "Newpass1!"));
			press(shell, IDialogConstants.OK_ID);
		}, shell -> press(shell, IDialogConstants.CANCEL_ID));

		assertEquals("emil", module.validateUser("emil", "Secret1!".toCharArray()).get(0).getName());
		assertThrows(AccountExpiredException.class, () -> module.validateUser("fritz", "Secret1!".toCharArray()));
		assertTrue(answers.finish());
		assertEquals(Arrays.asList(false, false, false, false, false, true), accepted);
		assertThrows(FailedLoginException.class, () -> module.validateUser("emil", "Secret1!".toCharArray()));
		assertEquals("emil", module.validateUser("emil", "Newpass1!".toCharArray()).get(0).getName());
	}

	/** Types current, new and confirmed password; returns whether the dialog would take them. */
	private static boolean enter(Shell shell, String current, String password, String confirmed) {
		List<Text> texts = texts(shell);
		type(texts.get(0), current);
		type(texts.get(1), password);
		type(texts.get(2), confirmed);
		return button(shell, IDialogConstants.OK_ID).isEnabled();
	}
}
