/*
 * Gives the shared action bar contributor base the id and class of the editor it serves; the id is
 * computed once at class load, so both getters return fixed values.
 */
package com.obnozo.labimage.tlc.editor;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageActionBarContributor;

public class TlcActionBarContributor extends LIAbstractLabImageActionBarContributor {

	private static final String editorId = decode("");

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each char is XORed with one of five keys picked by its index modulo 5, so index 7 uses
		// the third key, 93.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 36;
				break;
			default:
				key = 119;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected String getEditorId() {
		return editorId;
	}

	@Override
	protected Class<OutlineDiagramEditor> getEditorClass() {
		return OutlineDiagramEditor.class;
	}
}
