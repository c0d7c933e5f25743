package datamodelTlc.registry;

import com.obnozo.labimage.core.db.external.LIAbstractRegisteredModelPackageProvider;
import com.obnozo.labimage.core.model.registry.ModelPackageRegistry;

import datamodelTlc.DatamodelTlcPackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.ecore.EPackage;

/**
 * Maps the TLC model to the datastore of the project model, whose Area and Project its classes extend.
 */
public class TlcModelPackageProvider extends LIAbstractRegisteredModelPackageProvider {

	@Override
	public HashMap<String, ArrayList<EPackage>> getEPackageMap() {
		HashMap<String, ArrayList<EPackage>> map = new HashMap<String, ArrayList<EPackage>>(4);
		for (String key : new ModelPackageRegistry().getEPackageMap().keySet()) {
			ArrayList<EPackage> list = new ArrayList<EPackage>();
			list.add(DatamodelTlcPackage.eINSTANCE);
			map.put(key, list);
		}
		return map;
	}
}
