/*
 * Exposes inherited menu-extension lookups as public static entry points for workflow code. Each
 * method passes its arguments unchanged to one helper method and returns that method's result, if
 * any.
 */
package com.obnozo.labimage.core.workflow.external;

import com.obnozo.labimage.core.workflow.MenuExtensionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

public class LIWorkflowUtils extends MenuExtensionHelper {

	/**
	 * Starts false, and no method here changes it, so any later value comes from outside this
	 * class.
	 */
	static public boolean loaded = false;

	/**
	 * The two-level cache map comes from the caller and is passed straight through, so one map can
	 * be shared across repeated lookups.
	 */
	public static List<IConfigurationElement> getWorkflowContributions(
			HashMap<String, HashMap<String, List<IConfigurationElement>>> cache, String area, IConfigurationElement menu, String tmpRelInd) {
		return findElements(cache, area, menu, tmpRelInd);
	}
	/**
	 * Returns nothing, so its whole effect is on the passed cache map or on state held by the
	 * helper.
	 */
	public static void getAllWorkflowContributions(IConfigurationElement menu, HashMap<String, HashMap<String, List<IConfigurationElement>>> cache) {
		indexElements(menu, cache);
	}
	public static ArrayList<IConfigurationElement> filterMenu(
			IConfigurationElement menu) {
		return getMenuChildren(menu);
	}
	public static IConfigurationElement searchWorkflowMenuExtension(
			String attributeValue) {
		return findElementByAttribute(attributeValue);
	}

	public static String searchWorkflowMenuId(String extensionString){
		return lookupExtensionValue(extensionString);
	}

	/**
	 * Arguments keep their order, context id first, when passed on to resolveParentId.
	 */
	public static String getParentContext(String elementCtxId, String extensionString) {
		return resolveParentId(elementCtxId, extensionString);
	}


	public static IConfigurationElement[] getContextChildren(
			String menuExtensionString, String parentId) {
		return findChildElements(menuExtensionString, parentId);
	}
}
