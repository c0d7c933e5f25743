package com.obnozo.labimage.core.workflow.debug;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract class that extends LIAbstractLabImageParameterValues. 
 * Used in its subclasses for creating user interface with parameter 
 * name appearing before editable text field. 
 */
@SuppressWarnings("unused")
public abstract class WorkflowTextParameterValues extends LIAbstractLabImageParameterValues {
    private Composite container;
    private Text text;
    /** Map containing text area. First parameter-project id, second parameter-object. */
    private TreeMap<Long, Text> texts = new TreeMap<Long, Text>();
	
    public WorkflowTextParameterValues(){
    }

    
    /**
     * Remove text corresponding to a project from a texts' map.
     * @param fCurrentProjectId long
     */
    public void disposeObjects(long fCurrentProjectId){
		// Only the map entry is dropped, so the next createWidgetComposite builds a new text
		// field.
		texts.remove(fCurrentProjectId);
    }
    
    /**
     * The label is created anew on every call, while the text field is reused per project until it
     * is disposed.
     */
    public Composite createWidgetComposite(Composite parent, IParameter p,
    		long fCurrentProjectId, HashSet<Image> imagesToDispose) {
		
        container = new Composite(parent, SWT.NONE);

        // Two columns hold the name label and the text field.
        GridLayout mainLayout = new GridLayout(2, false);
        container.setLayout(mainLayout);

        //Setting the layout data for the label
        GridData d = new GridData();
        d.widthHint = 100;
        
        Label label = new Label(container, SWT.NONE);
        label.setText(p.getName());
        
        label.setLayoutData(d);
        // Existing object?
        if (!texts.containsKey(fCurrentProjectId) || texts.get(fCurrentProjectId).isDisposed()) {
                Text result = new Text(container, SWT.BORDER | SWT.SINGLE);
                texts.put(fCurrentProjectId, result);
        }
        text = texts.get(fCurrentProjectId);
        // The model value must be a String; SWT rejects null here.
        text.setText((String)getCurrentItemFromEObject());
        
        //creating the listener for the text field
        text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
        // init runs after the text field exists and the text field is filled.
        init();
        return container;
	}
	
	public void setSelection(Object toStore) {
		// toStore must be a String, and no string conversion is done here, unlike the button
		// variant.
		if (texts.get(getCurrentProjectId()) != null)
			texts.get(getCurrentProjectId()).setText((String)toStore);
	}
	
	/**
	 * Get text corresponding to a given project id.
	 * @param projectId long 
	 * @return Text
	 */
	public Text getWorkflowText(long projectId){
		return texts.get(projectId);
	}
	
	public void setEnabled(boolean enabled) {
		if (texts.get(getCurrentProjectId()) != null && !texts.get(getCurrentProjectId()).isDisposed()) {
			texts.get(getCurrentProjectId()).setEnabled(enabled);
		}
	}
	
	/**
	 * Returns the given text, or the current text of the text field if the 
	 * passed value is empty or null.
	 * @param text Input text
	 * @return String
	 */
	protected String getCurrentTextToStore(String text) {
		// An empty string falls back to the field's text as well.
		if (text != null && !text.isEmpty()) {
			return text;
		}
		else {
			return getCurrentTextString();
		}
	}
	
	/**
	 * Returns the text of the text field of the current project.
	 * @return String
	 */
	protected String getCurrentTextString() {
		// This throws NullPointerException when the current project has no text field.
		return getWorkflowText(getCurrentProjectId()).getText();
	}
}
