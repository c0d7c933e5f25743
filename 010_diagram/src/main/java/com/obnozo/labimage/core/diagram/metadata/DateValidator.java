/*
 * Checks cell values for date input: null and non-String values always pass, and a String passes
 * only if the default-locale date format can parse it.
 */
package com.obnozo.labimage.core.diagram.metadata;

import java.text.DateFormat;
import java.text.ParseException;

import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;

public class DateValidator extends DataValidator {
	
	public boolean isValid(Object paramT){
		// Row and column are passed as -1 because the check here does not depend on the cell
		// position.
		return validate(-1, -1, paramT);
	}
	
	public boolean validate(int columnIndex, int rowIndex, Object newValue) {
		try{
			if(null == newValue)
				return true;
			if(newValue instanceof String){
				// The parsed result is discarded; only whether a ParseException is thrown matters,
				// and that exception makes the method return false.
				DateFormat.getDateInstance().parse(newValue.toString());
			}
			return true;
		}
		catch(ParseException e){
			return false;
		}
		
	}

}
