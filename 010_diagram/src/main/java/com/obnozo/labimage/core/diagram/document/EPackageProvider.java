/*
 * Supplies the registered model package map: one list holding the change, notation, Ecore and XML
 * type packages, filed under a key that is built once when the class loads.
 */
package com.obnozo.labimage.core.diagram.document;

import com.obnozo.labimage.core.db.external.LIAbstractRegisteredModelPackageProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.change.ChangePackage;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;
import org.eclipse.gmf.runtime.notation.NotationPackage;

public class EPackageProvider extends LIAbstractRegisteredModelPackageProvider {
  
	private static final String mapKey;
	/**
	 * Builds the key by XORing each character with a value from a five-entry cycle picked by its
	 * index mod 5, then interns the result.
	 */
	static
	{
		char[] chars = "".toCharArray();
		for (int i = 0;i<chars.length;i++)
		{
			chars[i] = (char) (chars[i]^(i%5==0?53:i%5==1?45:i%5==2?29:i%5==3?8:70));
		}
		mapKey = new String(chars).intern();
	}
	
	@Override
	public HashMap<String, ArrayList<EPackage>> getEPackageMap() 
	{
		String key = mapKey;
		// A new map and list are made on every call, so a caller that changes the result does not
		// affect later calls.
		HashMap<String, ArrayList<EPackage>> map = new HashMap<String, ArrayList<EPackage>>(4);
		ArrayList<EPackage> epackages = new ArrayList<EPackage>();
		epackages.add(ChangePackage.eINSTANCE);
		epackages.add(NotationPackage.eINSTANCE);
		epackages.add(EcorePackage.eINSTANCE);
		epackages.add(XMLTypePackage.eINSTANCE);
		map.put(key, epackages);
		return map;
	}

  
}
