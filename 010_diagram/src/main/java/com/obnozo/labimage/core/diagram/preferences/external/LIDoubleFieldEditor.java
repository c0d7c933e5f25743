/*
 * Extends the package's DoubleFieldEditor without changing its behaviour, only forwarding
 * constructor arguments, plus a shared static counter.
 */
package com.obnozo.labimage.core.diagram.preferences.external;

import com.obnozo.labimage.core.diagram.preferences.DoubleFieldEditor;

import org.eclipse.swt.widgets.Composite;

public class LIDoubleFieldEditor extends DoubleFieldEditor {

	// Constructor

		public LIDoubleFieldEditor(String name, String labelText, Composite parent){
			// Passes name, label and parent unchanged, so all editing behaviour comes from
			// DoubleFieldEditor.
			super(name, labelText, parent);
		}

	public static int count = 0;
}
