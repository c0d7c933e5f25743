// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry). The element types come from the
// extension point org.eclipse.gmf.runtime.emf.type.core.elementTypes (elements metamodelType and specializationType with the
// attributes id, name, eclass, edithelper and semanticHint (or a param semanticHint), inside a metamodel element with nsURI) when the platform runs; an id that no
// extension declares gets a plain element type without an edit helper.
package org.eclipse.gmf.runtime.emf.type.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.gmf.runtime.emf.type.core.edithelper.IEditHelper;

public class ElementTypeRegistry {

	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.emf.type.core.elementTypes";

	private static final ElementTypeRegistry INSTANCE = new ElementTypeRegistry();

	private final Map<String, IElementType> types = new LinkedHashMap<String, IElementType>();
	private boolean extensionsRead;

	public static ElementTypeRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized IElementType getType(String id) {
		readExtensions();
		IElementType type = types.get(id);
		if (type == null) {
			type = new ElementType(id, id, null, null);
			types.put(id, type);
		}
		return type;
	}

	/** The registered type whose EClass is the one of the given object (an EObject, EClass or edit helper context). */
	public synchronized IElementType getElementType(Object object) {
		if (object instanceof IEditHelperContext) {
			IEditHelperContext context = (IEditHelperContext) object;
			if (context.getElementType() != null)
				return context.getElementType();
			object = context.getEObject();
		}
		EClass eClass = object instanceof EClass ? (EClass) object : object instanceof EObject ? ((EObject) object).eClass() : null;
		if (eClass == null)
			return null;
		readExtensions();
		for (IElementType type : types.values())
			if (type.getEClass() == eClass)
				return type;
		return null;
	}

	public synchronized boolean register(IElementType type) {
		if (types.containsKey(type.getId()) && types.get(type.getId()).getEClass() != null)
			return false;
		types.put(type.getId(), type);
		return true;
	}

	private void readExtensions() {
		if (extensionsRead)
			return;
		extensionsRead = true;
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry == null)
			return;
		for (IConfigurationElement metamodel : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
			EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(metamodel.getAttribute("nsURI"));
			for (IConfigurationElement element : metamodel.getChildren()) {
				String id = element.getAttribute("id");
				if (id == null)
					continue;
				EClassifier eClass = ePackage == null || element.getAttribute("eclass") == null ? null
						: ePackage.getEClassifier(element.getAttribute("eclass"));
				IEditHelper helper = null;
				if (element.getAttribute("edithelper") != null) {
					try {
						helper = (IEditHelper) element.createExecutableExtension("edithelper");
					} catch (CoreException e) {
						System.err.println(e.getStatus());
					}
				}
				String semanticHint = element.getAttribute("semanticHint");
				for (IConfigurationElement param : element.getChildren("param"))
					if ("semanticHint".equals(param.getAttribute("name")))
						semanticHint = param.getAttribute("value");
				types.put(id, new ElementType(id, element.getAttribute("name"), eClass instanceof EClass ? (EClass) eClass : null, helper,
						semanticHint));
			}
		}
	}
}
