/*
 * Defines named integer ids for GLP messages, grouped by project, group action, area, image,
 * calculation, export and comment; no two constants share a value.
 */
package com.obnozo.labimage.core.logging.external.glp;

/**
 * This class is a collection of all the GLP msg ids that we have defined.
 *
 */
public class LIGlpMsgConstants {

	public static final int GLP_MSG_PROJECT_CREATE = 10;
	public static final int GLP_MSG_PROJECT_DELETE = 11;
	public static final int GLP_MSG_PROJECT_MODIFY = 12;
	
	public static final int GLP_MSG_GROUP_ACTION_START = 13;
	public static final int GLP_MSG_GROUP_ACTION_STOP = 14;
	
	public static final int GLP_MSG_CREATE_AREA = 15;
	public static final int GLP_MSG_DELETE_AREA = 16;
	public static final int GLP_MSG_MODIFY_AREA = 17;
	public static final int GLP_MSG_RENAME_AREA = 18;
	
	public static final int GLP_MSG_MODIFY_IMAGE = 19;
	
	public static final int GLP_MSG_CALCULATION = 20;
	
	/**
	 * Values jump from 20 to 25 and then to 30, so 21 to 24 and 26 to 29 are unassigned.
	 */
	public static final int GLP_MSG_EXPORT = 25;
	
	public static final int GLP_MSG_COMMENT = 30;
}
