/*
 * Runtime object for a metadata query: it has exactly the id, name, description and fields of a
 * template and differs only in the class it reports through eStaticClass().
 */
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;
import org.eclipse.emf.ecore.EClass;

public class MetadataQueryImpl extends MetadataTemplateImpl implements MetadataQuery {
	protected MetadataQueryImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelMetadataPackage.Literals.METADATA_QUERY;
	}

} // MetadataQueryImpl
