/*
 * Wizard dialog that, on Finish, turns the creation wizard's answers into a new metadata template,
 * optionally seeded with copies of an existing template's fields read from the database. It then
 * lets the user edit the fields before saving. One persistence session spans the lookup, the field
 * dialog and the save, and it is closed in a finally block. The base finish behaviour runs last,
 * whether or not the wizard was a template-creation wizard.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperMetadata;
import com.obnozo.labimage.core.diagram.metadata.external.LIDialogMetadataTemplateFields;
import com.obnozo.labimage.core.diagram.metadata.external.LIWizardMetadataTemplateCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.hibernate.Session;

/**
 * A specialized Dialog class, which is called if metadata template wizard is finished.
 */
public class MetadataTemplateWizardDialog extends WizardDialog 
{

	/** Key for persistence utility to use. */
	private static final String persistenceUtilityKey;

	static {
		// XOR-decode the key with a repeating five-value pattern
		char[] chars = "".toCharArray();
		// Builds the registry key by XORing each character with one of five values, picked by
		// index modulo 5.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		persistenceUtilityKey = new String(chars).intern();
	}
	
	/**
	 * Creates a new Dialog class with defined wizard.
	 * 
	 * @param wizard The wizard.
	 */
	public MetadataTemplateWizardDialog(IWizard wizard) {
		super(LIHelperPlatform.getDisplay().getActiveShell(), wizard);
	}

	/**
	 * Called if finished button is pressed. Fills field dialog with necessary data.
	 */
	@Override
	protected void finishPressed() 
	{
		// Only a template-creation wizard triggers building the template; any other wizard goes
		// straight to the base finish.
		if (getWizard() instanceof LIWizardMetadataTemplateCreation) {
			LIWizardMetadataTemplateCreation wizard = (LIWizardMetadataTemplateCreation) getWizard();
			String name = wizard.getMetadataTemplateName();
			String description = wizard.getMetadataTemplateDescription();
			MetadataTemplate selectedTemplate = wizard.getSelectedMetadataTemplate();

			MetadataTemplate template = DatamodelMetadataFactory.eINSTANCE.createMetadataTemplate();
			// The id is the current System.nanoTime value written as a decimal string.
			template.setId(String.valueOf(System.nanoTime()));
			template.setName(name);
			template.setDescription(description);
			
			// Look up persistence utility and open a session.
			LIAbstractPersistenceUtility persistenceUtility = LIPersistenceUtilityRegistry
					.getInstance().getPersistenceUtility(persistenceUtilityKey);
			Session session = persistenceUtility.createSession();
			
			try {

				if (selectedTemplate != null) {
					// The selection is looked up again by name through the session, so the copied
					// fields come from the stored template.
					MetadataTemplate selectedDbTemplate = LIHelperMetadata
							.getMetadataTemplateByName(session, selectedTemplate.getName());
					if (selectedDbTemplate != null) {
						// Fields are deep-copied rather than moved, because adding EMF-contained
						// objects to another containment list would take them out of the stored
						// template. The copier resolves proxies and does not fall back to original
						// references.
						EcoreUtil.Copier copier = new EcoreUtil.Copier(true, false);
						template.getFields().addAll(
								copier.copyAll(selectedDbTemplate.getFields()));
					}
				}

				LIDialogMetadataTemplateFields dialog = new LIDialogMetadataTemplateFields(
						getShell(), template);
				int ret = dialog.open();
				// A return code of 0 is OK; on cancel the new template is discarded without being
				// saved.
				if (ret == 0) {
					LIAbstractPersistenceUtility.save(session, template);
				}

			} finally {
				if (session != null) {
					session.close();
				}
			}

		}
		// Runs the wizard's performFinish and closes the dialog when it returns true.
		super.finishPressed();
	}
		
}
