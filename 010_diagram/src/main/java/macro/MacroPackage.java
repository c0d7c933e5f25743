package macro;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

public interface MacroPackage extends EPackage {

	String eNAME = "macro";

	String eNS_URI = "http://www.obnozo.com/labimage/macro";

	String eNS_PREFIX = "macro";

	MacroPackage eINSTANCE = macro.impl.MacroPackageImpl.init();

	int MACRO = 0;

	int MACRO__MODULE = 0;

	int MACRO_FEATURE_COUNT = 1;

	EClass getMacro();

	EAttribute getMacro_Module();

	MacroFactory getMacroFactory();

	interface Literals {

		EClass MACRO = eINSTANCE.getMacro();

		EAttribute MACRO__MODULE = eINSTANCE.getMacro_Module();
	}
}
