/*
 * File list table for a process that receives its preference id and store at construction. It
 * makes setFilterExtensions and getSelection public by delegating to FileListTable, and
 * getSelection returns a JFace ISelection.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.filetable.FileListTable;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class LINattableTouchFile extends FileListTable {

	public LINattableTouchFile(Composite parent, ILITouchProcess process, String preferenceId, IPreferenceStore prefStore) {
		super(parent, process, preferenceId, prefStore);
	}

	@Override
	public void setFilterExtensions(String[] filterExtensions) {
		super.setFilterExtensions(filterExtensions);
	}

	@Override
	public ISelection getSelection() {
		return super.getSelection();
	}
}
