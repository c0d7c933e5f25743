/*
 * Supplies the view id that the inherited open-view command handler asks for. The static block
 * builds the id once when the class loads, and getViewId returns that stored string.
 */
package com.obnozo.labimage.core.workflow.external;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerOpenView;

public class LICommandHandlerOpenWorkflowView extends LICommandHandlerOpenView {
	private static final String viewId;

	static {
		// the view id is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 3;
				break;
			}
			// The key depends on the position modulo 5, so positions 0, 5, 10 share one key; XOR
			// with the same key is its own inverse.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal literals compare identical by reference.
		viewId = new String(chars).intern();
	}

	@Override
	protected String getViewId() {
		return viewId;
	}
}
