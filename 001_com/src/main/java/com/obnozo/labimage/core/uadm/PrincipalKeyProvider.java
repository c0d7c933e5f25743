/*
 * Answers principal and database-key queries by reading each value from the LIStore singleton on
 * every call, so nothing is cached here; it also holds a static launch counter that Activator's
 * constructor increments.
 */
package com.obnozo.labimage.core.uadm;

import com.obnozo.labimage.core.db.external.ILIEncryptionKeyProvider;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIPrincipalProvider;
import com.obnozo.labimage.core.uadm.db.external.LIStore;

public class PrincipalKeyProvider implements ILIPrincipalProvider, ILIEncryptionKeyProvider {

	/** counter raised by the activator constructor */
	public static int launchCount;

	@Override
	public String getPrincipalName() {
		return LIStore.getInstance().getName();
	}

	@Override
	public int getPrincipalType() {
		return LIStore.getInstance().getType();
	}

	@Override
	public String getEncryptionKey() {
		// A null or empty stored password yields null, never an empty key.
		return (LIStore.getInstance().getPass()!=null && !(LIStore.getInstance().getPass().isEmpty()))!=false?LIStore.getInstance().getPass():null;
	}

	@Override
	public String getSchemaName() {
		return LIStore.getInstance().getSchema();
	}

	@Override
	public boolean isGlp() {
		return LIStore.getInstance().isGlp();
	}
}
