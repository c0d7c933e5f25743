package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.osgi.framework.Bundle;

public abstract class ButtonComboValues extends LIAbstractComboValues 
{

	/**
	 * The button
	 */
	private Button button;

	/**
	 * Buttons are treated project specific
	 */
	private TreeMap<Long, Button> buttons = new TreeMap<Long, Button>();
	
	private String text;
	
	private String toolTip;
	
	private String bundleName;
	
	private String imagePath;
	
	
	/**
	 * Dispose objects for a project
	 * @param projectId
	 */
	@Override
	public void disposeObjects(long projectId) {
		super.disposeObjects(projectId);
		buttons.remove(projectId);
	}
	
	
	/**
	 * Creates the combo composite with an additional button next to it;
	 * called by subclasses from createWidgetComposite
	 */
	public Composite createButtonComposite(Composite parent, IParameter parameter, long projectId, HashSet<Image> images, int buttonStyle, int columns)
	{
		Composite comp = super.createWidgetComposite(parent, parameter, projectId, images);

		comp.setLayout(new GridLayout(columns, false));

		if (!buttons.containsKey(projectId) || buttons.get(projectId).isDisposed()) {
			buttons.put(projectId, new Button(comp, buttonStyle));
		}

		button = buttons.get(projectId);
		
		if (text != null)
			button.setText(text);
		
		if (toolTip != null)
			button.setToolTipText(toolTip);
		
		
		// Add the icon to the button
		// a blank name finds no bundle: then the button goes without its icon
		if (imagePath != null && Platform.getBundle(bundleName) != null)
		{
			Bundle bundle = Platform.getBundle(bundleName);	
			ImageDescriptor descriptor = ImageDescriptor.createFromURL(bundle.getResource(imagePath));
			Image normalImage = descriptor.createImage();
			button.setImage(normalImage);	
			
			images.add(normalImage);
		}
		
		if(buttonStyle == SWT.CHECK)
		{
			GridData gridData = new GridData();
			gridData.horizontalIndent = 7;
			button.setLayoutData(gridData);
			button.setSelection(isSelected());
		}
		
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) 
			{
				onButtonSelected(event);
			}
		});
		
		return comp;
	}

	
	/**
	 * The display text
	 * @param text
	 */
	public void setText(String text)
	{
		this.text = text;
	}
	
	
	/**
	 * The display ToolTip text
	 * @param toolTip
	 */
	public void setToolTip(String toolTip)
	{
		this.toolTip = toolTip;
	}
	
	
	/**
	 * The display Bundle name to find the icon
	 * @param bundleName
	 */
	public void setBundleName(String bundleName)
	{
		this.bundleName = bundleName;
	}
	
	
	/**
	 * Path of the button icon within the bundle
	 * @param imagePath
	 */
	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}
	
	/**
	 * Is button selected
	 * @return boolean
	 */
	protected abstract boolean isSelected();
	

	/**
	 * Called on selection
	 * @param event
	 */
	protected abstract void onButtonSelected(SelectionEvent event);


	/**
	 * Return current button
	 * @return 
	 */
	public Button getCurrentButton() {
		return buttons.get(getCurrentProjectId());
	}
	
	
	public TreeMap<Long, Button> getButtons()
	{
		return buttons;
	}

}
