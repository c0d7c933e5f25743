/*
 * Provides static helpers over MetadataQueryHelper for metadata templates, queries and the project
 * that contains a model object. Each call forwards its arguments to one inherited method. Looking
 * up a template by name uses a Hibernate session that the caller must supply and manage.
 */
package com.obnozo.labimage.core.diagram.external.helper;

import com.obnozo.labimage.core.diagram.demo.MetadataQueryHelper;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.hibernate.Session;

public class LIHelperMetadata extends MetadataQueryHelper {

	public static final String METADATA_QUERY_PLACEHOLDER = "$";

	public static final String METADATA_QUOTES = "'";
	
	

	public static EObject getProject(EObject root) {
		return getContainingProject(root);
	}
	
	
	public static List<MetadataTemplate> getAllMetadataTemplates()
	{
		return getTemplates();
	}
	

	public static List<MetadataQuery> getAllMetadataQuerries()
	{
		return getQueries();
	}
	
	
	public static MetadataTemplate getMetadataTemplateByName(Session session, String templName)
	{
		return findTemplateByName(session, templName);
	}
	
	
	/**
	 * Paired with convertQueryToRelationShip, which converts the other way; joinOnly is forwarded
	 * unchanged in both directions.
	 */
	public static String convertRelationShipToQuery(String uuid, boolean joinOnly) 
	{
		return toQueryPattern(uuid, joinOnly);
	}
	
	public static String convertQueryToRelationShip(String query, boolean joinOnly)
	{
		return fromQueryPattern(query, joinOnly);
	}
}
