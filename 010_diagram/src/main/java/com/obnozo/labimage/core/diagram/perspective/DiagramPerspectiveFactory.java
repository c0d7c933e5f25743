/*
 * Sets up the diagram perspective. It adds one perspective shortcut and places one standalone
 * view, without a title bar, next to the editor area. Both ids come from the decoded string table.
 */
package com.obnozo.labimage.core.diagram.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DiagramPerspectiveFactory implements IPerspectiveFactory {
	private static final String[] strings = { decode(""), decode("") };

	// Strings are stored XOR-obfuscated and decoded once at class load.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 79;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 62;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void createInitialLayout(IPageLayout layout) {

		layout.addPerspectiveShortcut(strings[1]);

		// The false argument hides the view's title; the 3 is IPageLayout.TOP, which places the
		// view above the editor area.
		layout.addStandaloneView(strings[0], false, 3, -2.0F, layout.getEditorArea());
	}
}
