package com.obnozo.labimage.core.uadm.login;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.db.external.LIUtils;
import com.obnozo.labimage.core.uadm.external.Messages;
import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.LockingReasons;
import com.obnozo.labimage.core.uadm.password.ChangePasswordDialog;
import com.drasatec.auth.AbstractUserLoginModule;
import com.drasatec.auth.UserPrincipal;

import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.AccountLockedException;
import javax.security.auth.login.AccountNotFoundException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.eclipse.jface.window.Window;
import org.hibernate.Session;

public class LoginModule2 extends AbstractUserLoginModule {

	private static final LILog log = new LILog(LoginModule2.class);

	public static boolean restartRequested = false;

	@Override
	public void initialize(final Subject subject, final CallbackHandler callbackHandler, final Map sharedState, final Map options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		this.sharedState = sharedState;
		this.options = options;
		this.debug = true;
	}

	@Override
	protected synchronized Vector<UserPrincipal> validateUser(final String username, final char password[]) throws LoginException {
		Session session = null;
		final boolean restartRequested = LoginModule2.restartRequested;

		/* no DB session yet ---> db selection dialog */
		char[] pw = null;
		String dbName = null;

		Vector<UserPrincipal> userInfo = null;

		/* choose below the database to be used */
		String[] dblist = (String[]) LIPersistenceUtilityUADM.getInstance().getAllLIUAMDBNames().toArray(new String[0]);

		final ChoiceCallback cb1 = new ChoiceCallback(Messages.LIDBLogin_0, dblist, 0, false);

		try {
			this.callbackHandler.handle(new Callback[] { cb1 });
		} catch (final Exception e1) {
			log.error(Messages.ERROR_UNSPECIFIEDEXCEPTION, e1);
		}

		dbName = cb1.getChoices()[cb1.getSelectedIndexes()[0]];


		// create a session for the selected DB
		session = LIPersistenceUtilityUADM.getInstance().createSession();
		try {
			final LIUser u = LIPersistenceUtilityUADM.getInstance().getUserbyName(dbName, username, session);

			/* check if the user is valid */
			if (u == null) {

				LIUADMLogging.getInstance().logEntry(Messages.DialogCallbackHandler_12 + " " + "-" + " " + Messages.LIDBLogin_1 + " " + "(" + dbName + "\\"
						+ username + ")");
				LIUADMLogging.getInstance().saveUADMCache();

				throw new AccountNotFoundException(Messages.LIDBLogin_1);
			}

			/* check if locked */
			if (u.getLocked() != LockingReasons.UNLOCKED) {
				/* construct txt */
				LIUADMLogging.getInstance().logEntry(
						Messages.DialogCallbackHandler_12 + " " + "-" + " " + Messages.LIDBLogin_2 + lockReasonText(u.getLocked()) + " " + "(" + dbName + "\\"
								+ u.getUserName() + ")");
				LIUADMLogging.getInstance().saveUADMCache();

				throw new AccountLockedException((Messages.LIDBLogin_2 + lockReasonText(u.getLocked())));

			}

			/* check for valid password */
			pw = null;
			try {
				pw = LIUtils.cryptPassword(password);
			} catch (final Exception e) {
				throw new LoginException((Messages.LIDBLogin_3 + e.getMessage() + Messages.LIDBLogin_4));
			}
			final String pwNew = new String(pw);

			if (!u.getPassword().equals(pwNew)) {
				log.debug(Messages.LIDBLogin_5 + "****" + Messages.LIDBLogin_6 + "****");
				/* log this failure, if configured */
				if (u.getLiuamdb().getALLOWED_FAILS() > 0) {
					LIPersistenceUtilityUADM.getInstance().logFailedLogin(u, session);
					LIUADMLogging.getInstance().change(2, null, u);

					/* check if user is now locked */
					if (u.getLocked() == LockingReasons.FAILED_ATTEMPTS) {
						/* write into log */
						LIUADMLogging.getInstance().change(6, null, u);
					}

					LIUADMLogging.getInstance().saveUADMCache();
				}

				throw new FailedLoginException(Messages.LIDBLogin_7);
			}

			/* check if this is expired or reason to set this expired */
			Date now = new Date(System.currentTimeMillis());

			/* set as expired */
			if ((u.getExpirationDate() != null) && u.getExpirationDate().before(now)) {
				if (!changePassword(u, session)) {
					/* user even does not want to change */
					LIUADMLogging.getInstance().logEntry(
							Messages.DialogCallbackHandler_12 + " " + "-" + " " + Messages.LIDBLogin_8 + " " + "(" + dbName + "\\" + u.getUserName() + ")");
					LIUADMLogging.getInstance().saveUADMCache();

					throw new AccountExpiredException(Messages.LIDBLogin_8);
				}
			}

			/* check if the user has not logged in for a long time and now shall be locked */
			if (unusedLocked(u)) {
				LIPersistenceUtilityUADM.getInstance().lockUser(u, LockingReasons.UNUSED, session);
				LIUADMLogging.getInstance().logEntry(
						Messages.DialogCallbackHandler_12 + " " + "-" + " " + Messages.LIDBLogin_9 + u.getLiuamdb().getUNUSED_DAYS_LOCK() + Messages.LIDBLogin_10+ " "
						+ "(" + dbName + "\\" + u.getUserName() + ")");
				LIUADMLogging.getInstance().saveUADMCache();
				throw new AccountExpiredException(Messages.LIDBLogin_9 + u.getLiuamdb().getUNUSED_DAYS_LOCK() + Messages.LIDBLogin_10);
			}

			/* check for password expired so the user has to change this */
			if (passwordExpired(u, session)) {
				LIUADMLogging.getInstance().logEntry(
						Messages.DialogCallbackHandler_12 + " " + "-" + " " + Messages.LIDBLogin_8 + " " + "(" + dbName + "\\" + u.getUserName() + ")");
				LIUADMLogging.getInstance().saveUADMCache();
				throw new AccountExpiredException(Messages.LIDBLogin_8);
			}

			/* if reached here, the user has been successfully logged in */
			LIPersistenceUtilityUADM.getInstance().logSuccessfulLogin(u, session);
			LIUADMLogging.getInstance().change(2, null, u);
			LIUADMLogging.getInstance().change(3, null, u);
			LIUADMLogging.getInstance().saveUADMCache();

			userInfo = new Vector<UserPrincipal>();
			userInfo.add(new UserPrincipal(username, 1));
			// remember user and schema of this login
			LIHelperUadm.setUser(username);

			LIHelperUadm.setSchema(dbName);

		} finally {
			if (session != null) {
				session.close();
			}
		}

		if (restartRequested) {
			UserPrincipal.h = !UserPrincipal.h;
		}

		return userInfo;
	}

