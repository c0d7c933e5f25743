/*
 * Describes the macro model's metadata: its name, prefix and namespace URI, classifier and feature
 * IDs, and accessors for its classes and features. eINSTANCE is set by MacroPackageImpl.init when
 * the interface is first loaded. Literals reads through eINSTANCE, so using any literal builds the
 * package first.
 */
package macro;

import macro.impl.MacroPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface MacroPackage extends EPackage
{
  String eNAME = "macro";
  String eNS_URI = "http://www.obnozo.com/labimage/macro/400";
  String eNS_PREFIX = "labimage";
  MacroPackage eINSTANCE = MacroPackageImpl
      .init();

  /**
   * The classifier IDs are Macro 0, Command 1 and CommandParameter 2, and each class numbers its
   * own features from 0.
   */
  int MACRO = 0;
  int MACRO__MODULE = 0;
  int MACRO__COMMANDS = 1;
  /**
   * The feature counts match the IDs listed: 2 for Macro, 3 for Command and 3 for
   * CommandParameter.
   */
  int MACRO_FEATURE_COUNT = 0 + 2;

  int COMMAND = 1;
  int COMMAND__ID = 0;
  int COMMAND__MANUAL_INPUT_NECESSARY = 1;
  int COMMAND__PARAMETERS = 2;
  int COMMAND_FEATURE_COUNT = 0 + 3;

  int COMMAND_PARAMETER = 2;
  int COMMAND_PARAMETER__ID = 0;
  int COMMAND_PARAMETER__TYPE = 1;
  int COMMAND_PARAMETER__VALUE = 2;
  int COMMAND_PARAMETER_FEATURE_COUNT = 0 + 3;

  EClass getMacro();

  EAttribute getMacro_Module();

  EReference getMacro_Commands();

  EClass getCommand();

  EAttribute getCommand_Id();

  EAttribute getCommand_ManualInputNecessary();

  EReference getCommand_Parameters();

  EClass getCommandParameter();

  EAttribute getCommandParameter_Id();

  EAttribute getCommandParameter_Type();

  EAttribute getCommandParameter_Value();

  MacroFactory getMacroFactory();

  public interface Literals
  {
    /**
     * Each literal is resolved once, when Literals is first used, by calling the matching accessor
     * on eINSTANCE.
     */
    EClass MACRO = MacroPackage.eINSTANCE.getMacro();

    EAttribute MACRO__MODULE = MacroPackage.eINSTANCE.getMacro_Module();

    EReference MACRO__COMMANDS = MacroPackage.eINSTANCE.getMacro_Commands();

    EClass COMMAND = MacroPackage.eINSTANCE.getCommand();

    EAttribute COMMAND__ID = MacroPackage.eINSTANCE.getCommand_Id();

    EAttribute COMMAND__MANUAL_INPUT_NECESSARY = MacroPackage.eINSTANCE.getCommand_ManualInputNecessary();

    EReference COMMAND__PARAMETERS = MacroPackage.eINSTANCE.getCommand_Parameters();

    EClass COMMAND_PARAMETER = MacroPackage.eINSTANCE.getCommandParameter();

    EAttribute COMMAND_PARAMETER__ID = MacroPackage.eINSTANCE.getCommandParameter_Id();

    EAttribute COMMAND_PARAMETER__TYPE = MacroPackage.eINSTANCE.getCommandParameter_Type();

    EAttribute COMMAND_PARAMETER__VALUE = MacroPackage.eINSTANCE.getCommandParameter_Value();

  }
}
