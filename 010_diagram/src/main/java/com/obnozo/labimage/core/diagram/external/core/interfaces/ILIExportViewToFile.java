package com.obnozo.labimage.core.diagram.external.core.interfaces;

import java.io.File;

/**
 * getDefaultFilterExtension is an index into getFilterExtensions, so it must lie between 0 and
 * length minus one. When isExportToDirectory is true, the File given to doExport2File names a
 * directory.
 */
public interface ILIExportViewToFile {

	/**
	 * Get the filter extensions for the file dialog
	 * 
	 * @return Array of filterextensions
	 */
	public abstract String[][] getFilterExtensions();

	/**
	 * Surrounding method. 
	 * Before the view is exported, this method is called.
	 * P.e. to open an additional window for settings.
	 */
	public abstract void preExport2File();

	/**
	 * Export the content of the node to a file
	 * @param file The file where the content will be saved
	 */
	public abstract void doExport2File(File file, int filterIndex);

	/**
	 * Checks if the current Extension can export it's content to file
	 * 
	 * @return true if it can export to file, otherwise false
	 */
	public abstract boolean canExport2File();

	/**
	 * Returns the default filter extension. The first element on the filterList has index 0.
	 */
	public abstract int getDefaultFilterExtension();

	/**
	 * This extension will only export to a given directory
	 * instead to a file
	 *  
	 * @return <code>true<code>, if the output will only export to a given Directory. otherwise false.
	 */
	public abstract boolean isExportToDirectory();

}
