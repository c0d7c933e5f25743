/*
 * Keeps, for each area ROI edit part of an image diagram, its detected ImageJ ROIs, their results
 * table, the shapes drawn for them and the shapes picked by the user, in four maps that share the
 * same keys. putResults and addResults take new results, build shapes from the ROIs, give each
 * shape the target classes whose entry ids contain its ROI key, repaint, and refresh the property
 * sheet if it shows a target table or summary chart. A selection from the classification view
 * repaints every shape, and the first property change of the graphical viewer clears and
 * re-analyzes every area. getAdapter serves the workflow, property, 3D plot and outline pages, and
 * the outline page shows a thumbnail of the diagram. Ids and string-table entries are set by
 * static initializers.
 */
package com.obnozo.labimage.cc.diagram;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.actions.DeleteCcAction;
import com.obnozo.labimage.cc.areatools.CcRoiSelectionTool;
import com.obnozo.labimage.cc.segmentation.AreaSegmentation;
import com.obnozo.labimage.cc.chart.summary.SummaryChartSection;
import com.obnozo.labimage.cc.chart.summary.TargetTablePropertySection;
import com.obnozo.labimage.cc.classification.ClassificationView;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.figures.AreaRoiCcFigure;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.cc.workflow.WorkflowPage;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.plot3d.external.LIPlot3DPage;
import com.obnozo.labimage.core.plot3d.external.LIPlot3dView;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;

import datamodelCc.Analysis;
import datamodelCc.ProjectCc;
import datamodelCc.TargetClass;

import ij.gui.Roi;
import ij.measure.ResultsTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Tool;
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
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabContents;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Listens to selection events and repaints all shapes only when the event comes from a
 * ClassificationView; it joins that view's selection provider when the view activates and leaves
 * it when this editor closes.
 */
public class AnalysisDiagramEditor extends LIDiagramEditor implements ISelectionChangedListener{

	/**
	 * Set once by the static initializer at the end of the class; getContextID, getID and
	 * getContributorId return them, and getAdapter passes editorId to the workflow page.
	 */
	public static final String contextId;
	public static final String editorId;
	private static final String contributorId;
	/**
	 * Splits the heading string from ResultsTable.getColumnHeadings into single column names when
	 * addResults merges tables.
	 */
	private static final String columnSeparator = "\t"; //$NON-NLS-1$
	
	/**
	 * Outline page whose PageBook holds both the tree viewer control and a thumbnail canvas; once
	 * createControl finishes, the thumbnail is the page shown. getAdapter answers null for every
	 * type.
	 */
	class OutlinePage extends ContentOutlinePage implements IAdaptable {

		private PageBook pageBook;
		private Control viewerControl;		
		private Canvas thumbnailCanvas;		
		/**
		 * Set by createThumbnail and cleared by dispose, so showThumbnail builds the thumbnail at
		 * most once while the page lives.
		 */
		private boolean initialized;
		
		public OutlinePage(EditPartViewer viewer){
			super(viewer);
		}
		
		/**
		 * Points the outline's undo, redo and delete handlers at the actions in the editor's
		 * registry, so these commands act on the diagram while the outline has focus.
		 */
		public void init(IPageSite pageSite){
			super.init(pageSite);
			ActionRegistry registry = getActionRegistry();
			IActionBars bars = pageSite.getActionBars();
			String id = ActionFactory.UNDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.REDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.DELETE.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			bars.updateActionBars();
			bars.getToolBarManager().markDirty();
		}
		
		/**
		 * Shares the editor's edit domain and key handler with the tree viewer; the last step,
		 * showThumbnail, switches the page book to the thumbnail canvas.
		 */
		protected void configureViewer() {
			getViewer().setEditDomain(getEditDomain());
			getViewer().setEditPartFactory(getOutlineViewEditPartFactory());
			MenuManager menuMgr = getOutlineContextMenuProvider(getViewer());
			if (menuMgr != null)
				getViewer().setContextMenu(menuMgr);
			getViewer().setKeyHandler(getKeyHandler());
			showThumbnail(getDefaultOutlineViewMode());
		}
		
		@Override
		public void createControl(Composite parent) {
			pageBook = new PageBook(parent, SWT.NONE);
			viewerControl = getViewer().createControl(pageBook);
			thumbnailCanvas = new Canvas(pageBook, SWT.NONE);
			pageBook.showPage(viewerControl);
			configureViewer();
			hookSelectionSynchronizer();
			loadContents();
	   }
		
