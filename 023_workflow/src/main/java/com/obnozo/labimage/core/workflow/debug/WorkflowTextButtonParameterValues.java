package com.obnozo.labimage.core.workflow.debug;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract class that extends LIAbstractLabImageParameterValues. 
 * Used in its subclasses for creating user interface with parameter name 
 * appearing before the text field. In the same row a button is shown 
 * on the right side of the text field. 
 */
@SuppressWarnings("unused")
public abstract class WorkflowTextButtonParameterValues extends LIAbstractLabImageParameterValues {
    private Composite container;
    private Label label;
    private Text text;
    private Button button;
    /** Map containing labels. First parameter-project id, second parameter-object. */
    private TreeMap<Long, Label> labels = new TreeMap<Long, Label>();
    /** Map containing text area. First parameter-project id, second parameter-object. */
    private TreeMap<Long, Text> texts = new TreeMap<Long, Text>();
    /** Map containing buttons. First parameter-project id, second parameter-object. */
    private TreeMap<Long, Button> buttons = new TreeMap<Long, Button>();
    private String pluginId;
    private String buttonText;
    private String buttonImage;
    
    /** Used for setting proper dimension for Mac operating system */
    private int imagePadding = 18; 

    
    /**
     * Method that is used for manual initialization of the content.
     */
    protected abstract void init();
    
    /**
     * Remove objects corresponding to the specified project from appropriate maps
     * @param fCurrentProjectId long
     */
    public void disposeObjects(long fCurrentProjectId){
		// Only the map entries are dropped, so the next createWidgetComposite for this project id
		// builds new label, text and button widgets.
		texts.remove(fCurrentProjectId);
		labels.remove(fCurrentProjectId);
		buttons.remove(fCurrentProjectId);
    }

