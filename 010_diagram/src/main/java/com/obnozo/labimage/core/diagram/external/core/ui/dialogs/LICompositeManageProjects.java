/*
 * Project-management composite over ManageProjectsComposite that exposes its actions. The
 * permission flags, the checkbox tree viewer and the open, import, export, folder, rename and
 * delete actions delegate to same-named superclass members. The selection map and approval instead
 * map onto differently named superclass members.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.diagram.j.d.projectcolumns.ManageProjectsComposite;

import java.util.Map;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class LICompositeManageProjects extends ManageProjectsComposite {

	public LICompositeManageProjects(Composite parent, int style, AbstractUIPlugin pluginUI) {
		super(parent, style, pluginUI);
	}

	/**
	 * Seven flags, one per action, passed in the same order; reordering these same-typed booleans
	 * still compiles.
	 */
	public void allow (final boolean allowOpen, 
						final boolean allowImport, 
						final boolean allowExport,
						final boolean allowNewFolder,
						final boolean allowRename,
						final boolean allowProjectDetails,
						final boolean allowDelete) {
		
		super.allow (allowOpen, 
				allowImport, 
				allowExport,
				allowNewFolder,
				allowRename,
				allowProjectDetails,
				allowDelete);
	}

	public CheckboxTreeViewer getTreeviewer(){
		return super.getTreeviewer();
	}
	
	protected void initImageSearchSettings(Image image) {
		super.initImageSearchSettings(image);
	}
	
	public void openChecked() {
	  super.openChecked();
	}
	
	public void importProjects() {
		super.importProjects();
	}
	
	public void exportProjects(){
		super.exportProjects();
	}
	
	public void createFolder() {
		super.createFolder();
	}

	public void renameChecked() {
		super.renameChecked();
	}
	
	public void deleteChecked() {
		super.deleteChecked();
	}
	
	/**
	 * Returns getCheckedItems() as is; no copy is made in this method.
	 */
	public Map<String, Object> getSelectionMap() {
		return getCheckedItems();
	}
	
	/**
	 * Calls runCheckedCommand rather than a method with its own name.
	 */
	public void approveChecked() {
		runCheckedCommand();
	}
	
	public void dispose() {
		super.dispose();
	}
}
