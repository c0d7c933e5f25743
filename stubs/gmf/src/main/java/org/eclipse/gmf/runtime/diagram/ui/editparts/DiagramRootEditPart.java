// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): the root of a diagram viewer, with zoom and the diagram's preferences.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

public class DiagramRootEditPart extends ScalableFreeformRootEditPart implements IDiagramPreferenceSupport {

	private PreferencesHint preferencesHint = PreferencesHint.USE_DEFAULTS;

	public DiagramRootEditPart() {
	}

	public DiagramRootEditPart(MeasurementUnit measurementUnit) {
	}

	public PreferencesHint getPreferencesHint() {
		return preferencesHint;
	}

	public void setPreferencesHint(PreferencesHint preferenceHint) {
		this.preferencesHint = preferenceHint;
	}
}
