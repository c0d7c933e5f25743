package com.obnozo.labimage.core.workflow.debug;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Parameter values shown as a check button for each project.
 */
public  abstract class WorkflowButtonParameterValues 
		extends LIAbstractLabImageParameterValues{
	
	/** button of the last created composite. */
	private Button 
		button;
	
	/** last created composite. */
	private Composite 
		composite;
	
	/** buttons by project id. */
	private TreeMap<Long, Button> buttons = new TreeMap<Long, Button>(); 

	/** text to name the button. */
	private String buttonText = "";
	
	private FormToolkit
		toolkit;
	
	public WorkflowButtonParameterValues() {
		super();
		toolkit = new FormToolkit(Display.getCurrent());
	}
	
	public void disposeObjects(long projectId){
		buttons.remove(projectId);
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter,  long projectId,
			HashSet<Image> imageToDispose) {

		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		if (!buttons.containsKey(projectId) || buttons.get(projectId).isDisposed()){
			buttons.put(projectId, toolkit.createButton(composite, "", SWT.CHECK));
		}
		button = buttons.get(projectId);
		if (this.buttonText.equals("")) {
			button.setText(parameter.getName());
			if (SpinnerButtonParameter.toggleMode != 0)
				button.setText(buttonText);
		}
		else	// replace button text by own description
			button.setText(buttonText);
		// add listener to button control
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
		init();

		return composite;
	}

	public void setSelection(Object value) {
		if (value instanceof String) {
			try {
			value = Boolean.parseBoolean((String)value);
			} catch (Exception exc) {}
		}

		if (buttons.get(getCurrentProjectId()) != null && !buttons.get(getCurrentProjectId()).isDisposed()){
			buttons.get(getCurrentProjectId()).notifyListeners(SWT.Selection, new Event());
			buttons.get(getCurrentProjectId()).setSelection((Boolean) value);
		}
	}

	/**
	 * Sets the button's text. An empty text shows the parameter's name.
	 * 
	 * @param text should appear for the <code> button </code>
	 */
	public void setButtonText(String text) {
		this.buttonText = text;
	}
	
	
	/**
	 * @return button of the given project id.
	 */
	public Button getWorkflowButton(long projectId) {
		return buttons.get(projectId);
	}
	
	/**
	 * @return last created composite object.
	 */
	public Composite getComposite() {
		return composite;
	}

	public void setEnabled(boolean enabled){
		if(buttons.get(getCurrentProjectId()) != null && !buttons.get(getCurrentProjectId()).isDisposed())
			buttons.get(getCurrentProjectId()).setEnabled(enabled);
	}

	/**
	 * Checks the button's selection for the current project id.
	 * The default value is returned if there is no button.
	 * 
	 * @return the selection of the current project's button or the default value
	 */
	protected boolean getCurrentSelection() {
		if(buttons.get(getCurrentProjectId()) != null)
			return buttons.get(getCurrentProjectId()).getSelection(); 
		return (Boolean) getDefault();
	}

	/**
	 * Returns the given stored value or, if there is none, the current selection.
	 * 
	 * @param value the stored value
	 * @return the parsed stored value, or the current selection if the value
	 * is <code>null</code> or empty.
	 */
	protected boolean getCurrentSelecetionToStore(String value) {
		return value == null || value.isEmpty() ? getCurrentSelection() : Boolean.parseBoolean(value);
	}
	
}
