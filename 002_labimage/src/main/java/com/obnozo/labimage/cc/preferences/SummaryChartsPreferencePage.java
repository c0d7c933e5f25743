/*
 * Builds a preference page, backed by the plugin activator's store, with a checkbox and a
 * two-choice combo whose enablement follows the checkbox. createFieldEditors creates both editors
 * and wires a click listener. initialize then loads the stored values and matches the combo to the
 * loaded checkbox state. The inner subclass makes the checkbox widget reachable from the page.
 * Keys and combo values come from decodeString when the class loads.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SummaryChartsPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {
	public static final String firstOptionValue = decodeString("");
	public static final String secondOptionValue = decodeString("");
	private ChangeControlEditor changeControlEditor;
	private ComboFieldEditor dependentEditor;
	/**
	 * Index 1 names the checkbox preference and index 0 names the combo preference, so the order
	 * matters to createFieldEditors.
	 */
	private static final String[] preferenceKeys = {decodeString(""), decodeString("")};
	
	public SummaryChartsPreferencePage() {
		super(GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages
				.PreferencePageCcSummaryCharts_0
				);		
	}
	
	@Override
	protected void initialize() {
		// Must come first: super.initialize loads the stored values into the editors, so the
		// selection read next is the saved one.
		super.initialize();
		boolean enabled = changeControlEditor.getChangeControl( 
				getFieldEditorParent()).getSelection();
		dependentEditor.setEnabled(enabled, getFieldEditorParent());
	}
	
	@Override
	protected void createFieldEditors() {		
		changeControlEditor = new ChangeControlEditor(preferenceKeys[1],
				Messages.PreferencePageCcSummaryCharts_1,
				getFieldEditorParent());
		addField(changeControlEditor);
		dependentEditor = new ComboFieldEditor(preferenceKeys[0],
				Messages.PreferencePageCcSummaryCharts_2,
				new String[][] {
					{Messages.PreferencePageCcSummaryCharts_3, firstOptionValue}, 
					{Messages.PreferencePageCcSummaryCharts_4, secondOptionValue}
				}, getFieldEditorParent());
		// Re-enables or disables the combo on each click, while initialize covers the state loaded
		// before any click.
		changeControlEditor.getChangeControl(getFieldEditorParent()).addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dependentEditor.setEnabled(((Button) e.widget).getSelection(), getFieldEditorParent());
				super.widgetSelected(e);
			}
		});
		addField(dependentEditor);
	}
	
	class ChangeControlEditor extends BooleanFieldEditor{
		public ChangeControlEditor(String name, String labelText, Composite parent) {
			super(name, labelText, parent);
		}
		
		@Override
		public Button getChangeControl(Composite parent){
			return super.getChangeControl(parent);
		}
	}
	
	public void init(IWorkbench workbench) {
		
	}
	
	// XOR-decodes a string literal with a repeating five-value key
	private static String decodeString(String s) {
		// Each character is XORed with the key chosen by its position modulo 5, so position 7 uses
		// the case-2 key, and the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 62;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
