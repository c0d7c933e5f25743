/*
 * Supplies the view id that the inherited LIOpenViewCommandHandler opens; the id is computed once
 * when the class loads, and getViewId returns the same interned string on every call.
 */
package com.obnozo.labimage.tlc.lanenav;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIOpenViewCommandHandler;

public class OpenLaneViewHandler extends LIOpenViewCommandHandler {

	private static final String viewId;

	// decodes the view id
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 96;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		viewId = new String(chars).intern();
	}

	@Override
	protected String getViewId() {
		return viewId;
	}
}
