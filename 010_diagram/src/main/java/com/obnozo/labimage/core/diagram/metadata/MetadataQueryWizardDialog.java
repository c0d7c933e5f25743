package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * A specialized Dialog class, which is called if metadata query wizard is finished.
 */
public class MetadataQueryWizardDialog extends WizardDialog {
	
	
	/**
	 * Creates a new Dialog class with defined wizard.
	 * 
	 * @param wizard The wizard.
	 */
	public MetadataQueryWizardDialog(IWizard wizard) {
		super(LIHelperPlatform.getDisplay().getActiveShell(), wizard);
	}
	
	/**
	 * Called if finished button is pressed. Fills field dialog with necessary data.
	 */
	@Override
	protected void finishPressed()
	{
		if (getWizard() instanceof MetadataQueryWizard)
		{
			MetadataQueryWizard wizard = (MetadataQueryWizard) getWizard();
			String name = wizard.getTitle();
			String description = wizard.getDescription();
			MetadataQuery query = wizard.getQuery();
			
			query.setName(name);
			query.setDescription(description);
			
			MetadataQueryFieldsDialog dialog = new MetadataQueryFieldsDialog(getShell(), query);
			dialog.open();
			
		}
		super.finishPressed();
	}

}
