package com.obnozo.labimage.core.uadm.db;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers the login module's callbacks without a dialog: the user database by its index
 * (-1 takes the first, as getSchemaNameByID does), the user name and the password.
 */
public class CredentialsCallbackHandler implements CallbackHandler {

	private final int schemaID;
	private final String username;
	private final String password;

	public CredentialsCallbackHandler(int schemaID, String username, String password) {
		this.schemaID = schemaID;
		this.username = username;
		this.password = password;
	}

	@Override
	public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
		for (Callback callback : callbacks) {
			if (callback instanceof NameCallback) {
				((NameCallback) callback).setName(username);
			} else if (callback instanceof PasswordCallback) {
				((PasswordCallback) callback).setPassword(password.toCharArray());
			} else if (callback instanceof ChoiceCallback) {
				((ChoiceCallback) callback).setSelectedIndex(schemaID == -1 ? 0 : schemaID);
			} else {
				throw new UnsupportedCallbackException(callback);
			}
		}
	}
}
