package com.drasatec.auth;

import java.security.Principal;

/**
 * The principal that a login module adds to the subject: the name of the logged-in user
 * and the kind of principal.
 */
public class UserPrincipal implements Principal {

	/** Flag flipped by the login and the start of the user administration. */
	public static boolean h;

	private final String name;

	private final int type;

	public UserPrincipal(String name, int type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}
}
