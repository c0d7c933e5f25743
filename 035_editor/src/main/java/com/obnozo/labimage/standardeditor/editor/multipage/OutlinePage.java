/*
 * Outline page for the editor that shows the whole resource set through the editor's adapter
 * factory. createControl publishes its tree viewer as the editor's outline viewer, so the editor
 * can make it the active viewer, adds context menu and drag and drop, and selects the first
 * resource. makeContributions hands its status line manager to the editor for status messages
 * while the outline is active.
 */
package com.obnozo.labimage.standardeditor.editor.multipage;

import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/** This is the content outline page, which allows the selection of the model parts within your editor to be displayed in a tree view. */
class OutlinePage	extends ContentOutlinePage {
	final ModelMultiPageEditor editor;

	public OutlinePage(ModelMultiPageEditor ModelMultiPageEditor) {
		this.editor = ModelMultiPageEditor;
	}
	
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The editor checks this field to tell outline activity from the page viewers.
		editor.outlineViewer = getTreeViewer();
		// The page listens to its own viewer so the viewer's selection reaches the page's
		// listeners, including the editor's outline forwarder.
		editor.outlineViewer.addSelectionChangedListener(this);
		
		editor.outlineViewer.setContentProvider(new AdapterFactoryContentProvider(editor.adapterFactory));
		editor.outlineViewer.setLabelProvider(new AdapterFactoryLabelProvider(editor.adapterFactory));
		editor.outlineViewer.setInput(editor.editingDomain.getResourceSet());

		editor.configureViewer(editor.outlineViewer);
		
		// Nothing is selected when the resource set is empty.
		if (!editor.editingDomain.getResourceSet().getResources().isEmpty())
			editor.outlineViewer.setSelection(new StructuredSelection(editor.editingDomain.getResourceSet().getResources().get(0)), true);
	}
	
	@Override
	public void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager, IStatusLineManager statusLineManager) {
		super.makeContributions(menuManager, toolBarManager, statusLineManager);
		editor.statusLineManager = statusLineManager;
	}

	@Override
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
		// The outline view gets the editor's global actions such as undo and delete.
		editor.getActionBarContributor2().shareGlobalActions(this, actionBars);
	}
}
