/*
 * Defines the image diagram editor. On creation it registers with the shared workflow selection
 * state and installs a bendpoint-aware selection tool as the default. It adds a context menu,
 * pinch-to-zoom and Delete/Backspace bindings, and adapts itself to a workflow page, a tabbed
 * property sheet, a thumbnail outline page and a 3D plot page. Selections made in a ChartView for
 * the same project are copied onto the diagram. A static counter shared with the outline page,
 * together with Activator.loadEnabled, changes how thumbnails are created and how chart selections
 * are handled.
 */
package com.obnozo.labimage.tlc.editor;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.plot3d.external.LIPlot3DPage;
import com.obnozo.labimage.core.plot3d.external.LIPlot3dView;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.chart.ChartView;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.tools.BendPointSelectionTool;
import com.obnozo.labimage.tlc.workflow.TlcWorkflowPage;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIDebugOptions;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIPlugin;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.DiagramRootTreeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.draw2d.ui.internal.parts.ScrollableThumbnailEx;
import org.eclipse.gmf.runtime.draw2d.ui.internal.parts.ThumbnailEx;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.impl.DiagramImpl;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.GestureEvent;
import org.eclipse.swt.events.GestureListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class OutlineDiagramEditor extends LIDiagramEditor implements ILIWorkflowListener {
	
	/**
	 * The counter is static, so all editors and outline pages share it. ThumbnailOutlinePage.init
	 * raises it while Activator.loadEnabled is true. A non-zero value changes createThumbnail and
	 * selectionChanged.
	 */
	public static int toggleCount = 0;
	
	public OutlineDiagramEditor() {
		super(false);
		// This registration is paired with the removal in dispose, so the singleton state stops
		// calling an editor once it has closed.
		LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
		((DiagramEditDomain) getDiagramEditDomain()).setDefaultTool(new BendPointSelectionTool());
	}
	
	@Override
	public void dispose() {
		// The listener is removed before the superclass tears the editor down, so no workflow
		// notification reaches a disposed editor.
		LIWorkflowSelectionState.getInstance().removeWorkflowListener(this);
		super.dispose();
	}
	
	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		TlcContextMenuProvider provider = new TlcContextMenuProvider(this, getDiagramGraphicalViewer());
		getDiagramGraphicalViewer().setContextMenu(provider);
		// Registering the provider with the site under this id lets other contributions add items
		// to the diagram's context menu.
		getSite().registerContextMenu(lookupStrings[0], provider, getDiagramGraphicalViewer());
		getDiagramGraphicalViewer().getControl().setTouchEnabled(false);
		// Touch input is turned off, but gestures still arrive. A magnify gesture sets the zoom
		// directly to the gesture's magnification, measured from the gesture start. At 200% zoom,
		// a pinch reporting 1.1 therefore sets the zoom to 110%.
		getDiagramGraphicalViewer().getControl().addGestureListener(new GestureListener() {
			
			public void gesture(GestureEvent event) {
				if(event.detail == SWT.GESTURE_MAGNIFY) {
					getZoomManager().setZoom(event.magnification);
				}
			}
		});
	}
	
	/**
	 * Both ids are computed once at class load. getContextID and getID return them, and editorId
	 * is also handed to each TlcWorkflowPage.
	 */
	public static final String contextId = decode("");
	public static final String editorId = decode("");
	
	public String getContributorId() {
		// TabbedPropertySheetPage is built with this editor as its contributor, so this id selects
		// the property tabs that are shown.
		return lookupStrings[2];
	}

	/**
	 * The outline page holds a PageBook with two pages, the tree viewer's control and a canvas.
	 * The canvas carries a scrollable thumbnail of the diagram and is the page that ends up shown.
	 */
	class ThumbnailOutlinePage extends ContentOutlinePage implements IAdaptable {
		
		private PageBook pageBook;
		private Control viewerControl;
		private Canvas canvas;
		/**
		 * This flag makes showOutline build the thumbnail only once per page. dispose clears it.
		 */
		private boolean thumbnailCreated;
		ThumbnailEx thumbnail;
		private DisposeListener disposeListener;

		public ThumbnailOutlinePage(EditPartViewer viewer) {
			super(viewer);
		}
		
		@Override
		public void init(IPageSite pageSite) {
			// The counter is read before super.init. When loadEnabled is set, each init stores
			// that value plus one, for example 0 becomes 1.
			int tmp = OutlineDiagramEditor.toggleCount;
			super.init(pageSite);
			ActionRegistry registry = getActionRegistry();
			IActionBars actionBars = pageSite.getActionBars();
			String id = ActionFactory.UNDO.getId();
			// While the outline is active, the workbench Undo, Redo and Delete commands go to the
			// editor's own registered actions.
			actionBars.setGlobalActionHandler(id,	registry.getAction(id));
			id = ActionFactory.REDO.getId();
			actionBars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.DELETE.getId();
			actionBars.setGlobalActionHandler(id, registry.getAction(id));
			actionBars.updateActionBars();
			actionBars.getToolBarManager().markDirty();
			if(Activator.loadEnabled) {
				tmp++;
				OutlineDiagramEditor.toggleCount = tmp;
			}
		}

		protected void configureViewer() {
			// The tree shares the editor's edit domain, so commands run from the outline share the
			// editor's command stack. showOutline is called last and draws on the canvas, so
			// createControl must have created the canvas first.
			getViewer().setEditDomain(getEditDomain());
			getViewer().setEditPartFactory(getOutlineViewEditPartFactory());
			MenuManager contextMenuProvider = getOutlineContextMenuProvider(
					getViewer());
			if (contextMenuProvider != null) {
				getViewer().setContextMenu(contextMenuProvider);
			}
			getViewer().setKeyHandler(getKeyHandler());
			showOutline(getDefaultOutlineViewMode());
		}

		public void createControl(Composite parent) {
			// The order matters. The PageBook is built, then the viewer control, then the canvas.
			// configureViewer then switches to the canvas, the viewer joins selection
			// synchronisation, and only then is the diagram loaded into the tree.
			pageBook = new PageBook(parent, SWT.NONE);
			viewerControl = getViewer().createControl(pageBook);
			canvas = new Canvas(pageBook, SWT.NONE);
			pageBook.showPage(viewerControl);
			configureViewer();
			registerViewer();
			loadDiagramContents();
		}
		
		@Override
		public void dispose() {
			// The viewer is unregistered first, while the editor's graphical control may still be
			// alive. Any thumbnail is then deactivated.
			unregisterViewer();
			if (thumbnail != null)
				thumbnail.deactivate();
			thumbnailCreated = false;
			super.dispose();
		}
		
		@Override
		public Object getAdapter(@SuppressWarnings("rawtypes") Class type) {
			// This page answers no adapter request.
			return null;
		}

		public Control getControl() {
			return pageBook;
		}

		protected void registerViewer() {
			// Adding the tree to the editor's selection synchronizer keeps tree and diagram
			// selections mirrored until unregisterViewer removes it.
			getSelectionSynchronizer().addViewer(getViewer());
		}

		protected void loadDiagramContents() {
			try {
				// runExclusive reads the diagram under the editing domain's exclusive access. If
				// that is interrupted, the tree stays empty and the exception is traced and logged
				// with code 9.
				TransactionUtil.getEditingDomain(getDiagram()).runExclusive(new Runnable() {
					public void run() {
						getViewer().setContents(getDiagram());
					}
				});
			} catch (InterruptedException e) {
				Trace.catching(DiagramUIPlugin.getInstance(),
					DiagramUIDebugOptions.EXCEPTIONS_CATCHING, getClass(),
					OutlineDiagramEditor.ThumbnailOutlinePage.lookupStrings[1], e);
				Log.error(DiagramUIPlugin.getInstance(), 9, OutlineDiagramEditor.ThumbnailOutlinePage.lookupStrings[1], e);
			}
		}

		protected void createThumbnail() {
			int tmp = OutlineDiagramEditor.toggleCount;
			// The counter is captured before building. The thumbnail scales the editor's root
			// viewport and draws from the layer named by the first table entry. If the counter is
			// non-zero, Activator.loadEnabled is flipped each time a thumbnail is built.
			LightweightSystem lws = new LightweightSystem(canvas);
			DiagramRootEditPart rep = (DiagramRootEditPart) getGraphicalViewer().getRootEditPart();
			thumbnail = new ScrollableThumbnailEx((Viewport) rep.getFigure());
			thumbnail.setSource(rep.getLayer(OutlineDiagramEditor.ThumbnailOutlinePage.lookupStrings[0]));
			lws.setContents(thumbnail);
			// When the editor's graphical control is disposed before this page, this listener
			// deactivates the thumbnail and clears the field.
			disposeListener = new DisposeListener() {

				public void widgetDisposed(DisposeEvent e) {
					if (thumbnail != null) {
						thumbnail.deactivate();
						thumbnail = null;
					}
				}

			};
			getGraphicalViewerControl().addDisposeListener(disposeListener);
			thumbnailCreated = true;
			if(tmp != 0) Activator.loadEnabled = !Activator.loadEnabled;
		}

		protected void showOutline(int outline) {
			// Only the first call builds the thumbnail. Later calls just bring the canvas forward.
			if (!thumbnailCreated)
				createThumbnail();
			pageBook.showPage(canvas);
			thumbnail.setVisible(true);
		}

		protected void unregisterViewer() {
			getSelectionSynchronizer().removeViewer(getViewer());
			// The listener is removed only from a control that still exists, because SWT throws
			// when listeners are removed from a disposed widget.
			if (disposeListener != null
					&& getGraphicalViewerControl() != null && !getGraphicalViewerControl().isDisposed())
				getGraphicalViewerControl().removeDisposeListener(disposeListener);
		}
		
		protected Control getGraphicalViewerControl() {
			return getGraphicalViewer().getControl();
		}
		
		/**
		 * These are the outline page's constants: a layer name and a log message. Both are decoded
		 * with decodeOutlineString.
		 */
		private static final String[] lookupStrings = new String[] {
			decodeOutlineString(""), decodeOutlineString("")
		};

	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// With the counter at zero, the walk starts at the first selected element. Otherwise it
		// starts at that element's parent, which assumes the element is an EditPart. newProjectId
		// stays -1 unless an ImageDiagramEditPart is reached.
		int tmp = OutlineDiagramEditor.toggleCount;
		super.selectionChanged(part, selection);
		long projectId = getProject().getId();
		long newProjectId = -1;
		Object selArr = null;
		if(selection instanceof StructuredSelection){
			selArr = ((StructuredSelection) selection).getFirstElement();
			if(tmp != 0) selArr = ((EditPart) selArr).getParent();
			// walk up to the enclosing image diagram edit part
			while(!(selArr instanceof ImageDiagramEditPart) && selArr instanceof EditPart) {
				selArr = ((EditPart) selArr).getParent();
			}
			if(selArr instanceof ImageDiagramEditPart) newProjectId = ((Project) ((Diagram) ((ImageDiagramEditPart) selArr).getModel()).getElement()).getId();
			// Only ChartView selections within this editor's project are copied. For two lanes in
			// project 5, each Lane1DEditPart is appended and the method returns when the counter
			// is zero. Otherwise the selection is replaced by the first element. A single-element
			// selection is always selected directly.
			if(part instanceof ChartView && projectId == newProjectId) {
				Object[] arr = ((StructuredSelection) selection).toArray();
				if(arr.length > 1) {
					for(int i = 0; i < arr.length; i++)  if(arr[i] instanceof Lane1DEditPart) getDiagramGraphicalViewer().appendSelection((Lane1DEditPart) arr[i]);
					if(tmp == 0) return;
				}
				getDiagramGraphicalViewer().select((EditPart) arr[0]);
			}
		}
	}

	
	@Override
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class type) {
		if (type == LIWorkflowView.class) {
			// Each request builds a fresh workflow page from the project id behind the diagram and
			// this editor's id.
			return new TlcWorkflowPage(((Project) ((DiagramImpl)this.getDiagramEditPart().getModel()).getElement()).getId(), OutlineDiagramEditor.editorId);
		}
		if(type == IPropertySheetPage.class) {
			// A new property sheet is created on every request, with this editor as tab
			// contributor.
			TabbedPropertySheetPage tabbedPropertySheetPage = new TabbedPropertySheetPage(this);
			return tabbedPropertySheetPage;
		}
		if(type == IContentOutlinePage.class) {
			// The outline tree gets a GMF tree root part. The page then fills it from the diagram
			// and adds the thumbnail.
			TreeViewer treeViewer = new TreeViewer();
			treeViewer.setRootEditPart(new DiagramRootTreeEditPart());
			ThumbnailOutlinePage contentOutlinePage = new ThumbnailOutlinePage(treeViewer);
			return contentOutlinePage;
		}
		
		if (type == LIPlot3dView.class) {
			Project project = (Project) getDiagram().getElement();
			// The 3D page is built from two images that the project returns for index pairs (0, 1)
			// and (0, 2).
			return new LIPlot3DPage(project.getImagePlus(0, 1), project.getImagePlus(0, 2));
		}
		
		return super.getAdapter(type);
	}
	
	public void contextActivated(String contextId, boolean hasEditableParts) {
		// The whole graphical control is redrawn, including its children. Nothing happens if the
		// control is missing or already disposed.
		if(getGraphicalControl() != null && !getGraphicalControl().isDisposed())
			getGraphicalControl().redraw(0, 0, getGraphicalControl().getBounds().width, getGraphicalControl().getBounds().height, true);
	}
	
	public int getDefaultFilterExtension() {
		// The preference store returns 0 when no value is stored under this key.
		return PlatformUI.getPreferenceStore().getInt(lookupStrings[3]);
	}

	protected String getContextID() {
		return contextId;
	}
	
	public String getAssociatedPerspective() {
		return lookupStrings[1];
	}
	
	@Override
	public void partActivated(IWorkbenchPart part) {
		super.partActivated(part);
	}

	public String getID() {
		return editorId;
	}
	
	@Override
	protected KeyHandler getKeyHandler() {
		// Every call creates and registers a new TlcDeleteAction. It binds the action to Delete
		// (char 127) and Backspace (char 8) with no modifier keys.
		KeyHandler sharedKeyHandler = super.getKeyHandler();
		TlcDeleteAction action = new TlcDeleteAction(this);
		getActionRegistry().registerAction(action);
		sharedKeyHandler.put(KeyStroke.getPressed(SWT.DEL, 127, 0),	action);
		sharedKeyHandler.put(KeyStroke.getPressed(SWT.BS, 8, 0),action);
		return sharedKeyHandler;
	}

	public boolean canExport2App() {
	 // All three export checks send the same license query, so they are allowed or refused
	 // together.
	 return (LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0));
	}

	public boolean canExport2Clipboard() {
		return (LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0));
	}

	public boolean canExport2File() {
		return (LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0));
	}

	/**
	 * The four entries are the context-menu id, the perspective id, the property contributor id
	 * and the filter-extension preference key, in index order.
	 */
	private static final String[] lookupStrings = new String[] {
		decode(""), decode(""), decode(""), decode("")
	};

	/** Unmasks a string constant that is stored XOR-masked in the class. */
	private static String decode(String encoded) {
		// This uses the same scheme as the other decoders, but with the mask cycle 65, 11, 94,
		// 111, 96. Index 9 gives 9 % 5 = 4 and mask 96.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 65;
				break;
			case 1:
				mask = 11;
				break;
			case 2:
				mask = 94;
				break;
			case 3:
				mask = 111;
				break;
			default:
				mask = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/** Unmasks a string constant of the outline page that is stored XOR-masked. */
	private static String decodeOutlineString(String encoded) {
		// The outline constants use the mask cycle 98, 97, 83, 28, 55. Index 3 therefore uses mask
		// 28 here, and 111 in decode.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 98;
				break;
			case 1:
				mask = 97;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 28;
				break;
			default:
				mask = 55;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
