package com.obnozo.labimage.core.workflow.debug;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

/**
 * Parameter values shown as a scale with a value label for each project.
 */
public  abstract class WorkflowScaleParameterValues 
		extends LIAbstractLabImageParameterValues{

	/**
	 * key to the increment parameter for the scale value
	 */
	public static final String 
		INCREMENT_KEY;
	/**
	 * key to the minimum parameter for the scale value
	 */
	public static final String 
		MINIMUM_KEY,
	/**
	 * key to the maximum parameter for the scale value
	 */
		MAXIMUM_KEY;
	
	/**
	 * scale of the last created composite
	 */
	private Scale
		scale;
	/**
	 * label showing the current value
	 */
	private Label
		counterLabel;
	
	/**
	 * scales by project id
	 */
	private TreeMap<Long, Scale> scales = new TreeMap<Long, Scale>();

	private TreeMap<Long, Label> counters = new TreeMap<Long, Label>();
	
	static {
		MINIMUM_KEY = "";
		MAXIMUM_KEY = "";
		INCREMENT_KEY = "";
	}
	
	public void disposeObjects(long projectId){
		scales.remove(projectId);
		counters.remove(projectId);
	}

	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter,  long projectId,
			HashSet<Image> imageToDispose) {
		
		int toggleMode = SpinnerButtonParameter.toggleMode;
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		GridData gridData = new GridData();
		gridData.widthHint = 100;
		
		Label label = new Label(composite, SWT.NONE);
		label.setText(parameter.getName());
		label.setLayoutData(gridData);
		
		Composite stackedComposite = new Composite(composite, SWT.NONE);
		stackedComposite.setLayout(new GridLayout(2, false));

		
		if (!counters.containsKey(projectId) || counters.get(projectId).isDisposed())
			counters.put(projectId, new Label(stackedComposite, SWT.NONE));
		counterLabel = counters.get(projectId);
		counterLabel.setText(((Integer) getDefault()).toString());
		
		boolean newScale = !scales.containsKey(projectId) || scales.get(projectId).isDisposed();
		if (newScale)
			scales.put(projectId, new Scale(stackedComposite, SWT.NONE));
		scale = scales.get(projectId);
		
		scale.setMinimum((Integer) getParameterValues().get(MINIMUM_KEY));
		scale.setMaximum((Integer) getParameterValues().get(MAXIMUM_KEY));
		scale.setIncrement((Integer) getParameterValues().get(INCREMENT_KEY));
		scale.setSelection((Integer) getCurrentItemFromEObject());
		
		if (newScale)
			scale.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateCounter();
				}
			});

		if (WorkflowFlags.active) {
			toggleMode ++;
			SpinnerButtonParameter.toggleMode = toggleMode;
		}
		return composite;
	}

	/**
	 * Updates counter value display object according to the scale's selection.
	 */
	private void updateCounter() {
		if (counterLabel != null && !counterLabel.isDisposed())
			counterLabel.setText(getCurrentItemFromEObject().toString());
	}
	
	/**
	 * @return scale of the last created composite
	 */
	public Scale getWorkflowScale() {
		return scale;
	}
	
	/**
	 * @return counter label of the last created composite.
	 */
	public Label getWorkflowCounter() {
		return counterLabel;
	}
	
	public void setEnabled(boolean enabled){
		if(counters.get(getCurrentProjectId()) != null && !counters.get(getCurrentProjectId()).isDisposed())
			counters.get(getCurrentProjectId()).setEnabled(enabled);
		if(scales.get(getCurrentProjectId()) != null && !scales.get(getCurrentProjectId()).isDisposed())
			scales.get(getCurrentProjectId()).setEnabled(enabled);
	}

}
