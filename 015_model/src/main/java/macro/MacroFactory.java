/*
 * Declares creation of Macro, Command and CommandParameter objects; eINSTANCE comes from
 * MacroFactoryImpl.init when the interface loads.
 */
package macro;

import macro.impl.MacroFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface MacroFactory extends EFactory
{
  MacroFactory eINSTANCE = MacroFactoryImpl
      .init();

  Macro createMacro();

  Command createCommand();

  CommandParameter createCommandParameter();

  MacroPackage getMacroPackage();
}
