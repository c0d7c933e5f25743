/*
 * Wizard for creating a metadata template that relies entirely on MetadataTemplateWizard: the
 * no-argument constructor and the three overrides for the template name, the description and the
 * selected template only delegate to the superclass.
 */
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.diagram.metadata.MetadataTemplateWizard;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

public class LIWizardMetadataTemplateCreation extends MetadataTemplateWizard
{
	public LIWizardMetadataTemplateCreation() {
		super();
	}
	
	@Override
	public String getMetadataTemplateName(){
		return super.getMetadataTemplateName();
	}
	
	@Override
	public String getMetadataTemplateDescription() {
		return super.getMetadataTemplateDescription();
	}
	
	@Override
	public MetadataTemplate getSelectedMetadataTemplate() {
		return super.getSelectedMetadataTemplate();
	}
	
	
}
