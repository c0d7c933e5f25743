/*
 * Indexes menu contributions from the extension registry and resolves menu elements by walking
 * configuration trees. indexElements walks an element and its descendants. For each element,
 * collectMenuAdditions takes the children of contributions from sub-namespaces whose location
 * targets that element's menu and files them in a two-level map keyed by location path and then by
 * query; findElements reads that map back. resolveParentId and findChildElements locate a root
 * element through lookupExtensionValue and findElementByAttribute, then search breadth-first
 * beneath it. The public toggled flag and SpinnerParameter.toggleState can each flip the other
 * during these lookups, and toggled changes how entries are merged.
 */
package com.obnozo.labimage.core.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.internal.menus.MenuLocationURI;
import org.eclipse.ui.menus.MenuUtil;

import com.obnozo.labimage.core.workflow.debug.SpinnerParameter;

@SuppressWarnings("restriction")
public class MenuExtensionHelper {
	
	/**
	 * Eight entries filled by the static initializer; the methods use them as attribute names,
	 * element names, extension ids and the default map key.
	 */
	private static final String[] strings;

	private static final String MENUS_EXTENSION_POINT = "org.eclipse.ui.menus";

	private static final String LOCATION_URI = "locationURI";
	static {
		String[] encoded;		
		encoded = new String[8];
		int counter = 0;
		String string = ""
				.intern();
		// The state picks the slot for the current result: it starts at -1 and advances to 6,
		// giving eight passes that fill indices 0 through 7 in order, and the pass in state 6
		// leaves the loop.
		int decodeState = -1;
		for (;;) {
			char[] charArray = string.toCharArray();
			for (int i = 0, length = charArray.length; i < length; i++) {
				int keyChar;
				switch (i % 5) {
				case 0:
					keyChar = 0x0D;
					break;
				case 1:
					keyChar = 0x7C;
					break;
				case 2:
					keyChar = 0x65;
					break;
				case 3:
					keyChar = 0x7F;
					break;
				default:
					keyChar = 0x0D;
					break;
				}
				// Each character is XORed with the key value picked by its index modulo 5, so
				// applying the same step twice restores the input.
				charArray[i] = (char) (charArray[i] ^ keyChar);
			}
			String result = new String(charArray).intern();
			switch (decodeState) {
			case -1:
				decodeState = 0;
				encoded[counter] = result;
				counter++;
				string = ""
						.intern();
				continue;
			case 0:
				decodeState = 1;
				encoded[counter] = result;
				counter++;
				string = ""
						.intern();
				continue;
			case 1:
				decodeState = 2;
				encoded[counter] = result;
				counter++;
				string = ""
						.intern();
				continue;
			case 2:
				decodeState = 3;
				encoded[counter] = result;
				counter++;
				string = ""
						.intern();
				continue;
			case 3:
				decodeState = 4;
				encoded[counter] = result;
				counter++;
				string = ""
						.intern();
				continue;
			case 4:
				decodeState = 5;
				encoded[counter] = result;
				counter++;
				string = ""
						.intern();
				continue;
			case 5:
				decodeState = 6;
				encoded[counter] = result;
				counter++;
				string = ""
						.intern();
				continue;
			case 6:
				encoded[counter] = result;
				break;
			}
			break;
		}
		strings = encoded;
	}

	/**
	 * Shared mutable switch: while true, collectMenuAdditions replaces stored map and list entries
	 * instead of extending them; findElementByAttribute may invert it and lookupExtensionValue
	 * reads it.
	 */
	public static boolean toggled = false;

	/**
	 * @return existing root children
	 */
	protected static List<IConfigurationElement> findElements(HashMap<String, HashMap<String, List<IConfigurationElement>>> hashMap, String parentId, IConfigurationElement parentChild, String nextId) {
		// Stays null when parentId is not indexed, or when no parentChild is given and nextId is
		// not the default key.
		List<IConfigurationElement> rootChildren = null;
		if (hashMap.containsKey(parentId)) {
			HashMap<String, List<IConfigurationElement>> map = hashMap.get(parentId);
			if (parentChild != null) {
				String attribute = parentChild.getAttribute(strings[1]);
				// The inner key is matched against the parent's strings[1] attribute and nextId;
				// when nothing matches, matchingKey is null and the result is whatever the map
				// holds under the null key.
				String matchingKey = findMatchingKey(attribute, nextId, map.keySet());
				return map.get(matchingKey);
			} else if (nextId.equals(strings[0])) {
				return map.get(strings[0]);
			}
		}
		return rootChildren;
	}

