package com.obnozo.labimage.core.calibration.table;

import com.obnozo.labimage.core.db.external.LIAbstractRegisteredModelPackageProvider;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.ecore.EPackage;

/**
 * The calibration package provider.
 */
public class CalibrationPackageProvider extends LIAbstractRegisteredModelPackageProvider {

	/**
	 * Gets the E package map.
	 * 
	 * @return the E package map
	 */
	@SuppressWarnings("nls")
	public HashMap<String, ArrayList<EPackage>> getEPackageMap(){
		HashMap<String, ArrayList<EPackage>> result = new HashMap<String, ArrayList<EPackage>>(4);
		ArrayList<EPackage> packageList = new ArrayList<EPackage>();
		//... fill list with data models to register
		packageList.add(DatamodelBasicsPackage.eINSTANCE);
		packageList.add(DatamodelCalibrationPackage.eINSTANCE);
		packageList.add(DatamodelDevicesPackage.eINSTANCE);
		packageList.add(DatamodelMetadataPackage.eINSTANCE);
		//... add list with specific key to result map
		result.put(packageKey, packageList);
		return result;
	}
	
	/** The key for packageProvider */
	@SuppressWarnings("nls")
	private static final String packageKey = decode("", new int[]{119, 102, 45, 88, 33});
	
	/**
	 * XORs each character with the rotating key.
	 * 
	 * @param encoded the encoded literal
	 * @param key the key values
	 * @return the resulting interned string
	 */
	private static String decode(String encoded, int[] key){
		char[] chars = encoded.toCharArray();
		for(int i=0;i<chars.length;i++){
			chars[i] = (char)(chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
}
