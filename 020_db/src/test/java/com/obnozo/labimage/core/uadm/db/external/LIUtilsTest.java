/*
 * Checks the password helpers. cryptPassword turns a char array into the string form that the user
 * model keeps as its default password, and different inputs give different results. smudge
 * overwrites a secret in place and accepts null.
 */
package com.obnozo.labimage.core.uadm.db.external;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import org.junit.jupiter.api.Test;

class LIUtilsTest {

	@Test
	void passwordsAreHashedInTheFormTheUserModelStoresAndSecretsAreOverwritten() throws Exception {
		String hash = new String(LIUtils.cryptPassword("123".toCharArray()));
		// the user model's default password literal is the stored form of "123"
		assertEquals(UammodelPackage.eINSTANCE.getLIUser_Password().getDefaultValueLiteral(), hash);
		assertNotEquals(hash, new String(LIUtils.cryptPassword("124".toCharArray())));

		char[] secret = "pw".toCharArray();
		LIUtils.smudge(secret);
		// Every char is overwritten with the zero char, so a two-char secret then equals a fresh
		// char[2].
		assertArrayEquals(new char[2], secret);
		// Passing null must complete without throwing; the test fails on any exception.
		LIUtils.smudge((char[]) null);
	}
}
