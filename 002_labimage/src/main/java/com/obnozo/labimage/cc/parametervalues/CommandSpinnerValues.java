/*
 * Provides a spinner parameter tied to Command objects whose range, decimal digits and default all
 * depend on the mode selected in WorkflowModeComboValues. When the widget is created, the base
 * class builds the composite first, and then updateSpinner applies the settings for the current
 * mode index. getDefault uses a value stored on the project's command parameters, parsed as a
 * double, if one exists. Otherwise getStoredValue picks a per-mode value from the preference store
 * or a fixed constant. store and selectionChanged do nothing, and getDefaultFromModel returns
 * null.
 */
package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;

import datamodelCc.ProjectCc;

import java.util.HashSet;

import macro.Command;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class enables a module to have an optional spinner.
 *
 */
@SuppressWarnings("restriction")
public class CommandSpinnerValues extends LIAbstractSpinnerValues {
	/**
	 * The used instance
	 */
	private static CommandSpinnerValues instance;

	// Strings are stored obfuscated and decoded on class load
	private static final String[] lookupStrings = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};

	/**
	 * Each character is XORed with one of five keys, chosen by its position modulo 5, and the
	 * result is interned so that equal lookup strings share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 19;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 29;
				break;
			default:
				key = 47;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
		
	/**
	 * Constructor
	 */
	public CommandSpinnerValues() {
		// Every construction overwrites the static reference, so getInstance returns the most
		// recently created object, or null if none has been created yet.
		instance = this;
	}
		
	/**
	 * @return CommandSpinnerValues instance of the Class
	 */
	public static CommandSpinnerValues getInstance() {
		return instance;
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long currentResultId, HashSet<Image> listOfImages) {
		Composite result =  super.createWidgetComposite(parent, parameter, currentResultId, listOfImages);

		// WorkflowModeComboValues must already have been constructed, because its getInstance is
		// dereferenced here.
		int currentIndex = WorkflowModeComboValues.getInstance().getCurrentSelectionIndex();
		
		// Passing true lets a value stored on the project's command take precedence over the
		// per-mode default.
		updateSpinner(currentIndex, true);
		return result;
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Command.class;
	}
	
	@Override
	public Object getCurrentParameterValue() {
		// Get the value and return it
		return super.getCurrentValue();
	}
	
	
	@Override
	public Object getDefault() {
		// A non-null stored value must parse as a double, or parseDouble throws
		// NumberFormatException.
		String methodValue = CcHelper.getCommandParameterValue((ProjectCc) getProject(), lookupStrings[12], lookupStrings[11]);
		if (methodValue != null) {
			// Parse double from string
			return Double.parseDouble(methodValue);
		}
		return getStoredValue(); 
	}
	
	/**
	 * @return the stored value for the active mode 
	 */
	private Object getStoredValue() {
		IConfigurationElement configElement = CcHelper.getConfigurationElementByIndex(WorkflowModeComboValues.getInstance().getCurrentSelectionIndex());
		String type = configElement.getAttribute(lookupStrings[3]);
		// The mode's type attribute selects the value: two types read doubles from the preference
		// store, two return a fixed 0.2, and any other type returns the integer 0.
		if (type.equals(lookupStrings[2])) {
			return getModuleStore().getDouble(lookupStrings[0]);
		} 
		else if (type.equals(lookupStrings[6])) {
			return getModuleStore().getDouble(lookupStrings[4]);
		} 
		else if (type.equals(lookupStrings[7])){
			// 20%
			return 0.2;		
		} 
		else if (type.equals(lookupStrings[5])) {
			return 0.2;
		} 
		else if (type.equals(lookupStrings[1])) {
			// This boxes to Integer rather than Double; updateSpinner handles both types.
			return 0;
		} 
		else {
			return 0;
		}
	}

	@Override
	protected Object getDefaultFromModel(EObject object) {	
		return null;
	}

	@Override
	public void store(String value) {

	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) { 

	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	public void updateSpinner(int index, boolean useDefault) {
		
		// get old value
		Object tempValue = null;
		// With useDefault false, the project's command value is skipped and only the per-mode
		// value is used.
		if (useDefault) {
			tempValue = getDefault();
		} else {
			tempValue = getStoredValue();
		}
		
		// The value stays -1 only if it is neither an Integer nor a Double.
		double value = -1;
		if (tempValue instanceof Integer) {
			value = (Integer) tempValue;
		} else if (tempValue instanceof Double) {
			value = (Double) tempValue;
		}
		
		// update spinner
		IConfigurationElement configElement = CcHelper.getConfigurationElementByIndex(index);
		this.setIncrement(1);
		// Digits and minimum are parsed as integers, but the maximum is parsed as a double and
		// truncated, so an attribute of "99.9" gives 99. The selection is applied last, after the
		// new mode's range and digits are in place.
		this.setDigits(Integer.parseInt(configElement.getAttribute(lookupStrings[9])));
		this.setMin(Integer.parseInt(configElement.getAttribute(lookupStrings[8])));
		this.setMax((int) Double.parseDouble(configElement.getAttribute(lookupStrings[10])));
		this.setSelection(value);
	}
}
