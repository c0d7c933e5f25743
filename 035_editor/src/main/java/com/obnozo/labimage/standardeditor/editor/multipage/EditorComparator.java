package com.obnozo.labimage.standardeditor.editor.multipage;

import java.util.Comparator;

/**
 * Sorts the labels of the editor's tree alphabetically, ignoring case.
 */
class EditorComparator implements Comparator<String> {

	public int compare(String label1, String label2) {
		return label1.compareToIgnoreCase(label2);
	}
}
