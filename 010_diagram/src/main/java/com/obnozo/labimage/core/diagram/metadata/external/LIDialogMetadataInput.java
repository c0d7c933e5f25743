/*
 * Metadata input dialog that adds no behaviour of its own: the constructor passes the parent
 * shell, template, target descriptor, areas, per-project template map and version-library flag
 * unchanged to MetadataTemplateDialog.
 */
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.diagram.metadata.MetadataTemplateDialog;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

public class LIDialogMetadataInput extends MetadataTemplateDialog {

	public LIDialogMetadataInput(Shell parentShell,
			MetadataTemplate metadataTemplate, LITarget target,
			List<Area> areas, Map<Project, MetadataTemplate> templateMap,
			boolean versionLibrary) {
		super(parentShell, metadataTemplate, target, areas, templateMap, versionLibrary);
	}
}
