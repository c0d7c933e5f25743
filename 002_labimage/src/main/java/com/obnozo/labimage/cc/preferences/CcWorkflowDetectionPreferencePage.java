/*
 * Edits the detection thresholds for the workflow. Framework field editors handle the threshold
 * method, two integer bounds and the channel type. Hand-built SWT widgets handle a radio pair and
 * four spinners. Field editors load and save through the page framework. The spinners are filled
 * from the preference store when the page is built and written back by storePreferences from
 * performOk and applyData. Paired selection listeners keep each lower spinner strictly below its
 * upper partner.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;

import datamodelCc.AutoThresholdMethod;
import datamodelCc.ChannelCC;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * A second argument to isFeatureLicensed on LICMManager enables or disables each field editor and
 * radio button. When that call returns false, those controls stay visible but inactive.
 */
public class CcWorkflowDetectionPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage{


	/**
	 * Preference names are looked up by position. Entries 0 and 6 feed the histogram spinners, 4
	 * and 5 the percentage spinners, 2 the method combo, 1 and 3 the integer editors, 8 the
	 * channel combo, and 7 the initial radio state.
	 */
	private static final String[] preferenceKeys = new String[]{
		decode("", 26, 106, 14, 39, 66),
		decode("", 26, 106, 14, 39, 66),
		decode("", 26, 106, 14, 39, 66),
		decode("", 26, 106, 14, 39, 66),
		decode("", 26, 106, 14, 39, 66),
		decode("", 26, 106, 14, 39, 66),
		decode("", 26, 106, 14, 39, 66),
		decode("", 26, 106, 14, 39, 66),
		decode("", 26, 106, 14, 39, 66)
	};
	
	/**
	 * createFieldEditors creates these spinners. storePreferences and performDefaults read them
	 * without null checks, so they rely on the page contents having been built first.
	 */
	private Spinner lowerThresholdSpinner;
	private Spinner upperThresholdSpinner;
	private Spinner lowerPercentSpinner;
	private Spinner upperPercentSpinner;

	public CcWorkflowDetectionPreferencePage() {
		// In GRID style the editors lay out as label and control pairs. Plain labels and the group
		// below use horizontalSpan 2 to cover a whole row.
		super(FieldEditorPreferencePage.GRID); 
		// The store must be set before the field editors are created, because they load their
		// values from getPreferenceStore.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		
	}

