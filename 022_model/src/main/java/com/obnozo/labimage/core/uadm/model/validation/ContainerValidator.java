package com.obnozo.labimage.core.uadm.model.validation;

import com.obnozo.labimage.core.uadm.model.LIUAMDB;

import java.util.List;

/**
 * A sample validator interface for {@link com.obnozo.labimage.core.uadm.model.Container}.
 * This doesn't really do anything, and it's not a real EMF artifact.
 */
public interface ContainerValidator {
	/**
	 * Checks the whole object; each method below takes one candidate value.
	 */
	boolean validate();

	boolean validateSchemata(List<LIUAMDB> schemata);

	boolean validateEncryptionPass(String encryptionPass);

}
