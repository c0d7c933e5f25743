/*
 * Maps one fixed key to a list holding only UammodelPackage.eINSTANCE, and builds a new map on
 * each call.
 */
package com.obnozo.labimage.core.uadm.model.modelpackageprovider;

import com.obnozo.labimage.core.db.external.LIAbstractRegisteredModelPackageProvider;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.ecore.EPackage;

/**
 * Provides packages which are needed for this plugin.
 * 
 */
public class RegisteredModelPackageProviderUadm extends LIAbstractRegisteredModelPackageProvider {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public HashMap<String, ArrayList<EPackage>> getEPackageMap() {
		final String key = "com.obnozo.labimage.core.uadm.db";		
		// The map is declared raw, which is why the warnings are suppressed; because each call
		// builds a fresh map, callers can change it without affecting later calls.
		HashMap map = new HashMap<String, ArrayList<EPackage>>(4);
		ArrayList<EPackage> list = new ArrayList<EPackage>();
		list.add(UammodelPackage.eINSTANCE);
		map.put(key, list );
		return map;
	}
}
