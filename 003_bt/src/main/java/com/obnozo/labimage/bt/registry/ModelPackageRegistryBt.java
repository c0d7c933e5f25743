package com.obnozo.labimage.bt.registry;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.core.model.registry.ModelPackageRegistry;

import datamodelbt.DatamodelbtPackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.ecore.EPackage;

/**
 * Provides the blot packages to the datastore of the project model, since a blot project is a
 * project that holds its strips and the tests they use.
 */
public class ModelPackageRegistryBt extends ModelPackageRegistry {

	@Override
	public HashMap<String, ArrayList<EPackage>> getEPackageMap() {
		HashMap<String, ArrayList<EPackage>> map = super.getEPackageMap();
		for (String key : map.keySet()) {
			ArrayList<EPackage> list = new ArrayList<EPackage>();
			list.add(DatamodelbttestPackage.eINSTANCE);
			list.add(DatamodelbtPackage.eINSTANCE);
			map.put(key, list);
		}
		return map;
	}
}
