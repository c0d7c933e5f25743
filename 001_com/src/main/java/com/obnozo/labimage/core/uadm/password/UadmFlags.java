package com.obnozo.labimage.core.uadm.password;

/**
 * Switch of the password dialogs, flipped by the password-and-comment dialog.
 */
public class UadmFlags {

	public static boolean verbose;
}
