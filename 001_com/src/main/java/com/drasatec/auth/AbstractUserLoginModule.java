package com.drasatec.auth;

import com.obnozo.labimage.core.uadm.db.external.LIUtils;

import java.io.IOException;
import java.security.Principal;
import java.util.Set;
import java.util.Vector;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

/**
 * Base class for JAAS {@link LoginModule}s that validate users.
 *
 * Subclasses must implement method validateUser().
 */
public abstract class AbstractUserLoginModule extends AbstractLoginModule {

	/** This is a list of principals that this module added to the subject.
	 *	This is necessary, because we might be one in a stack of AbstractLoginModule-derived
	 *	instances and therefore should only remove what we added. */

	protected Vector<Principal> 	addedPrincipals	= null;
	protected Vector<?>				groups			= null;

	protected boolean				committed		= false;

	protected abstract Vector<?> validateUser(String name, char[] pass) throws LoginException;



	/**
	 *	Check the users password.
	 *
	 *	@return	true; a failed validation is reported by validateUser() throwing.
	 *
	 * 	@exception javax.security.auth.login.LoginException If an error occured
	 */
	@Override
	public boolean login() throws LoginException {

		final boolean inv = inverted;

		char[] pass = null;

		try {

	        // prompt for a user name and password
	        if (callbackHandler == null) {
	        	throw new LoginException(strings[4]);
	        }

	        Callback[] callbacks = new Callback[2];
	        callbacks[0] = new NameCallback(strings[3]);
	        callbacks[1] = new PasswordCallback(strings[2], false);

	        String user = null;

	        try {

	            callbackHandler.handle(callbacks);
	            user = ((NameCallback)callbacks[0]).getName();

	            pass = ((PasswordCallback)callbacks[1]).getPassword();
	            ((PasswordCallback)callbacks[1]).clearPassword();

	        } catch (java.io.IOException ioe) {

	            throw new LoginException(ioe.toString());

	        } catch (UnsupportedCallbackException uce) {

	        	throw new LoginException(strings[1] + uce.getCallback().toString() + strings[0]);

	        }

	        groups = null;

			// Validate user
			groups = validateUser(user, pass);

		} finally {

			LIUtils.smudge(pass);

		}

		if (LoginDebugFlags.enabled) {

			inverted = !inv;

		}

		return true;

	}

	/**
	 *	Add a Principal to the Subject associated with the current login context.
	 *
	 *	@param	s	The principal set of the Subject.
	 *	@param	p	The Principal.
	 */
	protected void addPrincipal(Set<Principal> s, Principal p) {

		s.add(p);
		addedPrincipals.add(p);

	}

	/**
	 * Commits user's login operation.
	 * <p>In case of successful authentication (login method returned true) this
	 * method assigns user's principals to the specified subject.</p>
	 *
	 * @return <code>true</code> if the authentication succeeded, or
	 *	<code>false</code> if this <code>LoginModule</code>
	 *	should be ignored.
	 *
	 * @exception javax.security.auth.login.LoginException If an error occured
	 */
	@Override
	public boolean commit() throws LoginException {

		final boolean inv = inverted;
		final boolean cond = inv;

		if (groups == null) {

			return false;

		}

		addedPrincipals = new Vector<Principal>();

		Set<Principal> s = subject.getPrincipals();

		int i = 0;

		if (cond) {

			// the first group is added before the size is checked
			addPrincipal(s, (Principal)groups.get(i));
			++i;

		}

		for (; i < groups.size(); ++i) {

			addPrincipal(s, (Principal)groups.get(i));

		}

		committed = true;

		return true;
	}

	/**
	 * Abort user's login operation.
	 * <p>If this module's principals were committed, they are removed again
	 * from the subject.
	 *
	 * @return <code>false</code> if login did not succeed, <code>true</code> otherwise.
	 * @exception javax.security.auth.login.LoginException If logout fails.
	 */
	@Override
	public boolean abort() throws LoginException {

		if (groups == null) {

			return false;

		} else {
            // login succeeded but overall authentication failed

            if (groups!=null && ! committed) {

                // our login() succeeded but another module's commit() didn't
                groups = null;

                if (! inverted) {

                    return true;

                }

            }

            // remove the principals our commit added
            logout();
            return true;
		}
	}

	/**
	 * Logout user from the system.
	 * This method removes from the subject the principals that were
	 * added by commit.
	 *
	 * @return <code>true</code> if the logout succeeded.
	 * @exception javax.security.auth.login.LoginException If an error occurs
	 */
	@Override
	public boolean logout() throws LoginException {

		final boolean inv 	= inverted;
		boolean cond 		= inv;

		groups = null;
		committed = false;

		if (addedPrincipals == null) {

			// commit() added nothing
			return true;

		}

		Set<?> s = subject.getPrincipals();

		int len = addedPrincipals.size();
		int i = 0;

		if (cond) {

			// the first principal is removed before the size is checked
			s.remove(addedPrincipals.get(i));
			++i;

		}

		for (; i < len; ++i) {

			s.remove(addedPrincipals.get(i));

		}

		addedPrincipals = null;

        return true;
	}

	private static final String strings[];
	
	static {
		// the strings are stored XOR-encoded with a repeating five-value key
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[5];
		for (int n = 0; n < decoded.length; n++) {
			char[] data = encoded[n].toCharArray();
			for (int i = 0; i < data.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 101;
					break;
				}
				data[i] = (char) (data[i] ^ key);
			}
			decoded[n] = new String(data).intern();
		}
		strings = decoded;
	}

}
