/*
 * Provides a spinner parameter tied to Command objects whose default value and decimal digits
 * depend on the index selected in ColonySelector. getDefault first calls updateDigits and then
 * returns the project's stored command value, parsed as a double, if present. Otherwise it returns
 * a preference-store double chosen by that index. Each construction replaces the static reference
 * returned by getInstance. store and selectionChanged do nothing, and getDefaultFromModel returns
 * null.
 */
package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;

import datamodelCc.ProjectCc;

import macro.Command;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class enables a module to have an optional spinner.
 *
 */
@SuppressWarnings("restriction")
public class SizeRatioSetting extends LIAbstractSpinnerValues {
	/**
	 * The used instance
	 */
	private static SizeRatioSetting instance;

	// Strings are stored obfuscated and decoded on class load
	private static final String[] lookupStrings = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Each character is XORed with one of five keys, chosen by its position modulo 5, and the
	 * result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 55;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
		
	/**
	 * Constructor
	 */
	public SizeRatioSetting() {
		// Every construction overwrites the static reference, so getInstance returns the latest
		// object, or null if none has been created.
		instance = this;
	}
		
	/**
	 * @return SizeRatioSetting instance of the Class
	 */
	public static SizeRatioSetting getInstance() {
		return instance;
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
		
		// update digits
		updateDigits();
		
		// Digits are already updated at this point, so both return paths leave the spinner
		// precision matching the current selector index.
		String methodValue = CcHelper.getCommandParameterValue((ProjectCc) getProject(), lookupStrings[3], lookupStrings[0]);
		if (methodValue != null) {
			// Parse double from string
			return Double.parseDouble(methodValue);
		}
		
		// Indexes 0, 4 and 5 each read their own preference key. Every other index reads
		// lookupStrings[0], the same key used above as the command parameter id.
		switch (ColonySelector.getInstance().getCurrentSelectionIndex()) {
		case 0:
			return getModuleStore().getDouble(lookupStrings[4]);
		case 4:
			return (getModuleStore().getDouble(lookupStrings[1]));
		case 5:
			return (getModuleStore().getDouble(lookupStrings[2]));
		default: 
			return getModuleStore().getDouble(lookupStrings[0]);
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
	
	public void updateDigits() {
		// Indexes 4 and 5 give one decimal place and all others give whole numbers; these cases
		// must stay in step with the switch in getDefault.
		switch (ColonySelector.getInstance().getCurrentSelectionIndex()) {
		case 0:
			setDigits(0);
			break;
		case 4:
			setDigits(1);
			break;
		case 5:
			setDigits(1);
			break;
		default: 
			setDigits(0);

		}
	}
	
}
