package com.obnozo.labimage.core.db.external.first.start;

import com.obnozo.labimage.core.db.datastore.AbstractHibernateAccess;
import com.obnozo.labimage.core.db.external.LIDbStateType;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * The Class LIDFirstStartWizardDBConfiguration is the super class for all database configurations.
 */
public abstract class LIDFirstStartWizardDBConfiguration {

	/** The listener. */
	private final ArrayList<LIDFirstStartWizardDBConfigurationListener> listener = new ArrayList<LIDFirstStartWizardDBConfigurationListener>();

	/** Counter read before and updated after some operations. */
	public static int checkCounter;

	/** The decoded string table. */
	private static final String[] STRINGS;

	// decodes the string table
	static {
		String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextCase = -1;
		outer: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int ready;
			if (length == 1) {
				ready = 0;
			} else {
				ready = 1;
			}
			while (true) {
				if (ready == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 6;
								break;
							case 1:
								key = 99;
								break;
							case 2:
								key = 14;
								break;
							case 3:
								key = 75;
								break;
							default:
								key = 54;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					ready = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (currentCase) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextCase = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							nextCase = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							nextCase = 3;
							continue outer;
						case 3:
							target[index] = value;
							STRINGS = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextCase = 0;
							continue outer;
					}
				}
				ready = 0;
			}
		}
	}
	
	/**
	 * Checks if the input is valid, e.g. if the user has entered all necessary information for this
	 * database configuration
	 * 
	 * @return true, if input is valid
	 */
	@SuppressWarnings("unused")
	public abstract boolean isComplete();
	
	/**
	 * Creates the control of this database configuration.
	 *
	 * @param parent the parent control
	 */
	public abstract void createControl(Composite parent);
	
	/**
	 * Perform finish an all necessary saving, e.g. persisting the selected user etc.
	 */
	public abstract void performFinish();
	
	/**
	 * Adds a LIDFirstStartWizardDBConfigurationListener.
	 *
	 * @param listener the listener
	 */
	public void addLIDFirstStartWizardDBConfigurationListener(LIDFirstStartWizardDBConfigurationListener listener){
			this.listener.add(listener);
	}
	
	/**
	 * This method must be called after every inner change to notify all listeners
	 * which are listening
	 */
	protected void updateListeners() {
		int counter = checkCounter;
		// a non-zero counter skips the first bounds check
		boolean skipCheck = counter != 0;
		for (int i = 0; skipCheck || i < this.listener.size(); i++) {
			skipCheck = false;
			this.listener.get(i).update();
		}
		if (AbstractHibernateAccess.checkFlag) {
			counter++;
			checkCounter = counter;
		}
	}
	
	/**
	 * Remove a listener
	 * @param listener listener
	 */
	public void removeLIDFirstStartWizardDBConfigurationListener(LIDFirstStartWizardDBConfigurationListener listener){
		if(listener != null)
			this.listener.remove(listener);
	}
	
	/**
	 * Gets the current configuration if set.
	 *
	 * @return the current user db configuration or null
	 * @throws CoreException the core exception
	 */
	public static LIDFirstStartWizardDBConfiguration getCurrentLIDFirstStartWizardDBConfiguration() throws CoreException{
		int counter = checkCounter;
		String id = PlatformUI.getPreferenceStore().getString(STRINGS[3]);
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(STRINGS[1], STRINGS[0]);
		// a non-zero counter skips the first bounds check
		boolean skipCheck = false;
		if (counter != 0) {
			AbstractHibernateAccess.checkFlag = !AbstractHibernateAccess.checkFlag;
			skipCheck = true;
		}
		for (int i = 0; skipCheck || i < config.length; i++) {
			skipCheck = false;
			IConfigurationElement e = config[i];
			if(e.getAttribute(STRINGS[2]).equals(id)){
				return (LIDFirstStartWizardDBConfiguration) e.createExecutableExtension(STRINGS[4]);
			}
		}
		return null;
	}

	/**
	 * Validate the user input and returns the state for this configuration.
	 *
	 * @return the state
	 */
	@SuppressWarnings("unused")
	public abstract LIDbStateType validateInput();
	
	/**
	 * Checks if is uADM configuration or the real db configuration mode.
	 *
	 * @return true, if is uADM configuration (default = true)
	 */
	@SuppressWarnings("unused")
	public boolean isUADMConfiguration() {
		return true;
	}
	
	/**
	 * Implement this method if it has valid values to validate against the real database.
	 *
	 * @return true, if is ready to validate (default = true)
	 */
	@SuppressWarnings("unused")
	public boolean isReadyToValidate() {
		return true;
	}
}
