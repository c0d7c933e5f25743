package com.obnozo.labimage.core.uadm.db.external;

import org.eclipse.emf.ecore.EPackage;

/**
 * Lets a subclass supply the EMF package that describes its model.
 */
public abstract class LIUADMEPackageManager {
	public abstract EPackage getEPackage();
}
