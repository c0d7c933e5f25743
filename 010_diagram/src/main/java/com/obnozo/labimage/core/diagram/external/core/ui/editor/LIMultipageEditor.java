/*
 * Abstract multi-page editor layer over LabImageMultiPageEditor. Each override forwards to the
 * superclass with the same arguments and returns its result. The overrides cover the action
 * registry, project and editing-domain access, dirty state, page creation, adapters, part events,
 * and export to a file, an external application or the clipboard. Subclasses add behaviour by
 * overriding these hooks again.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import com.obnozo.labimage.core.diagram.editor.LabImageMultiPageEditor;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.io.File;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.ui.IWorkbenchPart;

public abstract class LIMultipageEditor extends LabImageMultiPageEditor {
	
	public LIMultipageEditor() {
		super();
	}

	/**
	 * Stays protected, so only subclasses reach the action registry.
	 */
	@Override
	protected ActionRegistry getActionRegistry() {
		return super.getActionRegistry();
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public Project getProject() {
		return super.getProject();
	}

	@Override
	public void setDirty() {
		super.setDirty();
	}

	/**
	 * Page creation is done entirely by the superclass; a subclass overriding this must still call
	 * super to keep that behaviour.
	 */
	@Override
	public void createPages() {
		super.createPages();
	}

	@Override
	public TransactionalEditingDomain getEditingDomain() {
		return super.getEditingDomain();
	}
	
	@Override
	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}
	
	@Override
	public AdapterFactory getAdapterFactory() {
		return super.getAdapterFactory();
	}

	/**
	 * Part opened, activated and closed events are forwarded as they arrive, with no filtering on
	 * which part fired them.
	 */
	@Override
	public void partOpened(IWorkbenchPart part) {
		super.partOpened(part);
		
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
		super.partActivated(part);
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		super.partClosed(part);
		
	}

	@Override
	public void adaptEditorNameSuffixReadOnly() {
		super.adaptEditorNameSuffixReadOnly();
	}

	/**
	 * Returns an int, which serves as a position rather than an extension string; its range is set
	 * by the superclass.
	 */
	@Override
	public int getDefaultFilterExtension() {
		return super.getDefaultFilterExtension();
	}
	
	@Override
	public void preExport2File() {
		super.preExport2File();
	}
	
	@Override
	public String[][] getFilterExtensions() {
		return super.getFilterExtensions();
	}
	
	@Override
	public void doExport2File(File toFile, int index) {
		super.doExport2File(toFile, index);
	}
	
	@Override
	public boolean canExport2File() {
		return super.canExport2File();
	}

	/**
	 * Forwarded unchanged; the superclass decides whether export targets a directory instead of a
	 * single file.
	 */
	@Override
	public boolean isExportToDirectory() {
		return super.isExportToDirectory();
	}
	
	@Override
	public void preExport2App() {
		super.preExport2App();
	}
	
	@Override
	public File[] getExport2AppFile() {
		return super.getExport2AppFile();
	}
	
	@Override
	public boolean canExport2App() {
		return super.canExport2App();
	}
	
	@Override
	public String getExport2AppLauncher() {
		return super.getExport2AppLauncher();
	}
	
	/**
	 * Clipboard export, like the file and application exports, is gated only by what the
	 * superclass's canExport2Clipboard reports.
	 */
	@Override
	public void doExport2Clipboard() {
		super.doExport2Clipboard();
	}
	
	@Override
	public boolean canExport2Clipboard() {
		return super.canExport2Clipboard();
	}
}
