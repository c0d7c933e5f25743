package com.obnozo.labimage.core.diagram.demo;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.hibernate.Session;

/**
 * Helper class holding the methods to retrieve existing MetadataTemplates and
 * MetadataQueries as well as for storage and retrieval of a MetadataQuery
 * requirement to and from its SQL pattern.
 */
public class MetadataQueryHelper {

	// Protected Constants
	protected static final String placeholder = ""; // is to be replaced by the value
	
	protected static final String wildcardPrefix;
	
	protected static final String requirement2Prefix;
	
	protected static final String requirement4Prefix;
	
	protected static final String requirement3Prefix;
	
	protected static final String requirement5Prefix;

	protected static final String requirement6Prefix;

	protected static final String requirement7Prefix;

	// Constants
	protected static final char WILDCARD = '%'; // SQL wildcard
	
	protected static final String EMPTY = ""; // empty value
	
	
	/**
	 * Returns the Project to which a given EObject belongs, if any.
	 * 
	 * @param obj an EObject to find the containing Project for
	 * 
	 * @return the EObject's containing Project if the object belongs to one and
	 * the object itself if it already is a Project or <code>null</code> otherwise
	 */
	protected static EObject getContainingProject(EObject obj) {
		
		for (EObject next = obj; next != null; next = next.eContainer()) {
			if (next instanceof Project)
				return next;
		}
		
		return null;
	}
	
