/*
 * Supplies a two-button radio group for a threshold mode command parameter. MODE_GLOBAL and
 * MODE_LOCAL equal the positions of the two labels. The default comes from getStoredValue, which
 * prefers the project's command parameter and falls back to the preference store. The model
 * default first checks the given Command's own parameters and only then falls back to
 * getStoredValue.
 */
package com.obnozo.labimage.si.parametervalues;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractRadioButtonGroupValues;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperSi;

import datamodelSi.ProjectSi;

import java.util.Iterator;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Defines the threshold mode parameter values by radio button group 
 * (global/ local threshold)
 */
public class ThresholdModeRadioValues extends LIAbstractRadioButtonGroupValues{
	/** singleton instance */
	private static ThresholdModeRadioValues instance;	
	/**
	 * Index 0 is the parameter id, matched against CommandParameter ids and used as the preference
	 * key. Index 1 is the other key for HelperSi.getCommandParameterValue.
	 */
	private final static String[] strings = {decode(""), decode("")};
	
	/**
	 * The values 0 and 1 equal the positions of the two labels returned by getButtonLabels.
	 */
	public final static int MODE_GLOBAL = 0;
	public final static int MODE_LOCAL = 1;
	
	/** Reverses the XOR obfuscation of the key strings. */
	private static String decode(String encoded) {
		// XORs each char with one of five keys picked by its index modulo 5, so index 7 uses the
		// case 2 key, 13. Running the result through again returns the input, and the result is
		// interned.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 103;
				break;
			default:
				key = 31;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	
	public ThresholdModeRadioValues() {
		instance = this;
		setRadioButtons(getButtonLabels());
	}

	public String[] getButtonLabels() {
		return new String[] { Messages.RadioButtonGroupValuesThresholdModeGlobalSi_0,
				Messages.RadioButtonGroupValuesThresholdModeGlobalSi_1,
		};
	}
	
	public static ThresholdModeRadioValues getInstance(){
		return instance;
	}
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Command.class;
	}
	public Integer getStoredValue() {
		// Non-numeric stored text throws NumberFormatException. Without a stored value, the
		// preference's int is returned, which IPreferenceStore gives as 0 for a key that is absent
		// and has no default.
		String value = HelperSi.getCommandParameterValue((ProjectSi) getProject(), strings[1], strings[0]);
		if(value != null)
			return Integer.parseInt(value);
		else
			return getModuleStore().getInt(strings[0]);
	}
	protected Integer getValueFromModel(EObject eObject){
		Command c = (Command) eObject;
		
		for (Iterator iterator = c.getParameters().iterator(); iterator.hasNext();) {
			CommandParameter cp = (CommandParameter) iterator.next();
			// Only the first parameter with a matching id counts, and its value must parse as an
			// int.
			if(cp.getId().equals(strings[0]))
				return Integer.parseInt(cp.getValue());
		}
		// Falls back to the project-level value rather than to a constant when the given Command
		// has no matching parameter.
		return getStoredValue();
	}
	@Override
	public void store(String value) {
		
	}
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	@Override
	public Object getCurrentParameterValue() {
		return super.getCurrentSelection();
	}
	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		return getValueFromModel(eObject);
	}
	@Override
	public Object getDefault() {
		return getStoredValue();
	}
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
	}
}
