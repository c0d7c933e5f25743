package com.obnozo.labimage.core.calibration.helper;

import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Functions extension points functionality.
 */
public class ExtensionFunctions {
	
	public static int accessCount;

	private static final String[] extensionKeys = {
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	/**
	 * Decodes an obfuscated string constant.
	 * @param s encoded string
	 * @return decoded string
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Finds function defined by extension point which is equivalent 
	 * to passed Function object.
	 * @param function function model object
	 * @return IFunction based on extension point or <code>null</code> if not found 
	 */
	protected static IFunction createFunction(Function function){
		if(function == null) {
			return null;
		}
		
		IFunction func = createFunctionById(function.getId());
		if (func != null) {
			double[] coeffs = new double[function.getCoefficients().size()];
			for (int i = 0; i < function.getCoefficients().size(); i++) {
				coeffs[i] = (Double) function.getCoefficients().get(i);
			}
			func.setCoefficients(coeffs);
		}
		
		return func;
	}
	
	/**
	 * Finds function defined by extension point which id is passed id
	 * @param id function id 
	 * @return IFunction based on extension point or <code>null</code> if not found 
	 */
	protected static IFunction createFunctionById(String id){
		if(id == null || id.isEmpty()) {
			return null;
		}
		
		IFunction function = null;
		
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] config = reg.getConfigurationElementsFor(extensionKeys[2], extensionKeys[1]);
		for (IConfigurationElement element : config) {
			String functionId = element.getAttribute(extensionKeys[3]);
			if (functionId.equals(id)) {
				try {
					function = (IFunction) element.createExecutableExtension(extensionKeys[0]);
					break;
				} catch (CoreException exception) {
					exception.printStackTrace();
				}
			}
		}
		return function;
	}
	
	/**
	 * Finds function defined by extension point which name is passed name
	 * @param name function name 
	 * @return IFunction based on extension point or <code>null</code> if not found 
	 */
	protected static IFunction findFunctionByName(String name){
		if (name == null || name.isEmpty()) {
			return null;
		}
		
		IFunction function = null;		
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] config = reg.getConfigurationElementsFor(extensionKeys[2], extensionKeys[1]);
		for (IConfigurationElement element : config) {
			try {
				function = (IFunction) element.createExecutableExtension(extensionKeys[0]);
				if (function.getName().equals(name)) {
					return function;
				}
			} catch (CoreException exception) {
				exception.printStackTrace();
			}
		}
		return null;		
	}

	/**
	 * Finds function defined by extension point with ImageJ interface
	 * with passed id.
	 * @param id ImageJ interface id 
	 * @return IFunction based on extension point or <code>null</code> if not found 
	 */
	protected static IFunction findFunctionByImageJId(int id) {
		IFunction function = null;		
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] config = reg.getConfigurationElementsFor(extensionKeys[2], extensionKeys[1]);
		for (IConfigurationElement element : config) {
			try {
				function = (IFunction) element.createExecutableExtension(extensionKeys[0]);
				if (function.getImageJFunctionId() == id) {
					return function;
				}
			} catch (CoreException exception) {
				exception.printStackTrace();
			}
		}
		return null;		
	}

}
