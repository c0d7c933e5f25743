/*
 * Public view of ProjectComparisonRegistry giving the projects, comparison errors, columns,
 * tables, table exporters and tabs used in a comparison. Every getter only returns the superclass
 * result, so filling and caching of these lists happen in ProjectComparisonRegistry.
 */
package com.obnozo.labimage.tlc.project.comparison.external;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.project.comparison.ui.ProjectComparisonRegistry;

import java.util.List;
import java.util.Map;

public class LIProjectComparisonRegistry extends ProjectComparisonRegistry
{	
	//**************************
	//******* PROJECTS *********
	//**************************

	@Override
	public List<Project> getProjects() {
		return super.getProjects();
	}

	//**************************
	//******* COLUMNS **********
	//**************************

	@Override
	public List<IProjectComparisonError> getComparisonErrors(){
		return super.getComparisonErrors();
	}

	@Override
	public List<IProjectComparisonColumn> getComparisonColumns() {
		return super.getComparisonColumns();
	}

	//**************************
	//******* TABLES ***********
	//**************************

	@Override
	public List<LIAbstractProjectComparisonTable> getComparisonTables() {
		return super.getComparisonTables();
	}

	/**
	 * Exporters are grouped under string keys, and each key maps to a list, so several exporters
	 * can share one key.
	 */
	@Override
	public Map<String,List<ILIProjectComparisonTableExporter>>  getProjectComparisonTableExporters(){
		return super.getProjectComparisonTableExporters();
	}
	//**************************
	//******* TABS *************
	//**************************

	@Override
	public List<IProjectComparisonTab> getComparisonTabs() {
		return super.getComparisonTabs();
	}
}
