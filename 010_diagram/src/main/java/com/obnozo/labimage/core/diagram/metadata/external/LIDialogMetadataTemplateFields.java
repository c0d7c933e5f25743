/*
 * Dialog for the fields of one metadata template; the constructor passes the parent shell and
 * template unchanged to MetadataTemplateFieldsDialog, which supplies all of the behaviour.
 */
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.diagram.metadata.MetadataTemplateFieldsDialog;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import org.eclipse.swt.widgets.Shell;

public class LIDialogMetadataTemplateFields extends
		MetadataTemplateFieldsDialog {

	public LIDialogMetadataTemplateFields(Shell parentShell,
			MetadataTemplate metaDataTemplate) {
		super(parentShell, metaDataTemplate);
	}
}