	// Recovers an obfuscated string: every character is XORed with a repeating five-value key
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		// toCharArray returns a copy, so the caller's string is never altered. An empty input
		// skips the loop and yields an empty string.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character picks its key by position modulo five. For example, index 7 gives 7 %
			// 5 = 2 and so uses key2, and index 10 cycles back to key0.
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			// XOR with the same key is its own inverse, so applying identical keys twice returns
			// the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Nothing is needed here, because the constructor already attaches the store.
	 */
	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {	
				
		//Thresholds for global image detection
		GridData labelData = new GridData(SWT.FILL, SWT.FILL, true, false);
		labelData.horizontalSpan = 2;
		Label title = new Label(getFieldEditorParent(), SWT.NONE);
		title.setLayoutData(labelData);
		// NLS.bind puts the value 256 into the second message's placeholder before the two texts
		// are joined.
		title.setText(Messages.PreferencePageCcWorkflowDetectionThresholdGlobal_5 + "" 
				+ NLS.bind(Messages.PreferencePageCcWorkflowDetectionManual_4, Integer.valueOf(256)));
			
		// Each entry's stored value is the index string from methodComboItems, so the preference
		// holds the method's position in the enum.
		ComboFieldEditor method = new ComboFieldEditor(preferenceKeys[2], Messages.PreferencePageCcWorkflowDetectionThresholdGlobal_0,	methodComboItems(), getFieldEditorParent());
		method.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15), getFieldEditorParent());
		this.addField(method);
		
		IntegerFieldEditor spinnerWhiteTh = new IntegerFieldEditor(preferenceKeys[1], Messages.PreferencePageCcWorkflowDetectionThresholdGlobal_1, getFieldEditorParent());
		// The valid ranges are 0 to 254 and 1 to 255. Out-of-range text is reported by the editor
		// instead of being stored.
		spinnerWhiteTh.setValidRange(0, 254);
		spinnerWhiteTh.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15), getFieldEditorParent());
		this.addField(spinnerWhiteTh);
		
		IntegerFieldEditor spinnerBlackTh = new IntegerFieldEditor(preferenceKeys[3], Messages.PreferencePageCcWorkflowDetectionThresholdGlobal_2, getFieldEditorParent());
		spinnerBlackTh.setValidRange(1, 255);
		spinnerBlackTh.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15), getFieldEditorParent());
		this.addField(spinnerBlackTh);
		
		ComboFieldEditor channelType = new ComboFieldEditor(preferenceKeys[8], Messages.PreferencePageCcWorkflowDetectionThresholdGlobal_3,	channelComboItems(), getFieldEditorParent());
		channelType.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15), getFieldEditorParent());
		this.addField(channelType);
		
		labelData = new GridData(SWT.FILL, SWT.FILL, true, false);
		labelData.horizontalSpan = 2;
		// This empty label fills a two-column row as a vertical spacer.
		new Label(getFieldEditorParent(), SWT.NONE).setLayoutData(labelData);
		
		
		GridData chkdata = new GridData(SWT.FILL, SWT.FILL, true, false);
		chkdata.horizontalSpan = 2;

		Group grpThreshold = new Group(getFieldEditorParent(), SWT.NONE);
		grpThreshold.setLayout(new GridLayout());
		grpThreshold.setLayoutData(chkdata);
		grpThreshold.setText(Messages.PreferencePageCcWorkflowDetectionThresholdGlobal_4);
		
		final Button backgroundRadioButton = new Button(grpThreshold, SWT.RADIO);
		backgroundRadioButton.setText(Messages.DialogCcHistogram_4);
		backgroundRadioButton.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15));
		// The radio state comes from the int stored under entry 7. A value of 0 selects the first
		// button and 1 selects the second; any other value leaves both unselected.
		backgroundRadioButton.setSelection(getPreferenceStore().getInt(preferenceKeys[7]) == 0);
		final Button objectRadioButton = new Button(grpThreshold, SWT.RADIO);
		objectRadioButton.setText(Messages.DialogCcHistogram_1);
		objectRadioButton.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 15));
		objectRadioButton.setSelection(getPreferenceStore().getInt(preferenceKeys[7]) == 1);
		
		backgroundRadioButton.addSelectionListener(new SelectionAdapter() {

			// This listener writes straight to the store as soon as the button is selected,
			// without waiting for OK. It uses its own key string rather than an entry of
			// preferenceKeys.
			private final String preferenceKey = decode("", 57, 9, 44, 40, 59);

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Setting the partner button explicitly keeps the pair mutually exclusive.
				objectRadioButton.setSelection(!backgroundRadioButton.getSelection());
				getPreferenceStore().setValue(preferenceKey, 0);
			}

		});

		objectRadioButton.addSelectionListener(new SelectionAdapter() {

			// This listener mirrors the first one but writes 1, under its own key string.
			private final String preferenceKey = decode("", 99, 61, 120, 30, 28);

			@Override
			public void widgetSelected(SelectionEvent e) {
				backgroundRadioButton.setSelection(!objectRadioButton.getSelection());
				getPreferenceStore().setValue(preferenceKey, 1);
			}

		});	
		
		new Label(getFieldEditorParent(), SWT.NONE).setLayoutData(labelData);
		
		
		
		// ------------------------------- Histogram Thresholds ---------------------------------
		
		new Label(getFieldEditorParent(), SWT.NONE).setText(Messages.AbstractDialogCcHistogramThreshold_1);
		// The maximum is one below the upper spinner's Integer.MAX_VALUE, so the lower-plus-one
		// adjustment can always fit.
		lowerThresholdSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		lowerThresholdSpinner.setMinimum(0);
		lowerThresholdSpinner.setMaximum(Integer.MAX_VALUE - 1);
		lowerThresholdSpinner.setIncrement(1);
		lowerThresholdSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	
		// The stored double is rounded to a whole count, for example 12.6 becomes 13.
		lowerThresholdSpinner.setSelection((int)Math.round(getPreferenceStore().getDouble(preferenceKeys[0])));
		
		new Label(getFieldEditorParent(), SWT.NONE).setText(Messages.AbstractDialogCcHistogramThreshold_2);
		upperThresholdSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		// A minimum of 1 keeps upper minus one at or above the lower spinner's minimum of 0.
		upperThresholdSpinner.setMinimum(1);
		upperThresholdSpinner.setMaximum(Integer.MAX_VALUE);
		upperThresholdSpinner.setIncrement(1);
		upperThresholdSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	
		upperThresholdSpinner.setSelection((int)Math.round(getPreferenceStore().getDouble(preferenceKeys[6])));
		
		
		// ------------------------------- Histogram Thresholds End ---------------------------------
		
		
		
		// ------------------------------- Percentage Thresholds ---------------------------------

		new Label(getFieldEditorParent(), SWT.NONE).setText(Messages.AbstractDialogCcHistogramThreshold_3);
		lowerPercentSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		lowerPercentSpinner.setMinimum(0);
		lowerPercentSpinner.setMaximum(99);
		// With two digits, selection 37 displays as 0.37. The ranges 0 to 99 and 1 to 100
		// therefore span 0.00 to 1.00.
		lowerPercentSpinner.setDigits(2);
		lowerPercentSpinner.setIncrement(1);
		lowerPercentSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	
		// Stored fractions are scaled to hundredths, for example 0.25 becomes selection 25.
		lowerPercentSpinner.setSelection((int)Math.round(getPreferenceStore().getDouble(preferenceKeys[4])*100.0));
		
		new Label(getFieldEditorParent(), SWT.NONE).setText(Messages.AbstractDialogCcHistogramThreshold_4);
		upperPercentSpinner = new Spinner(getFieldEditorParent(), SWT.BORDER);
		upperPercentSpinner.setMinimum(1);
		upperPercentSpinner.setMaximum(100);
		upperPercentSpinner.setDigits(2);
		upperPercentSpinner.setIncrement(1);
		upperPercentSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	
		upperPercentSpinner.setSelection((int)Math.round(getPreferenceStore().getDouble(preferenceKeys[5])*100.0));
		
		
		// ------------------------------- Percentage Thresholds End ---------------------------------

		
		
		
		
		lowerThresholdSpinner.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			
				// This enforces lower < upper by pushing the upper value up. For example, raising
				// lower to 50 while upper is 50 sets upper to 51. SWT's setSelection sends no
				// selection event, so the two listeners cannot trigger each other in a loop.
				if (lowerThresholdSpinner.getSelection() >= upperThresholdSpinner.getSelection()){
					upperThresholdSpinner.setSelection(lowerThresholdSpinner.getSelection() + 1);
				}
			}
		});

		upperThresholdSpinner.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
		
				if (upperThresholdSpinner.getSelection() <= lowerThresholdSpinner.getSelection()){
					// This is the mirror case, for example lowering upper to 10 while lower is 10
					// sets lower to 9.
					lowerThresholdSpinner.setSelection(upperThresholdSpinner.getSelection() - 1);
				}
			}
		});
		
		lowerPercentSpinner.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The percentage pair follows the same lower < upper rule in hundredths. For
				// example, lower 99 forces upper to 100.
				if (lowerPercentSpinner.getSelection() >= upperPercentSpinner.getSelection() ){
					upperPercentSpinner.setSelection(lowerPercentSpinner.getSelection() + 1);
				}
			}
		});
		
		upperPercentSpinner.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (upperPercentSpinner.getSelection() <= lowerPercentSpinner.getSelection()){
					lowerPercentSpinner.setSelection(upperPercentSpinner.getSelection() - 1);
				}
			}
		});
	}
	

	/**
	 * Each row is a display literal paired with its index in values(), so the stored value follows
	 * the enum's declaration order.
	 */
	private String[][] channelComboItems() {	
		ChannelCC[] chC = ChannelCC.values();
		String[][] parArray = new String[chC.length][2];
		for (int i = 0; i < chC.length; i++){
			parArray[i][0] = chC[i].getLiteral();
			parArray[i][1] = String.valueOf(i);
		}
		return parArray;
	}

	private String[][] methodComboItems() {	
		AutoThresholdMethod[] chC = AutoThresholdMethod.values();
		String[][] parArray = new String[chC.length][2];
		for (int i = 0; i < chC.length; i++){
			parArray[i][0] = chC[i].getLiteral();
			parArray[i][1] = String.valueOf(i);
		}
		return parArray;
	}

	@Override
	public void applyData(Object data) {
		// The spinners are not field editors, so they are saved separately here after the
		// superclass handling.
		super.applyData(data);
		storePreferences();
		
	}
	
	private void storePreferences() {
		// Histogram bounds are stored as whole numbers, but the page reads them back with
		// getDouble when it is rebuilt.
		getPreferenceStore().setValue(preferenceKeys[0], lowerThresholdSpinner.getSelection());
		getPreferenceStore().setValue(preferenceKeys[6], upperThresholdSpinner.getSelection());
		// Hundredths are converted back to fractions, for example 25 becomes 0.25.
		getPreferenceStore().setValue(preferenceKeys[4], lowerPercentSpinner.getSelection()/100.0);
		getPreferenceStore().setValue(preferenceKeys[5], upperPercentSpinner.getSelection()/100.0);
	}

	@Override
	public boolean performOk() {
		// The spinner values go into the store before the superclass saves the field editors.
		storePreferences();
		return super.performOk();
	}
	
	@Override
	protected void performDefaults() {
		// The superclass resets only the field editors, so each spinner is reset here from the
		// store's default, using the same rounding and scaling as on load.
		super.performDefaults();
		lowerThresholdSpinner.setSelection((int)Math.round(getPreferenceStore().getDefaultDouble(preferenceKeys[0])));
		upperThresholdSpinner.setSelection((int)Math.round(getPreferenceStore().getDefaultDouble(preferenceKeys[6])));
		lowerPercentSpinner.setSelection((int)Math.round(getPreferenceStore().getDefaultDouble(preferenceKeys[4])*100.0));
		upperPercentSpinner.setSelection((int)Math.round(getPreferenceStore().getDefaultDouble(preferenceKeys[5])*100.0));
	}
}
