package com.obnozo.labimage.core.db.external.first.start;

/**
 * The listener interface for receiving changes of a LIDFirstStartWizardDBConfiguration.
 * The object is registered with
 * LIDFirstStartWizardDBConfiguration#addLIDFirstStartWizardDBConfigurationListener.
 */
public interface LIDFirstStartWizardDBConfigurationListener {
	
	/**
	 * This method will be called whenever the database configuration has changed...
	 */
	public void update();
}
