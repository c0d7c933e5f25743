/*
 * An Eclipse diagram editor that keeps per-region image-analysis results for the ROI edit parts on
 * its diagram, and shows them in a tabbed property sheet and an outline thumbnail. Analysis code
 * reports results through putResults or addResults, which store the Roi lists, ImageJ results
 * tables and figure nodes in three maps keyed by edit part. Row i of a table matches the Roi at
 * position i of the list for the same part, and removeRoi deletes from both at one index to keep
 * that pairing. Node clicks go through selectRoi, which updates the selected-node map. After each
 * change the property sheet's table tab is refreshed.
 */
package com.obnozo.labimage.si.editor;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.actions.SiDeleteAction;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.diagram.edit.MeasureObjectEditPart;
import com.obnozo.labimage.si.area.RoiFigure;
import com.obnozo.labimage.si.area.DiagramChildNode;
import com.obnozo.labimage.si.helper.AreaRoiAnalysis;
import com.obnozo.labimage.si.measure.table.RoiTablePropertySection2;
import com.obnozo.labimage.si.workflow.WorkflowViewAdapter;
import com.obnozo.labimage.si.tool.roi.RoiSelectionTool;

import ij.gui.Roi;
import ij.measure.ResultsTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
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
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabContents;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ImageDiagramEditor extends LIDiagramEditor{
	
	/**
	 * The identifier constants are decoded once, during class initialisation, by the helper
	 * methods below.
	 */
	public static final String contextId = decodeEditorString("");
	
	public static final String editorId = decodeEditorString("");
	
	private static final String contributorId = decodeEditorString("");
	
	/**
	 * ImageJ's ResultsTable.getColumnHeadings joins its headings with tabs, so addResults splits
	 * on this.
	 */
	private static final String columnSeparator = "\t";
	
	/**
	 * Entry 0 is the associated perspective and entry 1 is the preference-store key read by
	 * getSelectedElementsOrChildren.
	 */
	private static final String[] editorStrings = { decodeEditorString(""), decodeEditorString("") };
	
	/**
	 * Entry 0 is the message used when loading the outline fails and entry 1 is the layer key the
	 * thumbnail draws from.
	 */
	private static final String[] outlineStrings = { decodeOutlineString(""), decodeOutlineString("") };
	
	/**
	 * Roi list per ROI edit part; the position of a Roi in its list is its row index in the
	 * matching table.
	 */
	private HashMap<AreaRoiEditPart,ArrayList<Roi>> roisByElement=null;
	/**
	 * ImageJ results table per ROI edit part, with one row for each Roi in roisByElement.
	 */
	private HashMap<AreaRoiEditPart,ResultsTable> tablesByElement=null;
	/**
	 * Figure nodes that the part's RoiFigure created for its Rois.
	 */
	private HashMap<AreaRoiEditPart,ArrayList<DiagramChildNode>> selectionsByElement=null;
	
	/**
	 * Nodes the user has selected, grouped by owning part; toggleRoiSelection writes it and
	 * clearSelection and setSelection empty it.
	 */
	private HashMap<AreaRoiEditPart,ArrayList<DiagramChildNode>> selectedByElement = null;
	
	/**
	 * Set by getAdapter each time a property sheet is requested; stays null until then, and
	 * refreshPropertySheet checks for that.
	 */
	private TabbedPropertySheetPage propertySheetPage;

	//Reverses the XOR encoding of the editor's string constants.
	private static String decodeEditorString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the character's position modulo 5, so the keys repeat in a
			// cycle of five characters.
			switch (i % 5) {
			case 0:
				key = 83;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	//Reverses the XOR encoding of the outline page's string constants.
	private static String decodeOutlineString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 30;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 47;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Installs RoiSelectionTool as the default tool and creates the four result maps, which every
	 * later call assumes are non-null.
	 */
	public ImageDiagramEditor(){
		super(false);
		((DiagramEditDomain)getDiagramEditDomain()).setDefaultTool(new RoiSelectionTool());
		
		roisByElement=new HashMap<AreaRoiEditPart,ArrayList<Roi>>();
		tablesByElement=new HashMap<AreaRoiEditPart,ResultsTable>();
		selectionsByElement=new HashMap<AreaRoiEditPart,ArrayList<DiagramChildNode>>();
		selectedByElement = new HashMap<AreaRoiEditPart,ArrayList<DiagramChildNode>>();
	}

	public String getAssociatedPerspective(){
		return editorStrings[0];
	}

	protected String getContextID(){
		return contextId;
	}

	public String getID(){
		return editorId;
	}
	
	public String getContributorId() {
		return contributorId;
	}
	
	/**
	 * A new TabbedPropertySheetPage is built on each request and replaces the stored one, so only
	 * the most recent page is refreshed. The outline uses a tree viewer whose root is a
	 * DiagramRootTreeEditPart.
	 */
	@Override
	public Object getAdapter(Class type) {
		if (type == LIWorkflowView.class)
			return new WorkflowViewAdapter(getProject().getId(), editorId);
		
		//Tabbed properties
		if(type==IPropertySheetPage.class){
		    propertySheetPage = new TabbedPropertySheetPage(this);
		    return propertySheetPage;
		 
		} else if( type == IContentOutlinePage.class ) {
			TreeViewer tree = new TreeViewer();
			tree.setRootEditPart(new DiagramRootTreeEditPart());
			return new OutlinePage(tree);
		}
		return super.getAdapter(type);
	}
	
	/**
	 * A new SiDeleteAction is registered on each call, and both the Delete key (character 127) and
	 * Backspace (character 8) are bound to it.
	 */
	@Override
	protected KeyHandler getKeyHandler()
	{
		KeyHandler keyHandler = super.getKeyHandler();
		IAction deleteAction = new SiDeleteAction(this,-1);
		getActionRegistry().registerAction(deleteAction);
		final int lcharDEL = 127;
		final int lcharBS = 8;
		keyHandler.put(KeyStroke.getPressed(SWT.DEL, lcharDEL, SWT.NONE), deleteAction);
		keyHandler.put(KeyStroke.getPressed(SWT.BS, lcharBS, SWT.NONE), deleteAction);
		return keyHandler;
	}
	
	//Adds a property change listener to the graphical viewer that refreshes the figures once.
	@Override
	protected void configureGraphicalViewer(){
		super.configureGraphicalViewer();
		getDiagramGraphicalViewer().addPropertyChangeListener(new PropertyChangeListener() {
			
			//The property listener removes itself on the first change.
			public void propertyChange(PropertyChangeEvent evt) {
				// The listener removes itself before refreshing, so property changes fired during
				// the refresh do not run it again.
				getDiagramGraphicalViewer().removePropertyChangeListener(this);
				refreshFigures();				
			}
		});
	}
	
	//If the preference store setting is enabled, the selected elements are returned,
	//otherwise all the elements of the whole diagram are returned.
	public ArrayList<AreaRoiEditPart> getSelectedElementsOrChildren() {
		ArrayList<AreaRoiEditPart> elements = new ArrayList<AreaRoiEditPart>();
		boolean useSelection = Activator.getDefault().getPreferenceStore().getBoolean(editorStrings[1]);
		if (useSelection) {
			ISelection selection = getDiagramGraphicalViewer().getSelection();
			if (selection instanceof IStructuredSelection) {
				Iterator<?> i = ((IStructuredSelection)selection).iterator();
				while (i.hasNext()) {
					Object el = i.next();
					// When the diagram itself is in the selection, the list built so far is
					// returned at once and later items are not examined.
					if (el instanceof AreaDiagramEditPart)
						return elements;
					else if (el instanceof AreaRoiEditPart)
						elements.add((AreaRoiEditPart)el);
				}
			}
		} else {
			// With the preference off, every ROI child of the diagram is used, whatever is
			// selected.
			if (getDiagramEditPart() instanceof AreaDiagramEditPart)
				elements.addAll(getElementChildren((AreaDiagramEditPart)getDiagramEditPart()));
		}
		return elements;
	}
	
	//returns the selected AreaRoiEditParts, none if the diagram itself is selected
	public ArrayList<AreaRoiEditPart> getSelectedElements() {
		ArrayList<AreaRoiEditPart> elements = new ArrayList<AreaRoiEditPart>();
		ISelection selection = getDiagramGraphicalViewer().getSelection();
		if (selection instanceof IStructuredSelection) {
			Iterator<?> i = ((IStructuredSelection)selection).iterator();
			while (i.hasNext()) {
				Object el = i.next();
				// The early return behaves as in getSelectedElementsOrChildren; parts met before
				// the diagram stay in the list.
				if (el instanceof AreaDiagramEditPart)
					return elements;
				else if (el instanceof AreaRoiEditPart)
					elements.add((AreaRoiEditPart)el);
			}
		}
		return elements;
	}
	
	//returns the selected MeasureObjectEditParts ("nodes"), none if the diagram itself is selected
	public ArrayList<MeasureObjectEditPart> getSelectedNodes() {
		ArrayList<MeasureObjectEditPart> nodes = new ArrayList<MeasureObjectEditPart>();
		ISelection selection = getDiagramGraphicalViewer().getSelection();
		if (selection instanceof IStructuredSelection) {
			Iterator<?> i = ((IStructuredSelection)selection).iterator();
			while (i.hasNext()) {
				Object el = i.next();
				// Same early return as getSelectedElements, but collecting MeasureObjectEditParts.
				if (el instanceof AreaDiagramEditPart)
					return nodes;
				else if (el instanceof MeasureObjectEditPart)
					nodes.add((MeasureObjectEditPart)el);
			}
		}
		return nodes;
	}
	
	/**
	 * Filters the diagram's direct children by type and keeps their order; deeper descendants are
	 * not searched.
	 */
	public ArrayList<AreaRoiEditPart> getElementChildren(AreaDiagramEditPart diagram){
		ArrayList<AreaRoiEditPart> result=new ArrayList<AreaRoiEditPart>();
		for (int i=0;i<diagram.getChildren().size();i++){
			if (diagram.getChildren().get(i) instanceof AreaRoiEditPart)
			result.add((AreaRoiEditPart)diagram.getChildren().get(i));
		}
		return result;
	}
	
	/**
	 * Same scan as getElementChildren, keeping MeasureObjectEditPart children instead.
	 */
	public ArrayList<MeasureObjectEditPart> getNodeChildren(AreaDiagramEditPart diagram){
		ArrayList<MeasureObjectEditPart> result=new ArrayList<MeasureObjectEditPart>();
		for (int i=0;i<diagram.getChildren().size();i++){
			if (diagram.getChildren().get(i) instanceof MeasureObjectEditPart)
			result.add((MeasureObjectEditPart)diagram.getChildren().get(i));
		}
		return result;
	}
	
	/**
	 * Replaces whatever was stored for the part, and has the part's RoiFigure build one node per
	 * Roi. Previous nodes are not removed from the figure here.
	 */
	public void putResults(AreaRoiEditPart element,ArrayList<Roi> rois,ResultsTable table){
		roisByElement.put(element, rois);
		tablesByElement.put(element, table);
		ArrayList<DiagramChildNode> selections=((RoiFigure)element.getFigure()).createNodes(rois);
		selectionsByElement.put(element, selections);
		refreshPropertySheet();
	}
	
	/**
	 * Keys are matched by toString rather than by identity, so every key whose string equals the
	 * element's is dropped from all three maps. The figure's nodes are then cleared.
	 */
	public void removeResults(AreaRoiEditPart element){
		for (Iterator<AreaRoiEditPart>i=roisByElement.keySet().iterator();i.hasNext();){
			if (i.next().toString().equals(element.toString())){
				i.remove();
			}
		}
		for (Iterator<AreaRoiEditPart>i=tablesByElement.keySet().iterator();i.hasNext();){
			if (i.next().toString().equals(element.toString())){
				i.remove();
			}
		}
		for (Iterator<AreaRoiEditPart>i=selectionsByElement.keySet().iterator();i.hasNext();){
			if (i.next().toString().equals(element.toString())){
				i.remove();
			}
		}
		((RoiFigure)element.getFigure()).removeAll();
		refreshPropertySheet();
	}
	
	/**
	 * Appends to the part's existing results. If the part has no table, or its table has no rows,
	 * the new table is stored as it is. Otherwise each new row's values are copied into the stored
	 * table.
	 */
	public void addResults(AreaRoiEditPart element,ArrayList<Roi> rois,ResultsTable table){
		if (roisByElement.get(element)==null){
			roisByElement.put(element, rois);
		}
		else roisByElement.get(element).addAll(rois);
		// The Rois are appended before the table is merged, so the indexOf lookup below finds each
		// new Roi at its final position.
		if ((tablesByElement.get(element)==null)||(tablesByElement.get(element).getCounter()==0)){
			tablesByElement.put(element, table);
		}
		else{
			for (int i=0;i<table.getCounter();i++){
				String[] columnHeadings=table.getColumnHeadings().split(columnSeparator);
				for (String columnHeading:columnHeadings){
					// Only columns present in both tables are copied; a column found only in the
					// new table is dropped.
					if ((table.getColumnIndex(columnHeading)>=0)&&(tablesByElement.get(element).getColumnIndex(columnHeading)>=0))
					{
						// Example: with 3 stored Rois and 2 new ones, new row 0 is written to row
						// 3 and new row 1 to row 4.
						int index=roisByElement.get(element).indexOf(rois.get(i));
						tablesByElement.get(element).setValue(columnHeading,index, table.getValue(columnHeading, i));
					}
				}
			}
		}
		ArrayList<DiagramChildNode> selections=((RoiFigure)element.getFigure()).createNodes(rois);
		if (selectionsByElement.get(element)==null){
			selectionsByElement.put(element, selections);
		}
		else selectionsByElement.get(element).addAll(selections);
		refreshPropertySheet();
	}
	
	/**
	 * The node's Roi must be in the part's list, because its position is used as the row to
	 * delete.
	 */
	private void removeRoi(AreaRoiEditPart areaRoiEditPart,DiagramChildNode node){
		int index=roisByElement.get(areaRoiEditPart).indexOf(node.getRoi());
		roisByElement.get(areaRoiEditPart).remove(index);
		// The table row is removed at the same index as the Roi so that the two stay aligned.
		tablesByElement.get(areaRoiEditPart).deleteRow(index);
		selectionsByElement.get(areaRoiEditPart).remove(node);
		((RoiFigure)areaRoiEditPart.getFigure()).remove(node);
	}
	
	/**
	 * Drops all stored results for the part, then runs the area analysis for it again.
	 */
	public void clearResults (AreaRoiEditPart element){
		removeResults(element);
		AreaRoiAnalysis.analyzeArea(this,element);
	}

	private void refreshPropertySheet(){
		if (propertySheetPage!=null){
			TabContents currentTab = propertySheetPage.getCurrentTab();
			// The refresh runs only when the current tab has exactly one section and that section
			// is a RoiTablePropertySection2; other tabs are left alone.
			if (	currentTab != null && currentTab.getSections() != null 
				    && currentTab.getSections().length == 1 
					&& (Object) currentTab.getSections()[0] instanceof RoiTablePropertySection2){
			    currentTab.refresh();
			}	
		}	
	}
	
	public void selectRoi(DiagramChildNode childNode){
		// The first part whose Roi list holds the node's Roi is used. HashMap order is
		// unspecified, so if several lists hold it, which part is chosen is not fixed.
		for (AreaRoiEditPart element:roisByElement.keySet()){
			if(roisByElement.get(element).contains(childNode.getRoi())){
				toggleRoiSelection(element,childNode);
				break;
			}	
		}
	}
	
	private void toggleRoiSelection(AreaRoiEditPart element, DiagramChildNode childNode){
		Tool tool = this.getEditDomain().getActiveTool();
		// With MOD1 held, the node's selection state is toggled and other selections are kept.
		// Without it, the selection is replaced by this node alone.
		if ((tool instanceof RoiSelectionTool) && 
				(((RoiSelectionTool)((DiagramEditDomain)getDiagramEditDomain()).getActiveTool()).getCurrentInput().isModKeyDown(SWT.MOD1))){
			if(selectedByElement.containsKey(element)){
				if(selectedByElement.get(element).contains(childNode)){
					selectedByElement.get(element).remove(childNode);
					childNode.setSelected(false);
					((RoiSelectionTool)tool).setNodeDeselected(true);
				}else{
					selectedByElement.get(element).add(childNode);
					childNode.setSelected(true);
				}
			}else{				
				ArrayList<DiagramChildNode> temp = new ArrayList<DiagramChildNode>();
				temp.add(childNode);
				selectedByElement.put(element, temp);
				childNode.setSelected(true);
			}			
		}else{
			// Unmarks every previously selected node before this node becomes the only selection.
			clearSelection();
			ArrayList<DiagramChildNode> temp = new ArrayList<DiagramChildNode>();
			temp.add(childNode);
			selectedByElement.put(element, temp);
			childNode.setSelected(true);
		}
	}	
	
	/**
	 * Unmarks each stored node before emptying the map, so no figure stays drawn as selected.
	 */
	public void clearSelection(){
		for(ArrayList<DiagramChildNode> nodes:selectedByElement.values()){
			for(DiagramChildNode temp:nodes)
				temp.setSelected(false);
		}
		selectedByElement.clear();
	}
	
	//removes the rois of the given nodes from the results of the element
	public void setSelection(AreaRoiEditPart areaRoiEditPart,ArrayList<DiagramChildNode> selection) {
		// The particles are erased through AreaRoiAnalysis first. Then each node whose Roi belongs
		// to the part is removed from the Roi list, the table, the node list and the figure.
		AreaRoiAnalysis.eraseParticles(areaRoiEditPart, selection);
		for(DiagramChildNode node:selection){
			// With a null part nothing is removed from the maps, but the selection is still
			// cleared and the sheet refreshed.
			if(areaRoiEditPart!=null){
				if(roisByElement.get(areaRoiEditPart).contains(node.getRoi())){
					removeRoi(areaRoiEditPart,node);
				}
			}
		}
		selectedByElement.clear();
		refreshPropertySheet();
	}
	
	/**
	 * Runs once, from the listener set up in configureGraphicalViewer. Each ROI child's figure is
	 * cleared and its area analysed again.
	 */
	private void refreshFigures(){
		for(Iterator<?> i=getDiagramEditPart().getChildren().iterator();i.hasNext();){
			Object o = i.next();
			if(o instanceof AreaRoiEditPart){
				((RoiFigure)(((AreaRoiEditPart)o).getFigure())).removeAll();
				AreaRoiAnalysis.analyzeArea(this, (AreaRoiEditPart)o);
			}
		}
	}

	/**
	 * These getters return the live maps, so callers' changes affect the editor's state directly.
	 */
	public HashMap<AreaRoiEditPart,ArrayList<DiagramChildNode>> getSelectedByElement(){
		return selectedByElement;
	}

	public HashMap<AreaRoiEditPart,ArrayList<Roi>> getRoisByElement(){
		return roisByElement;
	}

	public HashMap<AreaRoiEditPart,ResultsTable> getTablesByElement(){
		return tablesByElement;
	}



	public HashMap<AreaRoiEditPart, ArrayList<DiagramChildNode>> getSelectionsByElement() {
		return selectionsByElement;
	}



	/**
	 * Outline page with a PageBook holding two pages: the tree viewer's control and a canvas
	 * showing a scrollable thumbnail of the main diagram.
	 */
	class OutlinePage extends ContentOutlinePage implements IAdaptable {
		private PageBook pageBook;

		private Control viewerControl;

		private Canvas canvas;

		/**
		 * Set once the thumbnail has been built, so showThumbnailPage creates it only once.
		 */
		private boolean thumbnailShown;

		ThumbnailEx thumbnail;

		/**
		 * Kept so unregisterListeners can detach it from the main viewer's control.
		 */
		private DisposeListener disposeListener;

		public OutlinePage(EditPartViewer viewer) {
			super(viewer);
		}

		/**
		 * Routes Undo, Redo and Delete to the editor's registered actions, so these commands still
		 * work while the outline has focus.
		 */
		@Override
		public void init(IPageSite pageSite) {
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
		 * Shares the editor's edit domain and key handler with the tree viewer, then switches the
		 * page book to the thumbnail.
		 */
		protected void configureViewer() {
			EditPartViewer viewer = getViewer();
			viewer.setEditDomain(getEditDomain());
			viewer.setEditPartFactory(getOutlineViewEditPartFactory());
			MenuManager contextMenuProvider = getOutlineContextMenuProvider(viewer);
			if (contextMenuProvider != null)
				viewer.setContextMenu(contextMenuProvider);
			viewer.setKeyHandler(getKeyHandler());
			showThumbnailPage(getDefaultOutlineViewMode());
		}

		/**
		 * The canvas must exist before configureViewer runs, because showThumbnailPage builds the
		 * thumbnail on it. Contents are set last, after the viewer is configured and synchronised
		 * with the editor's selection.
		 */
		public void createControl(Composite parent) {
			pageBook = new PageBook(parent, SWT.NONE);
			viewerControl = getViewer().createControl(pageBook);
			canvas = new Canvas(pageBook, SWT.NONE);
			pageBook.showPage(viewerControl);
			configureViewer();
			registerSelectionSynchronizer();
			setViewerContents();
		}

		/**
		 * Removes the listeners first, then stops the thumbnail and resets the flag before the
		 * base page is disposed.
		 */
		@Override
		public void dispose() {
			unregisterListeners();
			if (thumbnail != null)
				thumbnail.deactivate();
			thumbnailShown = false;
			super.dispose();
		}

		/**
		 * Returns null for every type.
		 */
		public Object getAdapter(Class type) {
			return null;
		}

		/**
		 * The page book, not the tree control, is the page's top control, so both pages live
		 * inside it.
		 */
		public Control getControl() {
			return pageBook;
		}

		protected void registerSelectionSynchronizer() {
			getSelectionSynchronizer().addViewer(getViewer());
		}

		/**
		 * The diagram is read inside runExclusive so that setting the contents does not run
		 * alongside a write transaction on the editing domain.
		 */
		protected void setViewerContents() {
			try {
				TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(getDiagram());
				editingDomain.runExclusive(new Runnable() {

					public void run() {
						getViewer().setContents(getDiagram());
					}
				});
			} catch (InterruptedException e) {
				// An interrupted wait is traced and logged, and the outline is left without
				// contents.
				Trace.catching(
						DiagramUIPlugin.getInstance(),
						DiagramUIDebugOptions.EXCEPTIONS_CATCHING,
						getClass(), outlineStrings[0], e);
				Log.error(DiagramUIPlugin.getInstance(),
						9, 
						outlineStrings[0], e);
			}
		}

		/**
		 * The thumbnail follows the main viewer's root viewport and draws the layer named by
		 * outlineStrings[1].
		 */
		protected void createThumbnail() {
			LightweightSystem lws = new LightweightSystem(canvas);
			DiagramRootEditPart part = (DiagramRootEditPart)getGraphicalViewer().getRootEditPart();
			thumbnail = new ScrollableThumbnailEx((Viewport) (part.getFigure()));
			thumbnail.setSource(part.getLayer(outlineStrings[1]));
			lws.setContents(thumbnail);
			// When the main viewer's control is disposed, the thumbnail is stopped and dropped, so
			// it does not outlive the editor's canvas.
			disposeListener = new DisposeListener() {

				public void widgetDisposed(DisposeEvent e) {
					if (thumbnail != null) {
						thumbnail.deactivate();
						thumbnail = null;
					}
				}
			};
			getGraphicalControl().addDisposeListener(disposeListener);
			thumbnailShown = true;
		}

		/**
		 * Builds the thumbnail on the first call, then shows the canvas page.
		 */
		protected void showThumbnailPage(int mode) {
			if (!thumbnailShown)
				createThumbnail();
			pageBook.showPage(canvas);
			thumbnail.setVisible(true);
		}

		protected void unregisterListeners() {
			getSelectionSynchronizer().removeViewer(getViewer());
			// SWT throws when a listener is removed from a disposed widget, so the control is
			// checked first.
			if (disposeListener != null && getGraphicalControl() != null && !getGraphicalControl().isDisposed())
				getGraphicalControl().removeDisposeListener(disposeListener);
		}

		/**
		 * The control of the editor's main graphical viewer, not of the outline's tree viewer.
		 */
		protected Control getGraphicalControl() {
			return getGraphicalViewer().getControl();
		}
	}
	
	/**
	 * Null until getAdapter has been asked for a property sheet page.
	 */
	public TabbedPropertySheetPage getPropertySheetPage(){
		return propertySheetPage;
	}
	
}
