package com.obnozo.labimage.core.diagram.external.core.interfaces;

/**
 * Optional capability for a view that can copy its content to the clipboard.
 */
public interface ILICopyViewToClipboard {

	/**
	 * Copies the content of the view to the clipboard.
	 */
	public abstract void doExport2Clipboard();

	/**
	 * Checks if the current Extension can export it's content to clipboard
	 * 
	 * @return true if it can export to clipboard, otherwise false
	 */
	public abstract boolean canExport2Clipboard();

}
