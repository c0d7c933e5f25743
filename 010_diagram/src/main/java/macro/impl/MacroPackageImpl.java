package macro.impl;

import macro.Macro;
import macro.MacroFactory;
import macro.MacroPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class MacroPackageImpl extends EPackageImpl implements MacroPackage {
	private EClass macroEClass = null;

	private MacroPackageImpl() {
		super(eNS_URI, MacroFactory.eINSTANCE);
	}

	private static boolean isInited = false;

	public static MacroPackage init() {
		if (isInited) return (MacroPackage)EPackage.Registry.INSTANCE.getEPackage(MacroPackage.eNS_URI);

		// Obtain or create and register package
		MacroPackageImpl theMacroPackage = (MacroPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof MacroPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new MacroPackageImpl());

		isInited = true;

		// Create and initialize the package meta-data
		theMacroPackage.createPackageContents();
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
		return (EAttribute)macroEClass.getEStructuralFeatures().get(0);
	}

	public MacroFactory getMacroFactory() {
		return (MacroFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		macroEClass = createEClass(MACRO);
		createEAttribute(macroEClass, MACRO__MODULE);
	}

	private boolean isInitialized = false;

	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		initEClass(macroEClass, Macro.class, "Macro", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getMacro_Module(), ecorePackage.getEString(), "module", null, 0, 1, Macro.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
	}
}
