/*
 * Base class for parameters shown as one drop-down ToolItem per project. Toolbars are stored by
 * project id and recreated when missing or disposed. The first item carries an
 * ItemSelectionListener: selecting an index updates the item text, and clicking calls the
 * subclass's executeAction. Labels are kept here and pushed into that listener whenever it is
 * attached.
 */
package com.obnozo.labimage.bt.toolbar;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TypedListener;

public abstract class ToolBarParameterValues extends LIAbstractLabImageParameterValues {
	
	protected TreeMap<Long,ToolBar> toolBars = new TreeMap<Long,ToolBar>();
	
	/**
	 * Refers to the toolbar that was last created or looked up; packParent works on it.
	 */
	private ToolBar toolBar;
	
	private String[] labels = null;

	public abstract void executeAction();

	public void packParent(){
		if(toolBar != null && !toolBar.isDisposed())
			toolBar.getParent().pack();
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long currentProjectId, HashSet<Image> additionalImages){
		Composite analysisComposite = new Composite(parent,SWT.NONE);
		analysisComposite.setLayout(new GridLayout());
		// A toolbar is built only when the project has none or its old one is disposed; otherwise
		// the stored toolbar is reused.
		if(!toolBars.containsKey(currentProjectId) || toolBars.get(currentProjectId).isDisposed()){
			ToolBar toolBar = new ToolBar(analysisComposite,SWT.HORIZONTAL);
			createItem(toolBar);
			toolBars.put(currentProjectId, toolBar);
			this.toolBar = toolBars.get(currentProjectId);
			// attachListener looks the toolbar up by getCurrentProjectId(), so the listener is
			// attached only when that id equals currentProjectId.
			attachListener();
			if(labels != null && getListener() != null)
				getListener().setItems(labels);
		}
		
		toolBar = toolBars.get(currentProjectId);
		init();
		// Each call flips the shared toggle flag while ItemSelectionListener.enabled is set.
		if(ItemSelectionListener.enabled)
			EmfCommandFlags.toggle = !EmfCommandFlags.toggle;
		return analysisComposite;
	}
	
	protected void attachListener(){
		ToolBar toolBar = toolBars.get(getCurrentProjectId());
		if(toolBar != null && !toolBar.isDisposed() && toolBar.getItemCount()>0){
			ToolItem manualCountingToolItem = toolBar.getItem(0);
			manualCountingToolItem.addSelectionListener(new ItemSelectionListener(manualCountingToolItem) {
				
				@Override
				public void selectIndex(int index){
					setSelection(index);
					// Three parent levels up are laid out again so that the changed label width is
					// shown.
					toolBars.get(getCurrentProjectId()).getParent().getParent().getParent().layout();
				}
				
				@Override
				public void handleSelection(SelectionEvent e) {
					executeAction();
					
				}
			});
		}
	}
	
	protected void detachListener(long currentProjectId){
		ToolBar mToolBar = toolBars.get(currentProjectId);
		if(mToolBar != null && !mToolBar.isDisposed() && mToolBar.getItemCount()>0){
			// This relies on the first selection listener of item 0 being a TypedListener that
			// wraps an ItemSelectionListener, as attachListener installs it.
			ItemSelectionListener listener = (ItemSelectionListener)((TypedListener)mToolBar.getItem(0).getListeners(SWT.Selection)[0]).getEventListener();
			mToolBar.getItem(0).removeSelectionListener(listener);
		}		
	}
	
	protected ItemSelectionListener getListener(){
		ItemSelectionListener listener = null;
		ToolBar mToolBar = toolBars.get(getCurrentProjectId());
		if(mToolBar != null && !mToolBar.isDisposed() && mToolBar.getItemCount()>0){
			listener = (ItemSelectionListener)((TypedListener)mToolBar.getItem(0).getListeners(SWT.Selection)[0]).getEventListener();
		}
		return listener;		
	}
	
	public void setLabels(String[] labels){
		this.labels = labels;
		// The listener is detached before a new one is attached, so item 0 keeps a single
		// listener, and getListener reads the first one.
		detachListener(getCurrentProjectId());
		attachListener();
		if(getListener() != null)
			getListener().setItems(this.labels);
	}
	
	private ToolItem createItem(ToolBar toolBar){
		ToolItem toolItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		return toolItem;
	}
	
	public void setSelection(Object val){
		if(toolBars.get(getCurrentProjectId()) != null && !toolBars.get(getCurrentProjectId()).isDisposed()){
			// val must be an Integer index into labels. For example, with labels [default, A, B],
			// the value 2 shows "B".
			toolBars.get(getCurrentProjectId()).getItem(0).setText(labels[(Integer)val]);
		}
	}
	
	public void setEnabled(boolean enabled){
		if(toolBars.get(getCurrentProjectId()) != null && !toolBars.get(getCurrentProjectId()).isDisposed()){
			toolBars.get(getCurrentProjectId()).setEnabled(enabled);
		}
	}
	
	public void disposeObjects(long currentProjectId){
		detachListener(currentProjectId);
		// The listener is removed and the map entry dropped; the toolbar widget itself is not
		// disposed here.
		toolBars.remove(currentProjectId);
	}
	
	public int getSelectionIndex(){
		// Returns the index of the first label equal to the shown text, or -1 if none matches. For
		// example, the text "B" among [default, A, B] gives 2.
		String selection = toolBars.get(getCurrentProjectId()).getItem(0).getText();
		for(int i = 0; i < labels.length; i++){
			if(selection.equals(labels[i]))
				return i;
		}
		return -1;
	}
}
