package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerOpenView;

/**
 * Handler to open a view.
 */
public class OpenViewHandlerThree extends LICommandHandlerOpenView {

	/** View id */
	private static final String viewId;

	// Decodes the view id by XOR with a repeating five value key
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		viewId = new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerOpenView#getViewId()
	 */
	@Override
	protected String getViewId() {
		return viewId;
	}
}
