/*
 * Base class for a database configuration that plugs into a wizard through the Eclipse extension
 * registry. The static factory reads an id from the workbench preferences, finds the contributed
 * element whose attribute matches that id, instantiates the class it names and stores the id on
 * the new object. Subclasses supply the controls, validation, summary and finish logic, and call
 * updateListeners to tell registered listeners that the configuration changed.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Database configuration contributed to the create new user DB wizard via an extension point.
 */
public abstract class LIDUadmCreatenewUserDBWizardDBConfiguration {

	/**
	 * These values are read only by index: 0 and 1 name element attributes, 2 is the preference
	 * key, and 3 and 4 are the extension point name and namespace.
	 */
	private static final String[] constants = {
			"",
			"",
			"",
			"",
			""};

	/**
	 * Only the factory method sets this, so an instance created any other way returns null from
	 * getID.
	 */
	private String ID;

	/**
	 * Returns the contributed configuration whose id matches the stored preference.
	 * @return The current LIDUadmCreatenewUserDBWizardDBConfiguration, or null if none matches.
	 * @throws CoreException Throws an CoreException.
	 */
	public static LIDUadmCreatenewUserDBWizardDBConfiguration getCurrentLIDUadmCreatenewUserDBWizardDBConfiguration() throws CoreException {
		int counterSnapshot = LIPersistenceUtilityUADM.counter;
		String pref = PlatformUI.getPreferenceStore().getString(constants[2]);

		IConfigurationElement[] confElements = Platform.getExtensionRegistry().getConfigurationElementsFor(constants[4], constants[3]);

		if (counterSnapshot != 0) {
			UadmPersistenceUtility.loginFlag = UadmPersistenceUtility.loginFlag + 1;
		}

		// The first element in registry order whose attribute equals the preference wins. Each
		// call creates a fresh instance, so listeners added to an earlier instance are not carried
		// over.
		for (IConfigurationElement confElement : confElements) {
			if (confElement.getAttribute(constants[0]).equals(pref)) {
				LIDUadmCreatenewUserDBWizardDBConfiguration config = (LIDUadmCreatenewUserDBWizardDBConfiguration)confElement.createExecutableExtension(constants[1]);
				config.ID=pref;
				return config;
			}
		}

		return null;
	}

	public abstract void createControl(Composite parent);
	public abstract boolean validate();
	public abstract String[] getValidationErrorText();
	public abstract String getDBEnryptionPass();
	public abstract void performFinish() throws Exception;
	public abstract String getSummeryText(boolean prefix);

	/**
	 * The list belongs to each instance and allows duplicates, so a listener added twice is
	 * notified twice.
	 */
	private ArrayList<LIDUadmCreatenewUserDBWizardDBConfigurationListener> listener = new ArrayList<LIDUadmCreatenewUserDBWizardDBConfigurationListener>();

	public void addLIDUadmCreatenewUserDBWizardDBConfigurationListener(LIDUadmCreatenewUserDBWizardDBConfigurationListener listener) {
		this.listener.add(listener);
	}

	protected void updateListeners() {
		for (int i = 0; i < listener.size(); i++) {
			listener.get(i).updateConfigurationHasBeenModified();
		}
	}

	public void removeLIDUadmCreatenewUserDBWizardDBConfigurationListener(LIDUadmCreatenewUserDBWizardDBConfigurationListener listener) {
		// A null argument is ignored, and only the first equal occurrence is removed.
		if (listener != null)
			this.listener.remove(listener);
	}

	public String getID() {
		return ID;
	}
}
