// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.parts): a GEF graphical editor of a notation diagram: its viewer shows the
// diagram through the edit parts of the edit part service, its commands run on a DiagramCommandStack in the undo context
// of its editing domain.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.IWorkspaceCommandStack;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gmf.runtime.diagram.core.DiagramEditingDomainFactory;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IDiagramPreferenceSupport;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.EditPartService;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public abstract class DiagramEditor extends GraphicalEditor implements IDiagramWorkbenchPart, ITabbedPropertySheetPageContributor {

	/** The outline page shows the diagram as a tree. */
	public static final int ID_OUTLINE = 0;
	/** The outline page shows a thumbnail of the diagram. */
	public static final int ID_OVERVIEW = 1;

	protected PreferenceStore workspaceViewerPreferenceStore = null;

	private TransactionalEditingDomain editingDomain;
	private KeyHandler keyHandler;
	private IUndoContext ownUndoContext;

	public DiagramEditor() {
		// the edit domain exists from construction on: subclasses set its default tool in their constructors
		DiagramEditDomain domain = new DiagramEditDomain(this);
		domain.setCommandStack(new DiagramCommandStack(domain));
		setEditDomain(domain);
	}

	public abstract Diagram getDiagram();

	public TransactionalEditingDomain getEditingDomain() {
		if (editingDomain == null)
			editingDomain = createEditingDomain();
		return editingDomain;
	}

	protected TransactionalEditingDomain createEditingDomain() {
		return DiagramEditingDomainFactory.getInstance().createEditingDomain();
	}

	public IDiagramEditDomain getDiagramEditDomain() {
		return (IDiagramEditDomain) getEditDomain();
	}

	public IDiagramGraphicalViewer getDiagramGraphicalViewer() {
		return (IDiagramGraphicalViewer) getGraphicalViewer();
	}

	public DiagramEditPart getDiagramEditPart() {
		return getGraphicalViewer() == null ? null : (DiagramEditPart) getGraphicalViewer().getContents();
	}

	public PreferencesHint getPreferencesHint() {
		return PreferencesHint.USE_DEFAULTS;
	}

	@Override
	protected void createGraphicalViewer(Composite parent) {
		GraphicalViewer viewer = new DiagramGraphicalViewer();
		viewer.createControl(parent);
		setGraphicalViewer(viewer);
		configureGraphicalViewer();
		hookGraphicalViewer();
		initializeGraphicalViewer();
	}

	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.getControl().setBackground(ColorConstants.listBackground);
		RootEditPart root = EditPartService.getInstance().createRootEditPart(getDiagram());
		if (root instanceof IDiagramPreferenceSupport)
			((IDiagramPreferenceSupport) root).setPreferencesHint(getPreferencesHint());
		viewer.setRootEditPart(root);
		viewer.setEditPartFactory(EditPartService.getInstance());
		viewer.setKeyHandler(getKeyHandler());
	}

	@Override
	protected void initializeGraphicalViewer() {
		getGraphicalViewer().setContents(getDiagram());
	}

	/** Arrow keys move the selection; DEL runs the delete action. Zoom in and out are registered on the viewer's zoom manager. */
	protected KeyHandler getKeyHandler() {
		if (keyHandler == null) {
			getActionRegistry().registerAction(new ZoomInAction(getZoomManager()));
			getActionRegistry().registerAction(new ZoomOutAction(getZoomManager()));
			KeyHandler actions = new KeyHandler();
			actions.put(KeyStroke.getPressed(SWT.DEL, 127, 0), getActionRegistry().getAction(ActionFactory.DELETE.getId()));
			keyHandler = new GraphicalViewerKeyHandler(getGraphicalViewer()).setParent(actions);
		}
		return keyHandler;
	}

	public ZoomManager getZoomManager() {
		Object root = getGraphicalViewer() == null ? null : getGraphicalViewer().getRootEditPart();
		return root instanceof org.eclipse.gef.editparts.ScalableFreeformRootEditPart
				? ((org.eclipse.gef.editparts.ScalableFreeformRootEditPart) root).getZoomManager() : null;
	}

	protected IOperationHistory getOperationHistory() {
		return OperationHistoryFactory.getOperationHistory();
	}

	/** The default undo context of the editing domain's command stack. */
	protected IUndoContext getUndoContext() {
		TransactionalEditingDomain domain = getEditingDomain();
		if (domain != null && domain.getCommandStack() instanceof IWorkspaceCommandStack)
			return ((IWorkspaceCommandStack) domain.getCommandStack()).getDefaultUndoContext();
		if (ownUndoContext == null)
			ownUndoContext = new ObjectUndoContext(this);
		return ownUndoContext;
	}

	protected PreferenceStore getWorkspaceViewerPreferenceStore() {
		if (workspaceViewerPreferenceStore == null) {
			// The store lives only in memory and is never loaded or saved, unlike GMF, which keeps
			// a diagram's viewer preferences in a file under the plug-in's state location.
			workspaceViewerPreferenceStore = new PreferenceStore();
			addDefaultPreferences();
		}
		return workspaceViewerPreferenceStore;
	}

	/** The viewer preferences of the stand-in have no defaults beyond the store's own. */
	protected void addDefaultPreferences() {
	}

	protected int getDefaultOutlineViewMode() {
		return ID_OVERVIEW;
	}

	/** Tree edit parts of the views, labelled with their types. */
	protected EditPartFactory getOutlineViewEditPartFactory() {
		return new EditPartFactory() {
			public EditPart createEditPart(EditPart context, Object model) {
				return new AbstractTreeEditPart(model) {
					@SuppressWarnings("rawtypes")
					@Override
					protected List getModelChildren() {
						return getModel() instanceof View ? new ArrayList<Object>(((View) getModel()).getChildren())
								: new ArrayList<Object>();
					}

					@Override
					protected String getText() {
						return getModel() instanceof View ? ((View) getModel()).getType() : String.valueOf(getModel());
					}
				};
			}
		};
	}

	/** No context menu in the outline. */
	protected MenuManager getOutlineContextMenuProvider(EditPartViewer viewer) {
		return null;
	}

	protected Control getGraphicalControl() {
		return getGraphicalViewer().getControl();
	}

	protected String getContextID() {
		return getSite().getId();
	}

	public String getContributorId() {
		return getSite().getId();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class type) {
		if (type == ZoomManager.class)
			return getZoomManager();
		if (type == IDiagramGraphicalViewer.class)
			return getGraphicalViewer();
		if (type == IEditingDomainProvider.class)
			return new IEditingDomainProvider() {
				public EditingDomain getEditingDomain() {
					return DiagramEditor.this.getEditingDomain();
				}
			};
		return super.getAdapter(type);
	}
}
