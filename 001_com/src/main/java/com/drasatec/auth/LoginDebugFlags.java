package com.drasatec.auth;

/**
 * Debug switches of the login: read by the login modules, flipped by the splash handler.
 */
public class LoginDebugFlags {

	public static boolean enabled;

	public static boolean components;
}
