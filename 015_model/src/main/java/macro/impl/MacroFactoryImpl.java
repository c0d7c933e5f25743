/*
 * Creates macro model objects: init returns the factory registered for the macro namespace, or a
 * new one, and create dispatches an EClass by its classifier ID to the matching typed create
 * method.
 */
package macro.impl;

import macro.Macro;
import macro.Command;
import macro.CommandParameter;
import macro.MacroFactory;
import macro.MacroPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class MacroFactoryImpl extends EFactoryImpl implements MacroFactory {

	public static MacroFactory init() {
		try {
			MacroFactory theMacroFactory = (MacroFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.obnozo.com/labimage/macro/400");
			if (theMacroFactory != null) {
				return theMacroFactory;
			}
		}
		catch (Exception exception) {
			// Any failure in the registry lookup is logged and treated like a missing entry, so
			// init still returns a usable factory.
			EcorePlugin.INSTANCE.log(exception);
		}
		return new MacroFactoryImpl();
	}

	public MacroFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
		case MacroPackage.MACRO: return createMacro();
		case MacroPackage.COMMAND: return createCommand();
		case MacroPackage.COMMAND_PARAMETER: return createCommandParameter();
		default:
			// A classifier ID this package does not define is rejected with its class name instead
			// of yielding null.
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public Macro createMacro() {
		// The constructors are protected, so code outside this package gets instances only through
		// these methods.
		MacroImpl macro = new MacroImpl();
		return macro;
	}

	public Command createCommand() {
		CommandImpl command = new CommandImpl();
		return command;
	}

	public CommandParameter createCommandParameter() {
		CommandParameterImpl commandParameter = new CommandParameterImpl();
		return commandParameter;
	}

	public MacroPackage getMacroPackage() {
		return (MacroPackage)getEPackage();
	}

} //MacroFactoryImpl