    /**
     * Builds a new container on every call but reuses a project's label, text and button if they
     * are still alive; a reused widget stays in the composite it was first created in.
     */
    public Composite createWidgetComposite(Composite parent, IParameter p,
    		long fCurrentProjectId, HashSet<Image> imagesToDispose) {
		
        container = new Composite(parent, SWT.NONE);

        // Three columns hold the name label, the text field and the button in one row.
        GridLayout mainLayout = new GridLayout(3, false);
        container.setLayout(mainLayout);

        // Existing object?
        if (!labels.containsKey(fCurrentProjectId) || labels.get(fCurrentProjectId).isDisposed()) {
                // Only a missing or disposed label is replaced, so each project id keeps at most
                // one label.
                Label result = new Label(container, SWT.NONE);
                labels.put(fCurrentProjectId, result);
        }
        label = labels.get(fCurrentProjectId);
        
        //Settings of the label text and  layout data.
        GridData d = new GridData();
        // The name column gets a fixed preferred width of 100 pixels, whatever the parameter
        // name's length.
        d.widthHint = 100;
        label.setText(p.getName());
        label.setLayoutData(d);
        
        // Existing object?
        if (!texts.containsKey(fCurrentProjectId) || texts.get(fCurrentProjectId).isDisposed()) {
                Text result = new Text(container, SWT.BORDER | SWT.SINGLE);
                texts.put(fCurrentProjectId, result);
        }
        text = texts.get(fCurrentProjectId);
        // getCurrentItemFromEObject must return a String; any other type throws
        // ClassCastException, and SWT rejects a null text.
        text.setText((String)getCurrentItemFromEObject());
        text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
        
        // Existing object?
        boolean newButton = !buttons.containsKey(fCurrentProjectId) || buttons.get(fCurrentProjectId).isDisposed();
        if (newButton) {
        		Button result = new Button(container, SWT.PUSH);
                buttons.put(fCurrentProjectId, result);
        }
        button = buttons.get(fCurrentProjectId);
        
        // With no button text set, the button keeps the text it already has.
        if (buttonText != null)
        	button.setText(buttonText);
        
        if (buttonImage != null) {
			// pluginId must name an installed bundle; Platform.getBundle returns null otherwise.
			// The image goes into imagesToDispose, so the caller owns it.
			ImageDescriptor desc = ImageDescriptor.createFromURL(Platform.getBundle(this.pluginId).getResource(buttonImage));
			Image im = desc.createImage();
			button.setImage(im);
			imagesToDispose.add(im);
			/* 
			 * For Mac operating system, set height and width of the button
			 * to the image size plus padding.
			 */
			if (im != null && LIHelperPlatform.isOperatingSystemMac()) {
				// For example, a 16x16 image with padding 18 gives a 34x34 button.
				button.setLayoutData(new GridData(im.getBounds().width + imagePadding, im.getBounds().height + imagePadding));
			}
		}
        
        //Attaching the listener to a newly created button.
        if (newButton) {
        button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performButtonAction(e);
			}
        });
        }
        
        // init runs last, so the label, text and button fields already point at this project's
        // widgets.
        init();
        return container;
	}
	
	public void setSelection(Object toStore) {
		// Any object is turned into a string, and null becomes the text "null".
		setText(new String() + toStore);
	}
	
	/**
	 * Set text for the appropriate text used in implemented abstract classes.
	 * @param s String
	 */
	public void setText(String s){
		// This does nothing while no text field exists for the current project.
		if (texts.get(getCurrentProjectId()) != null) {
			texts.get(getCurrentProjectId()).setText(s);
		}
	}
	
	/**
	 * Set plugin id of this plugin.
	 * @param pluginId String
	 */
	public void setPlugin(String pluginId) {
		this.pluginId = pluginId;
	}
	
	/**
	 * Set text for the button control.
	 * @param buttonText String
	 */
	public void setButtonText(String buttonText) {
		this.buttonText  = buttonText;
	}
	
	/**
	 * Set image for the button control.
	 * @param img String
	 */
	public void setButtonImage(String img) {
		this.buttonImage = img;
	}
	
	/**
	 * Method which defines the reaction to the button click event.
	 * @param e SelectionEvent
	 */
	protected abstract void performButtonAction(SelectionEvent e);
	
	/**
	 * This is null before the first createWidgetComposite call, and otherwise the container of the
	 * latest call.
	 */
	public Composite getComposite(){
		return container;
	}
	
	/**
	 * Get text corresponding to a given project id.
	 * @param projectId long 
	 * @return Text
	 */
	public Text getWorkflowText(long projectId){
		return texts.get(projectId);
	}
	
	/**
	 * Get label corresponding to a given project id.
	 * @param projectId long 
	 * @return Label
	 */
	public Label getWorkflowLabel(long projectId){
		return labels.get(projectId);
	}

	/**
	 * Get button corresponding to a given project id.
	 * @param projectId long 
	 * @return Button
	 */
	public Button getWorkflowButton(long projectId){
		return buttons.get(projectId);
	}
	
	/**
	 * These fields belong to the project of the latest createWidgetComposite call, which need not
	 * be the current project.
	 */
	public Label getWorkflowLabel(){
		return label;
	}

	public Text getWorkflowText(){
		return text;
	}
	
	public Button getWorkflowButton(){
		return button;
	}
	
	/**
	 * The live maps are returned, so changes made by callers affect this instance.
	 */
	public TreeMap<Long, Label> getWorkflowLabels(){
		return labels;
	}
	
	public TreeMap<Long, Text> getWorkflowTexts(){
		return texts;
	}
	
	public TreeMap<Long, Button> getWorkflowButtons(){
		return buttons;
	}
	
	/**
	 * Missing or disposed widgets are skipped.
	 */
	public void setEnabled(boolean enabled) {
		if (buttons.get(getCurrentProjectId()) != null && !buttons.get(getCurrentProjectId()).isDisposed()) {
			buttons.get(getCurrentProjectId()).setEnabled(enabled);
		}
				
		if (labels.get(getCurrentProjectId()) != null && !labels.get(getCurrentProjectId()).isDisposed()) {
			labels.get(getCurrentProjectId()).setEnabled(enabled);
		}

		if (texts.get(getCurrentProjectId()) != null && !texts.get(getCurrentProjectId()).isDisposed()) {
			texts.get(getCurrentProjectId()).setEnabled(enabled);
		}
	}
	
	/**
	 * If given String is null or empty, returning the one from the workflow text area.
	 * @param text String
	 * @return the given text, or the text of the workflow text area
	 */
	protected String getTextOrDefault(String text)
	{
		// An empty string falls back to the text field as well.
		if (text != null && !text.isEmpty())
			return text;
		else
			return getWorkflowTextString();
	}
	
	/**
	 * Gets text from text area from workflow diagram.
	 * @return the text of the current project's text area
	 */
	protected String getWorkflowTextString()
	{
		// This throws NullPointerException when the current project has no text field.
		return getWorkflowText(getCurrentProjectId()).getText();
	}
}
