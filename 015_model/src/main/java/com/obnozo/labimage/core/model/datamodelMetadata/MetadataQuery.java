/*
 * Declares a query type with no members beyond those of MetadataTemplate.
 */
package com.obnozo.labimage.core.model.datamodelMetadata;


public interface MetadataQuery extends MetadataTemplate {
} // MetadataQuery
