/*
 * Orders metadata templates ascending by their numeric id.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import java.util.Comparator;

class MetadataTemplateComparator implements Comparator<MetadataTemplate>{

	@Override
	public int compare(MetadataTemplate template1, MetadataTemplate template2) {
		//compare the templates by their ids
		Long id1 =  new Long(template1.getId());
	    Long id2 =  new Long(template2.getId());
	    
		// Comparing as Long avoids the overflow that subtracting two ids could cause.
		return id1.compareTo(id2);	
		}
}