	private static String findMatchingKey(String id, String query, Set<String> set) {
		Iterator<String> iterator = set.iterator();
		// HashMap key order is unspecified, so if several keys match, which one is returned is not
		// fixed.
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			// secondChar is non-empty only for two-character keys, so "ab" matches id "b" with
			// query "a", while "abc" has an empty second part.
			if (secondChar(key).equals(id) && firstChar(key).equals(query)) {
				return key;
			}
		}
		return null;
	}

	private static String firstChar(String string) {
		// For a non-empty string, split("") yields one element per character, so "ab" gives ["a",
		// "b"].
		String[] split = string.split("");
		if (split.length > 0) {
			return split[0];
		} else {
			return strings[0];
		}
	}

	private static String secondChar(String string) {
		String[] split = string.split("");
		if (split.length == 2) {
			return split[1];
		} else {
			return new String();
		}
	}

	/**
	 * Collects the menu contributions of the element and of all its descendants.
	 *
	 * @param element root element
	 * @param hashMap root children
	 */
	protected static void indexElements(IConfigurationElement element, HashMap<String, HashMap<String, List<IConfigurationElement>>> hashMap) {
		// Pre-order: the element's own contributions are collected before recursing into each
		// child, all into the same map.
		collectMenuAdditions(element, hashMap);
		for (IConfigurationElement menuChild : element.getChildren()) {
			indexElements(menuChild, hashMap);
		}
	}

	private static void collectMenuAdditions(IConfigurationElement element, HashMap<String, HashMap<String, List<IConfigurationElement>>> hashMap) {
		// The element's strings[1] attribute names the menu whose contributions are wanted;
		// MenuUtil.menuUri turns it into the menu-scheme URI compared below.
		String id = element.getAttribute(strings[1]);
		// the menu contributions whose location is the menu of the element, read from the
		// extension registry (the workbench menu service no longer hands out its cache entries)
		for (IConfigurationElement entry : Platform.getExtensionRegistry().getConfigurationElementsFor(MENUS_EXTENSION_POINT)) {
			String location = entry.getAttribute(LOCATION_URI);
			if (location == null) {
				continue;
			}
			MenuLocationURI entryUri = new MenuLocationURI(location);
			// Matches contributions that target exactly this menu (scheme and path, with the query
			// ignored) and come from another namespace that begins with the element's namespace;
			// contributions from the element's own namespace are skipped.
			if ((entryUri.getScheme() + ":" + entryUri.getPath()).equals(MenuUtil.menuUri(id)) && !entry.getNamespaceIdentifier().equals(element.getNamespaceIdentifier()) && entry.getNamespaceIdentifier().startsWith(element.getNamespaceIdentifier())) {
				IConfigurationElement[] configElementArray = entry.getChildren();
			    for (IConfigurationElement menuChild : configElementArray) {
			    	String parentId = entryUri.getQuery();
					String nextId = entryUri.getPath();
					// An empty query is filed under the default key strings[0].
					if (parentId.isEmpty()) {
						parentId = strings[0];
					}
					HashMap<String, List<IConfigurationElement>> map;
					// With toggled set, each child gets a fresh inner map and list that replace
					// the stored ones, so only the last child processed for a path remains;
					// otherwise children accumulate under path and then query.
					if (!hashMap.containsKey(nextId) ||  toggled) {
					    map = new HashMap<String, List<IConfigurationElement>>();
					} else {
						map = hashMap.get(nextId);
					}
					List<IConfigurationElement> list = !map.containsKey(parentId) || toggled ? new ArrayList<IConfigurationElement>() : map.get(parentId);
					list.add(menuChild);
					map.put(parentId, list);
					hashMap.put(nextId, map);
				} 
			}
		}
	}

	protected static ArrayList<IConfigurationElement> getMenuChildren(IConfigurationElement element) {
		// A new list is built on every call, and resolveParentId and findChildElements append to
		// it while walking; a null element yields an empty list.
		ArrayList<IConfigurationElement> list = new ArrayList<IConfigurationElement>();
		if (element != null) {
			IConfigurationElement[] elementChildren = element.getChildren();
			for (IConfigurationElement child : elementChildren) {
				if (child.getName().equals(strings[6])) {
					list.add(child);
				}
			}
		} else {
			return list;
		}
		return list;
	}
	
	protected static IConfigurationElement findElementByAttribute(final String match) {
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		// Scans every contribution to the extension point strings[7] and looks only at direct
		// children named strings[6].
		IConfigurationElement[] planetElements = extensionRegistry.getConfigurationElementsFor(strings[7]);
		    for (IConfigurationElement planetElement : planetElements) {
		    IConfigurationElement[] childElementArray = planetElement.getChildren();
		    for(IConfigurationElement element : childElementArray) {
		    	if (element.getName().equals(strings[6])) {
		    		String[] attributeNames = element.getAttributeNames();
			    	for(String id : attributeNames) {
			    		IConfigurationElement parentChild = element;
			    		String actualElement = parentChild.getAttribute(id);
			    		// Any attribute of the child may match, not one particular attribute; the
			    		// first match across all extensions is returned.
			    		if (actualElement.equals(match)) {
			    			return element;
			    		}
			    	}
				}
		    }
		    }
		    // Reached only when nothing matched: if SpinnerParameter.toggleState is set, toggled
		    // is inverted, which changes how later collectMenuAdditions calls merge entries.
		    if (SpinnerParameter.toggleState) {
		    MenuExtensionHelper.toggled = !toggled;
		    }
		return null;
	}
	
	protected static String lookupExtensionValue(String id) {
		String result = new String();
		// Two-argument lookup: strings[3] is the namespace and strings[2] is the extension point
		// name.
		IConfigurationElement[] planetMappingElements = Platform.getExtensionRegistry().getConfigurationElementsFor(strings[3], strings[2]);
		// The flip happens before the scan, on every call while toggled is true, so repeated calls
		// alternate SpinnerParameter.toggleState.
		if (toggled) {
		    SpinnerParameter.toggleState = !SpinnerParameter.toggleState;
		}
		    for (IConfigurationElement planetMappingElement : planetMappingElements) {	
		    String value = planetMappingElement.getAttribute(strings[5]);
		    // There is no break, so when several elements match, the last one's strings[4]
		    // attribute wins; with no match the empty string is returned.
		    if (value.equals(id)) {
		    	result = planetMappingElement.getAttribute(strings[4]);
		    }
	    }
		return result;
	}
	
	protected static String resolveParentId(String nextId, String id) {
		String response = nextId;
		// lookupExtensionValue maps id to a value and findElementByAttribute finds the element
		// carrying it; both calls may flip the shared toggle flags.
		IConfigurationElement actualElement = findElementByAttribute(lookupExtensionValue(id));
		List<IConfigurationElement> hashMap = null;
		hashMap = getMenuChildren(actualElement);
		    // The list grows while it is read, so appended children are visited after all earlier
		    // entries, which makes this a breadth-first search; the index loop avoids the failure
		    // an iterator would raise on these additions.
		    for (int i = 0; i < hashMap.size(); i++) {	
		    String flag = hashMap.get(i).getAttribute(strings[1]);
		    if (flag != null && flag.equals(nextId)) {
		    	IConfigurationElement parentChild = (IConfigurationElement)hashMap.get(i).getParent();
		    	// Returns the strings[1] attribute of the matched node's parent; when no node
		    	// matches, nextId itself is returned.
		    	return parentChild.getAttribute(strings[1]);
		    }
		    IConfigurationElement[] fetchElement = hashMap.get(i).getChildren();
			
			for (int k = 0; k < fetchElement.length; k++) {
				hashMap.add(fetchElement[k]);
			}
	    }
		return response;
	}
	
	protected static IConfigurationElement[] findChildElements(String nextId, String id) {
		IConfigurationElement[] response = null;
		IConfigurationElement actualElement = findElementByAttribute(lookupExtensionValue(id));
		List<IConfigurationElement> hashMap = null;
		hashMap = getMenuChildren(actualElement);
		    // Same breadth-first walk as resolveParentId, but it returns the matched node's
		    // children, or null when no node has nextId as its strings[1] attribute.
		    for (int i = 0; i < hashMap.size(); i++) {	
		    String flag = hashMap.get(i).getAttribute(strings[1]);
		    if (flag != null && flag.equals(nextId)) {
		    	return (IConfigurationElement[])(hashMap.get(i).getChildren());
		    }
		    IConfigurationElement[] fetchElement = hashMap.get(i).getChildren();
			
			for (int k = 0; k < fetchElement.length; k++) {
				hashMap.add(fetchElement[k]);
			}
	    }
		return response;
	}
}
