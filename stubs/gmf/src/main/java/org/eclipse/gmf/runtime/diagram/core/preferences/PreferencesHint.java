// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint): names the preference
// store that new views take their defaults from.
package org.eclipse.gmf.runtime.diagram.core.preferences;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

public class PreferencesHint {

	private static final Map<String, IPreferenceStore> STORES = new HashMap<String, IPreferenceStore>();

	/** The hint of views that take no preferences. */
	public static final PreferencesHint USE_DEFAULTS = new PreferencesHint("");

	private final String id;

	public PreferencesHint(String id) {
		this.id = id;
	}

	public static synchronized void registerPreferenceStore(PreferencesHint hint, IPreferenceStore store) {
		STORES.put(hint.getId(), store);
	}

	public String getId() {
		return id;
	}

	public synchronized IPreferenceStore getPreferenceStore() {
		synchronized (PreferencesHint.class) {
			return STORES.get(id);
		}
	}
}