		/**
		 * Listeners are detached and the thumbnail deactivated before the superclass disposes the
		 * page; resetting initialized makes a later showThumbnail build a new thumbnail.
		 */
		public void dispose() {
			detachListeners();
			if (thumbnail != null)
				thumbnail.deactivate();
			initialized = false;
			super.dispose();
		}
		
		public Object getAdapter(Class class1) {
			return null;
		}
		
		/**
		 * Returns the page book rather than the tree control, so the workbench lays out and
		 * disposes both pages together.
		 */
		public Control getControl() {
			return pageBook;
		}
		
		/**
		 * Registers the tree viewer with the editor's selection synchronizer so selections mirror
		 * between outline and diagram; detachListeners undoes this.
		 */
		protected void hookSelectionSynchronizer() {
			getSelectionSynchronizer().addViewer(getViewer());
		}
		
	    /**
	     * The contents are set inside runExclusive on the diagram's editing domain, so the model
	     * is read under an exclusive transaction; if the wait is interrupted, the failure is
	     * traced and logged with texts[1] and the tree stays empty.
	     */
	    protected void loadContents() {
			try {
				TransactionUtil.getEditingDomain(getDiagram()).runExclusive(
						new Runnable() {
							public void run() {
								getViewer().setContents(getDiagram());
							}
						});
			} catch (InterruptedException e) {
				Trace.catching(DiagramUIPlugin.getInstance(),
						DiagramUIDebugOptions.EXCEPTIONS_CATCHING,
						getClass(), texts[1], e);  //$NON-NLS-1$
				Log.error(DiagramUIPlugin.getInstance(),
						9 , texts[1], e); //$NON-NLS-1$
			}
	    }

	    /**
	     * Draws a scrollable thumbnail of the root viewport on the canvas, using the layer named
	     * texts[0] as its source; the dispose listener on the editor's graphical control
	     * deactivates and clears the thumbnail when that control goes away.
	     */
	    protected void createThumbnail(){
			LightweightSystem lws = new LightweightSystem(thumbnailCanvas);
			DiagramRootEditPart rootEP = (DiagramRootEditPart)getGraphicalViewer()
		    	.getRootEditPart();
			thumbnail = new ScrollableThumbnailEx(
			    (Viewport)rootEP.getFigure());
			thumbnail.setSource(rootEP.getLayer(texts[0])); //$NON-NLS-1$
			lws.setContents(thumbnail);
			disposeListener = new DisposeListener(){
				public void widgetDisposed(DisposeEvent e) {
					if (thumbnail != null) {
						thumbnail.deactivate();
						thumbnail=null;
					}
				}
			};
			getGraphicalControl().addDisposeListener(disposeListener);
			initialized = true;
		}
		
		/**
		 * Builds the thumbnail on the first call only, then brings the canvas to the front and
		 * shows the thumbnail.
		 */
		protected void showThumbnail(int outlineViewMode) {
			if(!initialized)
				createThumbnail();
			pageBook.showPage(thumbnailCanvas);
			thumbnail.setVisible(true);
		}
		
		/**
		 * The dispose listener is removed only from a live control, since SWT throws when a
		 * listener is removed from a disposed widget.
		 */
		protected void detachListeners() {
			getSelectionSynchronizer().removeViewer(getViewer());
			if (disposeListener != null && getGraphicalControl() != null
	                && !getGraphicalControl().isDisposed())
	            getGraphicalControl().removeDisposeListener(disposeListener);
		}
		
		protected Control getGraphicalControl() {
			return getGraphicalViewer().getControl();
		}
		
		/**
		 * Null before createThumbnail runs and after the graphical control is disposed, which is
		 * why dispose checks it.
		 */
		ThumbnailEx thumbnail;
		private DisposeListener disposeListener;

