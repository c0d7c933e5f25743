/*
 * Abstract project-management dialog built on AbstractManageProjectsDialog. Shell setup, button
 * creation, action icons and the handlers for opening, importing, exporting, renaming, folder
 * creation, details and deletion all delegate to the superclass. A subclass can override any
 * single step and call super to keep the base behaviour for that step.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.diagram.threshold.AbstractManageProjectsDialog;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class LIAbstractDialogManageProjects extends AbstractManageProjectsDialog {

	protected LIAbstractDialogManageProjects(Shell parentShell) {
		super(parentShell);
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
	}
	
	protected void createButtons (Composite buttonComposite) {
		super.createButtons(buttonComposite);
	}
	
	/**
	 * Each initImage method hands one Image to its superclass counterpart; none stores or disposes
	 * it here.
	 */
	protected void initImageOpen(Image image) {
		super.initImageOpen(image);
	}

	protected void initImageImport (Image image) {
		super.initImageImport(image);
	}
	protected void initImageExport (Image image) {
		super.initImageExport(image);
	}
	
	protected void initImageNewFolder(Image image) {
		super.initImageNewFolder(image);
	}
	
	protected void initImageRename(Image image) {
		super.initImageRename(image);
	}
	
	protected void initImageProjectDetails(Image image) {
		super.initImageProjectDetails(image);
	}
	
	protected void initImageDelete(Image image) {
		super.initImageDelete(image);
	}

	protected void initImageApprove(Image image) {
		super.initImageApprove(image);
	}
	
	/**
	 * Handlers only call the superclass, so empty selections and failures are dealt with there.
	 */
	protected void handleOpenProject (){
		super.handleOpenProject();
	}
	
	protected void handleImportProjects() {
		super.handleImportProjects();
	}
	
	protected void handleExportProjects() {
		super.handleExportProjects();
	}
	
	protected void handleRename () {
		super.handleRename();
	}
	
	protected void handleCreateFolder() {
		super.handleCreateFolder();
	}

	protected void handleProjectDetails() {
		super.handleProjectDetails();
	}
	
	protected void handleDeleteProjects () {
		super.handleDeleteProjects();
	}
	
	/**
	 * Returns whatever the superclass builds for panel.
	 */
	protected LICompositeManageProjects getLICompositeManageProjects (final Composite panel) {
		return super.getLICompositeManageProjects(panel);
	}
}
