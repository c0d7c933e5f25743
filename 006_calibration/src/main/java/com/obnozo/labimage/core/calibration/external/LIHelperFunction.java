package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.calibration.helper.ExtensionFunctions;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;

public class LIHelperFunction extends ExtensionFunctions {

	/**
	 * Returns the function for the given Function.
	 */
	public static IFunction getFunction(Function function){
		return createFunction(function);
	}

	/**
	 * Returns the function with the given ImageJ function id.
	 */
	public static IFunction getFunctionByImageJFunctionId(int imagejFunctionId){
		return findFunctionByImageJId(imagejFunctionId);
	}

	/**
	 * Returns the function with the given name.
	 */
	public static IFunction getFunctionByName(String name){
		return findFunctionByName(name);
	}
}
