/*
 * Offers one combo box whose choice is saved in the plug-in's preference store under keys[2]. The
 * three values it offers are keys[0], keys[3] and keys[1], each shown with a label from the
 * diagram messages. All the keys are built once, when the class loads, by decode.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * enables setting of desired preferences.
 * 
 *
 */
public class AutomationPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * The order of this array matters because createFieldEditors picks entries by index, not in
	 * array order.
	 */
	private static final String[] keys = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/**
	 * reverses the xor masking of a stored key.
	 */
	private static String decode(String text) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, so indices
		// 0, 5 and 10 share a key; XOR with the same key undoes itself.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * constructor.
	 */
	public AutomationPreferencePage() {
		super(com.obnozo.labimage.cc.preferences.AutomationPreferencePage.FLAT);
		// The store must be set before the page's controls are built, because the field editor
		// loads and saves its value through the page's store.
		setPreferenceStore(com.obnozo.labimage.cc.Activator.getDefault().getPreferenceStore());
		setDescription(Messages.AutomationPreferencesCC_0);
	}
	
	/**
	 * creates the field editors.
	 */
	public void createFieldEditors() {
		// Each row holds a label and then the value that is stored when that label is chosen.
		final String[][] foo = {
				{	
					com.obnozo.labimage.core.diagram.external.Messages.PreferencePagePlatformUI_2,			 
					keys[0]
				}, 
				{		
					com.obnozo.labimage.core.diagram.external.Messages.PreferencePagePlatformUI_3,			 
					keys[3]
				},
				{	
					com.obnozo.labimage.core.diagram.external.Messages.PreferencePagePlatformUI_4,			
					keys[1]
				}};
		addField(new ComboFieldEditor(keys[2],Messages.AutomationPreferencesCC_1,foo,getFieldEditorParent()));
	}

	
	public void init(IWorkbench workbench) {
	}
}
