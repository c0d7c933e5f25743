/*
 * Creates metadata model objects and converts the MetadataType enum to and from text. init first
 * asks the global EPackage registry for a factory under the package's namespace URI and builds a
 * new factory only when none is found. create, createFromString and convertToString dispatch on
 * classifier IDs from DatamodelMetadataPackage to the typed methods.
 */
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataType;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DatamodelMetadataFactoryImpl extends EFactoryImpl implements DatamodelMetadataFactory {

	public static DatamodelMetadataFactory init() {
		try {
			// The lookup string matches DatamodelMetadataPackage.eNS_URI. A registered object of
			// another type fails the cast and is logged like any other exception, after which a
			// fresh factory is returned.
			DatamodelMetadataFactory theDatamodelMetadataFactory = (DatamodelMetadataFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.obnozo.com/labimage/metadata/400");
			if (theDatamodelMetadataFactory != null) {
				return theDatamodelMetadataFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DatamodelMetadataFactoryImpl();
	}

	public DatamodelMetadataFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// For example, an EClass with classifier ID 3 yields a new MetadataQueryImpl, and any ID
		// outside 0 to 3 throws IllegalArgumentException.
		switch (eClass.getClassifierID()) {
		case DatamodelMetadataPackage.METADATA_TEMPLATE: return createMetadataTemplate();
		case DatamodelMetadataPackage.METADATA_FIELD: return createMetadataField();
		case DatamodelMetadataPackage.METADATA: return createMetadata();
		case DatamodelMetadataPackage.METADATA_QUERY: return createMetadataQuery();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		// Only the METADATA_TYPE data type, ID 4, can be converted from a string; any other data
		// type throws.
		switch (eDataType.getClassifierID()) {
		case DatamodelMetadataPackage.METADATA_TYPE:
			return createMetadataTypeFromString(eDataType, initialValue);
		default:
			throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
		case DatamodelMetadataPackage.METADATA_TYPE:
			return convertMetadataTypeToString(eDataType, instanceValue);
		default:
			throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	public MetadataTemplate createMetadataTemplate() {
		MetadataTemplateImpl metadataTemplate = new MetadataTemplateImpl();
		return metadataTemplate;
	}

	public MetadataField createMetadataField() {
		MetadataFieldImpl metadataField = new MetadataFieldImpl();
		return metadataField;
	}

	public Metadata createMetadata() {
		MetadataImpl metadata = new MetadataImpl();
		return metadata;
	}

	public MetadataQuery createMetadataQuery() {
		MetadataQueryImpl metadataQuery = new MetadataQueryImpl();
		return metadataQuery;
	}

	public MetadataType createMetadataTypeFromString(EDataType eDataType, String initialValue) {
		// Matching is exact on the literal, so "LIST" gives LIST, while "list" or null leads to
		// the exception below.
		MetadataType result = MetadataType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertMetadataTypeToString(EDataType eDataType, Object instanceValue) {
		// A null value stays null. Otherwise toString yields the literal, for example "BOOLEAN"
		// for BOOLEAN, which createMetadataTypeFromString reads back.
		return instanceValue == null ? null : instanceValue.toString();
	}

	public DatamodelMetadataPackage getDatamodelMetadataPackage() {
		// Casts the package set on this factory, so that package must be a
		// DatamodelMetadataPackage or the cast fails.
		return (DatamodelMetadataPackage)getEPackage();
	}

} //DatamodelMetadataFactoryImpl
