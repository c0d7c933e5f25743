package com.obnozo.labimage.core.diagram.external.core.interfaces;

import java.io.File;

/**
 * Export to an external application. preExport2App runs first, then the files from
 * getExport2AppFile are handed to the program named by getExport2AppLauncher. canExport2App
 * decides whether the export is offered.
 */
public interface ILIExportViewToApplication {

	/**
	 * Surrounding method. 
	 * Before the view is exported, this method is called.
	 * P.e. to open an additional window for settings.
	 */
	public abstract void preExport2App();

	/**
	 * From this method the file to export to external application is returned.
	 * It returns an array, because views can export their content to multiple
	 * files.
	 * 
	 * @return Array of File, which will be exported to external application.
	 */
	public abstract File[] getExport2AppFile();

	/**
	 * Returns the launcher string for the external application
	 * @return Returns the launcher string for the external application
	 */
	public abstract String getExport2AppLauncher();

	/**
	 * Checks if the current Extension can export it's content to external application
	 * 
	 * @return true if it can export to external application, otherwise false
	 */
	public abstract boolean canExport2App();
}
