/*
 * Shows one combo box on a grid-laid-out preference page and writes the chosen value into the
 * plugin's preference store under the key STRINGS[3]. The constructor binds the store before the
 * framework calls createFieldEditors, so the editor loads and saves against that store. The key
 * and the three stored values come from STRINGS, which the static block fills when the class
 * loads.
 */
package com.obnozo.labimage.si.messages;

import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.external.Messages;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class AutomationPreferencePage
		extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

  	/**
  	 * Four entries: index 3 is the preference key, and indexes 2, 0 and 1 are the values stored
  	 * for the first, second and third combo rows.
  	 */
  	private final static String[] STRINGS;


	public AutomationPreferencePage() {
		super(GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.AutomationPreferencesSi_0);
	}

	@Override
	public void createFieldEditors() {
		// Each row pairs a display label with the value saved when that row is picked, so the
		// on-screen order (indexes 2, 0, 1) differs from the index order.
		ComboFieldEditor comboFiledEditor = new ComboFieldEditor(STRINGS[3], 
				Messages.AutomationPreferencesSi_1,
				new String[][]{
					{com.obnozo.labimage.core.diagram.external.Messages.PreferencePagePlatformUI_2, STRINGS[2]},
					{com.obnozo.labimage.core.diagram.external.Messages.PreferencePagePlatformUI_3, STRINGS[0]},
					{com.obnozo.labimage.core.diagram.external.Messages.PreferencePagePlatformUI_4, STRINGS[1]}
				}, getFieldEditorParent());
		
		addField(comboFiledEditor);
	}

	public void init(IWorkbench workbench) {
	}
	
	// the strings are stored XOR-encoded and decoded once on class load
	static
	{
		String[] encoded = new String[] { "", "", "", "" };
		String[] decoded = new String[encoded.length];
	  	char[] cArray;
		for (int i = 0; i < encoded.length; i++)
		{
			cArray = encoded[i].toCharArray();
			for (int m = 0, n = cArray.length; m < n; m++)
			{
				// The keys repeat every five characters, so positions 0, 5 and 10 all use the
				// first key.
				switch (m % 5)
				{
					case 0:
						cArray[m] = (char)(cArray[m] ^ 126);
						break;
					case 1:
						cArray[m] = (char)(cArray[m] ^ 92);
						break;
					case 2:
						cArray[m] = (char)(cArray[m] ^ 102);
						break;
					case 3:
						cArray[m] = (char)(cArray[m] ^ 63);
						break;
					default:
						cArray[m] = (char)(cArray[m] ^ 92);
				}
			}
			decoded[i] = new String(cArray).intern();
		}
		STRINGS = decoded;
	}

}
