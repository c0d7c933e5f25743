/*
 * Wizard page where the user picks a metadata field type with radio buttons and edits that type's
 * settings in a stacked detail area below. Each radio button carries its MetadataType as widget
 * data. When a button gains focus, its type is stored on the wizard's field, the field's settings
 * are cleared and the detail area is rebuilt with the editor for that type. The editors copy
 * existing setting values into widgets and add default settings where none exist. Their key
 * listeners then parse input, write it back into those setting objects and record messages per
 * setting key in the errors map, which updateErrorMessage turns into the page error and completion
 * state.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataType;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class MetadataFieldTypePage extends WizardPage {

	/**
	 * Holds one radio button per MetadataType, laid out two per row.
	 */
	private Composite typeGroup;
	/**
	 * Each type change adds a new sub composite and makes it topControl, so only the editor for
	 * the latest type is visible.
	 */
	private StackLayout stackLayout;
	private Composite detailComposite;

	/**
	 * Validation messages keyed by setting key, so each key holds at most one message. The map is
	 * cleared on every type change, and an empty map means the page can complete.
	 */
	private HashMap<String, String> errors = new HashMap<String, String>();
	
	/**
	 * Indexed by position: the code uses index 0 for the max bound, 1 for the min bound, 2 for
	 * fraction digits and 3 for the list of allowed string values.
	 */
	private static final String[] settingKeys;

	// setting keys are stored XOR-encoded
	static {
		String[] strs = new String[4];
		strs[0] = decode("");
		strs[1] = decode("");
		strs[2] = decode("");
		strs[3] = decode("");
		
		settingKeys = strs;
	}

	/**
	 * XORs each character with a key picked from a five-step cycle by i % 5; for example, index 7
	 * gives 7 % 5 = 2, key 120. The result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 2;
				break;
			default:
				key = 101;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	//Constructor
	protected MetadataFieldTypePage(ImageDescriptor titleImage) {
		// The class name serves as the page name that identifies the page within the wizard.
		super(MetadataFieldTypePage.class.getName(), Messages.WizardPageMetadataFieldType_0, titleImage);
		setDescription(Messages.WizardPageMetadataFieldType_1);
	}

	
	/**
	 * Sets initial state
	 */
	@Override
	public void createControl(final Composite parent) {
		
		// Two columns: a label on the left and the radio group on the right, with the detail area
		// spanning both columns below.
		Composite contentComposite = new Composite(parent, SWT.NONE);
		contentComposite.setLayout(new GridLayout(2, false));
		contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		new Label(contentComposite, SWT.NONE).setText(com.obnozo.labimage.core.helper.external.Messages.Type + ""); //$NON-NLS-1$
		typeGroup = new Composite(contentComposite, SWT.NONE);
		typeGroup.setLayout(new GridLayout(2, false));

		// A button starts selected when the field's stored type equals its value. Editors are
		// rebuilt on focus, not on selection.
		for (MetadataType type : MetadataType.values()) {

			Button rdoBtn = new Button(typeGroup, SWT.RADIO);
			rdoBtn.setText(type.getLiteral());
			rdoBtn.setData(type);
			rdoBtn.setSelection(((MetadataFieldWizard)getWizard()).getField().getType() == type.getValue());
			
			//get additional infos for ISelectionListener
			switch (type.getValue()) {
			case 0:
				rdoBtn.addFocusListener(new FocusMessageListener(Messages.WizardPageMetadataFieldType_8));
				break;
			case 1:
				rdoBtn.addFocusListener(new FocusMessageListener(Messages.WizardPageMetadataFieldType_5));		
				break; 
			case 2:
				rdoBtn.addFocusListener(new FocusMessageListener(Messages.WizardPageMetadataFieldType_7));
				break;
			case 3:
				rdoBtn.addFocusListener(new FocusMessageListener(Messages.WizardPageMetadataFieldType_6));
				break;
			case 4:
				rdoBtn.addFocusListener(new FocusMessageListener(Messages.WizardPageMetadataFieldType_4));
				break;
			case 5:
				rdoBtn.addFocusListener(new FocusMessageListener(Messages.WizardPageMetadataFieldType_3));
				break;
			default:		
			}
		}
		

		// Spans both grid columns so the editor gets the full page width.
		detailComposite = new Composite(contentComposite, SWT.NONE);
		stackLayout = new StackLayout();
		detailComposite.setLayout(stackLayout);
		GridData detailGD = new GridData(GridData.FILL_BOTH);
		detailGD.horizontalSpan = 2;
		detailComposite.setLayoutData(detailGD);

		// Builds the editor for the field's current type using the same mapping as
		// FocusMessageListener, but without clearing the settings, so stored values are kept and
		// shown.
		if (((MetadataFieldWizard)getWizard()).getField() != null) {

			Composite subComposite = new Composite(detailComposite, SWT.NONE);
			subComposite.setLayout(new GridLayout(2, false));
			subComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			stackLayout.topControl = subComposite;

			switch (((MetadataFieldWizard)getWizard()).getField().getType()) {
			case 2:
				createIntRangeFields(subComposite);
				break;
			case 3:
				createDoubleRangeFields(subComposite);
				break;
			case 4:
				createStringFields(subComposite);
				break;
			case 0:
				createHintLabel(subComposite);
				break;
			case 1:
				createHintLabel(subComposite);
				break;
			case 5:
				createHintLabel(subComposite);
			default:
				break;
			}
		}

		// Must run before setControl so the first display reflects any error that
		// createStringFields already recorded for an empty list.
		updateErrorMessage();

		setControl(contentComposite);
	}


	/**
	 * Updates the error message. Sets page complete if all fields are valid, not complete otherwise.
	 * 
	 */
	private void updateErrorMessage() {
		// Joins all messages with a trailing space each; no messages yields a null error, which
		// marks the page complete.
		StringBuffer message = new StringBuffer();

		for (String str : errors.values()) {
			message.append(str + " "); //$NON-NLS-1$
		}
		setErrorMessage(message.length() == 0 ? null : message.toString());
		setPageComplete(getErrorMessage() == null);
	}


	private void createHintLabel(Composite parent) {
		new Label(parent, SWT.NONE).setText(Messages.WizardPageMetadataFieldType_2);
	}


	/**
	 * Listener for "Min"-Text-Field.
	 * Listener for "Max"-Text-Field.
	 * 
	 * Init for Integer - Field type.
	 * 
	 * @param parent
	 */
	private void createIntRangeFields(Composite parent) {
		// Min row first, then max, each backed by an integer setting that the key listener updates
		// in place.
		new Label(parent, SWT.NONE).setText(com.obnozo.labimage.core.helper.external.Messages.Min + ""); //$NON-NLS-1$
		final Text textMin = new Text(parent, SWT.BORDER);
		textMin.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		SettingValue minValue = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)getWizard()).getField().getSettings(), settingKeys[1]);
		if (minValue instanceof SettingValueInt)
			textMin.setText(String.valueOf(((SettingValueInt) minValue).getValueInt()));
		// The listener is attached here, but if no min setting exists yet, the text is still empty
		// at that point. A new setting is therefore added with Integer.MIN_VALUE as an open lower
		// bound, and later key presses overwrite that same object.
		textMin.addKeyListener(new IntKeyListener(com.obnozo.labimage.core.helper.external.Messages.Min, settingKeys[1]));
		/**
		 *  not in settings
		 */
		if (minValue == null) {
			((MetadataFieldWizard)getWizard()).getField().getSettings().add(
					LIHelperBasics.createSettingAndSettingValue(settingKeys[1], textMin.getText().isEmpty() ? Integer.MIN_VALUE : Integer.parseInt(textMin.getText())));
			
		}

		new Label(parent, SWT.NONE).setText(com.obnozo.labimage.core.helper.external.Messages.Max + ""); //($NON-NLS-1$
		final Text textMax = new Text(parent, SWT.BORDER);
		textMax.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		SettingValue maxValue = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)getWizard()).getField().getSettings(), settingKeys[0]);
		// Integer.MAX_VALUE marks an open upper bound, so in that case the text stays empty
		// instead of showing the number.
		if (maxValue instanceof SettingValueInt && ((SettingValueInt) maxValue).getValueInt() != Integer.MAX_VALUE)
			textMax.setText(String.valueOf(((SettingValueInt) maxValue).getValueInt()));
		// When absent, a max setting is added with Integer.MAX_VALUE, because the text is still
		// empty here.
		textMax.addKeyListener(new IntKeyListener(com.obnozo.labimage.core.helper.external.Messages.Max, settingKeys[0]));
		/**
		 * not set yet? add to settings :)
		 */
		if (maxValue == null) {
			((MetadataFieldWizard)getWizard()).getField().getSettings().add(
					LIHelperBasics.createSettingAndSettingValue(settingKeys[0], textMax.getText().isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(textMax.getText())));
		}
	}

	
	/**
	 * Loads the displayed max value of the text field from the settings if it exists.
	 * 
	 * @param textMax
	 * @return
	 */
	SettingValue loadMaxDouble(Text textMax) {
		// Returns the raw setting whatever its type, so callers can detect absence through null.
		// The text is only overwritten for a double value other than the Double.MAX_VALUE
		// open-bound marker. Also called by MetadataSpinnerListener to reformat after the digit
		// count changes.
		SettingValue maxValue = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)getWizard()).getField().getSettings(), settingKeys[0]);
		if (maxValue instanceof SettingValueDouble){
			double maxValueDouble = ((SettingValueDouble) maxValue).getValueDouble();
			if (maxValueDouble != Double.MAX_VALUE) {
				textMax.setText(formatDouble(maxValueDouble));	
			}
		}
		return maxValue;
	}


	/**
	 * Loads the displayed min value of the text field from the settings if it exists.
	 * 
	 * @param textMin
	 * @return
	 */
	SettingValue loadMinDouble(Text textMin) {
		// Mirrors loadMaxDouble, with -Double.MAX_VALUE as the open lower-bound marker that leaves
		// the text untouched.
		SettingValue minValue = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)getWizard()).getField().getSettings(), settingKeys[1]);
		if (minValue instanceof SettingValueDouble) {
			double minValueDouble = ((SettingValueDouble) minValue).getValueDouble();
			if (minValueDouble != - Double.MAX_VALUE) {
				textMin.setText(formatDouble(minValueDouble));
			}
		}
		return minValue;
	}

	
	/**
	 * Uses the stored fraction-digit setting when it is an int, otherwise 2. Setting the minimum
	 * and maximum to the same count fixes the digits: with 3, the value 1.5 becomes "1.500".
	 * Grouping and the decimal separator follow the default locale.
	 */
	private String formatDouble(double doubleValue) {
		DecimalFormat df = new DecimalFormat();
		int fraction = 2;
		SettingValue fractionValue = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)getWizard()).getField().getSettings(), settingKeys[2]);
		if(fractionValue instanceof SettingValueInt){
			fraction = ((SettingValueInt)fractionValue).getValueInt();
		}
		df.setMinimumFractionDigits(fraction);
		df.setMaximumFractionDigits(fraction);
		return df.format(doubleValue);
	}

	/**
	 * Listener for "Min"-Text-Field.
	 * Listener for "Max"-Text-Field.
	 * 
	 * Init for Double - Field type.
	 * 
	 * @param parent
	 */
	private void createDoubleRangeFields(Composite parent){
		
		new Label(parent, SWT.NONE).setText(com.obnozo.labimage.core.helper.external.Messages.Min + ""); //$NON-NLS-1$
		final Text textMin = new Text(parent, SWT.BORDER);
		textMin.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Attached before loading, so loading the value into the text does not change the setting.
		textMin.addKeyListener(new DoubleKeyListener(com.obnozo.labimage.core.helper.external.Messages.Min, settingKeys[1]));
		
		// On a new field, the fraction setting has not been added yet, so formatDouble falls back
		// to 2 digits here.
		SettingValue minValue = loadMinDouble(textMin);
		/**
		 *  not in settings
		 */
		if (minValue == null) {
			((MetadataFieldWizard)getWizard()).getField().getSettings().add(
					LIHelperBasics.createSettingAndSettingValue(settingKeys[1], textMin.getText().isEmpty() ? - Double.MAX_VALUE : Double.parseDouble(textMin.getText())));
		}

		new Label(parent, SWT.NONE).setText(com.obnozo.labimage.core.helper.external.Messages.Max + ""); //($NON-NLS-1$
		final Text textMax = new Text(parent, SWT.BORDER);
		textMax.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// A null result means no max setting exists; the text is then empty, and the
		// Double.MAX_VALUE default below applies.
		SettingValue maxValue = loadMaxDouble(textMax);
		textMax.addKeyListener(new DoubleKeyListener(com.obnozo.labimage.core.helper.external.Messages.Max, settingKeys[0]));
		
		/**
		 * not set yet? add to settings :)
		 */
		if (maxValue == null) {
			((MetadataFieldWizard)getWizard()).getField().getSettings().add(
					LIHelperBasics.createSettingAndSettingValue(settingKeys[0], textMax.getText().isEmpty() ? Double.MAX_VALUE : Double.parseDouble(textMax.getText())));
		}
		
		new Label(parent, SWT.NONE).setText(Messages.WizardPageMetadataFieldType_18 + ""); //$NON-NLS-1$
		final Spinner spinnerFraction = new Spinner(parent, SWT.BORDER);
		// The selection is set to 2 before the range of 0 to 100 is applied. A stored int value
		// later replaces it, and otherwise 2 is saved as the new fraction setting.
		spinnerFraction.setSelection(2);
		spinnerFraction.setMinimum(0);
		spinnerFraction.setMaximum(100);
		// On each change, the listener stores the digit count and reformats both bound texts.
		spinnerFraction.addSelectionListener(new MetadataSpinnerListener(MetadataFieldTypePage.this, textMin, textMax));
		SettingValue fractionValue = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)getWizard()).getField().getSettings(), settingKeys[2]);
		if(fractionValue instanceof SettingValueInt){
			spinnerFraction.setSelection(((SettingValueInt) fractionValue).getValueInt());
		}	
		
		if (fractionValue == null) {
			((MetadataFieldWizard)getWizard()).getField().getSettings().add(
					LIHelperBasics.createSettingAndSettingValue(settingKeys[2], spinnerFraction.getSelection()));
		}
	}
	
	/**
	 * Listener for STRING-Text-field
	 * 
	 * Init for String - Field type.
	 * 
	 * @param parent
	 */
	private void createStringFields(Composite parent) {
		
		new Label(parent, SWT.NONE).setText(Messages.WizardPageMetadataFieldType_19 + ""); //$NON-NLS-1$
		// Multi-line entry for the allowed values, capped at 254 characters.
		final Text textarea = new Text(parent, SWT.BORDER | SWT.MULTI);
		textarea.setLayoutData(new GridData(GridData.FILL_BOTH));
		textarea.setTextLimit(254);
		textarea.addKeyListener(new StringKeyListener(settingKeys[3]));

		// An existing string setting fills the text area; otherwise a new setting holding the
		// current, empty text is added.
		SettingValue elements = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)getWizard()).getField().getSettings(), settingKeys[3]);
		if(elements instanceof SettingValueString){
			textarea.setText(((SettingValueString)elements).getValueString());
		}

		if (elements == null) {
			((MetadataFieldWizard)getWizard()).getField().getSettings().add(
					LIHelperBasics.createSettingAndSettingValue(settingKeys[3], textarea.getText()));
		}

		// Validates at once, so an empty or invalid list blocks completion before any key is
		// pressed.
		validateAndStore(textarea.getText(), settingKeys[3]);
	}


	
	@Override
	public boolean isPageComplete() {
		// Requires both the flag set through setPageComplete and the absence of an error message.
		return super.isPageComplete() && getErrorMessage() == null;
	}


	
	/**
	 * Splits str into items and accepts it only if there are at least two, none blank after
	 * trimming and none repeated by exact string comparison. On success, it clears the key's error
	 * and writes the whole str into the string setting. On failure, it records one shared message.
	 * It does not refresh the page error itself; callers run updateErrorMessage.
	 */
	protected void validateAndStore(String str, String key) {

		String[] items = str.split(""); //$NON-NLS-1$
		if (items == null || items.length <= 1) {
			errors.put(key, Messages.WizardPageMetadataFieldType_20);
		} else {
			boolean unique = true;
			List<String> checked = new ArrayList<String>();

			for (String item : items) {
				// Duplicates are found by a linear search of the items already checked; the first
				// blank or repeated item stops the loop.
				if (item.trim().isEmpty() || checked.contains(item)) {
					unique = false;
					break;
				}
				checked.add(item);
			}
			if (unique) {
				errors.remove(key);
				
				SettingValue elements = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)getWizard()).getField().getSettings(), key);
				if(!(elements instanceof SettingValueString)) return;
				((SettingValueString)elements).setValueString(str);
				
			} else {
				errors.put(key, Messages.WizardPageMetadataFieldType_20);
			}
		}
	}

	
	
	/**
	 * On each key release, parses the text as an int and writes it into the existing int setting
	 * for its key. An empty text is ignored, leaving the previous value and error state unchanged.
	 */
	class IntKeyListener extends KeyAdapter {

		
		private final String label;
		private final String settingKey;

		public IntKeyListener(String label, String settingKey) {
			this.label = label;
			this.settingKey = settingKey;
		}


		@Override
		public void keyReleased(KeyEvent e) {
			if (((Text) e.widget).getText().isEmpty()) {
				return;
			}

			try {
				// Input such as "12a" throws, so an error naming the field label is stored; a
				// parsed value clears that key's error before being written.
				int value = Integer.parseInt(((Text) e.widget).getText());
				errors.remove(settingKey);
				
				SettingValue valueInt = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)getWizard()).getField().getSettings(), settingKey);
				if(valueInt instanceof SettingValueInt)
					((SettingValueInt)valueInt).setValueInt(value);
				
			} catch (NumberFormatException ex) {
				errors.put(settingKey, NLS.bind(Messages.WizardPageMetadataFieldType_22, label));
			}

			updateErrorMessage();
		}	
	}

	
		/**
		 * Like IntKeyListener, but for double settings, with an extra check for infinite values.
		 */
		class DoubleKeyListener extends KeyAdapter {

		private final String label;
		private final String settingKey;

		public DoubleKeyListener(String label, String settingKey) {
			this.label = label;
			this.settingKey = settingKey;
		}


		@Override
		public void keyReleased(KeyEvent e) {
			if (((Text) e.widget).getText().isEmpty()) {
				return;
			}

			try {
				double value = Double.parseDouble(((Text) e.widget).getText());
				// Text such as "1e400" parses without an exception but yields infinity, so it is
				// reported with the same message as unparsable input.
				if(Double.isInfinite(value)){
					errors.put(settingKey, NLS.bind(Messages.WizardPageMetadataFieldType_23, label));
				} else{
					errors.remove(settingKey);
					
					SettingValue valueInt = LIHelperBasics.getSettingsValue(((MetadataFieldWizard)getWizard()).getField().getSettings(), settingKey);
					if(valueInt instanceof SettingValueDouble)
						((SettingValueDouble)valueInt).setValueDouble(value);						
				}
				
			} catch (NumberFormatException ex) {
				errors.put(settingKey, NLS.bind(Messages.WizardPageMetadataFieldType_23, label));
			}

			updateErrorMessage();
		}	
	}

	
	/**
	 * Revalidates the whole text area on every key release and refreshes the page error
	 * afterwards.
	 */
	class StringKeyListener extends KeyAdapter {
		
		private final String settingKey;

		public StringKeyListener(String settingKey) {
			this.settingKey = settingKey;
		}

		@Override
		public void keyReleased(KeyEvent e) {
			validateAndStore(((Text) e.widget).getText(), settingKey);
			updateErrorMessage();
		}
	}


	/**
	 * Shows the given message and creates the corresponding fields if the user focuses another type radio button.
	 * Sets the selected type to the object.
	 * 
	 * @param message The message shown on the page
	 */
	class FocusMessageListener extends FocusAdapter {
		
		/**
		 * Shown as the page message whenever the type button gains focus.
		 */
		private final String message;

		public FocusMessageListener(String message) {
			this.message = message;
		}

		
		/**
		 * This the method which create the corresponding fields and set the specific value to the object
		 */
		@Override
		public void focusGained(FocusEvent e) {
			// Errors from the previous type's editor would otherwise keep the page incomplete
			// after switching types.
			errors.clear();
			
			setMessage(message);

			// sets the specific field type
			if ((e.widget instanceof org.eclipse.swt.widgets.Button) && ((org.eclipse.swt.widgets.Button) e.widget).getData() instanceof MetadataType) {
				((MetadataFieldWizard)getWizard()).getField().setType(
						((MetadataType) ((org.eclipse.swt.widgets.Button) e.widget).getData()).getValue());
			}

			// A fresh sub composite becomes the visible editor for the newly focused type.
			Composite subComposite = new Composite(detailComposite, SWT.NONE);
			subComposite.setLayout(new GridLayout(2, false));
			subComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			stackLayout.topControl = subComposite;

			// Reset settings
			((MetadataFieldWizard)getWizard()).getField().getSettings().clear();
			
			// The settings were just cleared, so each create method finds no stored values and
			// adds fresh defaults, for example Integer.MIN_VALUE and Integer.MAX_VALUE for the int
			// range.
			switch (((MetadataFieldWizard)getWizard()).getField().getType()) {
			// Display just a hint label
			case 0:
				createHintLabel(subComposite);
				break;

			// Display just a hint label
			case 1:
				createHintLabel(subComposite);
				break;

			// Display just a hint label
			case 5:
				createHintLabel(subComposite);
				break;

			// Display just a text field for the allowed values
			case 4:
				createStringFields(subComposite);
				break;

			// Display the corresponding text fields for min and max values
			case 3:
				createDoubleRangeFields(subComposite);
				break;

			// Display the corresponding text fields for min and max values
			case 2:
				createIntRangeFields(subComposite);
				break;

			default:
				break;
			}

			// Recomputes the page error, because createStringFields may already have recorded an
			// empty-list error.
			updateErrorMessage();

			// Without relayout, the stack layout would not show the new topControl.
			detailComposite.layout();
		}
	}
}
