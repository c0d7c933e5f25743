/*
 * Builds a preference page with a fixed number of overlay rows, each pairing a text field with a
 * clickable color label, plus two check boxes that write straight to the plugin's preference
 * store. Row values are read from the store by key prefix plus row index when the controls are
 * built, reset to store defaults by performDefaults, and written back by performOk. The three
 * lists are filled in row order by addOverlayRow, so performDefaults and performOk need
 * createContents to have run first. Every Color made here or by the color listener is disposed
 * when the page closes by OK or cancel.
 */
package com.obnozo.labimage.tlc.preferences;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page with specific preferences for displaying comparison overlays
 * in the project.
 */
public class ProjectComparisonPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private IPreferenceStore preferenceStore;
	/**
	 * Package-visible so ColorPickMouseListener can register the colors it creates. Entries pile
	 * up with each pick or reset and are released only in performOk or performCancel.
	 */
	ArrayList<Resource> colorResources;
	private List<Text> textFields;
	private List<Label> colorLabels;
	/**
	 * Number of overlay rows; createContents, performDefaults and performOk all loop this many
	 * times.
	 */
	private int groupCount;

	private static final int[] KEY_MASK = { 106, 22, 88, 93, 118 };

	/**
	 * Index 2 is the prefix of each row's text key and index 3 the prefix of each row's color key,
	 * with the row number appended, so row 4 uses lookupKeys[2] + 4. Indexes 0 and 1 seed the two
	 * check boxes.
	 */
	private static final String[] lookupKeys = {
			decode("", KEY_MASK),
			decode("", KEY_MASK),
			decode("", KEY_MASK),
			decode("", KEY_MASK) };

	/**
	 * Construct the preference page.
	 */
	public ProjectComparisonPreferencePage() {
		this.preferenceStore = Activator.getDefault().getPreferenceStore();
		this.colorResources = new ArrayList<Resource>();
		this.textFields = new ArrayList<Text>();
		this.colorLabels = new ArrayList<Label>();
		this.groupCount = 7;
	}

	// Reverses the XOR masking applied to stored string constants.
	private static String decode(String encoded, int[] mask) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The mask index wraps with i % mask.length, so a five-entry mask repeats every five
			// characters.
			chars[i] = (char) (chars[i] ^ mask[i % mask.length]);
		}
		return new String(chars).intern();
	}

	@Override
	public void init(IWorkbench workbench) {
		// Nothing to do here.
	}

	@Override
	protected Control createContents(Composite parent) {

		// Panel Layout
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout());
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		panel.setLayoutData(layoutData);

		// [ COMPARISON ]
		Group group = new Group(panel, SWT.SHADOW_IN);
		group.setText(Messages.ProjectComparisionPreferences_3);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		group.setLayoutData(layoutData);
		// Four columns match the four controls each row adds, so every row fills exactly one grid
		// line.
		group.setLayout(new GridLayout(4, false));
		
		for (int i = 0; i < this.groupCount; i++) {
			addOverlayRow(group, i);
		}

		Button buttonShowOverlays = new Button(panel, SWT.CHECK);
		buttonShowOverlays.setText(Messages.PreferencePage1dProjectComparison_0);
		buttonShowOverlays.addSelectionListener(new SelectionAdapter() {
			// The check box writes its key to the store on every selection change, not on OK,
			// while its initial state is read from lookupKeys[1].
			private final String key = decode("", new int[] { 121, 4, 86, 100, 13 });
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button button = (Button) e.widget;
				Activator.getDefault().getPreferenceStore()
						.setValue(key, button.getSelection());
			}
		});
		buttonShowOverlays.setSelection(Activator.getDefault()
						.getPreferenceStore()
						.getBoolean(lookupKeys[1]));
		
		Button buttonShowPreparationInformation = new Button(panel, SWT.CHECK);
		buttonShowPreparationInformation.setText(Messages.PreferencePage1dProjectComparison_1);
		buttonShowPreparationInformation.addSelectionListener(new SelectionAdapter() {
			private final String key = decode("", new int[] { 9, 42, 61, 27, 100 });
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button button = (Button) e.widget;
				Activator.getDefault().getPreferenceStore()
						.setValue(key, button.getSelection());
			}
		});
		buttonShowPreparationInformation.setSelection(Activator.getDefault()
				.getPreferenceStore()
				.getBoolean(lookupKeys[0]));


		return null;
	}

	private void addOverlayRow(Group group, int i) {

		// Text Label
		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.ProjectComparisionPreferences_0);
		GridData dataLabel = new GridData(SWT.FILL, SWT.FILL, false, false);
		label.setLayoutData(dataLabel);

		// Text
		Text text = new Text(group, SWT.BORDER);
		GridData dataText = new GridData(SWT.FILL, SWT.FILL, true, false);
		text.setLayoutData(dataText);
		// Any key press in the field sets the error message, while the setText call below fires no
		// key event.
		text.addKeyListener(new ErrorCheckKeyListener(this));
		text.setText(this.preferenceStore.getString(lookupKeys[2] + i));

		// Color Label
		Label labelColor = new Label(group, SWT.NONE);
		labelColor.setText(Messages.ProjectComparisionPreferences_1);
		GridData dataColorLabel = new GridData(SWT.FILL, SWT.FILL, false, false);
		labelColor.setLayoutData(dataColorLabel);

		// Color Label Field
		Label labelIndicator = new Label(group, SWT.BORDER);
		GridData dataIndicator = new GridData(SWT.FILL, SWT.FILL, true, false);
		labelIndicator.setLayoutData(dataIndicator);
		labelIndicator.addMouseListener(new ColorPickMouseListener(this));
		
		// One Color per row, built from the stored RGB, is kept in colorResources so it outlives
		// this method and is disposed with the page.
		Color labelColorField = new Color(PlatformUI.getWorkbench().getDisplay(), PreferenceConverter.getColor(this.preferenceStore, lookupKeys[3] + i));
		labelIndicator.setBackground(labelColorField);

		// Remember created items
		this.colorResources.add(labelColorField);
		// Appended in row order, so each list index equals the row number i used by
		// performDefaults and performOk.
		this.textFields.add(text);
		this.colorLabels.add(labelIndicator);
	}

	@Override
	protected void performDefaults() {
		int i;
		for (i = 0; i < this.groupCount; i++) {
			
			// get(i) needs the lists filled by createContents; with empty lists it throws
			// IndexOutOfBoundsException.
			this.textFields.get(i).setText(
					this.preferenceStore.getDefaultString(lookupKeys[2] + i));
			
			RGB color = PreferenceConverter.getDefaultColor(this.preferenceStore, lookupKeys[3] + i);
			// With no default color the label keeps its current background.
			if (color != null) {
				Color c = new Color(PlatformUI.getWorkbench().getDisplay(), color);
				this.colorResources.add(c);
				this.colorLabels.get(i).setBackground(c);
			}
		}

		super.performDefaults();
	}

	final void setErrorState(boolean error) {
		if (error) {
			// Every shown caller passes true.
			setErrorMessage(Messages.ProjectComparisionPreferences_2);
		} else {
			setErrorMessage(null);
		}
	}

	@Override
	public boolean performOk() {
		for (int i = 0; i < this.groupCount; i++) {
			// Backgrounds are read here, before the disposal loop below. Disposing first would
			// leave the labels holding disposed colors whose components can no longer be read.
			this.preferenceStore.setValue(lookupKeys[2] + i, this.textFields.get(i).getText());
			
			PreferenceConverter.setValue(this.preferenceStore, lookupKeys[3] + i, 
					new RGB(colorLabels.get(i).getBackground().getRed(), colorLabels.get(i).getBackground().getGreen(), colorLabels.get(i).getBackground().getBlue()));
		}

		for (Resource r : this.colorResources) {
			if (r != null && !r.isDisposed()) {
				r.dispose();
			}
		}

		return super.performOk();
	}

	@Override
	public boolean performCancel() {
		// Cancel releases the same colors as OK but writes nothing to the store. Check-box changes
		// were already stored when clicked.
		for (Resource r : this.colorResources) {
			if (r != null && !r.isDisposed()) {
				r.dispose();
			}
		}
		return super.performCancel();
	}
}
