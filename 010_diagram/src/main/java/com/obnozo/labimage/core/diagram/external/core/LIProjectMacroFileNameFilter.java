package com.obnozo.labimage.core.diagram.external.core;

import com.obnozo.labimage.core.diagram.export.ProjectFileFilter;

import java.io.File;

/**
 * The file name filter for project macro files
 *
 */
public class LIProjectMacroFileNameFilter extends ProjectFileFilter{
	
	/**
	 * {@inheritDoc}
	 */
	public boolean accept(File dir, String name) {
		// Adds no rule of its own; whether a file is accepted is decided entirely by
		// ProjectFileFilter.
		return super.accept(dir, name);
	}
	
	/**
	 * Constructor for LIProjectMacroFileNameFilter.
	 *
	 * @param type LIProjectType
	 */
	public LIProjectMacroFileNameFilter(LIProjectType type){
		super(type);
	}
	
	/**
	 * Returns the macro file extension for the given project type.
	 *
	 * @param type LIProjectType
	 * @return String
	 */
	public static String getProjectMacroFileExtension(LIProjectType type){
		// Static, so callers can get the macro extension for a project type without building a
		// filter.
		return ProjectFileFilter.getFileExtension(type);
	}
}
