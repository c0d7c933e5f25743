/*
 * Builds a two-column form with a read-only database directory field and a button that opens a
 * directory chooser, telling the owning wizard after each press. The field starts from a stored
 * preference or a system property. Validation saves the normalized path to the platform preference
 * store, then returns the result of checkConnectionToUADMDB. Finishing does nothing, so
 * validateInput is this page's only persistent effect.
 */
package com.obnozo.labimage.core.db.dialogs.name;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.Messages;
import com.obnozo.labimage.core.db.path.PathNormalizer;
import com.obnozo.labimage.core.db.project.ProjectDbConfigurator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class LocalUserDBConfigurationPage implements DBConfigurationPage{

	/**
	 * Read-only; only the constructor defaults or the directory chooser change it, and
	 * validateInput reads it.
	 */
	Text pathText;
	
	/**
	 * Owning wizard, told of path changes through notifyPathChanged.
	 */
	UadmAwareDBConfiguration wizard;

	private ProjectDbConfigurator connectionChecker = new ProjectDbConfigurator();

	// preference and system property keys
	private static final String[] KEYS = { decode(""), decode(""), decode("") };

	// stored strings are XOR-masked with a repeating five-value pattern
	private static String decode(String value) {
		// Each char is XORed with a mask picked by its index mod 5, e.g. index 7 gives 7 % 5 = 2
		// and mask 47; applying it twice restores the input.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 97;
				break;
			case 1:
				mask = 100;
				break;
			case 2:
				mask = 47;
				break;
			case 3:
				mask = 119;
				break;
			default:
				mask = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public LocalUserDBConfigurationPage(Composite parent, UadmAwareDBConfiguration uadmAwareDBConfiguration) {
		super();
		this.wizard = uadmAwareDBConfiguration;
		buildLayout(parent);
	}

	private void buildLayout(Composite parent) {
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.makeColumnsEqualWidth = false;
		compositeLayout.numColumns = 2;
		parent.setLayout(compositeLayout);
		parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData gridData1 = new GridData();
		gridData1.horizontalSpan = 2;
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(gridData1);
		label.setText(Messages.DBConfiguration_LocalUserDatabase);

		Label label1 = new Label(parent, SWT.NONE);
		label1.setText(Messages.H2EFirstStartWizardDBConfiguration_23);

		pathText = new Text(parent, SWT.BORDER);
		pathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pathText.setEditable(false);

		// A non-empty stored preference is used unless legacyMode is nonzero, in which case the
		// system property replaces it; a missing or empty preference also falls back to the
		// property.
		String path = PlatformUI.getPreferenceStore().getString(KEYS[2]);
		if (path == null || path.isEmpty()) {
			pathText.setText(PathNormalizer.normalizePath(System.getProperties().getProperty(KEYS[1])));
		} else {
			pathText.setText(PathNormalizer.normalizePath(path));
			if (UadmAwareDBConfiguration.legacyMode != 0) {
				pathText.setText(PathNormalizer.normalizePath(System.getProperties().getProperty(KEYS[1])));
			}
		}

		Button chooseButton;
		chooseButton = new Button(parent, SWT.PUSH);
		chooseButton.setText(Messages.DBConfiguration_ChooseDirectoryButton);
		chooseButton.pack();
		chooseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dirDialog = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
				dirDialog.setFilterPath(pathText.getText());
				String dir = dirDialog.open();
				// A cancelled dialog returns null, leaving the current text unchanged.
				if (dir != null && !dir.isEmpty()) {
					pathText.setText(PathNormalizer.normalizePath(dir));
				}
				
				// Runs even when nothing was chosen, so listeners update after every button press.
				wizard.notifyPathChanged();
			}
		});
		parent.layout();

	}

	public LIDbStateType validateInput() {

		// Saved before the check, so the preference changes whether or not the connection
		// succeeds.
		PlatformUI.getPreferenceStore().setValue(KEYS[0], PathNormalizer.normalizePath(pathText.getText()));

		return connectionChecker.checkConnectionToUADMDB();
	}

	@Override
	public void performfinish() {
		// do nothing
	}

	@Override
	public boolean isReadyToValidate() {
		return true;
	}
}