	/**
	 * Returns all existing MetadataTemplates in the database.
	 * 
	 * @return all existing MetadataTemplates
	 */
	protected static List<MetadataTemplate> getTemplates() {
		List<MetadataTemplate> result = new ArrayList<MetadataTemplate>();
		List<?> temp = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[3])
				.getAll(strings[1], null, null);
		if (temp != null) {
			for (Object next : temp) {
				if (next instanceof MetadataTemplate && !(next 
						instanceof MetadataQuery)) { // does not count MetadataQueries as well
					result.add((MetadataTemplate)next);
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns all existing MetadataQueries in the database.
	 * 
	 * @return all existing MetadataQueries
	 */
	protected static List<MetadataQuery> getQueries() {
		List<MetadataQuery> result = new ArrayList<MetadataQuery>();
		List<?> temp = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[3])
				.getAll(strings[4], null, null);
		if (temp != null) {
			for (Object next : temp) {
				if (next instanceof MetadataQuery)
					result.add((MetadataQuery)next);
			}
		}
		return result;
	}
	
	/**
	 * Finds the MetadataTemplate with a given name in the database.
	 * 
	 * @param session the Session instance accessing the database
	 * @param name the name of the MetadataTemplate to be retrieved
	 * 
	 * @return the MetadataTemplate with the given name if a match was found and
	 * <code>null</code> otherwise.
	 */
	protected static MetadataTemplate findTemplateByName(Session session, String name) {
		List<?> result = LIAbstractPersistenceUtility.getRows(session, strings[1], strings[0],
				new String[]{strings[2]}, new Object[]{name});
		
		if (result != null && result.size() == 1 && result.get(0) instanceof MetadataTemplate)
			return (MetadataTemplate) result.get(0);
		return null;
	}
	
	/**
	 * Transforms a given MetadataQuery requirement into its corresponding
	 * SQL pattern.
	 * 
	 * @param requirement a MetadataQuery requirement as a <code>String</code>
	 * @param space selects the padding placed around the value
	 * 
	 * @return the SQL pattern corresponding to the given query requirement
	 */
	protected static String toQueryPattern(String requirement, boolean space) {
		String pref = space ? EMPTY : new String(); // prefix
		String suff = space ? EMPTY : new String(); // suffix
		
		if (requirement.equals(Messages.WizardPageMetadataQueryRequirements_2))
			return new StringBuffer(requirement2Prefix).append(pref).append(placeholder).append(suff).toString();
		else if (requirement.equals(Messages.WizardPageMetadataQueryRequirements_3)) 
			return new StringBuffer(requirement3Prefix).append(pref).append(placeholder).append(suff).toString();
		else if (requirement.equals(Messages.WizardPageMetadataQueryRequirements_4))
			return new StringBuffer(requirement4Prefix).append(pref).append(placeholder).append(suff).toString();
		else if (requirement.equals(Messages.WizardPageMetadataQueryRequirements_5))
			return new StringBuffer(requirement5Prefix).append(pref).append(placeholder).append(suff).toString();
		else if (requirement.equals(Messages.WizardPageMetadataQueryRequirements_6)
				|| requirement.equals(Messages.WizardPageMetadataQueryRequirements_28))
			return new StringBuffer(requirement6Prefix).append(pref).append(placeholder).append(suff).toString();
		else if (requirement.equals(Messages.WizardPageMetadataQueryRequirements_7))
			return new StringBuffer(requirement7Prefix).append(pref).append(placeholder).append(suff).toString();
		else if (requirement.equals(Messages.WizardPageMetadataQueryRequirements_12))
			return new StringBuffer(wildcardPrefix).append(pref).append(WILDCARD).append(placeholder).append(WILDCARD).append(suff).toString();
		else if (requirement.equals(Messages.WizardPageMetadataQueryRequirements_13))
			return new StringBuffer(wildcardPrefix).append(pref).append(placeholder).append(WILDCARD).append(suff).toString();
		else if (requirement.equals(Messages.WizardPageMetadataQueryRequirements_14))
			return new StringBuffer(wildcardPrefix).append(pref).append(WILDCARD).append(placeholder).append(suff).toString();
		else {
			return new String();
		}
	}
	
	/**
	 * Transforms a given SQL pattern into its corresponding query requirement.
	 * 
	 * @param query an MetadataQuery SQL pattern as a String
	 * @param space selects the padding expected around the value
	 * 
	 * @return the MetadataQuery requirement corresponding to the given SQL pattern
	 */
	protected static String fromQueryPattern(String query, boolean space) {
		String pref = space ? EMPTY : new String(); // prefix
		String suff = space ? EMPTY : new String(); // suffix
		
		if (query.startsWith(requirement2Prefix))
			return Messages.WizardPageMetadataQueryRequirements_2;
		if (query.startsWith(requirement3Prefix))
			return Messages.WizardPageMetadataQueryRequirements_3;
		if (query.startsWith(requirement4Prefix))
			return Messages.WizardPageMetadataQueryRequirements_4;
		if (query.startsWith(requirement5Prefix))
			return Messages.WizardPageMetadataQueryRequirements_5;
		if (query.startsWith(requirement6Prefix))
			return Messages.WizardPageMetadataQueryRequirements_6;
		if (query.startsWith(requirement7Prefix))
			return Messages.WizardPageMetadataQueryRequirements_7;
		if (countWildcards(query) > 1)
			return Messages.WizardPageMetadataQueryRequirements_12;
		if (query.startsWith(new StringBuffer(wildcardPrefix).append(pref).append(WILDCARD).toString()))
			return Messages.WizardPageMetadataQueryRequirements_14;
		if (query.startsWith(new StringBuilder(wildcardPrefix).append(pref).toString())
				&& query.endsWith(new StringBuffer().append(WILDCARD).append(suff).toString()))
			return Messages.WizardPageMetadataQueryRequirements_13;
		return new String();
	}
	
	/**
	 * Returns the number of wildcards (i.e. '%') present in a given SQL pattern.
	 * 
	 * @param string the pattern to be examined
	 * 
	 * @return the number of wildcards (i.e. '%') present in a given SQL pattern
	 */
	private static int countWildcards(String string) {
		int count = 0;
		char[] temp = string.toCharArray();
		for (int i = 0; i < temp.length; i++) {
			if (temp[i] == WILDCARD)
				count++;
		}
		return count;
	}

	static {
		// the constants are stored XOR-encoded with a five-value key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0: key = 64; break;
				case 1: key = 68; break;
				case 2: key = 45; break;
				case 3: key = 53; break;
				default: key = 101; break;
				}
				chars[pos] ^= key;
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		requirement3Prefix = decoded[0];
		wildcardPrefix = decoded[1];
		requirement6Prefix = decoded[2];
		requirement2Prefix = decoded[3];
		requirement4Prefix = decoded[4];
		requirement7Prefix = decoded[5];
		requirement5Prefix = decoded[6];
		strings = new String[] { decoded[7], decoded[8], decoded[9], decoded[10], decoded[11] };
	}
	/** Contains various Strings.*/
	private static final String[] strings;
}
