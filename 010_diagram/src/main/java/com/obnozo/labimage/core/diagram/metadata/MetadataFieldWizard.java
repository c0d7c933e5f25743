package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

/**
 * <p>Wizard for creating and editing metadata fields.</p>
 */
public class MetadataFieldWizard extends Wizard {
	
	private final MetadataTemplate template;
	
	private final MetadataField field;
	
	private final ImageDescriptor image;

	private MetadataFieldWizardPage pageField;

	private MetadataFieldTypePage pageFieldType;
	/**
	 * Constructor
	 * 
	 * @param template new artifact is part of this metadata template
	 * @param field artifact which is edited
	 * @param dialogTitle title of dialog window
	 */
	public MetadataFieldWizard(final MetadataTemplate template, final MetadataField field, final String dialogTitle) {
		
		this.template = template;
		this.field = field;
		
		image = ImageDescriptor.createFromURL(MetadataFieldWizard.class.getResource(Messages.FirstStartWizard_0));
		
		setWindowTitle(dialogTitle);
	}

	@Override
	public void addPages() {

		pageField = new MetadataFieldWizardPage(image);
		pageFieldType = new MetadataFieldTypePage(image);

		addPage(pageField);
		addPage(pageFieldType);
	}
	
	@Override
	public boolean performFinish() {
		return pageField.isPageComplete() && pageFieldType.isPageComplete();
	}
	
	/**
	 * Getter method for field <code>template</code>.
	 *
	 * @return Returns the template.
	 */
	public MetadataTemplate getTemplate() {
		return template;
	}

	/**
	 * Getter method for field <code>field</code>.
	 *
	 * @return Returns the field.
	 */
	public MetadataField getField() {
		return field;
	}

}
