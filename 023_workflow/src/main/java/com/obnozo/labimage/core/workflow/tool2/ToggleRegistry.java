package com.obnozo.labimage.core.workflow.tool2;

import java.util.ArrayList;

public class ToggleRegistry {
	
	private static ArrayList<String> 
		names =	new	ArrayList<String>();
	
	public static boolean enabled = false;
	
	/**
	 * Registers the given workflow name.
	 * 
	 * @param name of the toggled workflow
	 * @return false if workflow was not registered before
	 */
	public static boolean registerName(String name) {
		if (names.contains(name))
			return true;
		else { 
			names.add(name);
			return false;
		}
	}
	
	/**
	 * Unregisters the given workflow name.
	 * 
	 * @param name of the toggled workflow
	 * @return false if workflow was not registered before
	 */
	public static boolean unregisterName(String name) {
		if(names.contains(name))
			return names.remove(name);
		else
			return false;
	}

}
