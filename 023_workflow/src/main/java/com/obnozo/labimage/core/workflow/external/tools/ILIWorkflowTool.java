/*
 * Contract for a workflow tool, with settable icon, tooltip, namespace id, context and
 * default-tool flag. It also exposes a read-only key, active and enabled state, and a status bar
 * message.
 */
package com.obnozo.labimage.core.workflow.external.tools;

public interface ILIWorkflowTool {
	public abstract void setIcon(String imageId);
	
	public abstract String getIcon();
	
	public abstract void setTooltip(String tooltip);
	
	public abstract String getTooltip();
	
	public abstract String getNameSpaceId();
	
	public abstract void setNameSpaceId(String serviceNameSpaceId);
	
	public abstract boolean isActive();
	
	public abstract String getKey();
	
	public abstract void setContext(String context);
	
	public abstract String getContext();
	
	public abstract boolean isDefaultTool();

	public abstract void setDefaultTool(boolean defaultTool); 
	
	public abstract boolean isEnabled();
	
	public abstract String getStatusBarMessage();

	/**
	 * Flags shared by the workflow tools.
	 */
	public static class ToolFlags {
		/**
		 * Both flags are static and mutable, so every tool reads and writes the same value; they
		 * start as false until something assigns them.
		 */
		public static boolean continueAfterFinish;
		public static boolean alternateFlow;
	}
	
}
