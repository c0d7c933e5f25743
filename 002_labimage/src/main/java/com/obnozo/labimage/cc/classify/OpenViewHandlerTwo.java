package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerOpenView;

/**
 * Handler to open a view.
 */
public class OpenViewHandlerTwo extends LICommandHandlerOpenView {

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
				key = 109;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 39;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 53;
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
