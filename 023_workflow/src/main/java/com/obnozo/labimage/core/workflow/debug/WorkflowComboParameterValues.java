package com.obnozo.labimage.core.workflow.debug;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Parameter values shown as a labelled read-only combo box for each project.
 */
public  abstract class WorkflowComboParameterValues 
		extends LIAbstractLabImageParameterValues {

	/** labels by project id */
	private TreeMap<Long, Label> labels = new TreeMap<Long, Label>();
	
	/** 
	 * combo box of the last created composite and combo boxes by project id.
	 */
	private Combo combo;
	private TreeMap<Long, Combo> combos = new TreeMap<Long, Combo>();
	

	/** combo box labels */
	private String[] comboValues = null;

	public void disposeObjects(long projectId){
		combos.remove(projectId);
		labels.remove(projectId);
	}

	/** 
	 * Provides the items set into a newly created combo box.
	 */
	public String[] filterCombo() {
		return comboValues;
	}

	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter,  long projectId,
			HashSet<Image> imageToDispose) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		GridData gridData = new GridData();
		gridData.widthHint = 100;
		
		Label labelCombo = new Label(composite, SWT.NONE);
		labelCombo.setText(parameter.getName());
		labelCombo.setLayoutData(gridData);
		
		labels.put(projectId, labelCombo);

		boolean newCombo = !combos.containsKey(projectId) || combos.get(projectId).isDisposed();
		if (newCombo){
			combos.put(projectId, new Combo(composite,  SWT.READ_ONLY));
			
			if (comboValues != null)
				combos.get(projectId).setItems(filterCombo());			
		}
		combo = combos.get(projectId);
		
		combo.setVisibleItemCount(getVisibleItemCount());
		
		if (newCombo){
			combo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					comboSelectionChanged((Combo) e.getSource());
				}
			});
			combo.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					comboFocusGained((Combo) e.getSource());
				}
				
			});
		}

		init();

		return composite;
	}

	protected void comboFocusGained(Combo source) {}

	/**
	 * Action performed if the <code> source </code> combo changes its
	 * combo value.
	 * 
	 * @param source
	 */
	protected abstract void comboSelectionChanged(Combo source);

	/**
	 * @return number of visible items of the combo box
	 */
	protected abstract int getVisibleItemCount();

	public void setSelection(Object value) {
		if (value instanceof String) {
			try{
				value = Integer.parseInt((String) value);
			}catch(Exception e){}
		}
		if(combos.get(getCurrentProjectId()) != null  && !combos.get(getCurrentProjectId()).isDisposed())
			combos.get(getCurrentProjectId()).select((Integer) value);
	}


	/**
	 * Sets the values of the combo box and sets them into the current project's
	 * combo box, if there is one.
	 * 
	 * @param items to display inside the combo box
	 * 
	 * @see Combo#setItems(String[])
	 */
	public void setComboValues(String[] items) {
		comboValues = items;
		if(combos.get(getCurrentProjectId()) != null && !combos.get(getCurrentProjectId()).isDisposed()){
			Combo combo = combos.get(getCurrentProjectId());
			combo.setItems(items);
			// update combo for an on-the-fly change
			if(combo.getParent() != null && combo.getParent().getParent() != null)
			combo.getParent().getParent().layout();
		}
	}
	
	/**
	 * @return combo box items.
	 */
	public String[] getComboValues() {
		return comboValues;
	}
	
	public void setEnabled(boolean enabled){
		if(combos.get(getCurrentProjectId()) != null && !combos.get(getCurrentProjectId()).isDisposed())
			combos.get(getCurrentProjectId()).setEnabled(enabled);
		if(labels.get(getCurrentProjectId()) != null && !labels.get(getCurrentProjectId()).isDisposed() )
			labels.get(getCurrentProjectId()).setEnabled(enabled);
	}

	/**
	 * @return the container which contains the widgets of the current project
	 */
	public Composite getComposite() {
		Combo combo = getWorkflowCombo();
		return combo == null || combo.isDisposed() ? null : combo.getParent();
	}

	/**
	 * @return combo box of the current project.
	 */
	public Combo getWorkflowCombo() {
		return combos.get(getCurrentProjectId());
	}
	
	/**
	 * Gets the selected index of the current project's combo box.
	 *  
	 * @return index value of the combo box selection
	 */
	protected int getCurrentSelectionIndex() {
		return getWorkflowCombo().getSelectionIndex();
	}

	/**
	 * Returns the given stored index or, if there is none, the current selection index.
	 * 
	 * @param value of the selected stored index value
	 * @return the parsed stored index, or the current selection index if the value
	 * is <code>null</code> or empty.
	 */
	protected int getCurrentSelectionIndexToStore(String value) {
		return value == null || value.isEmpty() ? getCurrentSelectionIndex() : Integer.parseInt(value);
	}

	
}
