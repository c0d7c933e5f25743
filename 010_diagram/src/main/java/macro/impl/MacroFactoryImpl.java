package macro.impl;

import macro.Macro;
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
			MacroFactory theMacroFactory = (MacroFactory)EPackage.Registry.INSTANCE.getEFactory(MacroPackage.eNS_URI);
			if (theMacroFactory != null) {
				return theMacroFactory;
			}
		}
		catch (Exception exception) {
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
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public Macro createMacro() {
		MacroImpl macro = new MacroImpl();
		return macro;
	}

	public MacroPackage getMacroPackage() {
		return (MacroPackage)getEPackage();
	}
}
