package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

/**
 * Simple combo parameter values that only provide the combo contents.
 */
public abstract class LIAbstractComboValuesSimple implements IParameterValues {

	/**
	 * This method should provide the contents of the combo.
	 * @return a String Array with what the combo shall suggest.
	 */
	public abstract String[] getComboValues();
	
	/**
	 * @return an empty map
	 */
	public Map<?, ?> getParameterValues() {
		return new HashMap<>();
	}
}
