// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.view.factories): a note shape, filled and outlined with the note colours of the preferences.
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.preferences.IPreferenceConstants;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.ShapeStyle;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;

public class NoteViewFactory extends TextShapeViewFactory {

	@Override
	protected void initializeFromPreferences(View view, PreferencesHint preferencesHint) {
		super.initializeFromPreferences(view, preferencesHint);
		IPreferenceStore store = preferencesHint == null ? null : preferencesHint.getPreferenceStore();
		ShapeStyle style = (ShapeStyle) view.getStyle(NotationPackage.eINSTANCE.getShapeStyle());
		if (store == null || style == null)
			return;
		if (store.contains(IPreferenceConstants.PREF_NOTE_FILL_COLOR))
			style.setFillColor(FigureUtilities.RGBToInteger(PreferenceConverter.getColor(store, IPreferenceConstants.PREF_NOTE_FILL_COLOR)));
		if (store.contains(IPreferenceConstants.PREF_NOTE_LINE_COLOR))
			style.setLineColor(FigureUtilities.RGBToInteger(PreferenceConverter.getColor(store, IPreferenceConstants.PREF_NOTE_LINE_COLOR)));
	}
}
