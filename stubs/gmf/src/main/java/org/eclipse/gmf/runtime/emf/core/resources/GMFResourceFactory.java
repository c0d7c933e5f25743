// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.core.resources.GMFResourceFactory): XMI resources with the
// load options that GMF uses.
package org.eclipse.gmf.runtime.emf.core.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class GMFResourceFactory extends XMIResourceFactoryImpl {

	private static final Map<Object, Object> LOAD_OPTIONS = new HashMap<Object, Object>();

	static {
		LOAD_OPTIONS.put(XMLResource.OPTION_LAX_FEATURE_PROCESSING, Boolean.TRUE);
		LOAD_OPTIONS.put(XMLResource.OPTION_DEFER_IDREF_RESOLUTION, Boolean.TRUE);
	}

	public static Map<Object, Object> getDefaultLoadOptions() {
		return LOAD_OPTIONS;
	}
}
