// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): a root edit part that knows the preferences of its diagram.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;

public interface IDiagramPreferenceSupport {

	PreferencesHint getPreferencesHint();

	void setPreferencesHint(PreferencesHint preferenceHint);
}
