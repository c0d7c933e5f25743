package com.obnozo.labimage.core.workflow.debug;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIRadioButtonGroup;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Parameter values shown as a labelled radio button group for each project.
 */
public  abstract class WorkflowRadioParameterValues 
		extends LIAbstractLabImageParameterValues {
	
	/** radio button group of the last created composite. */
	private LIRadioButtonGroup radioGroup;
	
	private TreeMap<Long, LIRadioButtonGroup> radioGroups = new TreeMap<Long, LIRadioButtonGroup>();

	/** radio button labels */
	private String[] radioButtonLabels;
	
	public WorkflowRadioParameterValues() {
	}
	
	public void disposeObjects(long projectId){
		radioGroups.remove(projectId);
	}
	
	/** 
	 * Provides the labels of the radio buttons to create.
	 */
	public String[] filterButtons() {
		return radioButtonLabels;
	}

	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter,  long projectId,
			HashSet<Image> imageToDispose) {
		
		int toggleMode = SpinnerButtonParameter.toggleMode;
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());


		Label labelCombo = new Label(composite, SWT.NONE);
		labelCombo.setText(parameter.getName());
		
		if (!radioGroups.containsKey(projectId) || radioGroups.get(projectId).isDisposed()){
			radioGroup = new LIRadioButtonGroup(composite);
			radioGroups.put(projectId, radioGroup);
		}
		radioGroup = radioGroups.get(projectId);
		
		radioGroup.createButtons(filterButtons());
		radioGroup.setLayout(new GridLayout());
		
		// with the toggle mode set, the first button is used before the bound is checked
		boolean skipCheck = toggleMode != 0;
		for(int i = 0; skipCheck || i < radioGroup.getButtons().length; i++) {
			skipCheck = false;
			// add listener to buttons
			radioGroup.getButtons()[i].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					fireRadioButtonChanged(e);
				}
			});
		}

		init();

		return composite;
	}
	
	public void setSelection(Object value) {
		if (value instanceof String) {
			try{
				value = Integer.parseInt((String) value);
			}catch(Exception e){}
		}
		if(radioGroups.get(getCurrentProjectId()) != null && !radioGroups.get(getCurrentProjectId()).isDisposed())
			radioGroups.get(getCurrentProjectId()).setSelectedIndex((Integer) value);
	}
	
	/**
	 * Sets the labels of the radio buttons created by the next widget composite.
	 * 
	 * @param radioButtonDeclaration contains all controlled radio buttons.
	 * 
	 * @see #getWorkflowRadioGroup(long)
	 */
	public void setRadioButtons(String[] radioButtonDeclaration) {
		radioButtonLabels = radioButtonDeclaration;
	}
	
	/**
	 * @return radio button labels
	 */
	public String[] getRadioButtons() {
		return radioButtonLabels;
	}
	
	/** 
	 * Performs action if a radio button changes its state.
	 * @param event belongs to action to fire.
	 */
	protected void fireRadioButtonChanged(SelectionEvent event) {
	}
	
	/**
	 * @return radio button group of the given project id.
	 */
	public LIRadioButtonGroup getWorkflowRadioGroup(long projectId) {
		return radioGroups.get(projectId);
	}

	/**
	 * Updates the <code> button </code> enabled status inside the group.
	 * 
	 * @param button button's index inside the workflow's radio button group.
	 * @param enabled action should be enabled
	 */
	protected void setButtonEnabled(int button, boolean enabled) {
		if(getCurrentProjectId() == -1L)
			return;
		if (getWorkflowRadioGroup(getCurrentProjectId()) != null 
				&& getWorkflowRadioGroup(getCurrentProjectId()).getButtons()[button] != null
				&& !getWorkflowRadioGroup(getCurrentProjectId()).getButtons()[button].isDisposed()){
				getWorkflowRadioGroup(getCurrentProjectId()).getButtons()[button].setEnabled(enabled);
		}
	}

	public void setEnabled(boolean enabled){
		if(radioGroups.get(getCurrentProjectId()) != null && !radioGroups.get(getCurrentProjectId()).isDisposed())
			radioGroups.get(getCurrentProjectId()).setEnabled(enabled);
	}

	/**
	 * Returns the index of the selected button of the current project's group.
	 * 
	 * @return index of the selected radio button<br>
	 * Will return <code> -1 </code> if there is no usable group.
	 */
	protected int getCurrentSelection() {
		if(radioGroups.get(getCurrentProjectId()) != null && !radioGroups.get(getCurrentProjectId()).isDisposed())
			return radioGroups.get(getCurrentProjectId()).getSelection();
		return -1;
	}

	/**
	 * Returns the given stored index or, if there is none, the current selection.
	 * 
	 * @param value of the selected stored index value
	 * @return the parsed stored index, or the current selection if the value
	 * is <code>null</code> or empty.
	 */
	protected int getCurrentSelectionToStore(String value) {
		return value == null || value.isEmpty() ? getCurrentSelection() : Integer.parseInt(value);
	}
}
