/*
 * Shared base for preference pages where the user picks a manufacturer, then one of its tests,
 * then one of that test's sub-tests, from three cascading combos. The constructor loads the tests
 * once from the database inside a progress dialog into the tests list, which the label lookups and
 * getTest read. createContents builds one label-and-combo row per level. Each combo's selection
 * listener updates the remembered current* string and the items of the next combo, and is wrapped
 * by before/after hooks that subclasses override to add their own controls and storage.
 */
package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public abstract class CutoffPreferencePageBase extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{

	/**
	 * Filled by the constructor's background task; every label lookup below searches this list in
	 * its stored order.
	 */
	protected List<Test> tests;

	protected Combo testCombo;

	protected Combo manufacturerCombo;

	protected Combo subTestCombo;

	/**
	 * Changed only by the selection listeners, not by typing; the combos are not read-only, so
	 * their displayed text can differ from these values.
	 */
	protected String currentManufacturer;

	protected String currentTest;

	protected String currentSubTest;

	/**
	 * The two layout objects are built once here and handed to every label and combo row that
	 * createContents and the subclasses add.
	 */
	protected GridData labelLayout;

	protected GridData comboLayout;

	protected CutoffPreferencePageBase()
	{
		// Starting as empty strings lets the listeners call equals on these fields before any
		// selection has been made.
		currentManufacturer = "";
		currentTest = "";
		currentSubTest = "";
		labelLayout = new GridData(GridData.FILL_HORIZONTAL);
		comboLayout = new GridData(GridData.FILL_HORIZONTAL);
		setPreferenceStore(ActivatorBt.getDefault().getPreferenceStore());
		labelLayout.verticalAlignment = SWT.CENTER;
		labelLayout.heightHint = 15;
		comboLayout.heightHint = 15;
		// read tests from DB
		final ProgressMonitorDialog dialog = new ProgressMonitorDialog(
				PlatformUI.getWorkbench().getDisplay().getActiveShell());
		try
		{
			// The first argument runs the loader off the UI thread and the second makes the dialog
			// non-cancelable; run returns only after the task has finished, so tests is set before
			// createContents runs.
			dialog.run(true, false, new IRunnableWithProgress()
			{
				public void run(final IProgressMonitor monitor)
				{
					// A total work of -1 means an unknown amount, so the monitor shows an
					// indeterminate bar.
					monitor.beginTask(Messages.AdministrateTestCommandHandler_0, -1);
					tests = LIHelperBtTests.cloneTestsFromDb();
				}
			});
		}
		catch (InvocationTargetException e)
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.AdministrateTestCommandHandler_3,
					Messages.AdministrateTestCommandHandler_4);
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.AdministrateTestCommandHandler_3,
					Messages.AdministrateTestCommandHandler_4);
			e.printStackTrace();
		}

	}

	@Override
	public void init(final IWorkbench workbench)
	{
	}

	/**
	 * Creates a two-column grid composite without spacing.
	 * 
	 * @param parent
	 *          the parent composite
	 */
	protected Composite createGridComposite(final Composite parent)
	{
		final Composite grid = new Composite(parent, SWT.NONE);
		final GridData grid_data = new GridData(GridData.FILL_HORIZONTAL);
		grid_data.verticalIndent = 0;
		grid_data.horizontalIndent = 0;
		grid.setLayoutData(grid_data);
		final GridLayout grid_layout = new GridLayout(2, false);
		grid_layout.verticalSpacing = 0;
		grid_layout.horizontalSpacing = 0;
		grid_layout.marginWidth = 0;
		grid.setLayout(grid_layout);
		return grid;
	}

	@Override
	protected Control createContents(final Composite parent)
	{
		final Composite PreferencePageBtGlobalCutoff = (Composite) super.createContents(parent);

		{
			final Composite manufacturerGrid = createGridComposite(PreferencePageBtGlobalCutoff);
			final Label manufacturerLabel = new Label(manufacturerGrid, SWT.NONE);
			manufacturerLabel.setText(Messages.PreferencePageBtGlobalCutoff_0);
			manufacturerLabel.setLayoutData(labelLayout);

			manufacturerCombo = new Combo(manufacturerGrid, SWT.BORDER);
			manufacturerCombo.setItems(LIHelperBtTests.getManufactureNames());
			manufacturerCombo.setLayoutData(comboLayout);

			// Selecting a manufacturer refills the test combo and resets the sub-test combo to a
			// single disabled blank item, but only when the chosen name differs from the
			// remembered one and is not blank; reselecting the same manufacturer leaves both
			// combos untouched. Example: a manufacturer with no tests makes getTestLabels return
			// [""], so the test combo is filled with one blank entry and enabled.
			manufacturerCombo.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(final SelectionEvent e)
				{
					beforeManufacturerChanged();
					
					String[] testLabels = getTestLabels(manufacturerCombo.getText());
					if (testLabels.length == 0)
					{
						testCombo.setEnabled(false);
					}
					else if (!currentManufacturer.equals(manufacturerCombo.getText())
							&& !manufacturerCombo.getText().equals(new String()))
					{
						testCombo.setItems(testLabels);
						testCombo.setEnabled(true);

						subTestCombo.setItems(new String[]
						{ "" });
						subTestCombo.setEnabled(false);

						// Remembered only after the combos are refilled; subclass
						// afterManufacturerChanged hooks compare against this value, so by then it
						// already equals the combo text.
						currentManufacturer = manufacturerCombo.getText();
					}					
					afterManufacturerChanged();
				}
			});
		}
		{
			final Composite testGrid = createGridComposite(PreferencePageBtGlobalCutoff);
			final Label testLabel = new Label(testGrid, 1);
			testLabel.setText(Messages.PreferencePageBtGlobalCutoff_1);
			testLabel.setLayoutData(labelLayout);

			testCombo = new Combo(testGrid, SWT.BORDER);
			testCombo.setLayoutData(comboLayout);

			// currentTest is set before the sub-test lookup. The sub-test combo is refilled only
			// when the lookup gives at least one label and the test text is not blank; otherwise
			// it keeps its previous items.
			testCombo.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(final SelectionEvent e)
				{
					beforeTestChanged();
					
					currentTest = testCombo.getText();

					String[] subTestLabels = getSubTestLabels(currentTest);

					if (subTestLabels.length != 0 && !testCombo.getText().equals(new String()))
					{
						subTestCombo.setItems(subTestLabels);
						subTestCombo.setEnabled(true);
					}
					
					afterTestChanged();
				}

			});
			// Sets the starting enabled state: with nothing selected yet, the lower combos stay
			// disabled until their parent combo receives a selection.
			if (manufacturerCombo.getText().isEmpty())
			{
				testCombo.setEnabled(false);
			}

		}
		{
			final Composite subTestGrid = createGridComposite(PreferencePageBtGlobalCutoff);
			final Label subTestLabel = new Label(subTestGrid, 1);
			subTestLabel.setText(Messages.PreferencePageBtGlobalCutoff_2);
			subTestLabel.setLayoutData(labelLayout);

			subTestCombo = new Combo(subTestGrid, SWT.BORDER);
			subTestCombo.setLayoutData(comboLayout);
			// The sub-test listener only records the choice; subclasses react to it through
			// afterSubTestChanged.
			subTestCombo.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(final SelectionEvent e)
				{
					beforeSubTestChanged();
					
					currentSubTest = subTestCombo.getText();
					
					afterSubTestChanged();
				}
			});

			if (testCombo.getText().isEmpty())
			{
				subTestCombo.setEnabled(false);
			}
		}

		return PreferencePageBtGlobalCutoff;
	}

	/**
	 * Returns a list of available tests for this manufacturer.
	 * 
	 * @param manufacturer
	 *          the manufacturer to work with
	 * @return the test labels
	 */
	protected String[] getTestLabels(final String manufacturer)
	{
		final List<Test> availableTests = new ArrayList<Test>();
		final String manufactureID = LIHelperBtTests.getManufacturerID(manufacturer);
		for (final Test test : tests)
		{
			if (test.getManufactureID() != null && test.getManufactureID().equals(manufactureID))
			{
				availableTests.add(test);
			}
		}
		return distinctLabels(availableTests);
	}

	/**
	 * Keeps the first occurrence of each label in list order. An empty result becomes a
	 * one-element array holding an empty string, so callers always get something to put into a
	 * combo.
	 */
	private String[] distinctLabels(final List<Test> tests)
	{
		final List<String> distinctTestLabel = new ArrayList<String>();
		for (final Test test : tests)
		{
			if (!distinctTestLabel.contains(test.getLabel()))
			{
				distinctTestLabel.add(test.getLabel());
			}
		}
		final String[] arr = new String[distinctTestLabel.size()];
		for (int loop = 0; loop < distinctTestLabel.size(); loop++)
		{
			arr[loop] = distinctTestLabel.get(loop);
		}

		if (arr.length == 0)
		{
			return new String[]
			{ "" };
		}

		return arr;
	}

	/**
	 * Returns a list of available sub-tests for this test.
	 * 
	 * @param testLabel
	 *          the test
	 * @return the sub-test labels
	 */
	protected String[] getSubTestLabels(final String testLabel)
	{
		for (final Test test : tests)
		{
			if (test.getLabel() != null && test.getLabel().equals(testLabel))
			{
				return LIHelperBtTests.getSubTests(test);
			}
		}
		return new String[]
		{ "" };
	}

	/**
	 * will be called before manufacturerCombo's selection changed is being executed.
	 */
	protected void beforeManufacturerChanged()
	{
		
	}

	/**
	 * will be called before testCombo's selection changed is being executed.
	 */
	protected void beforeTestChanged()
	{
		
	}

	/**
	 * will be called before subTestCombo's selection changed is being executed.
	 */
	protected void beforeSubTestChanged()
	{
		
	}

	/**
	 * will be called when manufacturerCombo has its selection changed.
	 */
	protected void afterManufacturerChanged()
	{
		
	}

	/**
	 * will be called when testCombo has its selection changed.
	 */
	protected void afterTestChanged()
	{
		
	}

	/**
	 * will be called when subTestCombo has its selection changed.
	 */
	protected void afterSubTestChanged()
	{
		
	}

	/**
	 * Returns the first loaded test whose label equals the remembered currentTest, or null when
	 * none does.
	 */
	protected Test getTest()
	{

		for (final Test test : tests)
		{
			if (test.getLabel().equals(currentTest))
			{
				return test;
			}
		}
		return null;
	}

	/**
	 * Precondition: currentTest must name a loaded test, because getTest's result is dereferenced
	 * without a check; returns null when no sub-test label equals currentSubTest.
	 */
	protected SubTest getSelectedSubTest()
	{
		final Test test = getTest();
		for (final SubTest subTest : test.getSubtests())
		{
			if (subTest.getLabel().equals(currentSubTest))
			{
				return subTest;
			}
		}
		return null;
	}

	/**
	 * 
	 * @return the currentSubTest
	 */
	public String getCurrentSubTestString()
	{
		return currentSubTest;
	}

	/**
	 * @return the currentManufacturer
	 */
	public String getCurrentManufacturerString()
	{
		return currentManufacturer;
	}

	/**
	 * @return the currentTest
	 */
	public String getCurrentTestString()
	{
		return currentTest;
	}

}
