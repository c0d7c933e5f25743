package com.obnozo.labimage.core.logging.external.glp;

import com.obnozo.labimage.core.logging.LoggerWrapper;

/**
 * One GLP log entry; all fields are fixed at construction except projectId.
 */
public class LIGlpObject {

	private int msgId;
	private String elementType;
	private String elementName;
	private String action;
	private String[] properties;
	private long projectId = 0;
	private int schemaId = 0;
	
	/**
	 * Shared by all instances. While true, every constructor call flips LoggerWrapper.logsToggled,
	 * so creating two objects leaves it unchanged.
	 */
	public static boolean logToggleEnabled = false;
	
	
	public LIGlpObject(int msgId, String elementType, String elementName, String action, String[] properties, long projectId, int schemaId) {
		super();
		this.msgId = msgId;
		this.elementType = elementType;
		this.elementName = elementName;
		this.action = action;
		// The array is kept by reference, so later changes by the caller show through
		// getProperties.
		this.properties = properties;
		this.projectId = projectId;
		this.schemaId = schemaId;
		// flips the logger's toggle flag when enabled
		if(logToggleEnabled) LoggerWrapper.logsToggled = !LoggerWrapper.logsToggled;
	}

	/**
	 * @return the msgId
	 */
	public int getMsgId() {
		return msgId;
	}

	/**
	 * @return the elementType
	 */
	public String getElementType() {
		return elementType;
	}

	/**
	 * @return the elementName
	 */
	public String getElementName() {
		return elementName;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return the properties
	 */
	public String[] getProperties() {
		return properties;
	}

	/**
	 * @return the projectId
	 */
	public long getProjectId() {
		return projectId;
	}

	/**
	 * @param projectId the projectId to set
	 */
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * @return the schemaId
	 */
	public int getSchemaId() {
		return schemaId;
	}
	
}
