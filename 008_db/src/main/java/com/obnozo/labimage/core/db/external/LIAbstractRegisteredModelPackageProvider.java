package com.obnozo.labimage.core.db.external;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.ecore.EPackage;

/**
 * Contributed by extension: offers EPackages to be mapped, keyed by the name of the datastore they belong to.
 */
public abstract class LIAbstractRegisteredModelPackageProvider {

	public abstract HashMap<String, ArrayList<EPackage>> getEPackageMap();
}
