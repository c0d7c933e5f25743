/*
 * Two-page JFace wizard whose first page is a template-field page and whose second is a
 * requirements page, both sharing one banner image loaded in the constructor. The field passed in
 * is fixed for the wizard's life, while the template is optional state that callers set
 * afterwards. Name and description are read back from the second page's query and criterion, so
 * they are only available after addPages has created the pages.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

public class MetadataFieldWizard2 extends Wizard{
	
	private MetadataQueryTemplateFieldPage firstPage;
	private MetadataQueryRequirementsPage secondPage;
	private final ImageDescriptor image;
	private final MetadataField field;
	/**
	 * Stays null until setTemplate is called.
	 */
	private MetadataTemplate template;
	
	public MetadataFieldWizard2(MetadataField field, String title)
	{
		this.field = field;
		image = ImageDescriptor.createFromURL(MetadataFieldWizard2.class.getResource(Messages.FirstStartWizard_0));
		
		setWindowTitle(title);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		firstPage = new MetadataQueryTemplateFieldPage(image);
		secondPage = new MetadataQueryRequirementsPage(image);
		
		addPage(firstPage);
		addPage(secondPage);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		// Finish is accepted only when both pages report complete; otherwise the dialog stays
		// open.
		if(firstPage.isPageComplete() && secondPage.isPageComplete()){
			return true;
		}
		return false;
	}
	
	public MetadataField getField() {
		return field;
	}
	
	public MetadataTemplate getTemplate()
	{
		return template;
	}
	
	public void setTemplate(MetadataTemplate template)
	{
		this.template = template;
	}

	public String getName() {
		// secondPage is assigned only in addPages, so this must not be called before the pages
		// exist.
		return secondPage.getQuery();
	}

	public String getDescription() {
		return secondPage.getCriterion();
	}
}
