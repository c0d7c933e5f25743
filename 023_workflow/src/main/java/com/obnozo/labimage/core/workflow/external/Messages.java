/*
 * Holds localized UI strings. At class load the static block first builds the bundle base name,
 * and then NLS.initializeMessages fills each public static String field from the bundle entry
 * whose key matches the field name.
 */
package com.obnozo.labimage.core.workflow.external;

import org.eclipse.osgi.util.NLS;

/**
 * NLS messages class to externalize strings.
 */
public class Messages extends NLS {
	
	/**
	 * Must be set before NLS.initializeMessages runs, which the order inside the static block
	 * ensures.
	 */
	private static final String BUNDLE_NAME;

	/**
	 * Field names must match the bundle keys exactly; NLS gives a field with no matching key a
	 * missing-message text instead.
	 */
	public static String AbstractWorkflowToolRoiCreation_0;
	public static String AbstractWorkflowToolRoiCreation_1;
	public static String DefaultWorkflowPage_stepBackHyperlinkLabel;
	public static String DefaultWorkflowPage_stepForwardHyperlinkLabel;
	public static String WorkflowStateDialog_activeContextsLabel;
	public static String WorkflowStateDialog_eclipseContextLabel;
	public static String WorkflowStateDialog_shellTitle;
	public static String WorkflowToolRegistry_selectionToolButtonTooltip;
	public static String WorkflowView_workflowUnavailableMessage;

	static {
		// the bundle name is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 67;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		BUNDLE_NAME = new String(chars).intern();
		// Initialize resource bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks instances, so the class is used only through its static
	 * fields.
	 */
	private Messages() {
	}

}
