/*
 * Abstract diagram editor layer over AbstractLabImageEditor. Every override here calls the
 * superclass method with the same arguments and returns its result unchanged. Part lifecycle,
 * saving, export, zoom, selection handling and adapters therefore all behave as the superclass
 * defines them. Concrete subclasses choose the createEditor value passed up through the
 * constructor. PRINT_MODE is declared here but not read by any method of this class.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import com.obnozo.labimage.core.diagram.editor.AbstractLabImageEditor;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;

import java.io.File;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocumentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPart;

public abstract class LIDiagramEditor extends AbstractLabImageEditor {

	/**
	 * Public, static and mutable, so a change applies to every diagram editor in the running
	 * application at once, not to one instance.
	 */
	public static boolean PRINT_MODE = false;
	
	/**
	 * createEditor is passed through untouched; what it switches on or off is decided by
	 * AbstractLabImageEditor.
	 */
	public LIDiagramEditor(boolean createEditor) {
		super(createEditor);
	}

	@Override
	public ZoomManager getZoomManager() {
		return super.getZoomManager();
	}
	
	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
	}
	
	/**
	 * The part listener callbacks below only forward the event; an override that drops the super
	 * call would bypass the superclass handling for that event.
	 */
	@Override
	public void partActivated(IWorkbenchPart part) {
		super.partActivated(part);
	}
	
	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
		super.partBroughtToTop(part);
	}
	
	@Override
	public void partClosed(IWorkbenchPart part) {
		super.partClosed(part);
	}
	
	@Override
	public void partDeactivated(IWorkbenchPart part) {
		super.partDeactivated(part);
	}
	
	@Override
	public void partOpened(IWorkbenchPart part) {
		super.partOpened(part);
	}
	
	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	/**
	 * toFile and index are forwarded as given; how index is interpreted is left to the superclass.
	 */
	@Override
	public void doExport2File(File toFile, int index) {
		super.doExport2File(toFile, index);
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {
		super.doSave(monitor);
	}
	
	@Override
	public boolean canExport2App() {
		return super.canExport2App();
	}
	
	@Override
	public boolean canExport2Clipboard() {
		return super.canExport2Clipboard();
	}
	
	@Override
	public boolean canExport2File() {
		return super.canExport2File();
	}
	
	@Override
	protected IDocumentProvider getDocumentProvider(IEditorInput input) {
		return super.getDocumentProvider(input);
	}
	
	@Override
	public TransactionalEditingDomain getEditingDomain() {
		return super.getEditingDomain();
	}
	
	@Override
	public File[] getExport2AppFile() {
		return super.getExport2AppFile();
	}
	
	@Override
	public String getExport2AppLauncher() {
		return super.getExport2AppLauncher();
	}
	
	@Override
	public String[][] getFilterExtensions() {
		return super.getFilterExtensions();
	}
	
	@Override
	protected KeyHandler getKeyHandler() {
		return super.getKeyHandler();
	}
	
	@Override
	public Project getProject() {
		return super.getProject();
	}
	
	@Override
	protected IUndoContext getUndoContext() {
		return super.getUndoContext();
	}
	
	@Override
	public void preExport2App() {
		super.preExport2App();
	}
	
	@Override
	public void preExport2File() {
		super.preExport2File();
	}
	
	@Override
	protected void setDocumentProvider(IEditorInput input) {
		super.setDocumentProvider(input);
	}
	
	@Override
	public void setFocus() {
		super.setFocus();
	}
	
	@Override
	public void setInput(IEditorInput input) {
		super.setInput(input);
	}

	/**
	 * Narrows the return type to DefaultEditDomain, a covariant override, so callers holding an
	 * LIDiagramEditor get the GEF default edit domain without a cast.
	 */
	@Override
	public DefaultEditDomain getEditDomain() {
		return super.getEditDomain();
	}
	
	/**
	 * The export width and height go straight to the superclass, which computes the scale factor.
	 */
	@Override
	public double getScale(int exportWidth, int exportHeight) {
		return super.getScale(exportWidth, exportHeight);
	}
	
	/**
	 * Print-mode and normal image variants both take the same factor and differ only in which
	 * superclass method they call.
	 */
	@Override
	public ImagePlus getDiagramImagePlusWithFiguresPrintMode(double factor) {
		return super.getDiagramImagePlusWithFiguresPrintMode(factor);
	}
	
	@Override
	public ImagePlus getDiagramImagePlusWithFigures(double factor) {
		return super.getDiagramImagePlusWithFigures(factor);
	}
	
	@Override
	public void adaptEditorNameSuffixReadOnly() {
		super.adaptEditorNameSuffixReadOnly();
	}
	
	@Override
	public void setDirty() {
		super.setDirty();
	}
	
	/**
	 * The raw Class parameter matches the inherited signature, so the override must keep it raw to
	 * remain an override.
	 */
	@Override
	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}
	
	@Override
	public void zoomToFit() {
		super.zoomToFit();
	}
	
	/**
	 * Selection changes are passed on unchanged; any filtering of part or selection happens in the
	 * superclass.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		super.selectionChanged(part, selection);
	}

}
