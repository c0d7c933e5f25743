/*
 * Preference page holding three integer field editors whose preference names are decoded once at
 * class load. FieldEditorPreferencePage loads them from the ActivatorBt store, checks each entry
 * as an integer and writes them back on OK.
 */
package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class StripDetectionPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	static {
		// Fills keys once at class load; createFieldEditors reads all three entries.
		final String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		keys = decoded;
	}
	
	private final static String[] keys;

	/**
	 * Reverses the XOR encoding of a constant string.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			final int mask;
			switch (pos % 5) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 64;
					break;
				default:
					mask = 64;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}
	
   	/**
   	 * Unlike the other pages, no description is set, so only the field editors appear.
   	 */
   	public StripDetectionPreferencePage()
   	{
   		super(GRID);
   		setPreferenceStore(ActivatorBt.getDefault().getPreferenceStore());
   	}

	@Override
	public void init(final IWorkbench workbench) {
	}
	
   @Override
   protected void createFieldEditors()
   {
      // The editors appear in the order keys[2], keys[0], keys[1]; an IntegerFieldEditor marks the
      // page invalid while its text is not an integer in its allowed range.
      this.addField(new IntegerFieldEditor(keys[2], Messages.PreferencePageBt_10, this.getFieldEditorParent()));
      this.addField(new IntegerFieldEditor(keys[0], Messages.PreferencePageBt_11, this.getFieldEditorParent()));
      this.addField(new IntegerFieldEditor(keys[1], Messages.PreferencePageBtCheckStripDetection_0, this.getFieldEditorParent()));
   }
}
