package com.obnozo.labimage.core.uadm.model.util;

/**
 * Compile-time constants are inlined, so changing one requires recompiling every class that uses
 * it.
 */
public final class Constants {

	/**
	 *  Name of dynamic context
	 */
	public static final String CONTEXT_NAME = "com.obnozo.labimage.fixed"; 
	
	/**
	 *  Name of database container for user management
	 */
	public static final String UAMDB_NAME = ".LIUAMDB";
}
