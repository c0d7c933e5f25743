/*
 * Preference page that adds an integer cutoff field to the manufacturer/test/sub-test selector.
 * The field stays disabled and shows "0" until a sub-test is chosen; then it loads the stored
 * integer for that combination. Each edit is checked by an IntegerInputValidator, whose message is
 * shown under the field, and an empty message counts as valid. When OK is pressed while this page
 * is the dialog's selected page, the value is written under a key built from the three combo
 * texts, and saving fails with an information dialog if a combo is blank or the input is invalid.
 */
package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CutoffValuePreferencePage extends CutoffPreferencePageBase
{

	private Text cutoffText;

	private final String defaultCutoff = "0";

	private Label validationLabel;

	/**
	 * An empty message means the last edit passed validation; saveCutoff refuses to store
	 * otherwise.
	 */
	protected boolean modified = false;

	protected String validationMessage = new String();

	private IntegerInputValidator validator;

	@Override
	protected void createFieldEditors()
	{
		
	}
	
	@Override
	protected Control createContents(final Composite parent)
	{
		final Composite PreferencePageBtGlobalCutoff = (Composite) super.createContents(parent);

		validator = new IntegerInputValidator();

		{
			// cutoff values
			final Label cutoffLabel = new Label(PreferencePageBtGlobalCutoff, 1);
			cutoffLabel.setText(Messages.PreferencePageBtGlobalCutoff_3);
			cutoffLabel.setLayoutData(labelLayout);

			cutoffText = new Text(PreferencePageBtGlobalCutoff, SWT.BORDER);
			cutoffText.setLayoutData(comboLayout);

			// This text is set before the listener is attached, so validationMessage keeps its
			// initial empty value until the user or a later load changes the field.
			cutoffText.setText(defaultCutoff);
			cutoffText.setEnabled(false);

			cutoffText.addModifyListener(new ModifyListener()
			{

				@Override
				public void modifyText(final ModifyEvent e)
				{
					// validationLabel is created a few lines below, after this listener is
					// attached; the listener fires only on later edits, by which time the label
					// exists.
					validationMessage = validator.isValid(cutoffText.getText());
					validationLabel.setText(validationMessage);
				}
			});
			
			// empty cell in front of the validation message
			final Label filler=new Label(PreferencePageBtGlobalCutoff, SWT.NONE);
			filler.setLayoutData(labelLayout);
			
			validationLabel = new Label(PreferencePageBtGlobalCutoff, SWT.NONE);
			validationLabel.setLayoutData(labelLayout);
		}

		return PreferencePageBtGlobalCutoff;
	}

	@Override
	protected void afterSubTestChanged()
	{
		// A blank sub-test entry leaves the field as it is; any real sub-test enables it and loads
		// its stored value, which fires the modify listener and so re-validates the text.
		if (!subTestCombo.getText().isEmpty())
		{
			cutoffText.setEnabled(true);
			cutoffText.setText(loadCutoffText());
		}
	}

	@Override
	protected void afterTestChanged()
	{
		// Resets and disables the field when the chosen test has sub-test labels and differs from
		// the remembered currentTest.
		if (getSubTestLabels(testCombo.getText()).length != 0 && !currentTest.equals(testCombo.getText()))
		{
			cutoffText.setText(defaultCutoff);
			cutoffText.setEnabled(false);
		}
	}

	@Override
	protected void afterManufacturerChanged()
	{
		// Resets and disables the field when the chosen manufacturer has test labels and differs
		// from the remembered currentManufacturer.
		if (getTestLabels(manufacturerCombo.getText()).length != 0
				&& !currentManufacturer.equals(manufacturerCombo.getText()))
		{
			cutoffText.setText(defaultCutoff);
			cutoffText.setEnabled(false);
		}
	}

	/**
	 * Loads the cutoff value for the selected sub test.
	 */
	protected String loadCutoffText()
	{
		// For a key that was never stored, the JFace preference store returns the int default,
		// normally 0, which matches defaultCutoff.
		final int result = getPreferenceStore().getInt(buildCutoffKey());
		return String.valueOf(result);
	}

	/**
	 * If this page is the selected page of a preference dialog, the cutoff is saved directly.
	 */
	@Override
	public boolean performOk()
	{
		// Returning false keeps the preference dialog open so the user can correct the selection
		// or the value.
		if (isSelectedInDialog())
		{
			if (saveCutoff())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return super.performOk();
	}

	private boolean isSelectedInDialog()
	{
		if (getContainer() instanceof PreferenceDialog)
		{
			final Object current = ((PreferenceDialog) getContainer()).getSelectedPage();

			// Any instance of this class or of a subclass counts, not only this exact object.
			if (current instanceof CutoffValuePreferencePage)
			{
				return true;
			}
		}

		return false;
	}

	private boolean saveCutoff()
	{
		if (!manufacturerCombo.getText().isEmpty() && !testCombo.getText().isEmpty()
				&& !subTestCombo.getText().isEmpty())
		{
			// Save requires all three combos to be non-blank and an empty validation message; each
			// failure opens its own information dialog.
			if (validationMessage.isEmpty())
			{
				getPreferenceStore().setValue(buildCutoffKey(), parseCutoff());
				return true;
			}
			else
			{
				MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.PreferencePageBtGlobalCutoff_6, Messages.PreferencePageBtGlobalCutoff_6);
				return false;
			}
		}
		else
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.PreferencePageBtGlobalCutoff_4, Messages.PreferencePageBtGlobalCutoff_5);
			return false;
		}
	}

	private int parseCutoff()
	{
		// Throws NumberFormatException for text Integer.parseInt can't parse; it is called only
		// after the validator's message came back empty.
		return Integer.parseInt(cutoffText.getText());
	}

	/**
	 * Gets the preference key.
	 */
	private String buildCutoffKey()
	{
		// The key is built from the combos' displayed text, not from the remembered current*
		// strings.
		return LIHelperBtTests.buildCutoffConstant(this.manufacturerCombo.getText(), this.testCombo.getText(),
				this.subTestCombo.getText());
	}
}
