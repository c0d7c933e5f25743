/*
 * Two-page wizard for creating a metadata template: the first page collects a name and
 * description, and the second lets the user pick an existing template. Both pages share the banner
 * image loaded in the constructor. The getters read from the pages once the user finishes, and
 * return an empty string or null when called before addPages has created the pages.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

public class MetadataTemplateWizard extends Wizard 
{

	private MetadataPropertiesPage namePage;
	private MetadataTemplateExistingPage selectionPage;
	private ImageDescriptor image;
	
	public MetadataTemplateWizard() {
		image = ImageDescriptor.createFromURL(MetadataTemplateWizard.class.getResource(Messages.FirstStartWizard_0));
		
		setWindowTitle(Messages.WizardMetadataTemplateCreation_0);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		namePage = new MetadataPropertiesPage(image);
		selectionPage = new MetadataTemplateExistingPage(image);
		
		addPage(namePage);
		addPage(selectionPage);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		// Finish is accepted only when both pages report complete.
		if(namePage.isPageComplete() && selectionPage.isPageComplete())
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the name, that user selected.
	 * 
	 * @return The name.
	 */
	public String getMetadataTemplateName() 
	{
		// Guards against a call before addPages by returning an empty name instead of failing.
		if (namePage != null) {
			return namePage.getTemplateName();
		}
		return new String();
	}

	/**
	 * Returns the description, that user selected.
	 * 
	 * @return The description.
	 */
	public String getMetadataTemplateDescription() 
	{
		if (namePage != null) {
			return namePage.getTemplateDescription();
		}
		return new String();
	}

	/**
	 * Returns the selected template.
	 * 
	 * @return The template.
	 */
	public MetadataTemplate getSelectedMetadataTemplate() 
	{
		// Null here means either no pages yet or whatever the selection page returns when nothing
		// is picked.
		if (selectionPage != null) {
			return selectionPage.getSelectedTemplate();
		}
		return null;
	}
}
