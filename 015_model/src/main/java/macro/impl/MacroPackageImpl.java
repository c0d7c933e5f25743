/*
 * Builds and registers the metadata for the macro model: the classes Macro, Command and
 * CommandParameter with their attributes and containment references. init builds the package once:
 * it reuses a registered instance or creates one, builds the classes and features, fills in names,
 * types and multiplicities, freezes the result and registers it under its namespace URI. The
 * feature getters look features up by position in each class's feature list, so they depend on the
 * creation order in createPackageContents.
 */
package macro.impl;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroFactory;
import macro.MacroPackage;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class MacroPackageImpl extends EPackageImpl implements MacroPackage {
	private EClass macroEClass = null;

	private EClass commandEClass = null;

	private EClass commandParameterEClass = null;

	private MacroPackageImpl() {
		super(eNS_URI, MacroFactory.eINSTANCE);
	}

	/**
	 * Static, so one flag guards the build for the whole JVM; once set, init answers from the
	 * registry instead of building again.
	 */
	private static boolean isInited = false;

	public static MacroPackage init() {
		if (isInited) return (MacroPackage)EPackage.Registry.INSTANCE.getEPackage(MacroPackage.eNS_URI);

		// Obtain or create and register package
		MacroPackageImpl theMacroPackage = (MacroPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof MacroPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new MacroPackageImpl());

		// Set before the contents are built, so any later init call skips the build and goes
		// straight to the registry.
		isInited = true;


		// Create package meta-data objects
		theMacroPackage.createPackageContents();

		// Initialize created meta-data
		theMacroPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theMacroPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(MacroPackage.eNS_URI, theMacroPackage);
		return theMacroPackage;
	}

	public EClass getMacro() {
		return macroEClass;
	}

	public EAttribute getMacro_Module() {
		// Index 0 is the module attribute because createPackageContents adds it first for this
		// class; reordering those calls would make these casts return the wrong feature or fail.
		return (EAttribute)macroEClass.getEStructuralFeatures().get(0);
	}

	public EReference getMacro_Commands() {
		return (EReference)macroEClass.getEStructuralFeatures().get(1);
	}

	public EClass getCommand() {
		return commandEClass;
	}

	public EAttribute getCommand_Id() {
		// Command features sit at 0 for id, 1 for manualInputNecessary and 2 for parameters,
		// matching the creation order below.
		return (EAttribute)commandEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCommand_ManualInputNecessary() {
		return (EAttribute)commandEClass.getEStructuralFeatures().get(1);
	}

	public EReference getCommand_Parameters() {
		return (EReference)commandEClass.getEStructuralFeatures().get(2);
	}

	public EClass getCommandParameter() {
		return commandParameterEClass;
	}

	public EAttribute getCommandParameter_Id() {
		return (EAttribute)commandParameterEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCommandParameter_Type() {
		return (EAttribute)commandParameterEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getCommandParameter_Value() {
		return (EAttribute)commandParameterEClass.getEStructuralFeatures().get(2);
	}

	public MacroFactory getMacroFactory() {
		return (MacroFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	public void createPackageContents() {
		// The flag makes a repeated call a no-op, so classes and features are never added twice.
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		macroEClass = createEClass(MACRO);
		// Each class is created and its features follow right after it, in the order the getters
		// index them.
		createEAttribute(macroEClass, MACRO__MODULE);
		createEReference(macroEClass, MACRO__COMMANDS);
		commandEClass = createEClass(COMMAND);
		createEAttribute(commandEClass, COMMAND__ID);
		createEAttribute(commandEClass, COMMAND__MANUAL_INPUT_NECESSARY);
		createEReference(commandEClass, COMMAND__PARAMETERS);
		commandParameterEClass = createEClass(COMMAND_PARAMETER);
		createEAttribute(commandParameterEClass, COMMAND_PARAMETER__ID);
		createEAttribute(commandParameterEClass, COMMAND_PARAMETER__TYPE);
		createEAttribute(commandParameterEClass, COMMAND_PARAMETER__VALUE);
	}

	private boolean isInitialized = false;

	public void initializePackageContents() {
		// Guarded like createPackageContents and must run after it, since the feature getters used
		// below read the features that call created.
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);


		// Initialize classes and features; add operations and parameters
		initEClass(macroEClass, Macro.class, "Macro", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Multiplicity 0..1 makes module an optional single value, and the null argument gives it
		// no default literal.
		initEAttribute(getMacro_Module(), ecorePackage.getEString(), "module", null, 0, 1, Macro.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// An upper bound of -1 means unbounded, and IS_COMPOSITE makes the reference a
		// containment, which is why MacroImpl keeps commands in a containment list; proxies are
		// not resolved.
		initEReference(getMacro_Commands(), this.getCommand(), null, "commands", null, 0, -1, Macro.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(commandEClass, Command.class, "Command", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCommand_Id(), ecorePackage.getEString(), "id", null, 0, 1, Command.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// manualInputNecessary uses the Ecore boolean type, which matches the primitive boolean
		// field in CommandImpl.
		initEAttribute(getCommand_ManualInputNecessary(), ecorePackage.getEBoolean(), "manualInputNecessary", null, 0, 1, Command.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCommand_Parameters(), this.getCommandParameter(), null, "parameters", null, 0, -1, Command.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(commandParameterEClass, CommandParameter.class, "CommandParameter", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCommandParameter_Id(), ecorePackage.getEString(), "id", null, 0, 1, CommandParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCommandParameter_Type(), ecorePackage.getEString(), "type", null, 0, 1, CommandParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCommandParameter_Value(), ecorePackage.getEString(), "value", null, 0, 1, CommandParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource(eNS_URI);
	}

} //MacroPackageImpl
