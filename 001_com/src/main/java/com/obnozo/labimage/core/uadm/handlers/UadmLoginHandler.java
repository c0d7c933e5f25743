/*
 * Checks a UADM login from user name, password and database index passed as command parameters,
 * and returns the outcome as a message string. execute reads the parameters, rejects a missing or
 * invalid value with a specific message, then calls LIPersistenceUtilityUADM.checkLiLogin and maps
 * each login exception to user-facing text. It always disconnects the UADM persistence utility
 * afterwards, and only when no message was set does it initialise the schema for the chosen
 * database. An empty returned string therefore means success; decode rebuilds the parameter keys
 * and separator in TEXTS.
 */
package com.obnozo.labimage.core.uadm.handlers;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.external.Messages;
import com.obnozo.labimage.core.uadm.setup.Startup;

import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.AccountLockedException;
import javax.security.auth.login.AccountNotFoundException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Execute user login with UADM activated.
 */
public class UadmLoginHandler extends AbstractHandler {

	/** Obfuscated literals: the three parameter keys and a message separator. */
	private static final String[] TEXTS = {
			decode("", 99, 55, 75, 45, 31),
			decode("", 99, 55, 75, 45, 31),
			decode("", 99, 55, 75, 45, 31),
			decode("", 99, 55, 75, 45, 31)
	};

	private static final LILog log = new LILog(UadmLoginHandler.class);

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Defaults for absent or wrongly typed parameters: null strings and index -1, which the
		// checks below turn into error messages.
		final String[] userName = new String[] { null };
		final String[] password = new String[] { null };
		final int[] dbIndex = new int[] { -1 };
		final Object usrNameObj = event.getParameters().get(TEXTS[2]);
		final Object passwordObj = event.getParameters().get(TEXTS[1]);
		final Object dbIndexObjs = event.getParameters().get(TEXTS[0]);
		if (usrNameObj instanceof String) {
			userName[0] = (String)usrNameObj;
		}
		if (passwordObj instanceof String) {
			password[0] = (String)passwordObj;		
		}
		if (dbIndexObjs instanceof Integer) {
			dbIndex[0] = (Integer)dbIndexObjs;
		}
		
		// The checks run in a fixed order and return the first failure, e.g. an empty name returns
		// _0 even when the password is missing too.
		if (userName[0] == null || userName[0].isEmpty()) {
			return Messages.CommandHandlerUadmLogin_0;
		}
		if (password[0] == null || password[0].isEmpty()) {
			return Messages.CommandHandlerUadmLogin_1;
		}
		if (dbIndex[0] < 0) {
			return Messages.CommandHandlerUadmLogin_2;
		}
		// A space anywhere in name or password is rejected before any database call, so "a b"
		// returns InteractiveSplashHandler_15.
		if (userName[0].indexOf(' ') != -1 || password[0].indexOf(' ') != -1) {
			return Messages.InteractiveSplashHandler_15;
		}
		// Starts as an empty string; only a caught exception replaces it, so staying empty marks a
		// successful login.
		final String[] returnMsg = new String[] { new String() };
		try {
			LIPersistenceUtilityUADM.checkLiLogin(
					dbIndex[0],
					userName[0], 
					password[0]
				);
		} catch (AccountNotFoundException e) { // invalid user name or password
			// Unknown account and wrong password give the same message, so the reply does not show
			// which part was wrong.
			returnMsg[0] = Messages.DialogCallbackHandler_6;
			
			try {
	            Thread.currentThread();
	            // Waits three seconds after a failed credential check before returning; an
	            // interruption is ignored and the wait just ends early.
	            Thread.sleep(3000);
            } catch (Exception e1) {
            	/* intentional */
            }
			
		} catch (FailedLoginException e) {// invalid user name or password
			returnMsg[0] = Messages.DialogCallbackHandler_6;
			
			try {
	            Thread.currentThread();
	            Thread.sleep(3000);
            } catch (Exception e1) {
            	/* intentional */
            }
			
		} catch (AccountLockedException e) {
			// Java requires these LoginException subclasses to be caught before LoginException, or
			// their catch blocks would not compile as unreachable.
			returnMsg[0] = new StringBuilder(String.valueOf(Messages.InteractiveSplashHandler_19)).append(Messages.NotifyAdminMessage).toString();
				
		} catch (AccountExpiredException e) {
			// The expiry text puts the exception message between _3 and _4, followed by separator
			// TEXTS[3].
			returnMsg[0] = new StringBuilder(String.valueOf(Messages.InteractiveSplashHandler_3)).append(" ").append(e.getMessage()).append(TEXTS[3]).append(Messages.InteractiveSplashHandler_4).toString();				
		} catch (CredentialExpiredException e) {
			returnMsg[0] = new StringBuilder(String.valueOf(Messages.InteractiveSplashHandler_19)).append(Messages.NotifyAdminMessage).toString();				

		} catch (LoginException e) {
			returnMsg[0] = Messages.InteractiveSplashHandler_19;
		} catch (Exception e) {
			log.error(Messages.ERROR_UNSPECIFIEDEXCEPTION, e);
			returnMsg[0] = Messages.InteractiveSplashHandler_19;
		}
		// Every exception is caught above, so the disconnect always runs after the check.
		LIPersistenceUtilityUADM.getInstance().disconnect();
		
		if (returnMsg[0] == null || returnMsg[0].isEmpty()) {
			// Passes the names of all UADM databases and the chosen index, so the index is read
			// against that list.
			Startup.initSchema(LIPersistenceUtilityUADM.getInstance().getAllLIUAMDBNames().toArray(new String[0]), dbIndex[0]);
		}
		
		return returnMsg[0];
	}

	/**
	 * Reverses the XOR obfuscation of a literal; each character is combined
	 * with one of five key values, chosen by its position modulo five.
	 */
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Same scheme as in the status handler: position i uses key (i % 5), so index 6 takes
			// key1.
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
