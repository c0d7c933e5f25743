/*
 * Builds the first-start wizard page, where the user picks a local or a network database and, for
 * network use, a transfer protocol. createControl first lays out the mode radios, then the two
 * database groups, and then fills the groups from extension registry configurators; later steps
 * read fields set by earlier ones, so this order must stay. Each database id is kept as button
 * data and written to the workbench preference store, here as a fallback and otherwise by the
 * package's listener classes. Those listeners read the shared button lists and groups directly. A
 * license check at the end can lock the page to local databases.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class FirstStartWizardPage extends WizardPage {

	public static final String TOKEN;
	/**
	 * Filled in extension registry order by addLocalDbButton. Index 0 is the default that
	 * selectCurrentDb falls back to and that LocalDbSelectionListener selects. The list is
	 * package-private so the listeners can clear or select these buttons.
	 */
	final List<Button> localDbButtons = new ArrayList<Button>();
	/**
	 * Plays the same role for network buttons and is filled by addNetDbButton.
	 * NetDbSelectionListener selects index 0 when the network mode is chosen.
	 */
	final List<Button> netDbButtons = new ArrayList<Button>();
	private static final String[] strings;

	static {
		// All static fields are set here once, when the class loads, so DATA_KEY and strings are
		// ready before any page instance builds its buttons.
		TOKEN = decodeStrings("")[0];
		DATA_KEY = decodeStrings("")[0];
		// The ten entries are used by index below: as extension lookup names, a symbolic font
		// name, and preference keys and values.
		strings = decodeStrings("", "", "", "", "", "", "", "", "", "");
		LOG = new LILog(FirstStartWizardPage.class);
	}

	private Button netDbRadio;
	private Button localDbRadio;
	private static final String DATA_KEY;
	private static final LILog LOG;
	Group netDbGroup;
	Group localDbGroup;

	/**
	 * Height hint in pixels for the intro labels of both database groups, so the two columns
	 * reserve the same text height.
	 */
	private int hintHeight = 150;

	/**
	 * WizardPage's three-argument constructor takes no description, so it is set separately after
	 * super.
	 */
	protected FirstStartWizardPage(final String pageName, final String title, final String description, final ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		this.setDescription(description);
	}

	@Override
	public void createControl(final Composite parent) {

		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		// The container fills the width but does not grab height, so the page keeps its natural
		// height.
		final GridData containerLayoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		container.setLayoutData(containerLayoutData);

		// Must run before loadDbConfigurators, which selects and disables the localDbRadio and
		// netDbRadio created here.
		addModeSelection(container);

		// Equal column widths put the local and network groups side by side at the same width.
		final GridLayout gridLayout = new GridLayout(2, true);
		gridLayout.marginWidth = 0;
		final Composite buttonContainer = new Composite(container, SWT.NONE);
		buttonContainer.setLayout(gridLayout);
		buttonContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Both groups must exist before loadDbConfigurators, which adds buttons to them and
		// enables or disables them.
		createLocalDbGroup(buttonContainer);
		createNetDbGroup(buttonContainer);

		loadDbConfigurators();

		setControl(container);
	}

	private void addModeSelection(final Composite container) {
		final Label introLabel = new Label(container, SWT.WRAP);
		introLabel.setText(Messages.FirstStartWizard_3);
		// A wrapping label needs a width hint. 300 dialog units are converted to pixels from the
		// current font, so the text wraps instead of widening the page.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).hint(convertHorizontalDLUsToPixels(300), SWT.DEFAULT).applyTo(introLabel);

		final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.verticalIndent = 15;
		final Label modeLabel = new Label(container, SWT.NONE);
		modeLabel.setLayoutData(gridData);
		modeLabel.setText(Messages.FirstStartWizard_4);
		// getBold returns the bold variant of the symbolic font strings[4] from JFace's shared
		// font registry.
		modeLabel.setFont(JFaceResources.getFontRegistry().getBold(strings[4]));

		final Group modeGroup = new Group(container, SWT.NONE);
		// Both mode radios share this group, so SWT keeps them mutually exclusive when the user
		// clicks one.
		modeGroup.setLayout(new GridLayout(2, true));
		modeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		localDbRadio = new Button(modeGroup, SWT.RADIO);
		localDbRadio.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		localDbRadio.setText(Messages.FirstStartWizard_8);
		netDbRadio = new Button(modeGroup, SWT.RADIO);
		netDbRadio.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		netDbRadio.setText(Messages.FirstStartWizard_9);

		// Each listener gets the page so it can reach the button lists and groups.
		localDbRadio.addSelectionListener(new LocalDbSelectionListener(this));
		netDbRadio.addSelectionListener(new NetDbSelectionListener(this));
	}

	private void createLocalDbGroup(final Composite buttonContainer) {
		localDbGroup = new Group(buttonContainer, SWT.NONE);
		localDbGroup.setLayout(new GridLayout());
		localDbGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		localDbGroup.setFont(JFaceResources.getFontRegistry().getBold(strings[4]));
		localDbGroup.setText(Messages.FirstStartWizard_12);

		final Label introLabel = new Label(localDbGroup, SWT.WRAP);
		introLabel.setText(Messages.FirstStartWizard_6);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).hint(convertHorizontalDLUsToPixels(300), hintHeight).applyTo(introLabel);
	}

	private void createNetDbGroup(final Composite buttonContainer) {

		netDbGroup = new Group(buttonContainer, SWT.NONE);
		netDbGroup.setLayout(new GridLayout());
		netDbGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		netDbGroup.setFont(JFaceResources.getFontRegistry().getBold(strings[4]));
		netDbGroup.setText(Messages.FirstStartWizard_13);

		final Label introLabel = new Label(netDbGroup, SWT.WRAP);
		introLabel.setText(Messages.FirstStartWizard_7);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).hint(convertHorizontalDLUsToPixels(300), hintHeight).applyTo(introLabel);
	}

	private void loadDbConfigurators() {

		// All network buttons share this one composite, so SWT keeps them mutually exclusive among
		// themselves. Local buttons are placed differently, in addLocalDbButton.
		final Composite container = new Composite(netDbGroup, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

		try {
			// Each configuration element of the extension point named by strings[2] and strings[3]
			// yields one configurator, created from the element's strings[3] attribute. An object
			// that is not an LIDbProjectDBConfiguratorManager throws ClassCastException, which the
			// catch below does not handle.
			for (final IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(strings[2], strings[3])) {
				final LIDbProjectDBConfiguratorManager configurator = (LIDbProjectDBConfiguratorManager) element.createExecutableExtension(strings[3]);
				if (configurator.isNetDb()) {
					// With the standard license every network configurator gets a button, with no
					// id check.
					if (FirstStartWizard.isStandardLicensed()) {
						addNetDbButton(element, configurator.getDBName(), container);
					} else if (element.getAttribute(strings[0]).equals(strings[1])) {
						// otherwise only the network database with the matching id is offered
						addNetDbButton(element, configurator.getDBName(), container);
					}
				} else {
					// Every non-network configurator becomes a local choice, whatever the license.
					addLocalDbButton(element, configurator.getDBName());
				}
			}
			// ssl option
			createSslOption();
		} catch (final CoreException e) {
			// A CoreException ends the loop, so later extensions and the SSL option are skipped.
			// selectCurrentDb below still runs on whatever buttons were already made.
			LOG.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}

		// Runs before the license check, so restrictToLocalDb gets the last word over a restored
		// network selection.
		selectCurrentDb();

		final long featureId = 100827L;
		final long componentId = 4L;

		// When the feature is not licensed, or is licensed only as a demo, the network mode is
		// switched off.
		if (!LICMManager.getInstance().isFeatureLicensed(featureId, componentId, 1)
				|| LICMManager.getInstance().isDemo(featureId, componentId)) {

			restrictToLocalDb();
		}
	}

	private void createSslOption() {

		// The empty label is a spacer row in the network group, placed before the separator.
		new Label(netDbGroup, SWT.NONE);

		final Label separator = new Label(netDbGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));

		final Composite sslButtonComposite = new Composite(netDbGroup, SWT.NONE);
		// Three columns hold the protocol label, the non-SSL radio and the SSL radio.
		sslButtonComposite.setLayout(new GridLayout(3, false));
		sslButtonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		final Label label = new Label(sslButtonComposite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
		label.setText(com.obnozo.labimage.core.helper.external.Messages.Transfer_Protocol + ""); //$NON-NLS-1$

		final Button nSSLButton = new Button(sslButtonComposite, SWT.RADIO);
		nSSLButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		nSSLButton.setText(strings[7]);
		// Each radio starts selected when its text equals the stored preference strings[6]. If the
		// stored value matches neither, both start unselected.
		nSSLButton.setSelection(strings[7].equals(PlatformUI.getPreferenceStore().getString(strings[6])));

		final Button sslButton = new Button(sslButtonComposite, SWT.RADIO);
		sslButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		sslButton.setText(strings[5]);
		sslButton.setSelection(strings[5].equals(PlatformUI.getPreferenceStore().getString(strings[6])));

		// Only the SSL radio gets a listener. SWT also sends a selection event to a radio when it
		// loses selection, so clicking the other radio still reaches this listener.
		sslButton.addSelectionListener(new SslSelectionListener(this, sslButton));
	}

	private void selectCurrentDb() {

		// The preference strings[9] holds the last chosen database id, which is compared with each
		// button's DATA_KEY data.
		final String selectedDb = PlatformUI.getPreferenceStore().getString(strings[9]);
		// Local buttons are searched before network ones, so an id present in both lists resolves
		// to the local button.
		for (int i = 0; i < localDbButtons.size(); i++) {
			// On a match, the mode radio, the group enablement and the button are set to show it,
			// and no preference is written.
			if (localDbButtons.get(i).getData(DATA_KEY).equals(selectedDb)) {
				localDbRadio.setSelection(true);
				LIHelperGui.enableControlRecursive(netDbGroup, false);
				LIHelperGui.enableControlRecursive(localDbGroup, true);
				localDbButtons.get(i).setSelection(true);
				return;
			}
		}

		for (int i = 0; i < netDbButtons.size(); i++) {
			if (netDbButtons.get(i).getData(DATA_KEY).equals(selectedDb)) {
				netDbRadio.setSelection(true);
				LIHelperGui.enableControlRecursive(localDbGroup, false);
				LIHelperGui.enableControlRecursive(netDbGroup, true);
				netDbButtons.get(i).setSelection(true);
				return;
			}
		}

		// No button matched, so the first local button becomes the choice and its id is written to
		// both strings[9] and strings[8]. This needs at least one local configurator, because
		// get(0) throws on an empty list.
		localDbRadio.setSelection(true);
		localDbButtons.get(0).setSelection(true);
		PlatformUI.getPreferenceStore().setValue(strings[9], (String) localDbButtons.get(0).getData(DATA_KEY));
		PlatformUI.getPreferenceStore().setValue(strings[8], (String) localDbButtons.get(0).getData(DATA_KEY));
		LIHelperGui.enableControlRecursive(netDbGroup, false);
	}

	private void restrictToLocalDb() {

		// Disabling netDbRadio as well keeps the user from switching back to the network mode.
		LIHelperGui.enableControlRecursive(netDbGroup, false);
		localDbRadio.setSelection(true);
		netDbRadio.setEnabled(false);
	}

	private void addLocalDbButton(final IConfigurationElement element, final String dbName) {

		// Each local button gets its own composite inside localDbGroup.
		final Composite container = new Composite(localDbGroup, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

		final Button button = new Button(container, SWT.RADIO);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true));
		if (dbName != null) {
			button.setText(dbName);
		}
		// The element's strings[0] attribute is the id the listeners later write to the
		// preferences. A null dbName leaves the button without text.
		button.setData(DATA_KEY, element.getAttribute(strings[0]));
		localDbButtons.add(button);

		button.addSelectionListener(new LocalDbButtonListener(this));
	}

	/**
	 * The netDbGroup parameter is the shared composite from loadDbConfigurators, and it hides the
	 * field of the same name.
	 */
	private void addNetDbButton(final IConfigurationElement element, final String dbName, final Composite netDbGroup) {

		final Button button = new Button(netDbGroup, SWT.RADIO);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		if (dbName != null) {
			button.setText(dbName);
		}
		// Stores the element id under DATA_KEY, the same way addLocalDbButton does, so
		// selectCurrentDb can match either list.
		button.setData(DATA_KEY, element.getAttribute(strings[0]));
		netDbButtons.add(button);

		button.addSelectionListener(new NetDbButtonListener(this));
	}

	// strings are stored XOR-encoded with a key repeating every five characters
	private static String[] decodeStrings(final String... encodedStrings) {

		final String[] decodedStrings = new String[encodedStrings.length];

		// The loop runs from last to first, but decodedStrings[i] still comes from
		// encodedStrings[i], so results keep the argument order.
		for (int i = decodedStrings.length - 1; i >= 0; --i) {

			final char[] chars = encodedStrings[i].toCharArray();
			for (int charIndex = 0; charIndex < chars.length; ++charIndex) {
				int key;
				// The key cycles with the character index. For example, index 7 gives 7 % 5 = 2
				// and key 106, and index 10 starts the cycle again at 15.
				switch (charIndex % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 74;
					break;
				}
				chars[charIndex] ^= key;
			}
			// intern returns the pooled instance for equal contents.
			decodedStrings[i] = new String(chars).intern();
		}
		return decodedStrings;
	}
}
