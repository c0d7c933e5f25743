/*
 * Extends LIUADMEPackageManager so that getEPackage answers with the UadmlogmodelPackage singleton
 * that describes the log model.
 */
package com.obnozo.labimage.core.uadm.log;

import com.obnozo.labimage.core.uadm.db.external.LIUADMEPackageManager;
import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmlogmodelPackage;

import org.eclipse.emf.ecore.EPackage;

public class UadmLogPackageManager extends LIUADMEPackageManager {

	@Override public EPackage getEPackage() {
		return UadmlogmodelPackage.eINSTANCE;
	}
}
