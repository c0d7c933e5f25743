package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;
import com.obnozo.labimage.core.helper.external.LIHelperColor;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractColorParameterValues extends LIAbstractLabImageParameterValues {
	// Map to get the labels
	private TreeMap<Long, Label> labels = new TreeMap<Long, Label>();
	
	// Map to get the colored labels
	private TreeMap<Long, Label> colorLabels = new TreeMap<Long, Label>();
	
	// Map to get the choose buttons
	private TreeMap<Long, Button> buttons = new TreeMap<Long, Button>();
	
	// Current color
	private Color color;
	
	@Override
	public void disposeObjects(long currentResultId) {
		// Dispose color
		if (color != null) color.dispose();
		
		labels.remove(currentResultId);
		colorLabels.remove(currentResultId);
		buttons.remove(currentResultId);
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long currentResultId, HashSet<Image> listOfImages){
		// Create a new coposite
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		
		// Create layout
		GridData layoutData = new GridData();
		layoutData.widthHint = 100;
		
		// Create the current label
		if (!labels.containsKey(currentResultId) || labels.get(currentResultId).isDisposed()) labels.put(currentResultId, new Label(composite, SWT.NONE));
		Label currentLabel = labels.get(currentResultId);
		currentLabel.setText(parameter.getName());
		currentLabel.setLayoutData(layoutData);
		
		// Layout for the color label
		layoutData = new GridData();
		layoutData.widthHint = 75;
		
		// Create color widget
		if (!colorLabels.containsKey(currentResultId) || colorLabels.get(currentResultId).isDisposed()) colorLabels.put(currentResultId, new Label(composite, SWT.BORDER));
		Label currentColorLabel = colorLabels.get(currentResultId);
		updateColor();
		currentColorLabel.setBackground(color);
		currentColorLabel.setLayoutData(layoutData);
		
		// Create choose button
		if (!buttons.containsKey(currentResultId) || buttons.get(currentResultId).isDisposed()) buttons.put(currentResultId, new Button(composite, SWT.PUSH));
		Button button = buttons.get(currentResultId);	
		button.setText(Messages.AbstractColorChooseButton_0);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onColorSelected(e);
			}
		});
		return composite;
	}

	/**
	 * updates the selected color.
	 */
	private void updateColor() {
		// Dispose old color
		if (color != null) color.dispose();
		
		// Get the color value
		Object odColor = getDefault();
		
		// Convert to color
		if (odColor instanceof Integer) {
			// Get the rbg values
			int [] rgb = LIHelperColor.extractRGBChannels((Integer) odColor);
			
			// Create the color
			color = new Color(null, rgb[0], rgb[1], rgb[2]);
		} else {
			color = new Color(null, 255, 255, 255);
		}
	}

	/**
	 * This method is called if the user clicked the choose button.
	 * @param e The selection event
	 */
	protected abstract void onColorSelected(SelectionEvent e);
	
	@Override
	public void setSelection(Object selection) {
		// Parse selection
		int[] rgbValue = new int[3];
		
		if (selection instanceof String) {
			// Convert the selection to an integer
			try {
				selection = Integer.parseInt((String) selection);
			} catch (Exception e) {
				// Don't care
			}
		}
			
		// Get color selection
		if (selection instanceof RGB) {
			// Convert to a rgb array
			rgbValue[0] = ((RGB) selection).red;
			rgbValue[1] = ((RGB) selection).green;
			rgbValue[2] = ((RGB) selection).blue;
		} else if (selection instanceof Integer) {
			rgbValue = LIHelperColor.extractRGBChannels((Integer) selection);
		} 
		
		// Check if colorlabel is disposed
		if (colorLabels.get(getCurrentProjectId()) == null || colorLabels.get(getCurrentProjectId()).isDisposed()) return;
		
		// Set new string value
		if (color != null) color.dispose();
		color = new Color(null, rgbValue[0], rgbValue[1], rgbValue[2]);
		colorLabels.get(getCurrentProjectId()).setBackground(color);
	}

	public int getCurrentColorValue() {
		// Get the background color
		Color color = colorLabels.get(getCurrentProjectId()).getBackground();
		
		// Convert the color to an integer
		int rbgValue = LIHelperColor.compressRgbChannels(new int[] {color.getRed(), color.getGreen(), color.getBlue()});
		color.dispose();
		return rbgValue;
	}
	
	protected int parseValue(String sValue) {
		if (sValue == null || sValue.isEmpty()) return getCurrentColorValue();
		else return Integer.parseInt(sValue);
	}

	@Override
	public Object getCurrentParameterValue() {
		// Get the value and return it
		return getCurrentColorValue();
	}
}
