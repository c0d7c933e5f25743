/*
 * Shows a preference page that edits a set of threshold settings in the plug-in's preference
 * store, mixing two JFace field editors with hand-built SWT spinners and a mode combo.
 * createFieldEditors builds the controls and loads them from the store. The combo's selection
 * index then decides, through getSelectedThreshold, getSelectedLimit and updateForSelection, which
 * stored value the shared threshold and limit spinners show, their scale and the limit's maximum.
 * On OK or applyData, storePreferences writes the hand-built controls back, while the base class
 * stores the field editors. Every key comes from the STRINGS table, and several controls are
 * enabled only when the LICMManager feature check returns true.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;

import datamodelCc.ChannelCC;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CcThresholdPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Integer pair whose listeners keep lower strictly below upper; both are written back as whole
	 * numbers.
	 */
	private Spinner lowerSpinner;
	private Spinner upperSpinner;
	/**
	 * Percent pair held in hundredths (two decimal digits), also kept strictly ordered by their
	 * listeners.
	 */
	private Spinner lowerPercentSpinner;
	private Spinner upperPercentSpinner;
	/**
	 * Shows the threshold of the current mode: a whole number for most modes, tenths (one decimal
	 * digit) for modes 4 and 5.
	 */
	private Spinner thresholdSpinner;
	/**
	 * Enabled only in modes 4 and 5; its maximum is 128 in mode 5 and 100 otherwise.
	 */
	private Spinner thresholdLimitSpinner;
	private Combo modeCombo;
	private Spinner histogramSpinner;

	// Encoded preference keys and mode names, decoded once when the class is loaded
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("")};

	/**
	 * XORs each character with one of five fixed keys, chosen by position modulo 5 so the key
	 * sequence repeats every five characters, and interns the result so equal keys share one
	 * String instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public CcThresholdPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		// The field editors and the hand-built controls read and write this same store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * No setup is needed here; all loading happens in createFieldEditors.
	 */
	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
		// Read once; when nonzero, the static counter at the end of this method is incremented.
		int flag = PreferenceFlags.flag;
		Label label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setText(Messages.PreferencePageCcWorkflowDetectionThresholdLocal_0);

		// Read-only, so only the six listed entries can be chosen; the position of the entry is
		// what gets stored, so reordering the items changes what stored indices mean.
		modeCombo = new Combo(getFieldEditorParent(), SWT.READ_ONLY);
		modeCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		modeCombo.setItems(new String[] {STRINGS[12], STRINGS[19], STRINGS[15], STRINGS[18], STRINGS[13], STRINGS[16]});
		// SWT ignores an out-of-range index and leaves nothing selected, so getSelectionIndex then
		// returns -1 and every switch below takes its default branch.
		modeCombo.select(getPreferenceStore().getInt(STRINGS[0]));
		modeCombo.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15));

		modeCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The new mode's values are re-read from the store, so unsaved threshold and limit
				// edits made under the previous mode are discarded.
				updateForSelection(modeCombo.getSelectionIndex());
			}
		});

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setText(Messages.DialogCcHistogramThresholdLocal_2);
		histogramSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		histogramSpinner.setMinimum(0);
		histogramSpinner.setMaximum(Integer.MAX_VALUE);
		histogramSpinner.setIncrement(1);
		histogramSpinner.setSelection(getPreferenceStore().getInt(STRINGS[3]));
		histogramSpinner.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15));
		histogramSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setText(Messages.DialogCcHistogramThresholdLocal_3);
		thresholdSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		thresholdSpinner.setMinimum(0);
		thresholdSpinner.setMaximum(Integer.MAX_VALUE);
		thresholdSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Depends on modeCombo having been selected above.
		thresholdSpinner.setSelection(getSelectedThreshold());
		thresholdSpinner.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15));

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setText(Messages.DialogCcHistogramThresholdLocal_4);
		thresholdLimitSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		thresholdLimitSpinner.setMinimum(0);
		thresholdLimitSpinner.setMaximum(Integer.MAX_VALUE);
		thresholdLimitSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// getSelectedLimit also sets the maximum, so it must run after the spinner exists and
		// before the selection is applied, or a stored 120 in mode 5 would be clamped to 100.
		thresholdLimitSpinner.setSelection(getSelectedLimit());
		thresholdLimitSpinner.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15));

		// Sets the decimal digits and enablement for the starting mode and reloads both spinners,
		// overriding the enablement set a few lines above.
		updateForSelection(modeCombo.getSelectionIndex());

		ComboFieldEditor prefDapiChannel = new ComboFieldEditor(STRINGS[14],
				Messages.PreferencePageCcWorkflowDetectionThresholdGlobal_3, buildChannelEntries(), getFieldEditorParent());
		prefDapiChannel.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15), getFieldEditorParent());
		addField(prefDapiChannel);

		// Shared by the empty labels below, which span both grid columns and act as spacer rows.
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		layoutData.horizontalSpan = 2;

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setLayoutData(layoutData);

		BooleanFieldEditor checkAxio = new BooleanFieldEditor(STRINGS[17],
				Messages.DialogCcHistogramThresholdLocal_5, getFieldEditorParent());
		checkAxio.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15), getFieldEditorParent());
		addField(checkAxio);

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setLayoutData(layoutData);
		label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setText(Messages.AbstractDialogCcHistogramThreshold_1);

		lowerSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		lowerSpinner.setMinimum(0);
		// One below the int maximum, so the lower+1 written into upperSpinner by the listener
		// always fits.
		lowerSpinner.setMaximum(Integer.MAX_VALUE - 1);
		lowerSpinner.setIncrement(1);
		lowerSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		lowerSpinner.setSelection((int) Math.round(getPreferenceStore().getDouble(STRINGS[9])));

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setText(Messages.AbstractDialogCcHistogramThreshold_2);

		upperSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		// A minimum of 1 keeps the upper-1 written into lowerSpinner at or above its minimum of 0.
		upperSpinner.setMinimum(1);
		upperSpinner.setMaximum(Integer.MAX_VALUE);
		upperSpinner.setIncrement(1);
		upperSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		upperSpinner.setSelection((int) Math.round(getPreferenceStore().getDouble(STRINGS[4])));

		this.lowerSpinner.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// For example, raising lower to 10 while upper is 10 pushes upper to 11.
				if (lowerSpinner.getSelection() >= upperSpinner.getSelection()) {
					upperSpinner.setSelection(lowerSpinner.getSelection() + 1);
				}
			}
		});

		this.upperSpinner.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (upperSpinner.getSelection() <= lowerSpinner.getSelection()) {
					lowerSpinner.setSelection(upperSpinner.getSelection() - 1);
				}
			}
		});

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setText(Messages.AbstractDialogCcHistogramThreshold_3);

		lowerPercentSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		lowerPercentSpinner.setMinimum(0);
		// With two digits, 0..99 shows as 0.00 to 0.99, and upper's 1..100 as 0.01 to 1.00, so the
		// ±1 adjustments below stay in range.
		lowerPercentSpinner.setMaximum(99);
		lowerPercentSpinner.setDigits(2);
		lowerPercentSpinner.setIncrement(1);
		lowerPercentSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// A stored 0.25 becomes selection 25 and displays as 0.25.
		lowerPercentSpinner.setSelection((int) Math.round(100 * getPreferenceStore().getDouble(STRINGS[7])));

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setText(Messages.AbstractDialogCcHistogramThreshold_4);

		upperPercentSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		upperPercentSpinner.setMinimum(1);
		upperPercentSpinner.setMaximum(100);
		upperPercentSpinner.setDigits(2);
		upperPercentSpinner.setIncrement(1);
		upperPercentSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		upperPercentSpinner.setSelection((int) Math.round(100 * getPreferenceStore().getDouble(STRINGS[10])));

		this.lowerPercentSpinner.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (lowerPercentSpinner.getSelection() >= upperPercentSpinner.getSelection()) {
					upperPercentSpinner.setSelection(lowerPercentSpinner.getSelection() + 1);
				}
			}
		});

		this.upperPercentSpinner.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (upperPercentSpinner.getSelection() <= lowerPercentSpinner.getSelection()) {
					lowerPercentSpinner.setSelection(upperPercentSpinner.getSelection() - 1);
				}
			}
		});
		// Each time the page builds its controls with the flag set, the static counter on
		// AnalysisDiagramEditor goes up by one.
		if (flag != 0) {
			AnalysisDiagramEditor.changeCount++;
		}
	}

	/**
	 * Mode 0 reads STRINGS[8] and other modes read STRINGS[11]. Modes 4 and 5 read a value scaled
	 * by ten and rounded, so a stored 2.46 gives 24.6, rounds to 25 and displays as 2.5.
	 */
	private int getSelectedThreshold() {
		switch (modeCombo.getSelectionIndex()) {
			case 0:
				return (int) Math.round(getPreferenceStore().getDouble(STRINGS[8]));
			case 4:
				return (int) Math.round(10 * getPreferenceStore().getDouble(STRINGS[1]));
			case 5:
				return (int) Math.round(10 * getPreferenceStore().getDouble(STRINGS[2]));
			default:
				return (int) Math.round(getPreferenceStore().getDouble(STRINGS[11]));
		}
	}

	/**
	 * Sets the limit spinner's maximum as a side effect, so it needs thresholdLimitSpinner to
	 * exist already.
	 */
	private int getSelectedLimit() {
		switch (modeCombo.getSelectionIndex()) {
			case 5:
				thresholdLimitSpinner.setMaximum(128);
				return (int) Math.round(getPreferenceStore().getDouble(STRINGS[6]));
			default:
				thresholdLimitSpinner.setMaximum(100);
				return (int) Math.round(getPreferenceStore().getDouble(STRINGS[5]));
		}
	}

	private void updateForSelection(final int selectedIndex) {
		int flag = PreferenceFlags.flag;
		// True only for modes 4 and 5; index -1 also disables it.
		thresholdLimitSpinner.setEnabled(selectedIndex > 3);
		// with the flag set, each case goes on into the settings of the next one
		switch (selectedIndex) {
			case 0:
				thresholdSpinner.setDigits(0);
				thresholdSpinner.setSelection((int) Math.round(getPreferenceStore().getDouble(STRINGS[8])));
				thresholdLimitSpinner.setMaximum(100);
				thresholdLimitSpinner.setSelection((int) Math.round(getPreferenceStore().getDouble(STRINGS[5])));
				if (flag == 0) {
					break;
				}
			case 4:
				thresholdSpinner.setDigits(1);
				// Truncates rather than rounds, so a stored 2.46 gives 24 here but 25 in
				// getSelectedThreshold.
				thresholdSpinner.setSelection((int) (10 * getPreferenceStore().getDouble(STRINGS[1])));
				thresholdLimitSpinner.setMaximum(100);
				thresholdLimitSpinner.setSelection((int) Math.round(getPreferenceStore().getDouble(STRINGS[5])));
				if (flag == 0) {
					break;
				}
			case 5:
				thresholdSpinner.setDigits(1);
				thresholdSpinner.setSelection((int) (10 * getPreferenceStore().getDouble(STRINGS[2])));
				thresholdLimitSpinner.setMaximum(128);
				thresholdLimitSpinner.setSelection((int) Math.round(getPreferenceStore().getDouble(STRINGS[6])));
				if (flag == 0) {
					break;
				}
			default:
				thresholdSpinner.setDigits(0);
				thresholdSpinner.setSelection((int) Math.round(getPreferenceStore().getDouble(STRINGS[11])));
				thresholdLimitSpinner.setMaximum(100);
				thresholdLimitSpinner.setSelection((int) Math.round(getPreferenceStore().getDouble(STRINGS[5])));
		}
	}

	/**
	 * Each channel literal becomes the label and its array index, as a string, the stored value,
	 * so the third channel is stored as "2".
	 */
	private String[][] buildChannelEntries() {
		ChannelCC[] channels = ChannelCC.values();
		String[][] entryNames = new String[channels.length][2];
		for (int i = 0; i < channels.length; i++) {
			entryNames[i][0] = channels[i].getLiteral();
			entryNames[i][1] = String.valueOf(i);
		}
		return entryNames;
	}

	@Override
	public void applyData(Object data) {
		super.applyData(data);
		// Writes the hand-built controls as well, since the base call does not know about them.
		storePreferences();
	}

	private void storePreferences() {
		int flag = PreferenceFlags.flag;
		getPreferenceStore().setValue(STRINGS[0], modeCombo.getSelectionIndex());
		getPreferenceStore().setValue(STRINGS[3], histogramSpinner.getSelection());
		// with the flag set, each case goes on into the values of the next one
		switch (modeCombo.getSelectionIndex()) {
			case 0:
				getPreferenceStore().setValue(STRINGS[8], thresholdSpinner.getSelection());
				if (flag == 0) {
					break;
				}
			case 4:
				getPreferenceStore().setValue(STRINGS[1], thresholdSpinner.getSelection() / 10.0);
				getPreferenceStore().setValue(STRINGS[5], thresholdLimitSpinner.getSelection());
				if (flag == 0) {
					break;
				}
			case 5:
				getPreferenceStore().setValue(STRINGS[2], thresholdSpinner.getSelection() / 10.0);
				getPreferenceStore().setValue(STRINGS[6], thresholdLimitSpinner.getSelection());
				if (flag == 0) {
					break;
				}
			default:
				getPreferenceStore().setValue(STRINGS[11], thresholdSpinner.getSelection());
				getPreferenceStore().setValue(STRINGS[5], thresholdLimitSpinner.getSelection());
		}
		getPreferenceStore().setValue(STRINGS[9], lowerSpinner.getSelection());
		getPreferenceStore().setValue(STRINGS[4], upperSpinner.getSelection());
		// Hundredths back to fractions, so selection 5 is stored as 0.05.
		getPreferenceStore().setValue(STRINGS[7], lowerPercentSpinner.getSelection() / 100.0);
		getPreferenceStore().setValue(STRINGS[10], upperPercentSpinner.getSelection() / 100.0);
	}

	@Override
	public boolean performOk() {
		// The hand-built values go into the store before the base class stores the field editors.
		storePreferences();
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		// The base call resets only the field editors; the lines below reset the hand-built
		// controls to store defaults without writing the store, which changes only on OK or apply.
		super.performDefaults();

		// A programmatic select does not fire the selection listener, so updateForSelection is not
		// run and the threshold digits and limit maximum stay as they were for the previous mode.
		modeCombo.select(getPreferenceStore().getDefaultInt(STRINGS[0]));
		histogramSpinner.setSelection(getPreferenceStore().getDefaultInt(STRINGS[3]));
		// Scaled by ten whatever the mode, so a default of 3 becomes selection 30.
		thresholdSpinner.setSelection((int) (Math.round(10 * getPreferenceStore().getDefaultDouble(STRINGS[11]))));
		thresholdLimitSpinner.setSelection((int) (Math.round(getPreferenceStore().getDefaultDouble(STRINGS[5]))));
		lowerSpinner.setSelection((int) Math.round(getPreferenceStore().getDefaultDouble(STRINGS[9])));
		upperSpinner.setSelection((int) Math.round(getPreferenceStore().getDefaultDouble(STRINGS[4])));
		lowerPercentSpinner.setSelection((int) Math.round(100 * getPreferenceStore().getDefaultDouble(STRINGS[7])));
		upperPercentSpinner.setSelection((int) Math.round(100 * getPreferenceStore().getDefaultDouble(STRINGS[10])));
	}
}
