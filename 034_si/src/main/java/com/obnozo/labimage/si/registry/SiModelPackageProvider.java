package com.obnozo.labimage.si.registry;

import com.obnozo.labimage.core.model.registry.ModelPackageRegistry;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.ecore.EPackage;

import datamodelSi.DatamodelSiPackage;
import macro.MacroPackage;

/**
 * Registers the size and intensity model, and the macro model its analyses
 * hold, with the datastore that keeps the projects it specializes.
 */
public class SiModelPackageProvider extends ModelPackageRegistry {

	@Override
	public HashMap<String, ArrayList<EPackage>> getEPackageMap() {
		HashMap<String, ArrayList<EPackage>> map = new HashMap<String, ArrayList<EPackage>>(4);
		for (String key : super.getEPackageMap().keySet()) {
			ArrayList<EPackage> list = new ArrayList<EPackage>();
			list.add(MacroPackage.eINSTANCE);
			list.add(DatamodelSiPackage.eINSTANCE);
			map.put(key, list);
		}
		return map;
	}
}
