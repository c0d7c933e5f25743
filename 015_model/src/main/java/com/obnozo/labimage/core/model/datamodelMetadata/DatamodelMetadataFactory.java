/*
 * Declares the factory for the metadata model. eINSTANCE is obtained once through the
 * implementation's init, and each create method returns a new object of one model class.
 */
package com.obnozo.labimage.core.model.datamodelMetadata;

import com.obnozo.labimage.core.model.datamodelMetadata.impl.DatamodelMetadataFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface DatamodelMetadataFactory extends EFactory {
	DatamodelMetadataFactory eINSTANCE = DatamodelMetadataFactoryImpl.init();

	MetadataTemplate createMetadataTemplate();

	MetadataField createMetadataField();

	Metadata createMetadata();

	MetadataQuery createMetadataQuery();

	DatamodelMetadataPackage getDatamodelMetadataPackage();

} // DatamodelMetadataFactory