		/**
		 * Two entries: texts[0] names the layer drawn in the thumbnail, texts[1] is the message
		 * used when loading the contents is interrupted.
		 */
		private static final String[] texts;
		// Decodes the string table of the outline page.
		static {
			String[] decoded = new String[2];
			String[] decodedRef = decoded;
			int slot = 0;
			String buffer = "";
			int prevPhase = -1;
			// Runs twice: the first pass starts at phase -1, takes the default branch, fills slot
			// 0 and moves to slot 1 with phase 0; the second pass fills slot 1 and leaves the
			// loop.
			partLoop: while (true) {
				int phase = prevPhase;
				char[] chars = buffer.toCharArray();
				int length = chars.length;
				int position = 0;
				while (position < length) {
					int key;
					// The key for each character depends on its position modulo 5, so the five
					// keys repeat; position 7, for example, gives 7 % 5 = 2 and key 24.
					switch (position % 5) {
					case 0: key = 115; break;
					case 1: key = 73; break;
					case 2: key = 24; break;
					case 3: key = 43; break;
					default: key = 3; break;
					}
					chars[position] = (char) (chars[position] ^ key);
					position++;
				}
				String value = new String(chars).intern();
				switch (phase) {
				case 0:
					decodedRef[slot] = value;
					break partLoop;
				default:
					decodedRef[slot] = value;
					decodedRef = decoded;
					slot = 1;
					buffer = "";
					prevPhase = 0;
					continue partLoop;
				}
			}
			texts = decoded;
		}
	}
	
	
	/**
	 * The code treats position i in a part's ROI list, row i of its table and position i in its
	 * shape list as the same detected object, so every removal has to touch all three at the same
	 * index.
	 */
	private HashMap<AreaRoiCcEditPart,ArrayList<Roi>> roiMap=null;
	private HashMap<AreaRoiCcEditPart,ResultsTable> tableMap=null;
	private HashMap<AreaRoiCcEditPart,ArrayList<CcRoiShape>> figureObjectMap=null;
	/**
	 * Shapes the user has picked, grouped by part; emptied by clearSelection and by addObjects.
	 */
	private HashMap<AreaRoiCcEditPart,ArrayList<CcRoiShape>> selectedObjectMap=null;
	
	
	/**
	 * Installs CcRoiSelectionTool as the default tool, so clicks in the diagram reach selectObject
	 * through it; the four maps are created here and are never null afterwards.
	 */
	public AnalysisDiagramEditor() {
		super(false);
		((DiagramEditDomain)getDiagramEditDomain()).setDefaultTool(new CcRoiSelectionTool());
		roiMap = new HashMap<AreaRoiCcEditPart,ArrayList<Roi>>();
		tableMap = new HashMap<AreaRoiCcEditPart,ResultsTable>();
		figureObjectMap = new HashMap<AreaRoiCcEditPart, ArrayList<CcRoiShape>>();
		selectedObjectMap = new HashMap<AreaRoiCcEditPart, ArrayList<CcRoiShape>>();
	}	

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if(event.getSource() instanceof ClassificationView){
			refreshFigures();
		}
	}
	
	@Override
	public void partActivated(IWorkbenchPart part) {
		if(part instanceof ClassificationView){
			part.getSite().getSelectionProvider().addSelectionChangedListener(this);
		}
		
		super.partActivated(part);
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		
		if(part == this){
			IViewPart viewpart =getSite().getPage().findView(strings[7]);
			if(viewpart instanceof ClassificationView){
				viewpart.getSite().getSelectionProvider().removeSelectionChangedListener(this);
			}
			
		}
		
		super.partClosed(part);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	private TabbedPropertySheetPage propertyPage;

	/**
	 * Each request for a property sheet creates a new TabbedPropertySheetPage and replaces
	 * propertyPage, so refreshPropertySheet always works on the latest one. The 3D plot page gets
	 * image (0, 1) of the project for both of its arguments, and the outline is built on a new
	 * TreeViewer with a DiagramRootTreeEditPart as root.
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class c1) {		
		if (c1 == LIWorkflowView.class)
			return new WorkflowPage(getProject().getId(), editorId);		
		if (c1 == IPropertySheetPage.class){
			propertyPage = new TabbedPropertySheetPage(
					this );
			return propertyPage;
		}
		if(c1 == LIPlot3dView.class){
			Project project = (Project)getDiagram().getElement();
			return new LIPlot3DPage(project.getImagePlus(0, 1),project.getImagePlus(0, 1));
		}
		if(c1 == IContentOutlinePage.class){
			TreeViewer treeViewer = new TreeViewer();
			treeViewer.setRootEditPart(new DiagramRootTreeEditPart());
			return new OutlinePage(treeViewer);
		}
		return super.getAdapter(c1);
	}

	@Override
	protected String getContextID() {
		return contextId;
	}

	public String getAssociatedPerspective() {
		return strings[0];  //$NON-NLS-1$
	}

	@Override
	public String getContributorId() {
		return contributorId;
	}

	@Override
	public String getID() {
		return editorId;
	}

	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		CcContextMenuProvider provider = new CcContextMenuProvider(
				this, getDiagramGraphicalViewer());
		getDiagramGraphicalViewer().setContextMenu(provider);
		getSite().registerContextMenu(strings[5], provider, //$NON-NLS-1$
				getDiagramGraphicalViewer()); 
		getDiagramGraphicalViewer().addPropertyChangeListener(
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent event) {
						getDiagramGraphicalViewer().removePropertyChangeListener(this);
						resetFigures();
					}
		});
	}
	
	@Override
	protected KeyHandler getKeyHandler(){
		KeyHandler keyHandler = super.getKeyHandler();
		DeleteCcAction delete = new DeleteCcAction(this,false);
		getActionRegistry().registerAction(delete);
		keyHandler.put(KeyStroke.getPressed(SWT.DEL, 127, 0), delete);
		keyHandler.put(KeyStroke.getPressed((char)SWT.BS, SWT.BS,0), delete);
		return keyHandler;	
	}

	/**
	 * The boolean preference strings[6] picks the mode. When it is true, the selected area parts
	 * are returned in selection order, and the loop stops at the first ImageDiagramEditPart,
	 * returning only the areas seen before it; a selection [area1, diagram, area2] gives [area1].
	 * When it is false, every area child of the diagram part is returned, or an empty list if the
	 * diagram part is not an ImageDiagramEditPart.
	 */
	public ArrayList<AreaRoiCcEditPart> getTargetFigures(){
		ArrayList<AreaRoiCcEditPart> list = new ArrayList<AreaRoiCcEditPart>();
		boolean preferedSelection = Activator.getDefault().getPreferenceStore().getBoolean(strings[6]); //$NON-NLS-1$
		if(preferedSelection){
			ISelection sel = getDiagramGraphicalViewer().getSelection();
			if(sel instanceof IStructuredSelection){
				Iterator iter = ((IStructuredSelection) sel).iterator();
				while(iter.hasNext()){
					Object temp = iter.next();
					if(temp instanceof ImageDiagramEditPart){
						return list;
					}
					if(temp instanceof AreaRoiCcEditPart){
						list.add((AreaRoiCcEditPart)temp);
					}
				}
				
			}
		}else{
			if(getDiagramEditPart() instanceof ImageDiagramEditPart){
				return getChildFigures((ImageDiagramEditPart)getDiagramEditPart());
			}
		}
		return list;
	}
	
	/**
	 * Same selection walk as the preference-true branch of getTargetFigures, without consulting
	 * the preference.
	 */
	public ArrayList<AreaRoiCcEditPart> getSelectedFigures(){
		ArrayList<AreaRoiCcEditPart> list = new ArrayList<AreaRoiCcEditPart>();
		ISelection sel = getDiagramGraphicalViewer().getSelection();
		if(sel instanceof IStructuredSelection){
			Iterator iter = ((IStructuredSelection) sel).iterator();
			while(iter.hasNext()){
				Object temp = iter.next();
				if(temp instanceof ImageDiagramEditPart){
					return list;
				}
				if(temp instanceof AreaRoiCcEditPart){
					list.add((AreaRoiCcEditPart)temp);
				}
			}
			
		}
		
		return list;
	}
	
	/**
	 * Keeps the AreaRoiCcEditPart children in their child order and skips all other children.
	 */
	public ArrayList<AreaRoiCcEditPart> getChildFigures(ImageDiagramEditPart diagramEditPart){
		ArrayList<AreaRoiCcEditPart> list = new ArrayList<AreaRoiCcEditPart>();
		for(int i=0;i<diagramEditPart.getChildren().size();i++){
			if(diagramEditPart.getChildren().get(i) instanceof AreaRoiCcEditPart){
				list.add((AreaRoiCcEditPart)diagramEditPart.getChildren().get(i));
			}
		}
		return list;
	}
	
	/**
	 * Only parts that already have shapes in figureObjectMap are refreshed; the property sheet is
	 * updated once after all of them.
	 */
	public void refreshFigures(){
		Iterator<AreaRoiCcEditPart> iter = figureObjectMap.keySet().iterator();
		while(iter.hasNext()){
			AreaRoiCcEditPart part = iter.next();
			refreshFigureEntries(part);
			part.getFigure().repaint();
		}
		refreshPropertySheet();
	}
	
	/**
	 * Replaces any earlier ROIs, table and shape list of the part instead of merging them; unlike
	 * addResults it adds no target class ids, so the shapes show only classes whose entry ids
	 * already hold their keys.
	 */
	public void putResults(AreaRoiCcEditPart part,ArrayList<Roi> roiList, ResultsTable table){
		roiMap.put(part, roiList);
		tableMap.put(part, table);
		figureObjectMap.put(part, ((AreaRoiCcFigure)part.getFigure()).createShapes(roiList));
		refreshFigureEntries(part);
		refreshPropertySheet();
	}
	
	/**
	 * Does nothing until a property page has been requested, and refreshes only a current tab with
	 * exactly one section that is a target table or summary chart.
	 */
	private void refreshPropertySheet(){
		
		if(propertyPage!=null){
			TabContents currentTab = propertyPage.getCurrentTab();
			if(currentTab != null && currentTab.getSections() != null && currentTab.getSections().length== 1 ){
				if(currentTab.getSections()[0] instanceof TargetTablePropertySection || currentTab.getSections()[0] instanceof SummaryChartSection ){
					currentTab.refresh();
				}
			}
		}
	}
	
	/**
	 * For each shape, its classes are cleared and rebuilt from every target class of the part's
	 * analysis whose entry ids contain the key built from the part, its table and the shape's
	 * position in the list; a shape found in two classes gets both and is made visible. Shapes
	 * that match nothing keep their current visibility. If the part has no area ROI, every shape
	 * ends up with no class. The part must already have a shape list in figureObjectMap.
	 */
	private void refreshFigureEntries(AreaRoiCcEditPart part){
		Iterator<CcRoiShape> shapeIter = figureObjectMap.get(part).iterator();
		while(shapeIter.hasNext()){
			CcRoiShape temp =  shapeIter.next();
			temp.getTargetClasses().clear();
			if(CcHelper.getAreaRoiOfPart((NodeEditPart)part)!=null){
				Iterator<TargetClass> catIter = CcHelper.getAreaRoiOfPart((NodeEditPart)part).getAnalysis().getTargetClasses().iterator();
				while(catIter.hasNext()){
					TargetClass cat = catIter.next();
					if(cat.getRoiFigureObjectEntryIds().contains(CcHelper.buildRoiKey(part, tableMap.get(part), figureObjectMap.get(part).indexOf(temp)))){
						temp.getTargetClasses().add(cat);
						temp.setVisible(true);
					}
				}
			}
		}
		part.getFigure().repaint();
	}
	
	/**
	 * Keys are matched by their toString value rather than by identity, so every key whose string
	 * equals that of partIn is dropped from the ROI, table and shape maps before the shapes are
	 * taken off the figure.
	 */
	public void removeFigure(AreaRoiCcEditPart partIn){
		Iterator<AreaRoiCcEditPart> partIter = roiMap.keySet().iterator();
		while(partIter.hasNext()){
			AreaRoiCcEditPart partTemp = partIter.next();
			if(partTemp.toString().equals(partIn.toString())){
				partIter.remove();
			}
		}
		Iterator<AreaRoiCcEditPart> partIter2 = tableMap.keySet().iterator();
		while(partIter2.hasNext()){
			AreaRoiCcEditPart partTemp = partIter2.next();
			if(partTemp.toString().equals(partIn.toString())){
				partIter2.remove();
			}
		}
		Iterator<AreaRoiCcEditPart> partIter3 = figureObjectMap.keySet().iterator();
		while(partIter3.hasNext()){
			AreaRoiCcEditPart partTemp = partIter3.next();
			if(partTemp.toString().equals(partIn.toString())){
				partIter3.remove();
			}
		}
		
		this.clearFigureChildren((AreaRoiCcFigure)partIn.getFigure());
		
	}
	
	/**
	 * Only CcRoiShape children are taken out; any other child figure stays.
	 */
	private void clearFigureChildren(IFigure fig){
		Iterator iter = fig.getChildren().iterator();
		while(iter.hasNext()){
			Object child = iter.next();
			if(child instanceof CcRoiShape){
				iter.remove();
			}
		}
		fig.repaint();
	}
	
	/**
	 * Merges new results into those already stored. The new ROIs are appended to the part's list;
	 * if the part has no table or an empty one, the new table is stored as it is, otherwise each
	 * value of a column present in both tables is written to the row at which its ROI now sits in
	 * the merged list. With 3 stored ROIs and 2 new ones, new row 0 goes to row 3 and new row 1 to
	 * row 4. Shapes are made only for the new ROIs and appended.
	 */
	public void addResults(AreaRoiCcEditPart part, ArrayList<Roi> roiList, ResultsTable table){
		if(roiMap.get(part)==null){
			roiMap.put(part, roiList);
		}else{
			roiMap.get(part).addAll(roiList);
		}
		
		if(tableMap.get(part)==null || tableMap.get(part).getCounter()==0){
			tableMap.put(part, table);
		}
		else{
			for(int j = 0; j<table.getCounter(); j++){
				for(String headingStr : table.getColumnHeadings().split(columnSeparator)){
					if(table.getColumnIndex(headingStr)>=0){
						if(tableMap.get(part).getColumnIndex(headingStr)>=0){							
							tableMap.get(part).setValue(headingStr, roiMap.get(part).indexOf(roiList.get(j)), table.getValue(headingStr, j));
						}
					}
				}
			}
		}
		
		addTargetClassIds(part, roiList, table);
		ArrayList<CcRoiShape> shapes = ((AreaRoiCcFigure)part.getFigure()).createShapes(roiList);
		
		if(figureObjectMap.get(part)==null){
			figureObjectMap.put(part, shapes);
		}
		else{
			figureObjectMap.get(part).addAll(shapes);
		}
		
		refreshFigureEntries(part);
		refreshPropertySheet();
	}
	
	/**
	 * Looks up the target class with id strings[3] and adds each new ROI's key to it. Keys use the
	 * ROI's index within the new list and the given table. Each key is also stored as a manual
	 * entry id: with a single new ROI the key gets strings[4] plus the integer preference
	 * strings[2], with exactly two it gets strings[4] plus strings[1], and with any other count it
	 * is stored unchanged.
	 */
	private void addTargetClassIds(AreaRoiCcEditPart part, ArrayList<Roi> roiList, ResultsTable table){
		Iterator<TargetClass> catIter = CcHelper.getAreaRoiOfPart((NodeEditPart)part).getAnalysis().getTargetClasses().iterator();
		TargetClass defaultCat=null;
		while(catIter.hasNext()){
			TargetClass temp = catIter.next();
			if(temp.getId().equals(strings[3])){ //$NON-NLS-1$
				defaultCat=temp;
				break;
			}
		}
		Iterator<Roi> roiIter = roiList.iterator();
		while(roiIter.hasNext()){
			Roi roi = roiIter.next();
			String roiKey = CcHelper.buildRoiKey(part, table, roiList.indexOf(roi));
			defaultCat.getRoiFigureObjectEntryIds().add(roiKey);
			if(roiList.size()==1){
				roiKey+=strings[4]+Activator.getDefault().getPreferenceStore().getInt(strings[2]); //$NON-NLS-1$
			}
			if(roiList.size()==2){
				roiKey+=strings[4];
				roiKey+=strings[1]; //$NON-NLS-1$
			}
			CcHelper.getAreaRoiOfPart((NodeEditPart)part).getManuallyFigureEntryIds().add(roiKey);
		}
	}
	
	
	/**
	 * The shapes are first handed to AreaSegmentation.fillRegionsIntoArea; afterwards each shape
	 * whose ROI is still in the part's ROI list is removed from every store, then the selection
	 * map is emptied and the property sheet refreshed. The part must have a ROI list in roiMap.
	 */
	public void addObjects(AreaRoiCcEditPart part, ArrayList<CcRoiShape> objects){

		AreaSegmentation.fillRegionsIntoArea(part, objects);
		Iterator<CcRoiShape> iter = objects.iterator();
		while(iter.hasNext()){
			CcRoiShape temp = iter.next();
			AreaRoiCcEditPart _part = part;
			if(_part != null && roiMap.get(_part).contains(temp.getRoi())){
				removeObject(_part, temp);
			}
		}
		selectedObjectMap.clear();
		refreshPropertySheet();
	}
	
	/**
	 * The index is taken before anything is removed, and the key is built while the table row
	 * still exists, so it names the object being removed. ROI, table row and shape are then
	 * removed together, so later objects all move down one position and the lists stay aligned.
	 */
	private void removeObject(AreaRoiCcEditPart part, CcRoiShape temp){
		int index = roiMap.get(part).indexOf(temp.getRoi());
		String targetId = removeObjectEntry(part, index);
		removeManualEntry(part, targetId);
		roiMap.get(part).remove(index);
		tableMap.get(part).deleteRow(index);
		figureObjectMap.get(part).remove(temp);
		((AreaRoiCcFigure)part.getFigure()).remove(temp);
	}
	
	/**
	 * Matches by prefix because addTargetClassIds may have appended a suffix to the key; only the
	 * first match is removed, and the break ends the loop over the list that was just changed.
	 */
	private void removeManualEntry(AreaRoiCcEditPart part, String entryId){
		for (String string : CcHelper.getAreaRoiOfPart((NodeEditPart)part).getManuallyFigureEntryIds()) {
			if(string.startsWith(entryId)){
				CcHelper.getAreaRoiOfPart((NodeEditPart)part).getManuallyFigureEntryIds().remove(string);
				break;
			}	
		}
	}
	
	/**
	 * Drops the key from every target class that holds it and returns it for removeManualEntry.
	 */
	private String removeObjectEntry(AreaRoiCcEditPart part, int roiIndex){
		String roiObjectKey = CcHelper.buildRoiKey(part, tableMap.get(part), roiIndex);
		Iterator<TargetClass> catIter = CcHelper.getAreaRoiOfPart((NodeEditPart)part).getAnalysis().getTargetClasses().iterator();

		while(catIter.hasNext()){
			TargetClass cat = catIter.next();
			if(cat.getRoiFigureObjectEntryIds().contains(roiObjectKey)){
				cat.getRoiFigureObjectEntryIds().remove(roiObjectKey);
			}
		}
		
		return roiObjectKey;
	}
	
	/**
	 * Clears the part's stored data and shapes first, then calls AreaSegmentation.analyzeArea with
	 * this editor and the part.
	 */
	public void deleteFigure(AreaRoiCcEditPart part){
		removeFigure(part);
		AreaSegmentation.analyzeArea(this,part);
	}
	
	/**
	 * Finds the first part whose ROI list holds the shape's ROI and hands both to selectObject; if
	 * no part holds it, nothing changes. HashMap iteration order decides which part comes first.
	 */
	public void removeSelectedObject(CcRoiShape figureShape){
		Iterator<AreaRoiCcEditPart> partIter = roiMap.keySet().iterator();
		while(partIter.hasNext()){
			AreaRoiCcEditPart partTemp = partIter.next();
			if(roiMap.get(partTemp).contains(figureShape.getRoi())){
				selectObject(partTemp, figureShape);
				break;
			}
		}
	}
	
	/**
	 * With a CcRoiSelectionTool active and MOD1 held (Ctrl, or Command on macOS), the shape is
	 * toggled in its part's set and the other parts' picks are kept; taking a shape out also sets
	 * multi-select active on the tool. Without the modifier, every pick is cleared and only this
	 * shape stays picked.
	 */
	private void selectObject(AreaRoiCcEditPart part,CcRoiShape shape){
		Tool tool = getEditDomain().getActiveTool();
		if(tool instanceof CcRoiSelectionTool &&
				((CcRoiSelectionTool)((DiagramEditDomain)getDiagramEditDomain()).getActiveTool()).getCurrentInput().isModKeyDown(SWT.MOD1) ){
			if(selectedObjectMap.containsKey(part)){
				if(selectedObjectMap.get(part).contains(shape)){
					selectedObjectMap.get(part).remove(shape);
					shape.setSelected(false);
					((CcRoiSelectionTool)tool).setMultiSelectActive(true);
					return;
				}
				selectedObjectMap.get(part).add(shape);
				shape.setSelected(true);
				return;
			}
			ArrayList<CcRoiShape> list = new ArrayList<CcRoiShape>();
			list.add(shape);
			selectedObjectMap.put(part, list);
			shape.setSelected(true);
			return;
		}
		clearSelection();
		ArrayList<CcRoiShape> list = new ArrayList<CcRoiShape>();
		list.add(shape);
		selectedObjectMap.put(part, list);
		shape.setSelected(true);
	}
	
	/**
	 * Every shape's selected flag is reset before the map is emptied; emptying alone would leave
	 * the shapes drawn as selected.
	 */
	public void clearSelection(){
		Iterator<AreaRoiCcEditPart> partIter = selectedObjectMap.keySet().iterator();
		while(partIter.hasNext()){
			AreaRoiCcEditPart temp = partIter.next();
			Iterator<CcRoiShape> shapeIter = selectedObjectMap.get(temp).iterator();
			while(shapeIter.hasNext()){
				CcRoiShape shape = shapeIter.next();
				shape.setSelected(false);
			}
		}
		selectedObjectMap.clear();
	}	
	
	
	
	
	/**
	 * For each area child, removes its shapes and calls analyzeArea again; the stored maps are not
	 * cleared here.
	 */
	private void resetFigures(){
		Iterator iter = getDiagramEditPart().getChildren().iterator();
		while(iter.hasNext()){
			Object o = iter.next();
			if(o instanceof AreaRoiCcEditPart){
				this.clearFigureChildren(((AreaRoiCcEditPart)o).getFigure());
				AreaSegmentation.analyzeArea(this, (AreaRoiCcEditPart)o);
			}
		}
	}
	
	/**
	 * The current analysis of the edited project: its first one, or null if it has none.
	 */
	public Analysis getAnalysis(){
		EList<Analysis> analyses = ((ProjectCc)getProject()).getAnalyses();
		return analyses.isEmpty() ? null : analyses.get(0);
	}

	/**
	 * Detects the targets of the given ROI anew.
	 */
	public void processRoi(AreaRoiCcEditPart part){
		AreaSegmentation.analyzeArea(this, part);
	}

	/**
	 * Takes the given ROI out of the selection of the diagram.
	 */
	public void deselectRoi(AreaRoiCcEditPart part){
		getDiagramGraphicalViewer().deselect(part);
	}

	/**
	 * These getters return the live maps, so changes made by callers change the editor's own
	 * state.
	 */
	public HashMap<AreaRoiCcEditPart,ArrayList<CcRoiShape>> getSelectedObjects(){
		return selectedObjectMap;
	}
	
	public HashMap<AreaRoiCcEditPart,ArrayList<Roi>> getRois(){
		return roiMap;
	}
	
	public HashMap<AreaRoiCcEditPart,ResultsTable> getTables(){
		return tableMap;
	}
	
	public HashMap<AreaRoiCcEditPart,ArrayList<CcRoiShape>> getFigureObjects(){
		return figureObjectMap;
	}
	
	/**
	 * Eight entries: [0] perspective id, [5] context menu id, [6] preference key for selection
	 * mode, [7] view id, and [1] to [4] are used by addTargetClassIds.
	 */
	private static final String[] strings;
	// Decodes the editor ids and the string table.
	static {
		String[] decoded = new String[8];
		String[] decodedRef = decoded;
		int slot = 0;
		String buffer = "";
		// Starting at phase 7, the first three passes fill the context, contributor and editor ids
		// without changing slot; the default branch then fills slot 0, phases 0 to 5 fill slots 1
		// to 6, and phase 6 fills slot 7 and ends the loop, eleven passes in all.
		int prevPhase = 7;
		String contextValue = null;
		String contributorValue = null;
		String editorValue = null;
		partLoop: while (true) {
			int phase = prevPhase;
			char[] chars = buffer.toCharArray();
			int length = chars.length;
			int position = 0;
			while (position < length) {
				int key;
				// Same per-position XOR as in the outline page, with its own five keys repeating
				// every five characters.
				switch (position % 5) {
				case 0: key = 44; break;
				case 1: key = 79; break;
				case 2: key = 61; break;
				case 3: key = 124; break;
				default: key = 91; break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			String value = new String(chars).intern();
			switch (phase) {
			case 0:
				decodedRef[slot] = value;
				decodedRef = decoded;
				slot = 2;
				buffer = "";
				prevPhase = 1;
				continue partLoop;
			case 1:
				decodedRef[slot] = value;
				decodedRef = decoded;
				slot = 3;
				buffer = "";
				prevPhase = 2;
				continue partLoop;
			case 2:
				decodedRef[slot] = value;
				decodedRef = decoded;
				slot = 4;
				buffer = "";
				prevPhase = 3;
				continue partLoop;
			case 3:
				decodedRef[slot] = value;
				decodedRef = decoded;
				slot = 5;
				buffer = "";
				prevPhase = 4;
				continue partLoop;
			case 4:
				decodedRef[slot] = value;
				decodedRef = decoded;
				slot = 6;
				buffer = "";
				prevPhase = 5;
				continue partLoop;
			case 5:
				decodedRef[slot] = value;
				decodedRef = decoded;
				slot = 7;
				buffer = "";
				prevPhase = 6;
				continue partLoop;
			case 6:
				decodedRef[slot] = value;
				break partLoop;
			case 7:
				contextValue = value;
				buffer = "";
				prevPhase = 8;
				continue partLoop;
			case 8:
				contributorValue = value;
				buffer = "";
				prevPhase = 9;
				continue partLoop;
			case 9:
				editorValue = value;
				buffer = "";
				prevPhase = -1;
				continue partLoop;
			default:
				decodedRef[slot] = value;
				decodedRef = decoded;
				slot = 1;
				buffer = "";
				prevPhase = 0;
				continue partLoop;
			}
		}
		// Assigned only after the loop, so each final static is set exactly once.
		contextId = contextValue;
		contributorId = contributorValue;
		editorId = editorValue;
		strings = decoded;
	}
	
	/**
	 * Static, so one counter is shared by every editor instance; it starts at zero.
	 */
	public static int changeCount = 0;
}
