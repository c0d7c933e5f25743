package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;

import datamodelCc.ProjectCc;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class enables a module to have an optional checkbox.
 *
 */
@SuppressWarnings("restriction")
public class BooleanSetting extends LIAbstractCheckButtonValues {
	/**
	 * The used instance
	 */
	private static BooleanSetting instance;

	// Strings are stored obfuscated and decoded on class load
	private static final String[] lookupStrings = {
		decode(""), decode("")
	};

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 42;
				break;
			default:
				key = 21;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
		
	/**
	 * Constructor
	 */
	public BooleanSetting() {
		instance = this;
	}
		
	/**
	 * @return BooleanSetting instance of the Class
	 */
	public static BooleanSetting getInstance() {
		return instance;
	}
			
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Command.class;
	}	
	
	/**
	 * Returns the stored boolean
	 * @return boolean selection
	 */
	public Boolean getStoredBoolean(){
		String methodValue = CcHelper.getCommandParameterValue((ProjectCc) getProject(), lookupStrings[0], lookupStrings[1]);
		if (methodValue != null) {
			return Boolean.parseBoolean(methodValue);
		}

		// Default value is not set so get value from store
		return getModuleStore().getBoolean(lookupStrings[1]);
	}

	protected Boolean getValueFromModel(EObject command) {
		// Get model property
		for (CommandParameter parameter : ((Command) command).getParameters()) {
			if (parameter.getId().equals(lookupStrings[1])) {
				return Boolean.valueOf(parameter.getValue());
			}
		}
		return getStoredBoolean();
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
	
	@Override
	public Object getCurrentParameterValue() {
		// Get the value and return it
		return super.getCurrentSelection();
	}
	
	@Override
	protected Object getDefaultFromModel(EObject object) {
		return getValueFromModel(object); 
	}

	@Override
	public Object getDefault() {
		return getStoredBoolean();
	}
}
