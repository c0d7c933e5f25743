/*
 * Project metadata wizard built on ProjectMetadataWizard from a Hibernate session, a list of
 * target descriptors and the name of the target to preselect. Each override only calls the
 * superclass method, so the checked projects, checked targets, chosen template, current target,
 * tree refresh and read-only flag all come from ProjectMetadataWizard.
 */
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.diagram.metadata.ProjectMetadataWizard;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.List;

import org.hibernate.Session;

public class LIWizardMetadataInput extends ProjectMetadataWizard {

	public LIWizardMetadataInput(Session session, List<LITarget> targets,
			String initialTargetName) {
		super(session, targets, initialTargetName);
	}
	
	@Override
	public List<Project> getCheckedProjects() {
		return super.getCheckedProjects();
	}
	
	@Override
	public List<Area> getCheckedTargets() {
		return super.getCheckedTargets();
	}
	
	@Override
	public MetadataTemplate getMetadataTemplate() {
		return super.getMetadataTemplate();
	}
	
	@Override
	public LITarget getTarget() {
		return super.getTarget();
	}

	@Override
	public void refreshTreeViewer(List<Area> areaList) {
		super.refreshTreeViewer(areaList);
	}
	
	@Override
	public boolean isReadOnly() {
		return super.isReadOnly();
	}
}
