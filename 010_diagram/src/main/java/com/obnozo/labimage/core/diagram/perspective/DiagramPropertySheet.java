/*
 * Restricts the workbench property sheet to parts that also contribute tabbed property pages, and
 * supplies a message page when no property sheet page adapts from the view. When a diagram
 * editor's page is destroyed, its tabbed property registry is disposed only if no editor in the
 * active page still has the same id.
 */
package com.obnozo.labimage.core.diagram.perspective;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;

import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.ui.internal.views.properties.tabbed.view.TabbedPropertyRegistryFactory;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * Property sheet that only tracks parts contributing tabbed property pages.
 */
@SuppressWarnings("restriction")
public class DiagramPropertySheet extends PropertySheet {

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		// A part the base class accepts is still ignored unless it implements the tabbed
		// contributor interface.
		if (super.isImportant(part) && part instanceof ITabbedPropertySheetPageContributor) 
			return true;
		return false;
	}
	
	@Override
	protected IPage createDefaultPage(PageBook book) {
		// Adapts without forcing plug-in activation; with no adapter, the message page is used
		// instead.
		IPageBookViewPage page = (IPageBookViewPage)Adapters.adapt(this, IPropertySheetPage.class, false);
		if(page == null)
			page = new PropertySheetDefaultPage();
		// The page receives its site before its control is created in the page book.
		initPage(page);
		page.createControl(book);
		return page;
	}
	
	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageBookView.PageRec rec) {
		// the tabbed property registry is only disposed when no editor with the same id is still open
		if(part instanceof LIDiagramEditor 
				&& PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null 
				&& PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
			IEditorReference[] iEditorReferences = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
			for (final IEditorReference editorReference : iEditorReferences) {
				if(editorReference.getId().equals(((LIDiagramEditor) part).getID())){
					super.doDestroyPage(part, rec);
					return;
				}
			}
			// Disposes the registry's label provider first, then removes the registry from the
			// factory.
			TabbedPropertyRegistryFactory.getInstance().createRegistry((LIDiagramEditor) part).getLabelProvider().dispose();
			TabbedPropertyRegistryFactory.getInstance().disposeRegistry((LIDiagramEditor) part);
		}
		// Also reached for other parts and when no active window or page exists, leaving
		// registries untouched.
		super.doDestroyPage(part, rec);
	}
}
