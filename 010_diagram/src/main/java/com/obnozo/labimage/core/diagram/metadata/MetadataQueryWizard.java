package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

/**
 * <p>Wizard for creating and editing meta data queries.</p>
 */
public class MetadataQueryWizard extends Wizard{
			
	private MetadataNamePage page;

	private ImageDescriptor image;

	private final MetadataQuery query;
	
	public MetadataQueryWizard(MetadataQuery query, final String dialogTitle) {
		this.query = query;
		
		image = ImageDescriptor.createFromURL(MetadataQueryWizard.class.getResource(Messages.FirstStartWizard_0));
		
		setWindowTitle(dialogTitle);
	}

	@Override
	public void addPages() {
		
		String wizardTitle = query.getName() != null ? Messages.WizardMetadataQueryCreation_0 : Messages.WizardPageMetadataQueryProperties_0; 
		String wizardDescription = query.getName() != null ? Messages.WizardMetadataQueryCreation_1 : Messages.WizardPageMetadataQueryProperties_1; 
		page = new MetadataNamePage(image, wizardTitle, wizardDescription);

		addPage(page);
	}
	
	@Override
	public boolean performFinish() {
		return page.isPageComplete();
	}
	
	/**
	 * Getter for entered name by the user
	 * 
	 *  @return name
	 */
	public String getTitle(){
		if(page != null){
			return page.getEnteredName();
		}
		return new String();
	}
	
	/**
	 * Getter for entered description by the user
	 * 
	 *  @return description
	 */
	public String getDescription(){
		if(page != null){
			return page.getEnteredDescription();
		}
		return new String();
	}

	/**
	 * Getter method for field <code>query</code>.
	 *
	 * @return Returns the query.
	 */
	public MetadataQuery getQuery() {
		return query;
	}
	
}
