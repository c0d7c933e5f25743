/*
 * Cell validator that accepts only values from a list taken from the field's settings. The list is
 * built by splitting the string value of the setting whose key matches. If several settings match,
 * the last one wins.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;

import java.util.Arrays;

import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;

public class SettingValuesValidator extends DataValidator {
	private String[] allowedValues = null;
	private static final String settingKey = "";
	
	public SettingValuesValidator(MetadataField field) {
		super();
		
		for(Setting setting : field.getSettings()) {
			if(setting.getKey().equals(settingKey)) {
				allowedValues = ((SettingValueString)setting.getValue()).getValueString().split("");
			}
		}
	}
	
	public boolean isValid(Object object){
	    return validate(-1, -1, object);
	}
	
	public boolean validate(int columnId, int rowId, Object newValue){
		// An empty string always passes, so a cell can be cleared. isValid delegates here with -1
		// positions, which this check ignores.
		if(newValue instanceof String && ((String)newValue).isEmpty()) {
			return true;
		} 
		return Arrays.asList(allowedValues).contains(newValue);
	}

	public String[] getAllowedValues() {
		return allowedValues;
	}
}
