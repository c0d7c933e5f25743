package macro;

import org.eclipse.emf.ecore.EFactory;

public interface MacroFactory extends EFactory {

	MacroFactory eINSTANCE = macro.impl.MacroFactoryImpl.init();

	Macro createMacro();

	MacroPackage getMacroPackage();
}
