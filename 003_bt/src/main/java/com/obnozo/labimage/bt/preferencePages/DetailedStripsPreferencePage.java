/*
 * Preference page that extends the manufacturer/test/sub-test selector with a file field and a
 * result-type combo. Its preference key strings are produced once at class load by running decode
 * over constant strings. When a sub-test is chosen, the combo is filled with that sub-test's
 * result types and preselected from the stored value, or from the helper's default result when
 * nothing is stored. Picking a result type writes it straight to the preference store under the
 * prefix followed by manufacturer, test and sub-test, without waiting for OK. Changing the
 * manufacturer or the test disables the combo again.
 */
package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class DetailedStripsPreferencePage extends CutoffPreferencePageBase
{

	/**
	 * Public so other code can form the same result-type keys through buildPreferenceKey.
	 */
	public final static String keyPrefix;

	private Combo resultTypeCombo;

	/**
	 * Runs once when the class is loaded and fills keyPrefix and the three entries of keys, which
	 * the file field editor, its extension filter and the result-type fallback read.
	 */
	static
	{
		keyPrefix = decode("");
		final String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		keys = decoded;
	}

	private static final String[] keys;

	/**
	 * Reverses the XOR encoding of a constant string.
	 */
	private static String decode(final String encoded)
	{
		// Each character is XORed with one of five masks picked by its position modulo 5, so
		// positions 0 and 5 share a mask and position 7 uses the third one; XOR undoes itself, so
		// the same routine both encodes and decodes. The result is interned.
		final char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++)
		{
			final int mask;
			switch (pos % 5)
			{
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 118;
					break;
				default:
					mask = 25;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	protected void createFieldEditors()
	{
		// The file path is stored under keys[0], and the chooser offers only files matching the
		// single extension in keys[1].
		final FileFieldEditor field = new FileFieldEditor(DetailedStripsPreferencePage.keys[0], Messages.PreferencePageBtDetailedStripsDialog_0,
				getFieldEditorParent());
		field.setFileExtensions(new String[]
		{ keys[1] });
		addField(field);
	}

	@Override
	protected Control createContents(final Composite parent)
	{
		final Composite PreferencePageBtDetailedStrips = (Composite) super.createContents(parent);

		final Composite resultTypeGrid = createGridComposite(PreferencePageBtDetailedStrips);
		final Label resultTypeLabel = new Label(resultTypeGrid, 1);
		resultTypeLabel.setText(Messages.PreferencePageBtDetailedStripsDialog_1);
		resultTypeLabel.setLayoutData(labelLayout);

		resultTypeCombo = new Combo(resultTypeGrid, SWT.BORDER);
		resultTypeCombo.setLayoutData(comboLayout);
		// The combo stays disabled until afterSubTestChanged enables it for a non-blank sub-test.
		resultTypeCombo.setEnabled(false);

		return PreferencePageBtDetailedStrips;
	}

	@Override
	protected void afterSubTestChanged()
	{
		if (!subTestCombo.getText().isEmpty())
		{
			resultTypeCombo.setEnabled(true);
			// Requires a resolvable test and sub-test: getSelectedSubTest is dereferenced directly
			// to read the result types.
			final EList<ResultType> resultLabels = getSelectedSubTest().getResulttypes();
			final String[] labels = new String[resultLabels.size()];
			for (int loop = 0; loop < resultLabels.size(); loop++)
			{
				labels[loop] = resultLabels.get(loop).getLabel();
			}
			resultTypeCombo.setItems(labels);

			String preferenceResultType = loadResultType();
			if (preferenceResultType.equals(new String()))
			{
				preferenceResultType = LIHelperBtTests.getDefaultResult(getSelectedSubTest());
			}
			// Selects the entry whose label equals the preferred result type; if several labels
			// match, the last one stays selected, and none is selected when nothing matches.
			for (int i = 0; i < resultLabels.size(); i++)
			{
				if (resultLabels.get(i).getLabel().equals(preferenceResultType))
				{
					resultTypeCombo.select(i);
				}
			}

			// Each selection is saved at once through saveResultType, not when the dialog's OK is
			// pressed.
			resultTypeCombo.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(final SelectionEvent e)
				{
					saveResultType();
				}
			});
		}
	}

	/**
	 * Gets the preference key.
	 */
	public static String buildPreferenceKey(final String manufacturer, final Test test, final SubTest subTest)
	{
		// Appends the parts in the same order and with the same separators as saveResultType and
		// loadResultType, so a key built here reads the value those methods store.
		final StringBuilder sb = new StringBuilder();
		sb.append(DetailedStripsPreferencePage.keyPrefix).append(manufacturer).append("").append(test.getLabel())
				.append("").append(subTest.getLabel());
		return sb.toString();
	}

	/**
	 * Saves the result type for the selected subtest.
	 */
	final void saveResultType()
	{
		// The key uses the remembered current* strings, which the base class updates on selection,
		// rather than the combo texts.
		String resultString = keyPrefix;

		resultString = resultString.concat(currentManufacturer).concat("").concat(currentTest).concat("")
				.concat(currentSubTest);

		getPreferenceStore().setValue(resultString, resultTypeCombo.getText());
	}

	/**
	 * Load result type for the selected sub test.
	 */
	private String loadResultType()
	{
		// A value found in the store is returned unchanged; afterSubTestChanged treats an empty
		// result as "not chosen" and falls back to the helper's default result.
		final String result = getPreferenceStore().getString(
				keyPrefix.concat(currentManufacturer).concat("").concat(currentTest).concat("").concat(currentSubTest));

		if (result != null)
		{
			return result;
		}

		// When the sub-test has no default result either, the combo text is set to keys[2] and an
		// empty string is returned.
		if (LIHelperBtTests.getDefaultResult(getSelectedSubTest()).equals(new String()))
		{
			resultTypeCombo.setText(keys[2]);
		}
		return new String();
	}

	@Override
	protected void afterManufacturerChanged()
	{
		// Only disables the combo; its items and selection stay until the next sub-test selection
		// refills them.
		resultTypeCombo.setEnabled(false);
	}

	@Override
	protected void afterTestChanged()
	{
		resultTypeCombo.setEnabled(false);
	}
}
