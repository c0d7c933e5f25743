package com.obnozo.labimage.core.uadm.log.external;

import com.obnozo.labimage.core.db.external.LIAbstractRegisteredModelPackageProvider;
import com.obnozo.labimage.core.uadm.log.UadmLogger;
import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmlogmodelPackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.ecore.EPackage;

/**
 * Provides the model emf package for LabImage Uadm logging feature.
 */
public class RegisteredModelPackageProviderUadmLog extends LIAbstractRegisteredModelPackageProvider {
	
   static {
	   	char[] chars = "".toCharArray();
	   	// decodes the package key
	   	for(int loop=0, len=chars.length; loop<len; loop++) {
	   		chars[loop] = (char) (chars[loop] ^ ((loop % 5 == 0) ? 0x59 : (loop % 5 == 1) ? 0x28 
                       : (loop % 5 == 2) ? 0x53 : (loop % 5 == 3) ? 0x5D : 0x27));
	   	}
   	
   	packageKey = new String(chars).intern();
   }
	/**
	 * Package key to access those packages.
	 */
	private static final String packageKey;
	
	/**
	 * Delivers the map which maps the package key with the actual emf-package.
	 * 
	 * @return the map which maps the package key with the actual emf-package
	 */
	public HashMap<String, ArrayList<EPackage>> getEPackageMap()
	{
		boolean flag = LIUADMLogging.loggerEnabled != 0;
		HashMap<String, ArrayList<EPackage>> res = new HashMap<String, ArrayList<EPackage>>(4);
	
		ArrayList<EPackage> list = new ArrayList<EPackage>();
		list.add(UadmlogmodelPackage.eINSTANCE);
		      
		res.put(packageKey, list);
		if(flag) {
			UadmLogger.counter++;
		}
		return res;
	}
}
