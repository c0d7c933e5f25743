package com.obnozo.labimage.core.uadm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.uadm.db.external.LIStore;

import org.junit.jupiter.api.Test;

class PrincipalKeyProviderTest {

	/**
	 * What the login stored for the session reaches the rights check and the project database
	 * through the provider; a container without passphrase hands on no key.
	 */
	@Test
	void providerHandsOnTheSessionOfTheLoginAndNoEmptyKey() {
		LIStore store = LIStore.getInstance();
		store.setName("User");
		store.setType(1);
		store.setSchema("lab");
		store.setPass("container key");
		store.setGlp(true);
		PrincipalKeyProvider provider = new PrincipalKeyProvider();
		assertEquals("User", provider.getPrincipalName());
		assertEquals(1, provider.getPrincipalType());
		assertEquals("lab", provider.getSchemaName());
		assertEquals("container key", provider.getEncryptionKey());
		assertTrue(provider.isGlp());

		store.setPass("");
		assertNull(provider.getEncryptionKey());
		store.setPass(null);
		assertNull(provider.getEncryptionKey());
	}
}
