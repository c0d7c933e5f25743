/*
 * Base for comparison columns that keeps per-column display state in a preference store chosen by
 * the subclass. Width is read from the key equal to the column id, and visibility from the id plus
 * a fixed suffix. Each subclass must therefore return a stable, unique id. By default columns are
 * standard, editable and can be hidden.
 */
package com.obnozo.labimage.tlc.project.comparison.ui;

import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonColumn;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

public abstract class AbstractComparisonColumn implements IProjectComparisonColumn {
	private static final String visibleKeySuffix;

	// the suffix is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		int[] key = {119, 51, 61, 103, 45};
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		visibleKeySuffix = new String(chars).intern();
	}

	private List<String> tableIds = new ArrayList<String>();
	
	public AbstractComparisonColumn(){
	}

	public int getWidth() {
		// An unset key reads as INT_DEFAULT_DEFAULT (0), so a missing or zero width becomes 100. A
		// stored 250 is returned as is.
		int width = getPreferenceStore().getInt(getId());
		return width == IPreferenceStore.INT_DEFAULT_DEFAULT ? 100 : width;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through getTableIds.
	 */
	public void setTableIds(List<String> tableIds) {
		this.tableIds = tableIds;
	}

	public List<String> getTableIds() {
		return this.tableIds;
	}
	
	public boolean isAlwaysVisible() {
		return false;
	}
	
	public boolean isColumnDataChangeable() {
		return true;
	}
	
	@Override
	public abstract boolean changeSettings();

	public boolean isVisible() {
		// Unless a default is registered for the key, an unset key reads as false, so a column
		// stays hidden until setVisible(true) has been stored.
		return getPreferenceStore().getBoolean(getId() + visibleKeySuffix);
	}

	public void setVisible(boolean visible) {
		getPreferenceStore().setValue(getId() + visibleKeySuffix, visible);
	}

	public void initialize() {
	}

	public TYPE getType() {
		return TYPE.STANDARD;
	}
}
