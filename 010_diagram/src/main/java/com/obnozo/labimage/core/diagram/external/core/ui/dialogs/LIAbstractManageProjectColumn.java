/*
 * Abstract project-tree column that re-exposes FilterColumn. It builds the TreeColumn from a
 * viewer and a preference store, creates a search widget, reports validity, and forwards listener
 * registration and notification, all through the superclass. A preference prefix is built by
 * decode when the class loads.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.diagram.threshold.FilterColumn;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeColumn;

public abstract class LIAbstractManageProjectColumn extends FilterColumn {
	
	/**
	 * Computed once, when the class loads.
	 */
	public static final String PREFERENCE_PREFIX  = decode("");
	
	// Reverses the XOR obfuscation of a stored key string.
	private static String decode(final String encoded) {
		// Uses the same cyclic scheme as the bounds dialog, but with keys 119, 89, 80, 30 and 16;
		// for index 3, 3 % 5 = 3 selects 30.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 30;
				break;
			default:
				key = 16;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public TreeColumn getColumn(TreeViewer treeViewer, IPreferenceStore preferenceStore) {
		return super.getColumn(treeViewer, preferenceStore);
	}
	
	public boolean isValid() {
		return super.isValid();
	}
	
	public void createSearchWidget(Composite parent) {
		super.createSearchWidget(parent);
	}
	
	public boolean isDatabaseQueryValid() {
		return super.isDatabaseQueryValid();
	}
	
	public Control getControl() {
		return super.getControl();
	}
	
	public Image getColumnImage(Object element) {
		return super.getColumnImage(element);
	}
	
	/**
	 * Both methods return the superclass's boolean result unchanged.
	 */
	public boolean addListerner(Listener l) {
		return super.addListerner(l);
	}
	
	public boolean removeListener(Listener l) {
		return super.removeListener(l);
	}
	
	public void notifyListeners() {
		super.notifyListeners();
	}

}
