/*
 * Wraps a row of SWT radio buttons in one composite. createButtons builds the buttons into the
 * array that every other method reads, so it must run before any selection, label or enable call.
 * Selection is tracked by position: the index of a button in the array is the index of its label
 * in the array passed to createButtons.
 */
package com.obnozo.labimage.core.workflow.debug;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class RadioButtonGroup extends Composite{

	private Button[] buttons;
	private FormToolkit toolkit;
	
	public RadioButtonGroup(Composite parent) {
		super(parent, SWT.NONE);
		toolkit = new FormToolkit(Display.getCurrent());
		
	}

	public int getSelection() {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].getSelection())
				return i;
		}
		// -1 means no button is selected, and it is also the result when the array is empty.
		return -1;
	}
	
	public String getSelectedButtonLabel(){
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].getSelection())
				return buttons[i].getText();
		}
		// An empty string is returned when nothing is selected.
		return new String();
	}
	
	
	public void setSelectedIndex(Integer index) {
		for (int i = 0; i < buttons.length; i++) {
			// An index outside 0 to length-1 matches no button, so every button ends up
			// unselected.
			if (i == index) {
				buttons[i].setSelection(true);
			} else
				buttons[i].setSelection(false);
		}
	}
	
	public Button[] getButtons(){
		return buttons;
	}
	
	public void createButtons(String[] labels) {
		
		// Each call replaces the tracked array with buttons in label order.
		buttons = new Button[labels.length];
		for (int i = 0; i < labels.length; i++) {
			Button current = toolkit.createButton(this, labels[i], SWT.RADIO);
			buttons[i] = current;
		}
		
	}

	public boolean isVisible(String label) {
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Each child button is switched explicitly, and then the composite itself.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}
	
}