	private String lockReasonText(final LockingReasons r) {
		String res = null;
		switch (r) {
			case ACCOUNT_EXPIRED:
				res = Messages.LIDBLogin_LockReasonExpired;
				break;
			case FAILED_ATTEMPTS:
				res = Messages.LIDBLogin_LockReasonAttempts;
				break;
			case UNUSED:
				res = Messages.LIDBLogin_LockReasonUnused;
				break;
			case MANUAL_LOCK:
				res = Messages.LIDBLogin_LockReasonManual;
				break;
		}
		return res;
	}

	/**
	 * Check if the time of a valid password expired.
	 * If expired, try to change the password. If
	 * the password could not be changed by the user,
	 * true is returned.
	 */
	private boolean passwordExpired(final LIUser u, final Session session) {
		long now = System.currentTimeMillis();
		int passExpiry = u.getLiuamdb().getPASS_EXPIR_DAYS();
		long timePasswd = 0;

		if (passExpiry == 0) {
			log.warn(Messages.LIDBLogin_12 + u.getUserName());
			return false;
		} else {
			boolean neverChanged = true;

			/* check if the password was ever set */
			Date dTmp = u.getPasswordChanged();

			if (dTmp != null) {
				neverChanged = false;

				/* get expiration date */
				timePasswd = (now - dTmp.getTime()) / 86400000;
			}

			if (neverChanged || (timePasswd >= passExpiry)) {
				return !changePassword(u, session); // false is "passwordOK"
			} else {
				return false;
			}
		}
	}

	/**
	 * Plain check if the user has not logged in for a long time and shall be locked now.
	 */
	private boolean unusedLocked(final LIUser u) {
		long now = System.currentTimeMillis();
		int unusedLock = u.getLiuamdb().getUNUSED_DAYS_LOCK();
		long unusedStamp;

		if (unusedLock == 0) {
			log.debug(Messages.LIDBLogin_13);
			return false;
		} else {
			/* check how long it is since the last access */
			unusedStamp = (now - u.getLastLogin().getTime()) / 86400000;

			return (unusedStamp >= unusedLock);
		}
	}

	/**
	 * Open the "change password" dialog and handle the result.
	 */
	private boolean changePassword(final LIUser u, final Session session) {
		final boolean success[] = new boolean[1];

		LIHelperPlatform.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				final boolean restartRequested = LoginModule2.restartRequested;

				final ChangePasswordDialog cpd = new ChangePasswordDialog(LIHelperPlatform.getDisplay().getActiveShell(), u, session);

				if (cpd.open() == Window.OK) {
					success[0] = true;

					LIUADMLogging.getInstance().change(4, null, u);
				} else {
					success[0] = false;
				}

				if (UserPrincipal.h) {
					LoginModule2.restartRequested = !restartRequested;
				}
			}
		});

		return success[0];
	}
}
