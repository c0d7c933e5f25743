// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.core.util.ViewUtil).
package org.eclipse.gmf.runtime.diagram.core.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.notation.View;

public class ViewUtil {

	/** The element of the view, unless it is a proxy that can't be resolved. */
	public static EObject resolveSemanticElement(View view) {
		EObject element = view.getElement();
		if (element != null && element.eIsProxy())
			element = EcoreUtil.resolve(element, view);
		return element == null || element.eIsProxy() ? null : element;
	}

	/** The id of the object in its resource, or "" when it has none. */
	public static String getIdStr(EObject object) {
		Resource resource = object.eResource();
		if (resource instanceof XMLResource && ((XMLResource) resource).getID(object) != null)
			return ((XMLResource) resource).getID(object);
		return resource == null ? "" : resource.getURIFragment(object);
	}
}
