/*
 * Declares the metadata model package: its name, namespace URI and prefix, the numeric IDs of its
 * classes, enum and features, and accessors for their Ecore descriptions. eINSTANCE is built by
 * the implementation's init when the interface is first used. The Literals constants are read from
 * that instance, so they exist only after it is built.
 */
package com.obnozo.labimage.core.model.datamodelMetadata;

import com.obnozo.labimage.core.model.datamodelMetadata.impl.DatamodelMetadataPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface DatamodelMetadataPackage extends EPackage {
	String eNAME = "datamodelMetadata";

	String eNS_URI = "http://www.obnozo.com/labimage/metadata/400";

	String eNS_PREFIX = "labimage";

	DatamodelMetadataPackage eINSTANCE = DatamodelMetadataPackageImpl.init();

	/**
	 * Class IDs run from 0 to 3 and the enum is 4, and the factory switches on these values.
	 * Feature IDs count from 0 within each class; for example, METADATA_FIELD__TYPE is 1.
	 */
	int METADATA_TEMPLATE = 0;
	int METADATA_TEMPLATE__ID = 0;
	int METADATA_TEMPLATE__NAME = 1;
	int METADATA_TEMPLATE__DESCRIPTION = 2;
	int METADATA_TEMPLATE__FIELDS = 3;
	int METADATA_FIELD = 1;
	int METADATA_FIELD__NAME = 0;
	int METADATA_FIELD__TYPE = 1;
	int METADATA_FIELD__REQUIREMENT = 2;
	int METADATA_FIELD__SETTINGS = 3;
	int METADATA = 2;
	int METADATA__FIELD = 0;
	int METADATA__VALUE = 1;
	int METADATA__DEFAULT = 2;
	int METADATA_QUERY = 3;
	int METADATA_TYPE = 4;

	EClass getMetadataTemplate();

	EClass getMetadataField();

	EClass getMetadata();

	EClass getMetadataQuery();

	EAttribute getMetadataTemplate_Id();

	EAttribute getMetadataTemplate_Name();

	EAttribute getMetadataTemplate_Description();

	EReference getMetadataTemplate_Fields();

	EAttribute getMetadataField_Name();

	EAttribute getMetadataField_Type();

	EAttribute getMetadataField_Requirement();

	EReference getMetadataField_Settings();

	EReference getMetadata_Field();

	EReference getMetadata_Value();

	EAttribute getMetadata_Default();

	EEnum getMetadataType();

	DatamodelMetadataFactory getDatamodelMetadataFactory();

	/**
	 * Shortcuts to the classifier objects, fetched once from eINSTANCE.
	 */
	interface Literals {
		EClass METADATA_TEMPLATE = eINSTANCE.getMetadataTemplate();

		EClass METADATA_FIELD = eINSTANCE.getMetadataField();

		EClass METADATA = eINSTANCE.getMetadata();

		EClass METADATA_QUERY = eINSTANCE.getMetadataQuery();

		EEnum METADATA_TYPE = eINSTANCE.getMetadataType();
	}

} // DatamodelMetadataPackage
