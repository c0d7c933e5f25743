/*
 * Supplies this bundle's model packages to the registered-package provider. The map key is built
 * once at class load by XOR-ing each literal character with an index-cycled key. Each call to
 * getEPackageMap returns a fresh map that holds that single key mapped to the five model package
 * singletons.
 */
package com.obnozo.labimage.core.model.registry;

import com.obnozo.labimage.core.db.external.LIAbstractRegisteredModelPackageProvider;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.ecore.EPackage;

/**
 * Provides all loaded EPackages.
 * 
 */
public class ModelPackageRegistry extends LIAbstractRegisteredModelPackageProvider {
	private static final String mapKey;

	static {
		char[] _tempChars = "".toCharArray();
		for (int _tempInt = 0; _tempInt < _tempChars.length; _tempInt++) {

			// Uses a different five-key cycle from the plug-in identifier; index 3 gives 3 % 5 =
			// 3, so that character is XORed with 97.
			switch (_tempInt % 5) {
				case 0: {
					_tempChars[_tempInt] = (char) (_tempChars[_tempInt] ^ (char) 1);
					break;
				}

				case 1: {
					_tempChars[_tempInt] = (char) (_tempChars[_tempInt] ^ (char) 48);
					break;
				}

				case 2: {
					_tempChars[_tempInt] = (char) (_tempChars[_tempInt] ^ (char) 27);
					break;
				}

				case 3: {
					_tempChars[_tempInt] = (char) (_tempChars[_tempInt] ^ (char) 97);
					break;
				}

				default: {
					_tempChars[_tempInt] = (char) (_tempChars[_tempInt] ^ (char) 44);
				}
			}
		}

		mapKey = new String(_tempChars).intern();
	}

	@Override
	public HashMap<String, ArrayList<EPackage>> getEPackageMap() {
		// Only one entry is stored, so the initial capacity of 4 never needs to grow.
		HashMap<String, ArrayList<EPackage>> map = new HashMap<String, ArrayList<EPackage>>(4);
		ArrayList<EPackage> list = new ArrayList<EPackage>();
		// The list and map are new on every call, so a caller can change them without affecting
		// later calls. The EPackage singletons inside them are still shared.
		list.add(DatamodelBasicsPackage.eINSTANCE);
		list.add(DatamodelCalibrationPackage.eINSTANCE);
		list.add(DatamodelDevicesPackage.eINSTANCE);
		list.add(DatamodelMetadataPackage.eINSTANCE);
		list.add(DatamodelProjectPackage.eINSTANCE);
		map.put(mapKey, list);

		return map;
	}
}
