/*
 * Chooses its page by whether a named OSGi bundle is installed: with the bundle and legacyMode 0
 * it shows LocalUserDBConfigurationPage, otherwise FirstStartWizardPage. Validation and finishing
 * are forwarded to that page, and page path changes reach listeners through updateListeners.
 */
package com.obnozo.labimage.core.db.dialogs.name;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.first.start.LIDFirstStartWizardDBConfiguration;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.osgi.framework.Bundle;

public class UadmAwareDBConfiguration extends LIDFirstStartWizardDBConfiguration {

	/**
	 * Set only in createControl, which must run before validateInput, performFinish or the
	 * bundle-absent branch of isReadyToValidate.
	 */
	private DBConfigurationPage page;
	
	/**
	 * Static and shared by all instances; nonzero selects the first-start page.
	 */
	public static int legacyMode = 0;
	public static int flowFlag = 0;
	
	private static final String bundleId = decode("");

	// stored strings are XOR-masked with a repeating five-value pattern
	private static String decode(String value) {
		// Same XOR scheme as the local page with different masks, e.g. index 3 uses 65.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 105;
				break;
			case 1:
				mask = 39;
				break;
			case 2:
				mask = 31;
				break;
			case 3:
				mask = 65;
				break;
			default:
				mask = 29;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public boolean isReadyToValidate() {
		if (isUadmBundleAvailable()) {
			return true;
		} else {
			return page.isReadyToValidate();
		}
	}

	public void createControl(Composite parent) {
		// With the bundle and nonzero legacyMode, a local page is built on parent, then replaced
		// in page by the first-start page.
		if (isUadmBundleAvailable()) {
			page = new LocalUserDBConfigurationPage(parent, this);
			if (legacyMode == 0) {
				parent.layout();
				return;
			}
		} 
		
		page = new FirstStartWizardPage(parent, this);
		parent.layout();
	}

	public boolean isUADMConfiguration() {
		return isUadmBundleAvailable();
	}

	@Override
	public boolean isComplete() {
		// Always false, so this step never reports itself complete.
		return false;
	}

	@Override
	public void performFinish() {
		page.performfinish();
	}
	
	private boolean isUadmBundleAvailable() {
		Bundle bundle = Platform.getBundle(bundleId);
		if (bundle == null) {
			return false;
		}
		return true;
	}

	public LIDbStateType validateInput() {
		return page.validateInput();
	}

	public void notifyPathChanged() {
		super.updateListeners();
	}
}
