/*
 * Builds a preference page with one checkbox per column: createFieldEditors turns each entry of
 * the id-keyed column map into a boolean editor. Each editor's key is columnKeyPrefix followed by
 * the column id, and its label is the column name.
 */
package com.obnozo.labimage.core.diagram;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractManageProjectColumn;
import com.obnozo.labimage.core.diagram.threshold.FilterColumn;

import java.util.TreeMap;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ColumnPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	public static final String columnKeyPrefix = decode("");
	public static final String pageKey = decode("");
	private final TreeMap<Integer, LIAbstractManageProjectColumn> columnsById;
	
	
	public ColumnPreferencePage(TreeMap<Integer, LIAbstractManageProjectColumn> columnsById) {
		super(GRID);
		this.columnsById = columnsById;
	}

	// Constants are stored XOR-encoded and decoded when the class is loaded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask repeats every five characters, so index 7 uses the case-2 mask; because XOR
			// is its own inverse, the same routine both encodes and decodes.
			switch (i % 5) {
			case 0:
				mask = 13;
				break;
			case 1:
				mask = 53;
				break;
			case 2:
				mask = 109;
				break;
			case 3:
				mask = 17;
				break;
			default:
				mask = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates the field editors.
	 */
	@Override
	protected void createFieldEditors() {
	
		// TreeMap yields the columns in ascending id order, which fixes their order on the page;
		// every value must be a FilterColumn or the cast throws ClassCastException.
		for (LIAbstractManageProjectColumn c : columnsById.values()) {
			FilterColumn fc = (FilterColumn) c;
			BooleanFieldEditor field = new BooleanFieldEditor(columnKeyPrefix + fc.getId(), fc.getName(), getFieldEditorParent());
			addField(field);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(final IWorkbench workbench) {
		// nothing to do
	}
}
